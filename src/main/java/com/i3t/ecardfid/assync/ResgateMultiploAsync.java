/*
 * Requests several coupons at once for a customer, store and establishment in the background and
 * reports a Boolean and a status code to the callback. The code lives in the result field, written
 * in doInBackground and read in onPostExecute: 1 when the service returned a value, 2 when it
 * returned null, 3 when the contract is inactive, with a null Boolean.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

public class ResgateMultiploAsync extends AsyncTask<Void, Void, Boolean> {

    private int qtdCupons, idCliente, numLoja, numEstabelecimento;
    private ResgateMultiploAsyncCallback callback;
    private Context context;
    /**
     * Stays 1 only when the service returned a non-null Boolean.
     */
    private int result = 1;

    /**
     * Construtor da <b>ResgateMultiploAsync</b>.
     * @param qtdCupons Quantidade de cupons a ser solicitado.
     * @param numEstabelecimento Número do estabelecimento.
     * @param callback Interface de callback que retornará o resultado.
     * @param context Contexto.
     */
    public ResgateMultiploAsync(int qtdCupons, int idCliente, int numLoja, int numEstabelecimento, ResgateMultiploAsyncCallback callback, Context context) {

        this.qtdCupons = qtdCupons;
        this.idCliente = idCliente;
        this.numLoja = numLoja;
        this.numEstabelecimento = numEstabelecimento;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // This local shadows the field; the field holds the status code and this holds the
        // service's answer.
        Boolean result = null;

        try {
            result = WebService.resgatarMultiplosCupons(qtdCupons, idCliente, numLoja, numEstabelecimento, context);

            if (result != null) {

                return result;
            }
        } catch (ContratoInativoException cie) {
            // 3: contrato inativo
            this.result = 3;
            return null;
        }
        // 2: falha
        this.result = 2;
        // Here result is null, paired with code 2.
        return result;
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {

        callback.resgateMultiploAsyncCallback(sucesso, result);
    }
}
