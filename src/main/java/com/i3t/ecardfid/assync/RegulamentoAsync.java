package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Regulamento;
import com.i3t.ecardfid.util.PreferencesUtil;

/**
 * Asyncfied the web service call: getRegulamento.
 * @see RemoteDatabase
 *
 */
public class RegulamentoAsync extends AsyncTask<Void, Void, Regulamento> {

    private Context contexto;
    private RegulamentoAsyncCallback callback;

    /**
     * Default Constructor.
     * @param contexto
     * @param callback
     */
    public RegulamentoAsync(Context contexto, RegulamentoAsyncCallback callback) {

        this.contexto = contexto;
        this.callback = callback;
    }

    /**
     * Runs in a background thread.
     * Calls the web service method.
     * @param voids
     * @return a {@link Regulamento} object
     */
    @Override
    protected Regulamento doInBackground(Void... voids) {

        // The establishment id is read from preferences when the task runs, not when it is built.
        return RemoteDatabase.getRegulamento(PreferencesUtil.getIdEstabelecimento(contexto), contexto);
    }

    /**
     * Callback method.
     * Returns result to the Activity.
     * @param regulamento
     */
    @Override
    protected void onPostExecute(Regulamento regulamento) {

        // The result goes to the callback exactly as RemoteDatabase returned it, so the callback
        // must handle every outcome of that call.
        callback.regulamentoAsyncCallback(regulamento);
    }
}
