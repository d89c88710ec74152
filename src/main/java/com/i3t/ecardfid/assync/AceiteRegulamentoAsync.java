/*
 * Records, on a worker thread, the signed-in client's acceptance of the current establishment's
 * rules through RemoteDatabase, then hands the resulting date to the callback on the main thread.
 * The client id comes from a local ClienteDAO lookup by the e-mail stored in preferences, and the
 * callback reads a null date as not accepted.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.Date;

/**
 * Aceita o Regulamento do cliente por estabelecimento
 * @deprecated
 */
@Deprecated
public class AceiteRegulamentoAsync extends AsyncTask<Void, Void, Date> {

    private Context contexto;
    private AceiteRegulamentoAsyncCallback callback;

    public AceiteRegulamentoAsync(Context contexto, AceiteRegulamentoAsyncCallback callback){
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected Date doInBackground(Void... params) {
        Date data = null;
        data = RemoteDatabase.aceitarRegulamento(new ClienteDAO(contexto).getCliente(PreferencesUtil.getUserEmail(contexto)).getIdCliente(), PreferencesUtil.getIdEstabelecimento(contexto), contexto);
        return data;
    }

    @Override
    protected void onPostExecute(Date resultado) {
        this.callback.aceiteRegulamentoAsyncCallback(resultado);
    }
}
