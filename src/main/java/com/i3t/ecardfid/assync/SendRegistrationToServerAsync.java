package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.NotificationWebService;

/**
 * Asyncfied the web service call: sendRegistrationToServer.
 * @see NotificationWebService
 *
 */
public class SendRegistrationToServerAsync extends AsyncTask<Object, Object, Void> {

    private Context contexto;

    /**
     * Default Constructor.
     * @param contexto
     */
    public SendRegistrationToServerAsync(Context contexto) {

        this.contexto = contexto;
    }

    /**
     * Runs in a background thread.
     * Calls the web service method.
     * @param objects
     * @return void
     */
    @Override
    protected Void doInBackground(Object... objects) {

        // Get updated InstanceID token.
        String token = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences preferences = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);

        // Registers only when a token exists and the user chose to stay logged in.
        if (token != null && preferences.getBoolean("PERSIST_USER_LOGIN", false)) {

            if (NotificationWebService.sendRegistrationToServer(PreferencesUtil.getIdCLiente(contexto), PreferencesUtil.getIdEstabelecimento(contexto), token, contexto)) {

                // The stored notification token is cleared only after the server accepts the
                // registration.
                PreferencesUtil.setNotificationToken(null, contexto);
            }
        }
        // There is no callback. The outcome can only be seen through that preference.
        return null;
    }
}
