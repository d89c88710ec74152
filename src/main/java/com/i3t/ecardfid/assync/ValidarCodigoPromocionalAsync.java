/*
 * Validates a promotional code on a background thread. The code comes from the first execute
 * argument, and the client and establishment ids come from stored preferences. The web service's
 * result is handed to the callback on the UI thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.CodigoPromocionalWebService;
import com.i3t.ecardfid.webservice.ResultadoValidacaoCodigoPromocional;

public class ValidarCodigoPromocionalAsync  extends AsyncTask<String, Void, ResultadoValidacaoCodigoPromocional> {

    private ValidarCodigoPromocionalAsyncCallback callback;
    private Context contexto;

    public ValidarCodigoPromocionalAsync(Context context, ValidarCodigoPromocionalAsyncCallback callback)
    {
        this.contexto = context;
        this.callback = callback;
    }

    @Override
    protected ResultadoValidacaoCodigoPromocional doInBackground(String... params) {
        int cliente = PreferencesUtil.getIdCLiente(contexto);
        int estabelecimento = PreferencesUtil.getIdEstabelecimento(contexto);
        // execute must receive at least one argument, because with none params[0] throws.
        String codigoPromocional = params[0];

        return CodigoPromocionalWebService.validarCodigoPromocional(cliente, estabelecimento, codigoPromocional, contexto);
    }

    @Override
    protected void onPostExecute(ResultadoValidacaoCodigoPromocional resultado){
        // There is no null check here, so the callback given to the constructor must be non-null.
        callback.validarCodigoPromocionalAsyncCallback(resultado);
    }

}
