/*
 * A contact form that sends a message about a chosen store and subject. The subject list is stored
 * as JSON in preferences. onCreate uses it when present; otherwise it offers a refresh through
 * GetAssuntosFaleconoscoAsync, whose result code arrives in getAssuntosFaleConoscoAsyncCallback.
 * setUpAssuntos fills both spinners from the local store table and the subject list.
 * enviarMensagemFaleConosco then reads the selected positions back into those lists before
 * starting EnviarAssync, so both list fields must be filled before a send.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.i3t.ecardfid.assync.GetAssuntosFaleConoscoAsyncCallback;
import com.i3t.ecardfid.assync.GetAssuntosFaleconoscoAsync;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.AssuntoFaleConosco;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.AssuntosFaleConoscoUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.List;

public class FaleConoscoActivity extends ECardFidActivity implements GetAssuntosFaleConoscoAsyncCallback {

    /**
     * Kept in the same order as the store spinner, so a spinner position is an index into this
     * list.
     */
    private List<Loja> listaLojas;
    /**
     * Parallel to the subject spinner in the same way, so the selected position picks the subject
     * and its id.
     */
    private List<AssuntoFaleConosco> listaAssuntosFaleConosco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fale_conosco_layout);

        ImageButton imageButton = (ImageButton) findViewById(R.id.BackImageButtom);
        imageButton.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        // converte os assuntos do fale conosco salvos nas preferencias em lista;
        // se a lista estiver vazia, pede ao usuario para atualizar os dados
        listaAssuntosFaleConosco = AssuntosFaleConoscoUtil.jsonToList(PreferencesUtil.getAssuntosFaleConosco(this));
        if (listaAssuntosFaleConosco != null && listaAssuntosFaleConosco.size() > 0) {
            setUpAssuntos();
        } else {
            // The dialog is non-cancelable, so the user must choose between refreshing the data
            // and leaving the screen.
            AlertDialog.Builder alertaDialog = new AlertDialog.Builder(this);
            alertaDialog.setMessage(R.string.need_refresh_data).setTitle(R.string.attention).setCancelable(false).setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This wait dialog is removed at the start of
                    // getAssuntosFaleConoscoAsyncCallback.
                    ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), FaleConoscoActivity.this);
                    new GetAssuntosFaleconoscoAsync(FaleConoscoActivity.this,FaleConoscoActivity.this).execute();
                }
            }).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            alertaDialog.create().show();
        }

    }

    public void enviarMensagemFaleConosco(View view) {
        // no clique do enviar
        // instanciar a task EnviarAssync
        Spinner spinnerLoja = (Spinner) findViewById(R.id.spinnerLojas_faleConosco);
        Spinner spinnerAssunto = (Spinner) findViewById(R.id.spinnerAssunto_faleConosco);
        EditText msg = (EditText) findViewById(R.id.editTextSugestaoReclamacao);

        // The selected positions index straight into the lists, so this only works after
        // setUpAssuntos has built both lists.
        Loja loja = listaLojas.get(spinnerLoja.getSelectedItemPosition());
        AssuntoFaleConosco assunto = listaAssuntosFaleConosco.get(spinnerAssunto.getSelectedItemPosition());
        String mensagem = msg.getText().toString();

        // A message of only spaces counts as empty: a trimmed length of 0 shows an alert and sends
        // nothing.
        if (mensagem.trim().length() <= 0) {
            AlertDialog.Builder alertaDialog = new AlertDialog.Builder(this);
            alertaDialog.setMessage(R.string.informe_a_mensagem_que_deseja_enviar).setTitle(R.string.attention).setCancelable(false).setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertaDialog.create().show();
        } else {
            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), this);
            // The wait dialog is removed in EnviarAssync.onPostExecute. The establishment id comes
            // from preferences, while the store number and subject id come from the selections.
            new EnviarAssync(PreferencesUtil.getIdEstabelecimento(this), loja.getNumLoja(), assunto.id, mensagem, this).execute();
        }
    }

    /**
     * Rebuilds both spinners and clears the message box. It runs after a successful refresh and
     * after every send, so both selections go back to the first entry. Subjects are read again
     * from preferences instead of taken from the field, and the field is replaced with that fresh
     * list.
     */
    public void setUpAssuntos() {
        LojaDAO lojaDAO = new LojaDAO(this);

        listaLojas = lojaDAO.getLojas();
        String[] nomeLojas = new String[listaLojas.size()];
        for (int x = 0; x < listaLojas.size(); x++) {
            // Store labels come from Loja.toString, in the order getLojas returns them.
            nomeLojas[x] = listaLojas.get(x).toString();
        }
        Spinner spinnerLoja = (Spinner) findViewById(R.id.spinnerLojas_faleConosco);
        spinnerLoja.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, nomeLojas));
        // converte os assuntos do fale conosco salvos nas preferencias em lista

        listaAssuntosFaleConosco = AssuntosFaleConoscoUtil.jsonToList(PreferencesUtil.getAssuntosFaleConosco(this));
        String[] nomeAssuntos = new String[listaAssuntosFaleConosco.size()];
        for (int x = 0; x < listaAssuntosFaleConosco.size(); x++) {
            nomeAssuntos[x] = listaAssuntosFaleConosco.get(x).descAssunto;
        }
        Spinner spinnerAssunto = (Spinner) findViewById(R.id.spinnerAssunto_faleConosco);
        spinnerAssunto.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, nomeAssuntos));
        EditText msg = (EditText) findViewById(R.id.editTextSugestaoReclamacao);
        msg.setText("");

        // With no subjects there is nothing to pick, so the only button offered goes back.
        if (nomeAssuntos.length <= 0) {
            AlertDialog.Builder alertaDialog = new AlertDialog.Builder(this);
            alertaDialog.setMessage(R.string.opcao_nao_cadastrada_para_o_estabelecimento).setTitle(R.string.attention).setCancelable(false).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            alertaDialog.create().show();
        }
    }


    /**
     * A result of 1 means subjects are available and the form is built. A result of 0 means none
     * exist for this establishment, and any other value is treated as a connection failure. In
     * both failure cases the only button leaves the screen.
     */
    @Override
    public void getAssuntosFaleConoscoAsyncCallback(int validate) {
        ViewUtils.removerDialog();
        if (validate == 1) { //tudo certo
            setUpAssuntos();
        } else if (validate == 0) { // nao foi encotrada
            AlertDialog.Builder alertaDialog = new AlertDialog.Builder(FaleConoscoActivity.this);
            alertaDialog.setMessage(R.string.opcao_nao_cadastrada_para_o_estabelecimento).setTitle(R.string.attention).setCancelable(false).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            alertaDialog.create().show();
        } else { // falhou de se conectar
            AlertDialog.Builder alertaDialog = new AlertDialog.Builder(FaleConoscoActivity.this);
            alertaDialog.setMessage(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde).setTitle(R.string.attention).setCancelable(false).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            alertaDialog.create().show();
        }
    }


    /**
     * This is an inner, non-static task, so it calls the activity's getSharedPreferences and
     * setUpAssuntos directly. The constructor arguments map in order to establishment, store,
     * subject and message.
     */
    class EnviarAssync extends AsyncTask<Void, Void, Boolean> {
        private int numEstabelecimento;
        private int numLoja;
        private int numAssunto;
        private String mensagem;
        private Context contexto;

        public EnviarAssync(int item1, int item2, int item3, String item4, Context contexto) {
            numEstabelecimento = item1;
            numLoja = item2;
            numAssunto = item3;
            mensagem = item4;
            this.contexto = contexto;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Mode 0 is Context.MODE_PRIVATE. The client id is found by looking up the saved
            // e-mail in the local client table, and the task's result is whatever RemoteDatabase
            // reports for the send.
            SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
            String userEmail = preferences.getString("USER_EMAIL", "");

            ClienteDAO cliente = new ClienteDAO(contexto);
            return (RemoteDatabase.enviarMensagemFaleConosco(cliente.getCliente(userEmail).getIdCliente(), numEstabelecimento, numLoja, numAssunto, mensagem, contexto));
        }

        @Override
        protected void onPostExecute(Boolean item) {
            // Runs on the UI thread. It closes the wait dialog and resets the form before
            // reporting, so the message box is cleared whether the send worked or failed.
            ViewUtils.removerDialog();
            setUpAssuntos();
            if (item) {
                AlertDialog.Builder alertaDialog = new AlertDialog.Builder(contexto);
                alertaDialog.setMessage(R.string.mensagem_enviada_com_sucesso).setTitle(R.string.success).setCancelable(false).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertaDialog.create().show();
            } else {
                AlertDialog.Builder alertaDialog = new AlertDialog.Builder(contexto);
                alertaDialog.setMessage(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde).setTitle(R.string.attention).setCancelable(false).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertaDialog.create().show();
            }
        }
    }

}
