/*
 * Registers a client who signed in with Google, following the same sequence as the Facebook task:
 * contract check, remote creation, local storage, preference update, refresh of points and
 * redemptions, then the account confirmation check. doInBackground returns null for an inactive
 * contract. Other failures are carried in the hasError and erroContaConfirmada flags.
 * onPostExecute turns the result and flags into exactly one callback call. Unlike the Facebook
 * task, it sends only the name and email, and it logs nothing for an unconfirmed account.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ConfirmarContaWebService;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

public class CreateNewGoogleUserAsync extends AsyncTask<Void, Void, Boolean> {

    private String id;
    private String nome;
    private String email;
    private Context contexto;
    /**
     * Set when the server returns no client or a DatabaseErrorException is thrown; it takes
     * priority over erroContaConfirmada in onPostExecute.
     */
    private boolean hasError = false;
    private boolean erroContaConfirmada = false;
    private CreateNewUserAsyncCallback callback;

    public CreateNewGoogleUserAsync(String id, String nome, String email, Context contexto, CreateNewUserAsyncCallback callback) {
        this.id = id;
        this.nome = nome;
        this.email = email;
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(contexto);

        boolean contratoAtivo;
        try {
            contratoAtivo = RemoteDatabase.isContratoAtivo(PreferencesUtil.getIdEstabelecimento(contexto), contexto);
        } catch (DatabaseErrorException e) {
            Log.d(CreateNewGoogleUserAsync.class.toString(), "ERRO NA COMUNICAÇÃO COM O SERVIDOR");
            e.printStackTrace();
            // A communication error counts as an inactive contract, so the caller receives
            // FINAL_CONTRATO.
            contratoAtivo = false;
        }

        try {
            if (!contratoAtivo) {
                // Null is reserved for the inactive-contract case; both other failures return
                // false and set a flag.
                return null;
            }

            Cliente cliente = RemoteDatabase.createNewGoogleUser(idEstabelecimento, this.id, this.nome, this.email, contexto);
            if (cliente == null) {
                hasError = true;
                return false;
            }
            ClienteDAO clienteDAO = new ClienteDAO(contexto);
            clienteDAO.create(cliente);

            // The stored email tells later lookups, such as ClienteDAO.getCliente with the
            // preferred email, which local client is current.
            SharedPreferences sharedPreferences = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USER_EMAIL", cliente.getEmail());
            editor.putInt("validaResgate", cliente.isValidarResgate() ? 1 : 0);
            editor.apply();

            // A ContratoInativoException during the refresh is swallowed, so stale points or
            // redemptions do not stop registration.
            try {
                WebService.atualizarPontuacoes(contexto);
                WebService.atualizarResgates(idEstabelecimento, cliente.getIdCliente(), contexto);
            } catch (ContratoInativoException e) {
                e.printStackTrace();
            }

        } catch (DatabaseErrorException e) {
            hasError = true;
            e.printStackTrace();
            return false;
        }

        // This uses the email passed in, not the one the server returned. By this point the client
        // is already saved locally.
        if (!ConfirmarContaWebService.verificarContaConfirmada(email, idEstabelecimento, contexto)) {
            erroContaConfirmada = true;
            return false;
        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean == null) {
            callback.registerAsyncCallback(CreateNewUserAsyncCallback.FINAL_CONTRATO);
            return;
        }
        if (hasError) {
            Log.e(CreateNewGoogleUserAsync.class.toString(), "Erro no acesso ao banco de dados.");
            callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_ERROR);
        }
        else if (erroContaConfirmada) {
            callback.erroContaConfirmada();
        }
        else {
            callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_SUCCESS);
        }
    }
}
