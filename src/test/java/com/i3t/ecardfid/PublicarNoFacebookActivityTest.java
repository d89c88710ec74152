/*
 * Drives the Facebook sharing screen under Robolectric, with FakeGraph standing in for the Graph
 * calls. publicar() starts the app, turns publishing on, clears any Facebook token, grants fine
 * location, logs Maria in and opens the share screen from her card. em() sets the network position
 * the screen sees. posta() types and posts a message, signs in to Facebook only when no token is
 * current, and returns the title of the dialog that ends the post. The tests check that title,
 * FakeGraph's recorded feeds and the stub's stored scores for Maria.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;
import host.FakeGraph;
import host.SignIn;

/**
 * The tests read each post back from FakeGraph's static feeds map, by the Facebook id given to the
 * sign-in token.
 */
@Config(shadows = FakeGraph.class)
public class PublicarNoFacebookActivityTest extends AppHost {

    /**
     * Set by publicar(), so postScoresPoints can reopen the card from the main screen after
     * posting.
     */
    private Activity main;

    /** Maria logged in with Facebook publishing on (another configuration's setting): card > share. */
    private PublicarNoFacebookActivity publicar() {
        main = startApp();
        PreferencesUtil.usaPublicacaoFacebook(true, main);
        // With no current token, the first posta() of a test goes through SignIn.facebook, which
        // lets the test choose the Facebook id that the feed is recorded under.
        AccessToken.setCurrentAccessToken(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity card = login(main, "maria@example.com", "segredo1");
        card.findViewById(R.id.shareButton).performClick();
        PublicarNoFacebookActivity pub = next(card);
        // Waits until the latest dialog is no longer showing, so the message is not typed while
        // the screen's opening dialog is still up.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pub;
    }

    /** The phone's network position. */
    private static void em(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation only reaches listeners of an enabled provider, so the network provider
        // is switched on first.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).simulateLocation(l);
    }

    /** Posts the message and waits for the dialog that ends it; returns that dialog's title. */
    private static String posta(PublicarNoFacebookActivity pub, String facebookId, String mensagem) {
        ((EditText) pub.findViewById(R.id.mensagem)).setText(mensagem);
        // The button's handler is called directly, with no view.
        pub.publicarNoFacebook(null);
        // Only the first post of a test signs in, and the later posts reuse that token. In
        // postAwayOrAgainScoresNothing, all three posts go under id 4011.
        if (AccessToken.getCurrentAccessToken() == null) {
            SignIn.facebook(pub, SignIn.facebookToken(facebookId, "publish_actions"));
        }
        // The dialog must also have an OK button, so a dialog that shows while the post is running
        // is not taken for the result.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttonOK) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialog_title)).getText().toString();
    }

    private List<JsonObject> pontosDaMaria() {
        // Reads the score rows of establishment 2 and keeps those of client 1, who is Maria.
        return stub.dados().estabelecimento(2).doCliente(stub.dados().estabelecimento(2).pontuacoes, 1);
    }

    /** A post made at store 1 goes to the feed with the promotion's link and page, and scores its 2 points on the card. */
    @Test
    public void postScoresPoints() {
        PublicarNoFacebookActivity pub = publicar();
        // A position at store 1, so this post scores.
        em(-23.5505, -46.6333);
        assertEquals("Você ganhou 2 pontos!", posta(pub, "3099", "Adorei a Agranel!"));
        Bundle post = FakeGraph.feeds.get("3099").get(0);
        assertEquals("Adorei a Agranel! http://www.parking-site.example/promocao 104729381234567",
                post.getString("message") + " " + post.getString("link") + " " + post.getString("place"));
        // After the one scoring post there are two score rows for Maria.
        assertEquals(2, pontosDaMaria().size());
        main.findViewById(R.id.fidelidade_button).performClick();
        Activity card = next(main);
        // Reopening the card from the main screen shows the count left after the new points.
        assertEquals("18", ((TextView) card.findViewById(R.id.FaltamXNumberTextView)).getText().toString());
    }

    /** Away from the stores a post scores nothing; at a store, a second post within the day scores nothing either. */
    @Test
    public void postAwayOrAgainScoresNothing() {
        PublicarNoFacebookActivity pub = publicar();
        // A point away from every store: the post is published, but it scores nothing.
        em(-23.6000, -46.7000);
        assertEquals("Para pontuar é preciso estar no Agranel.", posta(pub, "4011", "Oi"));
        em(-23.5614, -46.6559);
        // At a store, the first post of the day scores its 2 points.
        assertEquals("Você ganhou 2 pontos!", posta(pub, "4011", "Oi de novo"));
        assertEquals("Não é possível pontuar novamente", posta(pub, "4011", "Mais uma"));
        // All three messages reach the feed, whether or not they scored.
        assertEquals(3, FakeGraph.feeds.get("4011").size());
        // Only the one scoring post added rows.
        assertEquals(2, pontosDaMaria().size());
    }
}
