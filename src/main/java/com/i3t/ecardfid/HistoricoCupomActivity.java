/*
 * Shows the signed-in customer's cashback coupon entries, filtered by a store spinner, and lets
 * them confirm a redemption in one of two ways: by tapping an eligible row, or by pressing a row
 * control and scanning a store QR code. The spinner listener, the refresh button's async callback
 * and a successful redemption callback all reload the list through setupListaCupons from the local
 * DAOs. The coupon picked before a scan is kept in cupomSelecionado and saved across recreation,
 * so onActivityResult can still confirm it when the scanner returns.
 */
package com.i3t.ecardfid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.i3t.ecardfid.assync.ConfirmarResgateCupomAsync;
import com.i3t.ecardfid.assync.ConfirmarResgateCupomAsyncCallback;
import com.i3t.ecardfid.assync.GetCuponsConfirmadosLojaAsync;
import com.i3t.ecardfid.assync.GetCuponsConfirmadosLojaAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.Encryption;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.CupomRowViewAdapter;

import java.util.List;

public class HistoricoCupomActivity extends ECardFidActivity implements AdapterView.OnItemSelectedListener, ConfirmarResgateCupomAsyncCallback, View.OnClickListener, GetCuponsConfirmadosLojaAsyncCallback {

    /**
     * Spinner labels, index-aligned with listaLojas so a spinner position maps directly to a
     * store.
     */
    String[] list;
    /**
     * Store number of the current spinner entry; the entry labeled with R.string.all carries -1.
     */
    private int selectedLoja;
    Spinner spinner;
    /**
     * Static, so it is shared by every instance, but it is rebuilt in each onCreate before the
     * spinner is filled.
     */
    private static List<Loja> listaLojas;
    /**
     * Rows currently shown; the row click handler indexes it by list position, so it must be
     * replaced together with the adapter.
     */
    private List<Pontuacao> points;
    ArrayAdapter<String> adapterstr;
    /**
     * Coupon whose row control was pressed; it is read when the scan result comes back in
     * onActivityResult.
     */
    Pontuacao cupomSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_cupom);

        ImageButton backImageView = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageView.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        ImageButton refreshImageButton = findViewById(R.id.searchImageButtom);
        refreshImageButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
        refreshImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network the refresh is skipped and only a toast is shown.
                if (!NetworkUtil.isNetworkEnable(HistoricoCupomActivity.this)) {
                    Toast.makeText(HistoricoCupomActivity.this, R.string.error_check_internet_status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HistoricoCupomActivity.this, "Atualizando cupons...", Toast.LENGTH_LONG).show();
                    // The result arrives in getCuponsConfirmadosLojaAsyncCallback, which reloads
                    // the list.
                    new GetCuponsConfirmadosLojaAsync(HistoricoCupomActivity.this, HistoricoCupomActivity.this).execute();
                }

            }
        });

        listaLojas = new LojaDAO(this).getLojas();

        Loja tmp = new Loja();
        tmp.setNomeLoja(getString(R.string.all));
        tmp.setNumLoja(-1);
        // Putting the placeholder at index 0 makes spinner position 0 mean every store, which is
        // also the default of the NUM_LOJA extra below.
        listaLojas.add(0, tmp);

        list = new String[listaLojas.size()];
        for (int i = 0; i < listaLojas.size(); i++)
            list[i] = listaLojas.get(i).toString();

        spinner = (Spinner) findViewById(R.id.spinnerListaLojas);
        // The listener is attached before the selection is set, so later selection changes reload
        // the list through onItemSelected.
        spinner.setOnItemSelectedListener(this);

        adapterstr = new ArrayAdapter<>(this, R.layout.spinner_item, list);

        spinner.setAdapter(adapterstr);

        Intent myIntent = getIntent();
        // NUM_LOJA is used as a spinner position, not as a store number; for example 0 selects the
        // all-stores entry.
        spinner.setSelection(myIntent.getIntExtra("NUM_LOJA", 0), true);

        // The store number is read back from the selected position, so the placeholder gives -1.
        selectedLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

        ListView listView = (ListView) findViewById(R.id.listViewAllPoints);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        // The customer is found by the e-mail stored in shared preferences, with an empty string
        // when none is stored.
        SharedPreferences pos = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        String userEmail = pos.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(userEmail);

        points = pontuacaoDAO.getPontuacoesCupomCashBackLoja(selectedLoja, cliente.getIdCliente());

        // Restores the coupon chosen before a scan if the activity was recreated meanwhile.
        if (savedInstanceState != null && savedInstanceState.containsKey("CUPOM_ID_LOJA")) {
            // The search uses -1 so it covers the customer's coupons in every store. It compares
            // store id and timestamp as strings because that is how onSaveInstanceState wrote
            // them.
            for (Pontuacao p : pontuacaoDAO.getPontuacoesCupomCashBackLoja(-1, cliente.getIdCliente())) {
                if (String.valueOf(p.getIdLoja()).equals(savedInstanceState.getString("CUPOM_ID_LOJA")) &&
                        String.valueOf(p.getTimestampPontuacao()).equals(savedInstanceState.getString("CUPOM_TIMESTAMP"))) {
                    cupomSelecionado = p;
                    break;
                }
            }
        }

        // Passing this as the listener routes row-control presses to onClick(View).
        CupomRowViewAdapter adapter = new CupomRowViewAdapter(this, points, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                // Somente se já foi gerado o credito e ainda não confirmado.
                if (points.get(position).getDataConfirmacaoCredito() == null &&
                        points.get(position).getDataGeracaoCredito() != null) {
                    // Rows not in the state described above ignore the tap; eligible rows still
                    // need a network before the dialog appears.
                    if (!NetworkUtil.isNetworkEnable(HistoricoCupomActivity.this)) {
                        ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, HistoricoCupomActivity.this);
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage("Tem certeza que deseja confirmar o resgate?")
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ViewUtils.exibirMensagemAguarde(getString(R.string.wait), "Confirmando resgate...", HistoricoCupomActivity.this);
                                    // The wait dialog opened above is closed in
                                    // confirmarResgateCupomAsyncCallback when this task reports
                                    // back.
                                    new ConfirmarResgateCupomAsync(HistoricoCupomActivity.this, points.get(position).getIdLoja(), points.get(position).getTimestampPontuacao(), true, HistoricoCupomActivity.this).execute();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                // Answering no only closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * Re-reads the spinner position and the customer each time, then swaps points and the adapter
     * together so row positions stay aligned with the shown data.
     */
    private void setupListaCupons() {
        selectedLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
        ListView listView = (ListView) findViewById(R.id.listViewAllPoints);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        SharedPreferences pos = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        String userEmail = pos.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(userEmail);

        points = pontuacaoDAO.getPontuacoesCupomCashBackLoja(selectedLoja, cliente.getIdCliente());
        CupomRowViewAdapter adapter = new CupomRowViewAdapter(this, points, this);
        listView.setAdapter(adapter);
    }

    /**
     * The position arguments are ignored; setupListaCupons reads the spinner's current position
     * itself.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

        setupListaCupons();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void confirmarResgateCupomAsyncCallback(Boolean result) {
        // Closes the wait dialog shown before the confirmation task started, whatever the result.
        ViewUtils.removerDialog();

        if (result) {
            ViewUtils.exibirMensagemOk("Confirmação de resgate", "Resgate confirmado com sucesso!", this);

            // Reloads so the confirmed coupon shows its new state.
            setupListaCupons();
        } else {
            ViewUtils.exibirMensagemOk("Confirmação de resgate", "Não foi possível confirmar o resgate. Por favor, tente mais tarde.", this);
        }
    }

    @Override
    public void onClick(View view) {
        // The pressed view's tag must hold a Pontuacao. It is stored before the permission check
        // so it is still available after a permission grant and the scan.
        cupomSelecionado = (Pontuacao) view.getTag();

        if (PermissionUtil.checkCameraPermission(HistoricoCupomActivity.this)) {
            lerQRCode();
        } else
            PermissionUtil.shouldShowRequestCameraPermissionMessage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Only request code 1 is handled; other codes fall through with no action.
            case 1: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    lerQRCode();
                else
                    ViewUtils.exibirMensagemOk(R.string.para_ler_o_qrcode_o_app_precisa_acessar_a_camera, R.string.verifique_as_permissoes_e_tente_novamente, this);
            }
        }
    }

    /**
     * Starts a ZXing scan in CaptureActivityAnyOrientation with rotation allowed; the result
     * returns to onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private void lerQRCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a coupon has been chosen; onCreate looks for these two keys to restore
        // it.
        if (cupomSelecionado != null) {
            outState.putString("CUPOM_ID_LOJA", String.valueOf(cupomSelecionado.getIdLoja()));
            outState.putString("CUPOM_TIMESTAMP", String.valueOf(cupomSelecionado.getTimestampPontuacao()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any scanner result other than cancelled is processed, and its data extra is read
        // directly.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            String qrCodeResult = data.getStringExtra("SCAN_RESULT");

            LojaDAO lojaDAO = new LojaDAO(this);
            List<Loja> lojas = lojaDAO.getLojas();


            int idLoja = -1;

            // For each local store, the expected code joins establishment id, store number,
            // latitude and longitude as text, then encrypts it. For example, 7, 3, -23.5 and -46.6
            // give "73-23.5-46.6" before encryption.
            for (Loja loja : lojas) {
                String compCode = Integer.toString(PreferencesUtil.getIdEstabelecimento(this)) +
                        Integer.toString(loja.getNumLoja()) + Double.toString(loja.getLatitude()) +
                        Double.toString(loja.getLongitude());

                String compEncryptedCode = Encryption.criptografar(compCode);

                if (qrCodeResult.equals(compEncryptedCode)) {
                    idLoja = loja.getNumLoja();
                    break;
                }
            }

            // -1 means no local store's code matched the scanned text.
            if (idLoja == -1) {
                DialogUtil.showOkButtonMessage(this, R.string.invalid_qrcode, R.string.attention);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(HistoricoCupomActivity.this);
            builder.setMessage("Confirmar o resgate?")
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), "Confirmando resgate...", HistoricoCupomActivity.this);
                            // Uses cupomSelecionado, which onCreate restores if the activity was
                            // recreated while the scanner was open.
                            new ConfirmarResgateCupomAsync(HistoricoCupomActivity.this, cupomSelecionado.getIdLoja(), cupomSelecionado.getTimestampPontuacao(), false, HistoricoCupomActivity.this).execute();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getCuponsConfirmadosLojaAsyncCallback(Boolean result) {
        // The list is reloaded from the local DAO whether or not the refresh succeeded, then the
        // outcome is reported.
        setupListaCupons();
        if (result) {
            Toast.makeText(this, "Cupons atualizados.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Houve um problema na atualização dos cupons. Por favor, tente novamente.", Toast.LENGTH_SHORT).show();
        }
    }
}
