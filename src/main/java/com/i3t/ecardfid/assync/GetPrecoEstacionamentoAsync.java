/*
 * Asks CalculadoraWebService.getValor on a background thread for the price between two dates at an
 * establishment, and gives a non-null result to the callback on the main thread. The context is
 * held through a WeakReference, so context.get() returns null if the context has been collected
 * before doInBackground runs.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.CalculadoraWebService;

import java.lang.ref.WeakReference;
import java.util.Date;

public class GetPrecoEstacionamentoAsync extends AsyncTask<Void, Void, Double>
{
    private GetPrecoEstacionamentoAsyncCallback callback;
    private WeakReference<Context> context;
    private int numEstabelecimento;
    private Date dataInicio;
    private Date dataFim;

    public GetPrecoEstacionamentoAsync(int numEstabelecimento, Context context, Date dataInicio, Date dataFim,
                                       GetPrecoEstacionamentoAsyncCallback callback)
    {
        this.numEstabelecimento = numEstabelecimento;
        this.context = new WeakReference<>(context);
        this.callback = callback;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
    }

    @Override
    protected Double doInBackground(Void... voids)
    {
        try
        {
            return CalculadoraWebService.getValor(numEstabelecimento, dataInicio, dataFim, context.get());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Any exception yields null, so no price is passed on to the callback.
        return null;
    }

    @Override
    protected void onPostExecute(Double preco)
    {
        super.onPostExecute(preco);

        // The null check also keeps the Double from being unboxed into the callback's double
        // parameter, which would throw.
        if (preco != null)
        {
            this.callback.getPrecoEstacionamentoAsyncCallback(preco);
        }
    }
}
