/*
 * Lets a logged-in client invite a friend and see the invitations already sent. onCreate binds the
 * views and starts loading the sent list, which is shown once VerificarConvitesEnviadosAsync
 * returns. The generate button validates the form, opens a waiting dialog and runs
 * GerarCodigoPromocionalAsync. Its result comes back to gerarCodigoPromocionalCallback, which
 * shows the code, opens the share chooser and reloads the list. The view fields are shared by all
 * these methods, so every callback depends on onCreate having bound them first.
 */
package com.i3t.ecardfid;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.i3t.ecardfid.assync.GerarCodigoPromocionalAsync;
import com.i3t.ecardfid.assync.GerarCodigoPromocionalAsyncCallback;
import com.i3t.ecardfid.model.CodigoPromocional;
import com.i3t.ecardfid.model.json.Convite;
import com.i3t.ecardfid.model.json.Convites;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.CompartilharCodigoPromocional;
import com.i3t.ecardfid.view.widget.adapter.ConviteAdapter;
import com.i3t.ecardfid.webservice.CodigoPromocionalWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * Indique um amigo: gera um código promocional para o amigo informado, compartilha o convite e
 * lista os convites já enviados. Aberto pelo menu (código 6) só com o cliente logado.
 */
public class CodigoPromocionalActivity extends ECardFidActivity implements GerarCodigoPromocionalAsyncCallback, CompartilharCodigoPromocional {

    /**
     * Bound once in onCreate and read later by the click handler and both asynchronous callbacks.
     */
    private EditText editTextNomeConvidado;
    private EditText editTextEmailConvidado;
    private EditText editTextCelularConvidado;
    private TextView textViewCodigoGerado;
    private RecyclerView recyclerViewConvites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codigo_promocional_layout);

        editTextNomeConvidado = (EditText) findViewById(R.id.editText_nomeConvidado);
        editTextEmailConvidado = (EditText) findViewById(R.id.editText_emailConvidado);
        editTextCelularConvidado = (EditText) findViewById(R.id.editText_celularConvidado);
        textViewCodigoGerado = (TextView) findViewById(R.id.textView_codigoGerado);
        recyclerViewConvites = (RecyclerView) findViewById(R.id.recyclerView_convites);
        // A RecyclerView lays out nothing without a layout manager, so this is set before any
        // adapter arrives.
        recyclerViewConvites.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        ImageButton backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.button_gerarCodigo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gerarCodigoPromocional();
            }
        });

        // The list loads as soon as the screen opens; a failure shows only an error dialog.
        new VerificarConvitesEnviadosAsync(this).execute();
    }

    /**
     * O convite precisa do nome do amigo e de ao menos um contato (e-mail ou celular).
     */
    private void gerarCodigoPromocional() {
        String nomeConvidado = editTextNomeConvidado.getText().toString().trim();
        List<String> contatos = new ArrayList<>();
        // E-mail is read first, then celular, and blank or whitespace-only fields are skipped; for
        // example, e-mail "  " with celular "11999" gives ["11999"].
        for (EditText contato : new EditText[]{editTextEmailConvidado, editTextCelularConvidado}) {
            String valor = contato.getText().toString().trim();
            if (!valor.isEmpty()) {
                contatos.add(valor);
            }
        }

        // The name is checked before the contacts, so with both missing only the name message
        // appears; each early return happens before any waiting dialog is shown.
        if (nomeConvidado.isEmpty()) {
            ViewUtils.exibirMensagemOk(R.string.ops, R.string.informe_o_nome_do_seu_amigo, this);
            return;
        }
        if (contatos.isEmpty()) {
            ViewUtils.exibirMensagemOk(R.string.ops, R.string.informe_o_email_ou_o_celular_do_seu_amigo, this);
            return;
        }

        // The activity is passed as a GerarCodigoPromocionalAsyncCallback, and
        // gerarCodigoPromocionalCallback is where this dialog is removed.
        ViewUtils.exibirMensagemAguarde(R.string.aguarde, R.string.gerando_codigo_promocional, this);
        new GerarCodigoPromocionalAsync(contatos, nomeConvidado, this, this).execute();
    }

    @Override
    public void gerarCodigoPromocionalCallback(CodigoPromocional codigoPromocional) {
        ViewUtils.removerDialog();
        // On null the code view stays hidden, and nothing is shared or reloaded.
        if (codigoPromocional == null) {
            ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
            return;
        }

        // The formatted code goes on the first line and the link on the line below it.
        textViewCodigoGerado.setText(getString(R.string.codigo_2pts_x, codigoPromocional.getCodigoPromocional()) + "\n" + codigoPromocional.getLink());
        textViewCodigoGerado.setVisibility(View.VISIBLE);

        Convite convite = new Convite();
        // The name is read from the field again here, so any edit made while the code was being
        // generated ends up in the shared text.
        convite.setNomeConvidado(editTextNomeConvidado.getText().toString().trim());
        convite.setCodigoPromocional(codigoPromocional.getCodigoPromocional());
        compartilharCodigoPromocional(convite, codigoPromocional.getLink());

        // O novo convite passa a constar da lista de enviados.
        new VerificarConvitesEnviadosAsync(this).execute();
    }

    /**
     * Compartilha o código do convite e o link pelos aplicativos do aparelho.
     */
    @Override
    public void compartilharCodigoPromocional(Convite convite, String link) {
        // The text is sent as plain text through a chooser, so the user picks the receiving app
        // each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.convite_codigo_promocional_msg,
                convite.getNomeConvidado(), convite.getCodigoPromocional(), link));
        startActivity(Intent.createChooser(intent, getString(R.string.compartilhar_codigo_promocional)));
    }

    private void verificarConvitesEnviadosCallback(Convites convites) {
        // After a failed query the adapter already set, if any, keeps showing the older list.
        if (convites == null) {
            ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
            return;
        }
        // Each load replaces the adapter, and the activity is passed as its
        // CompartilharCodigoPromocional so a row can share its invite again.
        recyclerViewConvites.setAdapter(new ConviteAdapter(convites, this));
    }

    /**
     * Consulta os convites enviados fora da thread principal.
     */
    protected class VerificarConvitesEnviadosAsync extends AsyncTask<Void, Void, Convites> {

        /**
         * This is the activity, used by the web service call.
         */
        private Context context;

        public VerificarConvitesEnviadosAsync(Context context) {
            this.context = context;
        }

        @Override
        protected Convites doInBackground(Void... params) {
            // This runs on a background thread, so the network call does not block the UI.
            return CodigoPromocionalWebService.verificarConvitesEnviados(context);
        }

        @Override
        protected void onPostExecute(Convites convites) {
            // onPostExecute runs on the main thread, so the outer activity's callback can touch
            // the views.
            verificarConvitesEnviadosCallback(convites);
        }
    }
}
