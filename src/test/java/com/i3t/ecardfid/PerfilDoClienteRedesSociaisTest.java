/*
 * Links Facebook and Google accounts to Maria's profile and checks both the stub's client record
 * and the profile's labels. logada logs her in with no current Facebook token, and perfil opens
 * Configuração > Perfil and waits until the name is filled. SignIn then completes each provider's
 * login, and waitForLabel holds until the row shows the connected text before the stub is read.
 * The second test deletes the phone's copy of the client first, so the profile, including a
 * Facebook link set only on the stub, must come from the server.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.i3t.ecardfid.db.DAO.ClienteDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.FakeGraph;
import host.SignIn;

/**
 * Robolectric installs FakeGraph as a shadow for every test in this class.
 */
@Config(shadows = FakeGraph.class)
public class PerfilDoClienteRedesSociaisTest extends AppHost {

    /**
     * This is looked up again on each call, so assertions read the client as the stub holds it at
     * that moment.
     */
    private JsonObject maria() {
        return stub.dados().estabelecimento(2).cliente("idCliente", "1");
    }

    /** The main screen, with Maria logged in. */
    private Activity logada() {
        Activity main = startApp();
        // With the current token cleared, no Facebook link can come from an earlier token.
        AccessToken.setCurrentAccessToken(null);
        login(main, "maria@example.com", "segredo1");
        return main;
    }

    /** Configuração > Perfil, once the profile has loaded. */
    private PerfilDoClienteActivity perfil(Activity main) {
        main.findViewById(R.id.BottomButtonConfiguracao).performClick();
        Activity config = next(main);
        config.findViewById(R.id.PerfilImageButtom).performClick();
        PerfilDoClienteActivity perfil = next(config);
        // A non-empty name is taken as the sign that the profile has been filled in.
        waitFor(() -> ((TextView) perfil.findViewById(R.id.editTextName)).getText().length() > 0);
        return perfil;
    }

    /**
     * texto is a string resource id, and the label must equal that resource's text.
     */
    private static void waitForLabel(Activity perfil, int id, int texto) {
        waitFor(() -> ((TextView) perfil.findViewById(id)).getText().toString().equals(perfil.getString(texto)));
    }

    /** Linking Facebook, then Google: the stub keeps both ids on Maria and both rows show the link. */
    @Test
    public void linksFacebookAndGoogle() throws Exception {
        PerfilDoClienteActivity perfil = perfil(logada());
        // The person is registered before the button is tapped, so the lookup after sign-in finds
        // id 3099.
        FakeGraph.pessoas.put("3099", new JSONObject().put("id", "3099").put("name", "Maria Souza"));
        perfil.findViewById(R.id.facebook_login_button).performClick();
        SignIn.facebook(perfil, SignIn.facebookToken("3099", "email", "user_friends"));
        waitForLabel(perfil, R.id.label_associar_ao_facebook, R.string.conectado_ao_facebook);
        perfil.findViewById(R.id.google_login_button).performClick();
        SignIn.google(perfil, "g-3099", "Maria Souza", "maria@example.com");
        waitForLabel(perfil, R.id.label_associar_ao_google, R.string.conectado_ao_google);
        assertEquals("3099", maria().get("facebookID").getAsString());
        assertEquals("g-3099", maria().get("googleID").getAsString());
    }

    /**
     * Without the phone's copy of the client, the profile is read from the server (getUser, which also
     * reports a Facebook link made elsewhere); linking Google still links it to the client.
     */
    @Test
    public void linksGoogleToProfileFromServer() throws Exception {
        Activity main = logada();
        terminarTrabalho();
        // With local client 1 deleted, the profile has to be read from the server.
        new ClienteDAO(main).delete(1);
        // This facebookID exists only on the stub, so a connected Facebook label can only come
        // from the server's answer.
        maria().addProperty("facebookID", "3099");
        PerfilDoClienteActivity perfil = perfil(main);
        perfil.findViewById(R.id.google_login_button).performClick();
        SignIn.google(perfil, "g-3099", "Maria Souza", "maria@example.com");
        waitForLabel(perfil, R.id.label_associar_ao_google, R.string.conectado_ao_google);
        assertEquals("g-3099", maria().get("googleID").getAsString());
        // The Facebook row shows as connected although this test never signs in to Facebook.
        assertEquals(perfil.getString(R.string.conectado_ao_facebook),
                ((TextView) perfil.findViewById(R.id.label_associar_ao_facebook)).getText().toString());
    }
}
