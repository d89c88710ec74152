/*
 * Sends a cashback coupon redemption confirmation for a store and a scoring timestamp to
 * WebService on a worker thread. It forwards the returned Boolean to
 * ConfirmarResgateCupomAsyncCallback on the main thread. The confirmacaoFinal flag goes straight
 * to the service, and this class adds no decision logic of its own.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.WebService;

import java.util.Date;

public class ConfirmarResgateCupomAsync extends AsyncTask<Void, Void, Boolean> {

    private Context ctx;
    private int numLoja;
    private Date timestampPontuacao;
    private boolean confirmacaoFinal;
    private ConfirmarResgateCupomAsyncCallback callback;

    public ConfirmarResgateCupomAsync(Context ctx, int numLoja, Date timestampPontuacao, boolean confirmacaoFinal, ConfirmarResgateCupomAsyncCallback callback){
        this.ctx = ctx;
        this.numLoja = numLoja;
        this.timestampPontuacao = timestampPontuacao;
        this.confirmacaoFinal = confirmacaoFinal;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return WebService.confirmarResgateCupomCashBack(ctx, numLoja, timestampPontuacao, confirmacaoFinal);
    }

    @Override
    protected void onPostExecute(Boolean resultado) {
        this.callback.confirmarResgateCupomAsyncCallback(resultado);
    }
}
