/*
 * Sends an order to the server in the background, making up to MAX_TENTATIVAS attempts. Unlike the
 * payment tasks, it retries both when the call throws and when it returns false. The callback
 * therefore always receives a non-null boolean.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.webservice.PedidosWebService;

public class EnviarPedidoAsync extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = EnviarPedidoAsync.class.toString();
    private static final int MAX_TENTATIVAS = 3;

    public interface EnviarPedidoAsyncCallback {
        void enviarPedidoAsyncCallback(boolean result);
    }

    private Pedido pedido;
    private EnviarPedidoAsyncCallback callback;
    private Context context;
    /**
     * Passed straight to PedidosWebService.enviarPedido, so the decision about deducting coupons
     * rests with that call.
     */
    private boolean naoAbaterCupons;

    public EnviarPedidoAsync(Pedido pedido, boolean naoAbaterCupons, EnviarPedidoAsyncCallback callback, Context context) {
        this.pedido = pedido;
        this.callback = callback;
        this.context = context;
        this.naoAbaterCupons = naoAbaterCupons;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        int numTentativas = 0;
        // For example, a call that returns false, then one that throws, then one that returns true
        // still succeeds on the third attempt.
        while (numTentativas < MAX_TENTATIVAS) {
            try {
                if (PedidosWebService.enviarPedido(pedido, naoAbaterCupons, context)) {
                    return true;
                }
            } catch (Exception e) {
                Log.d(TAG, "Erro ao enviar pedido");
                e.printStackTrace();
            } finally {
                numTentativas++;
            }

        }
        // Reached after three attempts that each returned false or threw.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        callback.enviarPedidoAsyncCallback(aBoolean);
    }
}
