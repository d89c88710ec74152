/*
 * Registers a client who signed in with Facebook, running the network work off the UI thread and
 * reporting back through the callback. doInBackground checks that the establishment's contract is
 * active. It then creates the client remotely, stores the returned client locally and in shared
 * preferences, refreshes points and redemptions, and finally checks that the account is confirmed.
 * The outcome travels to onPostExecute through the Boolean result plus the two flags.
 * onPostExecute tests null, then hasError, then erroContaConfirmada, and makes exactly one
 * callback call.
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

public class CreateNewFacebookUserAsync  extends AsyncTask<Void, Void, Boolean> {

    private String id;
    private Cliente cliente;
    private Context contexto;
    /**
     * Set when the server returns no client or a DatabaseErrorException escapes the main block;
     * onPostExecute maps it to REGISTER_ERROR.
     */
    private boolean hasError = false;
    /**
     * Set only when the confirmation check fails, which happens after the client is already stored
     * locally.
     */
    private boolean erroContaConfirmada = false;
    private CreateNewUserAsyncCallback callback;

    public CreateNewFacebookUserAsync(String id, Cliente cliente, Context contexto, CreateNewUserAsyncCallback callback) {
        this.id = id;
        this.cliente = cliente;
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
            Log.d(CreateNewFacebookUserAsync.class.toString(), "ERRO NA COMUNICAÇÃO COM O SERVIDOR");
            e.printStackTrace();
            // A server failure here is treated like an inactive contract, so the user gets
            // FINAL_CONTRATO rather than REGISTER_ERROR.
            contratoAtivo = false;
        }

        try {
            if (!contratoAtivo) {
                // Null, not false, signals an inactive contract; onPostExecute checks for null
                // before looking at any flag.
                return null;
            }

            Cliente cliente = RemoteDatabase.createNewFacebookUser(idEstabelecimento, this.id, this.cliente.getNomeCliente(),
                    this.cliente.getEmail(), this.cliente.getDataNasc(), this.cliente.getSexo(), contexto);
            if (cliente == null) {
                hasError = true;
                return false;
            }
            ClienteDAO clienteDAO = new ClienteDAO(contexto);
            clienteDAO.create(cliente);

            // USER_EMAIL marks which locally stored client is current, and validaResgate keeps the
            // boolean as 1 or 0.
            SharedPreferences sharedPreferences = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USER_EMAIL", cliente.getEmail());
            editor.putInt("validaResgate", cliente.isValidarResgate() ? 1 : 0);
            editor.apply();

            // An inactive contract during the refresh is only printed, so registration continues
            // to the confirmation check.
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

        // The local cliente ends with the try block, so this checks the email of the Cliente given
        // to the constructor, not the server's copy.
        if (!ConfirmarContaWebService.verificarContaConfirmada(cliente.getEmail(), idEstabelecimento, contexto)) {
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
            Log.e(CreateNewFacebookUserAsync.class.toString(), "Erro no acesso ao banco de dados.");
            callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_ERROR);
            return;
        }
        if (erroContaConfirmada) {
            Log.e(CreateNewFacebookUserAsync.class.toString(), "Conta não confirmada.");
            callback.erroContaConfirmada();
            return;
        }
        callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_SUCCESS);
    }
}
