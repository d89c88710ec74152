/*
 * Books a parking reservation for a client and time span in the background. The web service's
 * integer-keyed response map goes to the callback unchanged.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.EstacionamentoWebService;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

public class FazerReservaAsync extends AsyncTask<Void, Void, HashMap<Integer, Object>> {

    private int numEstabelecimento;
    private int numLoja;
    private int idCliente;
    private Date dataInicio;
    private Date dataFim;
    private double valor;
    /**
     * A weak reference, so this task does not keep the Context from being garbage-collected.
     */
    private WeakReference<Context> context;
    private FazerReservaAsyncCallback callback;

    public FazerReservaAsync(int numEstabelecimento, int numLoja, int idCliente, Date dataInicio, Date dataFim, double valor, Context context, FazerReservaAsyncCallback callback) {
        this.numEstabelecimento = numEstabelecimento;
        this.numLoja = numLoja;
        this.idCliente = idCliente;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.valor = valor;
        this.context = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected HashMap<Integer, Object> doInBackground(Void... voids) {
        // context.get() returns null once the Context has been collected, and that null is passed
        // to the web service unchanged.
        return EstacionamentoWebService.fazerReserva(numEstabelecimento, numLoja, idCliente, dataInicio, dataFim, valor, context.get());
    }

    @Override
    protected void onPostExecute(HashMap<Integer, Object> integerObjectHashMap) {
        super.onPostExecute(integerObjectHashMap);

        // The map is forwarded as is; reading its integer keys is left to the caller.
        callback.fazerReservaAsyncCallback(integerObjectHashMap);
    }
}
