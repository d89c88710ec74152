/*
 * Asks RemoteDatabase, on a worker thread, whether the signed-in client has accepted the current
 * establishment's rules. It then reports the answer and an error flag to the callback on the main
 * thread. The client id comes from ClienteDAO, looked up by the e-mail in preferences.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.util.PreferencesUtil;

/**
 * Checa se o Regulamento do estabelecimento foi aceito pelo cliente
 */
public class ChecarAceiteRegulamentoAsync extends AsyncTask<Void, Void, Boolean> {

    private Context contexto;
    private boolean erro = false;
    private ChecarAceiteRegulamentoAsyncCallback callback;

    public ChecarAceiteRegulamentoAsync(Context contexto, ChecarAceiteRegulamentoAsyncCallback callback){
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays false when the check throws, so the callback then receives (false, true), while a
        // normal refusal gives (false, false).
        boolean resultado = false;

        try {
            resultado = RemoteDatabase.regulamentoAceite(new ClienteDAO(contexto).getCliente(PreferencesUtil.getUserEmail(contexto)).getIdCliente(), PreferencesUtil.getIdEstabelecimento(contexto), contexto);
        } catch (DatabaseErrorException e) {
            e.printStackTrace();
            erro = true;
        }

        return resultado;
    }

    @Override
    protected void onPostExecute(Boolean resultado) {
        this.callback.checarAceiteRegulamentoAsyncCallback(resultado, erro);
    }
}
