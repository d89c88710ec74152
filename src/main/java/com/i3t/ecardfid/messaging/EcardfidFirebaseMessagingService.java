/*
 * Handles incoming Firebase Cloud Messaging messages. When the data payload has both "mensagem"
 * and "dataEnvio", it builds a MensagemCliente for the client id kept in preferences, saves it
 * through MensagemDAO, then shows a notification that opens MensagensActivity. A notification
 * payload is only logged. After handling a message, whatever it held, the service asks WebService
 * to refresh points whenever the network is available.
 */
package com.i3t.ecardfid.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.i3t.ecardfid.MensagensActivity;
import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.MensagemDAO;
import com.i3t.ecardfid.model.MensagemCliente;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.webservice.WebService;

import java.util.Date;

public class EcardfidFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Class.toString() yields "class " followed by the full class name, so that is the log tag.
     */
    private static final String TAG = EcardfidFirebaseMessagingService.class.toString();

    public EcardfidFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Corpo esperado {dataEnvio: String, mensagem: String}
            if (remoteMessage.getData().containsKey("mensagem")
                    && remoteMessage.getData().containsKey("dataEnvio")) {

                MensagemCliente mensagemCliente = new MensagemCliente();
                mensagemCliente.setIdCliente(PreferencesUtil.getIdCLiente(getApplicationContext()));
                // The sender's date arrives as a string and is converted by
                // ValidateDate.formatDbDatetoDatetime before being stored.
                mensagemCliente.setDataEnvioMensagem(ValidateDate.formatDbDatetoDatetime(remoteMessage.getData().get("dataEnvio")));
                // Records the local time of receipt, separately from the sender's date.
                mensagemCliente.setDataMensagemRecuperada(new Date());
                mensagemCliente.setMensagem(remoteMessage.getData().get("mensagem"));

                MensagemDAO mensagemDAO = new MensagemDAO(getApplicationContext());
                // The message is saved before the notification is built, so it is already stored
                // when the notification appears.
                mensagemDAO.create(mensagemCliente);

                sendNotification(mensagemCliente.getMensagem());
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // This check runs for every received message, including ones with no data payload.
        if(NetworkUtil.isNetworkEnable(getApplicationContext())) {
            WebService.atualizarPontuacoes(getApplicationContext());
        }
    }

    /**
     * Posts a single notification showing the full message text. Tapping it opens
     * MensagensActivity.
     */
    private void sendNotification(String mensagem) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MensagensActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MensagensActivity at the top of the task
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This intent is set as the content intent first, but the call at 215 replaces it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MensagensActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(this.getApplicationContext().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setContentText(mensagem)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setLights(Color.WHITE, 3000, 3000)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        // The later setContentIntent wins, so a tap fires contentIntent, with the clear-top flags.
        notificationBuilder.setContentIntent(contentIntent);

        // Because the id is fixed, each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(963548, notificationBuilder.build());
    }
}
