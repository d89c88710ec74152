/*
 * Asks the web service, in the background, to score the current customer's social-network action
 * for the stored establishment, sending the given location's latitude and longitude. The integer
 * the service returns goes to the callback on the UI thread, and an inactive contract is reported
 * as -1 instead of being thrown.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.RedesSociaisWebService;

public class PontuarRedesSociaisAsync extends AsyncTask<Void, Void, Integer> {
    private Location location;
    private Context contexto;
    private PontuarRedesSociaisAsyncCallback callback;

    public PontuarRedesSociaisAsync(Location location, Context context, PontuarRedesSociaisAsyncCallback callback) {
        this.contexto  = context;
        this.callback = callback;
        this.location = location;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // The customer and establishment ids are read from preferences when the task runs, not
            // when it is built; location must be non-null here.
            return RedesSociaisWebService.pontuarRedesSociais(PreferencesUtil.getIdCLiente(contexto), location.getLatitude(), location.getLongitude(), PreferencesUtil.getIdEstabelecimento(contexto), contexto);
        } catch (ContratoInativoException e) {
            // -1 marks an inactive contract for the callback.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer resultado) {
        callback.pontuarRedesSociaisAsyncCallback(resultado);
    }
}
