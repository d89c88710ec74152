/*
 * Checks a scanned QR code against the current establishment through WebService on a worker
 * thread. It passes the result map, a status code and the caller's requestId back through
 * ChecarResgateCallback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.WebService;

import java.util.HashMap;

/**
 * Checar Resgate Async
 */
public class ChecarResgateAsync extends AsyncTask<Void, Void, HashMap<String, Object>> {

    /**
     * QRCode
     */
    private String qrcode;
    private Context context;
    private ChecarResgateCallback callback;
    /**
     * Echoed back unchanged so a caller running several checks can tell which one answered.
     */
    private int requestId;
    int sucesso = AsyncCallback.OK;

    public ChecarResgateAsync(String qrcode, ChecarResgateCallback callback, Context context, int requestId){
        this.qrcode = qrcode;
        this.context = context;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        return WebService.checarResgate(qrcode, PreferencesUtil.getIdEstabelecimento(context), context);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> resultado) {
        // Any null map becomes NOK, while a non-null one keeps OK whatever its contents.
        if(resultado == null) {
            sucesso = AsyncCallback.NOK;
        }

        this.callback.checarResgateCallback(resultado, sucesso, requestId);
    }
}
