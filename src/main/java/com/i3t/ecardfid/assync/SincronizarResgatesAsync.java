/*
 * Refreshes the customer's redemptions from the server in the background and tells the callback
 * true when the call finished or false for an inactive contract. A static flag, readable by
 * isRunning(), shows whether one of these tasks is in progress.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

public class SincronizarResgatesAsync extends AsyncTask<Void, Void, Boolean> {
    private SincronizarResgatesAsyncCallBack callback;
    private int idEstabelecimento, idCliente;
    private Context ctx;
    /**
     * Shared by all instances; true from the start of doInBackground until onPostExecute runs.
     */
    private static boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public SincronizarResgatesAsync(int idCliente, int idEstabelecimento, Context ctx, SincronizarResgatesAsyncCallBack callback) {

        this.idCliente = idCliente;
        this.idEstabelecimento = idEstabelecimento;
        this.ctx = ctx;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        isRunning = true;

        try {
            WebService.atualizarResgates(idEstabelecimento, idCliente, ctx);
        } catch (ContratoInativoException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean resp) {
        isRunning = false;
        callback.sincronizarResgatesAsyncCallBack(resp);
    }
}
