/*
 * Creates a PayPal payment transaction for an order in the background, using the same retry scheme
 * as the PagSeguro task. Up to MAX_TENTATIVAS calls are made, and only a thrown exception causes a
 * retry. The resulting response map, or null after three failures, is given to the callback on the
 * UI thread. This task sends only the order, the amount and the delivery fee.
 */
package com.i3t.ecardfid.assync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.webservice.PagamentoPayPalWebService;

import java.util.HashMap;

public class CriarTransacaoPayPalAsync extends AsyncTask<Void, Void, HashMap<PagamentoPayPalWebService.ResponseKeys, Object>> {

    private static final String TAG = CriarTransacaoPagSeguroAsync.class.toString();
    private static final int MAX_TENTATIVAS = 3;

    public interface CriarTransacaoPayPalAsyncCallback {
        void criarTransacaoPayPalAsyncCallback(HashMap<PagamentoPayPalWebService.ResponseKeys, Object> responseKeysObjectHashMap);
    }

    private Pedido pedido;
    private double valor;
    private double taxaEntrega;
    private CriarTransacaoPayPalAsyncCallback callback;

    /**
     * Holds a strong reference to the Context for the task's whole lifetime; the annotation only
     * silences the lint warning about this.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;

    public CriarTransacaoPayPalAsync(Pedido pedido, double valor, double taxaEntrega, CriarTransacaoPayPalAsyncCallback callback, Context context) {
        this.pedido = pedido;
        this.valor = valor;
        this.taxaEntrega = taxaEntrega;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected HashMap<PagamentoPayPalWebService.ResponseKeys, Object> doInBackground(Void... voids) {
        int numTentativas = 0;
        // Each exception is logged and retried; a returned map, even one describing a rejected
        // payment, stops the loop at once.
        while (numTentativas < MAX_TENTATIVAS) {
            try {
                return new PagamentoPayPalWebService().criarTransacao(pedido, valor, taxaEntrega, context);
            } catch (Exception e) {
                Log.d(TAG, "Erro ao enviar pedido");
                e.printStackTrace();
            } finally {
                numTentativas++;
            }

        }
        // A null result means all three attempts threw, which the callback must tell apart from a
        // normal response map.
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<PagamentoPayPalWebService.ResponseKeys, Object> responseKeysObjectHashMap) {
        // The map is forwarded unchanged, so interpreting PayPal's response keys is left to the
        // caller.
        callback.criarTransacaoPayPalAsyncCallback(responseKeysObjectHashMap);
    }
}
