/*
 * Saves a batch of dish likes and unlikes for the current client in the background. It finds the
 * local client by the stored user email and sends both id lists to the remote database. The
 * outcome goes to the callback as CURTIR_SUCCESS or CURTIR_FAIL. The view, position and curtiu
 * values are passed through unchanged so the caller can update the row that started the request.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.List;

public class CurtirPratosAssync extends AsyncTask<Void, Void, Boolean> {

    private List<Integer> listaCurtir;
    private List<Integer> listaDescurtir;
    private CurtirPratosAsyncCallback callback;
    private Context context;
    private View view;
    private int position;
    /**
     * Public so that callers can tell a database error apart from a plain false result returned by
     * the server.
     */
    public boolean hasErro = false;
    private boolean curtiu;

    public CurtirPratosAssync(List<Integer> listaCurtir, List<Integer> listaDescurtir, CurtirPratosAsyncCallback callback, Context context, View view, int position, boolean curtiu) {
        this.listaCurtir = listaCurtir;
        this.listaDescurtir = listaDescurtir;
        this.callback = callback;
        this.context = context;
        this.position = position;
        this.view = view;
        this.curtiu = curtiu;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);

        ClienteDAO clienteDAO = new ClienteDAO(context);
        // The current client is found through the email saved in preferences during registration.
        Cliente cliente = clienteDAO.getCliente(PreferencesUtil.getUserEmail(context));

        Boolean curtiuPratosBackground;
        try {
            curtiuPratosBackground = RemoteDatabase.curtirPratos(cliente.getIdCliente(), idEstabelecimento, listaCurtir, listaDescurtir, context);
        } catch (DatabaseErrorException e) {
            Log.e(CurtirPratosAssync.class.toString(), "Erro ao salvar a lista de pratos.");
            hasErro = true;
            // Null marks a database error, while false comes from the server; both end up as
            // CURTIR_FAIL.
            return null;
        }

        return curtiuPratosBackground;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Only a true result counts as CURTIR_SUCCESS.
        if(Boolean.TRUE.equals(aBoolean)){
            callback.curtirPratosAsyncCallback(CurtirPratosAsyncCallback.CURTIR_SUCCESS, view, position, curtiu);
        }else{
            callback.curtirPratosAsyncCallback(CurtirPratosAsyncCallback.CURTIR_FAIL, view, position, curtiu);
        }
        cancel(true);
        try{
            finalize();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
