/*
 * Asks the server, on a background thread, whether the account for the e-mail stored under
 * USER_EMAIL is confirmed for the current establishment. The answer is then reported to the
 * callback on the UI thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ConfirmarContaWebService;

public class VerificarContaAsync extends AsyncTask<Void, Void,Boolean>
{

    private VerificarContaAsyncCallback callback;
    private Context context;
    public VerificarContaAsync(VerificarContaAsyncCallback callback, Context context)
    {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        return ConfirmarContaWebService.verificarContaConfirmada(
                PreferencesUtil.getString("USER_EMAIL", context),
                numEstabelecimento,
                context);


    }

    @Override
    protected void onPostExecute(Boolean result){
        super.onPostExecute(result);
        // The Boolean is unboxed into the callback's primitive boolean, so a null result would
        // throw here.
        callback.resultadoConfirmacaoConta(result);
    }
}
