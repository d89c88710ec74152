package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

/**
 * Creates a client registered with a password, but only after the server reports that neither the
 * email nor the CPF is already in use. doInBackground records which field collided in hasCpf and
 * hasEmail. onPostExecute uses those flags to choose between CPF-exists and email-exists. A
 * database error always overrides the Boolean result and produces REGISTER_ERROR.
 */
public class CreateNewUserAsync extends AsyncTask<Void, Void, Boolean> {

    private Cliente cliente;
    private Context contexto;
    /**
     * True when checkEmailAndCpf returns a client with a non-null CPF, meaning that CPF is already
     * taken.
     */
    private boolean hasCpf;
    private boolean hasEmail;
    private boolean hasError = false;
    private CreateNewUserAsyncCallback callback;

    public CreateNewUserAsync(Cliente cliente, Context contexto, CreateNewUserAsyncCallback callback) {
        this.cliente = cliente;
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(contexto);
            // The returned Cliente acts as a collision report: a non-null CPF or email marks a
            // value that is already registered.
            Cliente cliente = RemoteDatabase.checkEmailAndCpf(idEstabelecimento, this.cliente.getIdCliente(), this.cliente.getEmail(), this.cliente.getCpf(), contexto);
            hasCpf = cliente.getCpf() != null;
            hasEmail = cliente.getEmail() != null;
            // A new user is created only when both values are free; for example, a taken email
            // with a free CPF goes to the else branch.
            if (!hasCpf && !hasEmail) {
                //abordagem com senha
                Cliente cliente1 = RemoteDatabase.createNewUser(idEstabelecimento, this.cliente.getEmail(), this.cliente.getCpf(), ValidateDate.getDateForSqlite(this.cliente.getDataNasc()), this.cliente.getNomeCliente(), this.cliente.isReceberMensagens(), this.cliente.getTelefone(), this.cliente.endereco, this.cliente.valorCampoExtra, this.cliente.getSexo(), this.cliente.getSenha(), contexto);
                if (cliente1 == null) {
                    hasError = true;
                    return false;
                }
                ClienteDAO clienteDAO = new ClienteDAO(contexto);
                clienteDAO.create(cliente1);
            } else {
                // False without hasError means at least one of hasCpf or hasEmail is true, so
                // onPostExecute always finds a reason to report.
                return false;
            }
        } catch (DatabaseErrorException e) {
            hasError = true;
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (hasError) {
            Log.e(CreateNewUserAsync.class.toString(), "Erro no acesso ao banco de dados.");
            callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_ERROR);
        } else {

            if (aBoolean) {
                callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_SUCCESS);
            } else {
                // CPF is checked first, so when both values are taken the caller receives
                // REGISTER_CPF_EXISTS.
                if (hasCpf) {
                    callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_CPF_EXISTS);
                } else if (hasEmail) {
                    callback.registerAsyncCallback(CreateNewUserAsyncCallback.REGISTER_EMAIL_EXISTS);
                }
            }
        }
    }
}
