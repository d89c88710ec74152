/*
 * Lets the user pick one reward from a list priced in coupons and redeem it for a customer.
 * onCreate reads the reward map, store id and coupon count from the launching intent and sorts the
 * prices so that list positions line up with them. A row click asks for confirmation, then starts
 * ResgateMultiploAsync, whose result comes back through resgateMultiploAsyncCallback as a dialog.
 * Pressing OK on the success dialog reaches dialogOkCallback, which closes the screen, while back
 * asks first and then finishes with RESULT_CANCELED.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.i3t.ecardfid.assync.ResgateMultiploAsync;
import com.i3t.ecardfid.assync.ResgateMultiploAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.ResgateMultiploViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResgateMultipoActivity extends ECardFidActivity
        implements AdapterView.OnItemClickListener, ResgateMultiploAsyncCallback, ViewUtils.DialogOkCallback {

    /**
     * Request code attached to the success dialog, so dialogOkCallback can tell that it should
     * close the screen.
     */
    private static final int REQUEST_RESGATE = 99;
    /**
     * Maps the number of coupons a reward costs to the reward's text, as received in the
     * "ResgatePremiacao" extra.
     */
    private HashMap<Integer, String> values;
    private ListView listView;
    private int qtdCupons;
    private int idLoja;
    /**
     * The keys of values in ascending order; row i of the list, the click handler and the callback
     * all read the price as keyValues.get(i).
     */
    private List<Integer> keyValues;
    /**
     * Position of the last confirmed row, kept because the async callback receives no position and
     * needs it to name the reward.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resgate_multiplo_layout);
        TextView labelTitle = (TextView) findViewById(R.id.LabelTitle);
        labelTitle.setText(labelTitle.getText().toString().toUpperCase(Locale.getDefault()));
        ImageButton imageButton = (ImageButton) findViewById(R.id.BackImageButtom);
        imageButton.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResgateMultipoActivity.this.onBackPressed();
            }
        });
        // The extra must be present, since its keySet is read a few lines below.
        values = (HashMap<Integer, String>) getIntent().getSerializableExtra("ResgatePremiacao");
        idLoja = getIntent().getIntExtra("loja", 0);
        // Coupons the customer holds; 0 when the extra is absent, which makes every priced row
        // unclickable.
        qtdCupons = getIntent().getIntExtra("qtdCupons", 0);
        String infoResgateMultiplo = getIntent().getStringExtra("infoResgateMultiplo");
        // Chooses where the header text comes from: the caller's prepared string, or a plural
        // built from the client name and coupon count.
        Boolean isReverso = getIntent().getBooleanExtra("validarResgateReverso", false);

        TextView labelVocTem = (TextView) findViewById(R.id.LabelVoceTem);
        TextView labelEscolhaPremio = (TextView) findViewById(R.id.LabelEscolhaPremio);

        keyValues = new ArrayList<>();
        keyValues.addAll(values.keySet());
        // Sorting fixes row order, e.g. keys {10, 3, 5} become [3, 5, 10], so row 0 is the
        // 3-coupon reward.
        Collections.sort(keyValues);

        if (isReverso == false) {
            labelEscolhaPremio.setText(getResources()
                    .getQuantityString(R.plurals.escolha_a_recompensa, keyValues.size(), keyValues.size()));
            labelVocTem.setText(infoResgateMultiplo);
        } else {
            labelVocTem.setText(getResources().getQuantityString(R.plurals.o_cliente_tem, keyValues.size(), getIntent().getStringExtra("nomeCliente"), qtdCupons));
            labelEscolhaPremio.setText(getResources()
                    .getQuantityString(R.plurals.escolha_a_recompensa, keyValues.size(), keyValues.size()));
        }
        listView = (ListView) findViewById(R.id.listView);
        // The adapter gets the same sorted list, which keeps its rows aligned with keyValues.
        listView.setAdapter(new ResgateMultiploViewAdapter(this, values, keyValues, qtdCupons));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void dialogOkCallback(int requestCode) {
        // Any other request code is ignored.
        if (requestCode == REQUEST_RESGATE) {
            // Calls the superclass directly, because this class's onBackPressed would open the
            // cancel confirmation again.
            super.onBackPressed();
            Log.d(ResgateMultipoActivity.class.toString(), "RESGATE_MULTIPLO_OK");
        }
    }


    @Override
    public void onBackPressed() {
        // Back never leaves at once; it asks first, and the No button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ResgateMultipoActivity.this);
        builder.setMessage(R.string.confirma_o_resgate_do_premio);
        builder.setTitle(R.string.deseja_cancelar_o_resgate_do_premio)
                .setMessage(R.string.o_resgate_sera_cancelado_e_o_cliente_continuara_com_seu_cupom)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The result is set before finishing so the caller receives
                                // RESULT_CANCELED; super is called to avoid reopening this dialog.
                                ResgateMultipoActivity.this.setResult(RESULT_CANCELED);
                                ResgateMultipoActivity.super.onBackPressed();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        builder.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows costing more than the coupons held ignore clicks, e.g. qtdCupons 4 and price 5
        // returns here, while price 4 goes on.
        if (keyValues.get(position) > qtdCupons) {
            return;
        }
        selected = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(R.string.confirma_o_resgate_do_premio);
        // The price is both the plural quantity and a format argument, next to the reward text.
        builder.setTitle(getResources().getQuantityString(R.plurals.para_resgatar_multiplos_cupons_msg,
                keyValues.get(position), values.get(keyValues.get(position)), keyValues.get(position)))
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The wait dialog shown here is removed at the start of
                                // resgateMultiploAsyncCallback.
                                ViewUtils.exibirMensagemAguarde(R.string.validating, R.string.wait, ResgateMultipoActivity.this);
                                SharedPreferences preferences = getSharedPreferences(
                                        "SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                                String defaultValue = "";
                                // The client sent with the request is the coupon's owner given by
                                // the caller, else the local record matching the stored user email.
                                String currentUser = preferences.getString("USER_EMAIL", defaultValue);
                                ClienteDAO dao = new ClienteDAO(ResgateMultipoActivity.this);
                                Cliente cliente = dao.getCliente(currentUser);
                                // cliente.getIdCliente() is evaluated as the default before the
                                // extra is looked up, so the local lookup by stored email runs
                                // even when the caller supplies idCliente.
                                int idCliente = getIntent().getIntExtra("idCliente", cliente.getIdCliente());
                                int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(ResgateMultipoActivity.this);
                                // Sends the selected price with the client, store and
                                // establishment ids; this activity is passed as both of the last
                                // two arguments, and the outcome arrives in
                                // resgateMultiploAsyncCallback.
                                new ResgateMultiploAsync(keyValues.get(position), idCliente, idLoja, idEstabelecimento, ResgateMultipoActivity.this, ResgateMultipoActivity.this).execute();

                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        builder.create().show();
    }

    @Override
    public void resgateMultiploAsyncCallback(Boolean res, int erro) {
        // The wait dialog goes first so that whatever message follows is not hidden behind it.
        ViewUtils.removerDialog();
        // Code 3 shows the inactive-contract message, 2 a failure, and 1 means a reply whose res
        // decides success; any other code only closes the wait dialog.
        if (erro == 3) {
            ViewUtils.exibirMensagemContratoInativo(ResgateMultipoActivity.this);
        } else if (erro == 2) {
            ViewUtils.exibirMensagemOk(getString(R.string
                            .nao_foi_possivel_resgatar_o_premio, values.get(keyValues.get(selected))), null,
                    ResgateMultipoActivity.this);
        } else if (erro == 1) {
            if (res) {
                // Only this dialog carries REQUEST_RESGATE, so only confirming a success closes
                // the screen.
                ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_um_premio, values
                        .get(keyValues.get(selected))), null, REQUEST_RESGATE, ResgateMultipoActivity.this, ResgateMultipoActivity.this);
                MediaPlayer player = MediaPlayer.create(ResgateMultipoActivity.this, R.raw.ta_da);
                // The player is released once the sound ends, since nothing else keeps a reference
                // to it.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            } else {
                ViewUtils.exibirMensagemOk(getString(R.string
                                .nao_foi_possivel_resgatar_o_premio, values.get(keyValues.get(selected))), null,
                        ResgateMultipoActivity.this);
            }
        }
    }
}
