/*
 * Registers a client's push token with the notifications endpoint and reports whether the server
 * answered with "sucesso" true. Here the integers go into ContentValues as numbers, not strings,
 * together with a fixed "plataforma" value.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationWebService extends WebServiceAccess {

    private static final String TAG = NotificationWebService.class.toString();

    public static boolean sendRegistrationToServer(int idClient, int idEstabelecimento, String token, Context context) {
        Log.d(TAG, NotificationWebService.class.getSimpleName() + "::start()");
        ContentValues params = new ContentValues();
        params.put("type", "sendRegistrationToServer");
        params.put("numEstabelecimento", idEstabelecimento);
        params.put("idCliente", idClient);
        params.put("token", token);

        params.put("plataforma", 0);

        // Stays false for a null reply, a false flag, or a caught JSONException or
        // ContratoInativoException; those errors are only printed.
        boolean sucesso = false;
        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_NOTIFICACOES, context);
            if (jsonData != null){
                boolean regSucess = jsonData.getBoolean("sucesso");
                if(regSucess){
                    sucesso = true;
                }else{
                    sucesso = false;
                }
            }
        } catch (JSONException | ContratoInativoException e) {
            e.printStackTrace();
        }

        Log.d(TAG, NotificationWebService.class.getSimpleName() + "::end()");
        return sucesso;
    }
}
