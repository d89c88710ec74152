/*
 * Runs one web-service request on a background thread and hands the resulting CodigoPromocional to
 * a callback on the main thread. The constructor stores the invitee name, the contact list, the
 * context and the callback. doInBackground reads the client and establishment ids from
 * PreferencesUtil and passes them, with those stored values, to
 * CodigoPromocionalWebService.gerarCodigoPromocional.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.CodigoPromocional;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.CodigoPromocionalWebService;

import java.util.List;

public class GerarCodigoPromocionalAsync extends AsyncTask<Void, Void, CodigoPromocional> {

    private GerarCodigoPromocionalAsyncCallback callback;
    private Context contexto;

    private List<String> contatos;
    private String nomeConvidado;

    public GerarCodigoPromocionalAsync(List<String> contatos, String nomeConvidado, Context contexto, GerarCodigoPromocionalAsyncCallback callback){
        this.contexto = contexto;
        this.callback = callback;
        this.contatos = contatos;
        this.nomeConvidado = nomeConvidado;
    }

    @Override
    protected CodigoPromocional doInBackground(Void... voids) {
        return CodigoPromocionalWebService.gerarCodigoPromocional(
                        PreferencesUtil.getIdCLiente(contexto),
                        PreferencesUtil.getIdEstabelecimento(contexto),
                        nomeConvidado,
                        contatos,
                        contexto);
    }

    @Override
    protected void onPostExecute(CodigoPromocional codigoPromocional) {
        // Whatever the web service returned, null included, is forwarded unchanged, and the
        // callback itself must be non-null or this line throws.
        this.callback.gerarCodigoPromocionalCallback(codigoPromocional);
    }
}
