/*
 * Robolectric tests of push messages and push-token registration, run against the stub server in
 * AppHost. Each test starts the app and logs Maria in, optionally adds data to the stub's
 * establishment 2, then sends a push made of key/value pairs. Afterwards it checks the local
 * MensagemDAO and PontuacaoDAO tables and the notifications held by the shadowed
 * NotificationManager. The token test instead polls the stub's tokens map until the card screen's
 * registration arrives.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParser;
import com.i3t.ecardfid.db.DAO.MensagemDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import host.AppHost;

public class EcardfidFirebaseMessagingServiceTest extends AppHost {

    /**
     * The shadow lets a test look up posted notifications by id; getNotification gives null for an
     * id nothing was posted under, which the waits and the null assertion rely on.
     */
    private ShadowNotificationManager notificacoes(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A push {mensagem, dataEnvio} is kept for the logged-in client, refreshes her points and its notification opens the messages. */
    @Test
    public void pushStoresMessageNotifiesAndRefreshesPoints() {
        Activity card = login(startApp(), "maria@example.com", "segredo1");
        waitFor(() -> notificacoes(card).getNotification(1) != null); // the card's own sync is over
        // The point is added to the stub only after the card's own sync, so the local table can
        // only hold it if the push triggers a fresh points download.
        stub.dados().estabelecimento(2).pontuacoes.add(JsonParser.parseString("{idCliente:1, numLoja:1, stringQRClido:'q',"
                + " status:1, timestampPontuacao:'2026-12-04 10:00:00', timestampVencimento:'2027-12-04 10:00:00'}").getAsJsonObject());

        // The pairs alternate key, value: here mensagem and dataEnvio, the two keys a stored
        // message needs.
        push("mensagem", "Pontos em dobro hoje!", "dataEnvio", "2026-12-05 09:30:00");

        assertEquals("Pontos em dobro hoje!", new MensagemDAO(card).list(1).get(0).getMensagem());
        // One entry for client 1 at store 1 is the point added to the stub above, now fetched into
        // the local database.
        assertEquals(1, new PontuacaoDAO(card).getAllPointsLoja(1, 1).size());
        Notification n = notificacoes(card).getNotification(963548);
        // The test reads the intent saved in the notification's PendingIntent and builds
        // MensagensActivity from it directly, so it checks where a tap leads without simulating
        // the tap.
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        MensagensActivity msgs = Robolectric.buildActivity(MensagensActivity.class, abre).setup().get();
        assertEquals("Você tem 1 mensagens", ((TextView) msgs.findViewById(R.id.textViewMsg)).getText().toString());
    }

    /** A push without both keys stores nothing and posts no notification. */
    @Test
    public void pushWithoutDataEnvioStoresNothing() {
        Activity card = login(startApp(), "maria@example.com", "segredo1");
        // Only mensagem is sent and dataEnvio is left out.
        push("mensagem", "Sem data");
        assertTrue(new MensagemDAO(card).list(1).isEmpty());
        assertNull(notificacoes(card).getNotification(963548));
    }

    /** The card screen registers the phone's push token (from FirebaseInstanceId) for the logged-in client. */
    @Test
    public void cardRegistersPushToken() {
        Activity main = startApp();
        // Waiting before login guarantees that a token exists by the time the card screen tries to
        // register it.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken() != null); // Play services gave the phone its token
        login(main, "maria@example.com", "segredo1");
        Map<Integer, String> tokens = stub.dados().estabelecimento(2).tokens;
        // Registration happens in the background, so the test polls until an entry for client 1
        // appears.
        waitFor(() -> tokens.containsKey(1));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(1));
    }
}
