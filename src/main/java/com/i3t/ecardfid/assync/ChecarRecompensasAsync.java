/*
 * Fetches a client's rewards for an establishment from WebService on a worker thread. It hands the
 * map plus a status code from AsyncCallback to the callback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

import java.util.HashMap;

public class ChecarRecompensasAsync extends AsyncTask<Void, Void, HashMap<Integer, String>> {

    private int numEstabelecimento;
    private Integer idCliente;
    /**
     * Starts as OK and doInBackground changes it only on failure. An AsyncTask instance runs once,
     * so it never needs resetting.
     */
    private int result = AsyncCallback.OK;
    private ChecarRecompensasAsyncCallback callback;

    private Context context;

    public ChecarRecompensasAsync(int numEstabelecimento, Integer idCliente, ChecarRecompensasAsyncCallback callback, Context context){
        this.numEstabelecimento =numEstabelecimento;
        this.idCliente = idCliente;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected HashMap<Integer, String> doInBackground(Void... params) {
        HashMap<Integer, String> lista = null;
        try {
            // Recupera a lista de recompensas
            lista = WebService.checarRecompensas(numEstabelecimento, idCliente, context);
            if(lista == null)
                result = AsyncCallback.NOK;

        } catch (ContratoInativoException e) {
            // The exception leaves lista null, so the callback gets (null, CONTRATO_INATIVO),
            // which is distinct from (null, NOK).
            result = AsyncCallback.CONTRATO_INATIVO;
        }

        return lista;
    }

    @Override
    protected void onPostExecute(HashMap<Integer, String> lista) {
        this.callback.checarRecompensasAsyncCallback(lista, result);
    }
}
