/*
 * Asks the promotional-code web service, on a background thread, whether a sent invitation was
 * validated. The answer is given to the nested callback on the UI thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.CodigoPromocionalWebService;

public class VerificarValidacaoConvite extends AsyncTask<Void, Void, Boolean> {

    private VerificarValidacaoConviteCallback callback;
    private Context context;

    public VerificarValidacaoConvite(VerificarValidacaoConviteCallback callback, Context context)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return CodigoPromocionalWebService.verificarValidacaoConvite(this.context);
    }

    @Override
    protected void onPostExecute(Boolean resultado){
        // The result is unboxed into the callback's primitive boolean, so it must be non-null. The
        // callback itself is not null-checked.
        callback.verificarValidacaoConviteCallback(resultado);
    }

    public interface VerificarValidacaoConviteCallback{
        /**
         * Retorna se o convite enviado eh valido ou não
         * @param result
         */
        void verificarValidacaoConviteCallback(boolean result);
    }
}
