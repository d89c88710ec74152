/*
 * Deletes the current client's profile on the remote database. The client id comes from the local
 * record that matches the email saved in preferences, and the server's Boolean reply goes to the
 * callback.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;

public class ExcluirPerfilAsync extends AsyncTask<Void, Void, Boolean> {

    private ExcluirPerfilAsyncCallback callback;
    private Context context;

    public ExcluirPerfilAsync(ExcluirPerfilAsyncCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        ClienteDAO clienteDAO = new ClienteDAO(context);
        // This relies on a locally stored client matching the saved email; the id sent to the
        // server comes from that record.
        Cliente cliente = clienteDAO.getCliente(PreferencesUtil.getUserEmail(context));
        int idCliente = cliente.getIdCliente();
        return new RemoteDatabase().deleteProfile(idCliente, idEstabelecimento, context);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        callback.excluirPerfilAsyncCallback(aBoolean);
    }
}
