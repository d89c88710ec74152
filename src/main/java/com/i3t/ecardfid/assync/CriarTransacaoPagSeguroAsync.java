/*
 * Creates a PagSeguro payment transaction for an order in the background. It makes up to
 * MAX_TENTATIVAS attempts, and only a thrown exception causes another attempt. The response map
 * from the web service, or null if every attempt threw, goes to the callback on the UI thread.
 * Callers must therefore handle a null map as a total failure.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.webservice.PagamentoPagSeguroWebService;

import java.util.HashMap;

public class CriarTransacaoPagSeguroAsync extends AsyncTask<Void, Void, HashMap<PagamentoPagSeguroWebService.ResponseKeys, Object>> {

    private static final String TAG = CriarTransacaoPagSeguroAsync.class.toString();
    /**
     * With 3, a call that throws every time is attempted three times before the task gives up.
     */
    private static final int MAX_TENTATIVAS = 3;

    public interface CriarTransacaoPagSeguroAsyncCallback {
        void criarTransacaoPagSeguroAsyncCallback(HashMap<PagamentoPagSeguroWebService.ResponseKeys, Object> responseKeysObjectHashMap);
    }

    private Pedido pedido;
    private int idCliente;
    private int numEstabelecimento;
    private double valor;
    private double taxaEntrega;
    private CriarTransacaoPagSeguroAsyncCallback callback;
    private Context context;

    public CriarTransacaoPagSeguroAsync(Pedido pedido, int idCliente, int numEstabelecimento, double valor, double taxaEntrega, CriarTransacaoPagSeguroAsyncCallback callback, Context context) {
        this.pedido = pedido;
        this.idCliente = idCliente;
        this.numEstabelecimento = numEstabelecimento;
        this.valor = valor;
        this.taxaEntrega = taxaEntrega;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected HashMap<PagamentoPagSeguroWebService.ResponseKeys, Object> doInBackground(Void... voids) {
        int numTentativas = 0;
        while (numTentativas < MAX_TENTATIVAS) {
            try {
                // The first call that does not throw ends the loop, even if the map it returns
                // reports a failed transaction.
                return new PagamentoPagSeguroWebService().criarTransacao(pedido, idCliente, numEstabelecimento, valor, taxaEntrega, context);
            } catch (Exception e) {
                Log.d(TAG, "Erro ao enviar pedido");
                e.printStackTrace();
            } finally {
                // The finally block counts every attempt, including one that returns, so the loop
                // always ends after at most three attempts.
                numTentativas++;
            }

        }
        // Reached only when all three attempts threw; no exception details reach the caller.
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<PagamentoPagSeguroWebService.ResponseKeys, Object> responseKeysObjectHashMap) {
        // The callback receives the map unchanged, or null, on the UI thread.
        callback.criarTransacaoPagSeguroAsyncCallback(responseKeysObjectHashMap);
    }
}
