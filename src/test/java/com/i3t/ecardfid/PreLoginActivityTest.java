package com.i3t.ecardfid;

import static com.i3t.ecardfid.CartaoHost.ok;
import static com.i3t.ecardfid.LoginActivityTest.logado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.FakeGraph;
import host.SignIn;

@Config(shadows = FakeGraph.class)
public class PreLoginActivityTest extends AppHost {

    /** Main screen with social login on (another configuration's setting): Fidelidade opens PreLogin. */
    private PreLoginActivity preLogin() {
        Activity main = startApp();
        PreferencesUtil.usaRedesSociais(true, main);
        AccessToken.setCurrentAccessToken(null);
        main.findViewById(R.id.fidelidade_button).performClick();
        return next(main);
    }

    /** Waits for PreLogin to open the card screen, and opens it. */
    private Activity cartao(PreLoginActivity pre) {
        waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        assertEquals(CartaoFidelidadeActivity.class.getName(), shadowOf(pre).peekNextStartedActivity().getComponent().getClassName());
        return next(pre);
    }

    private JsonObject cliente(String campo, String valor) {
        return stub.dados().estabelecimento(2).cliente(campo, valor);
    }

    /** Facebook login of a new person: the stub registers the Graph profile and the card opens for that client. */
    @Test
    public void facebookRegistersNewClient() throws Exception {
        PreLoginActivity pre = preLogin();
        FakeGraph.pessoas.put("1077", new JSONObject().put("id", "1077").put("name", "Ana Lima")
                .put("email", "ana@example.com").put("birthday", "07/15/1990").put("gender", "female"));
        pre.findViewById(R.id.facebook_login_button).performClick();
        SignIn.facebook(pre, SignIn.facebookToken("1077", "email", "user_birthday"));
        Activity card = cartao(pre);
        JsonObject ana = cliente("facebookID", "1077");
        assertEquals("ana@example.com Ana Lima 1990-07-15 F", ana.get("email").getAsString() + " " + ana.get("nomeCliente").getAsString()
                + " " + ana.get("dataNasc").getAsString() + " " + ana.get("sexo").getAsString());
        assertEquals(ana.get("idCliente").getAsInt(), PreferencesUtil.getIdCLiente(card));
    }

    /** Google login with the e-mail of a client the stub knows: it logs in to that client and keeps the Google id. */
    @Test
    public void googleLogsInKnownClient() {
        PreLoginActivity pre = preLogin();
        int clientes = stub.dados().estabelecimento(2).clientes.size();
        pre.findViewById(R.id.google_login_button).performClick();
        SignIn.google(pre, "g-5521", "Maria S.", "maria@example.com");
        Activity card = cartao(pre);
        assertEquals(1, PreferencesUtil.getIdCLiente(card));
        assertEquals("g-5521", cliente("idCliente", "1").get("googleID").getAsString());
        assertEquals(clientes, stub.dados().estabelecimento(2).clientes.size());
    }

    /** Google login of a known client whose account is not confirmed and who scored before: the check's message, no login. */
    @Test
    public void googleUnconfirmedAccountIsNotLoggedIn() {
        PreLoginActivity pre = preLogin();
        cliente("idCliente", "1").addProperty("contaConfirmada", false);
        cliente("idCliente", "1").addProperty("jaPontuou", true);
        pre.findViewById(R.id.google_login_button).performClick();
        SignIn.google(pre, "g-5521", "Maria S.", "maria@example.com");
        assertEquals(pre.getString(R.string.verificacao_de_conta_necessaria) + ": "
                + pre.getString(R.string.verificacao_de_conta_necessaria_msg, "maria@example.com"), ok(mensagem()));
        assertFalse(logado(pre));
        assertNull(shadowOf(pre).peekNextStartedActivity());
    }

    /** The e-mail button opens LoginActivity and closes PreLogin. */
    @Test
    public void emailOpensLogin() {
        PreLoginActivity pre = preLogin();
        pre.findViewById(R.id.email_login_button).performClick();
        Intent login = shadowOf(pre).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(pre.isFinishing());
    }

    /** A Facebook token that already holds both permissions registers at once, with no new login dialog. */
    @Test
    public void facebookTokenWithPermissionsSkipsLogin() throws Exception {
        PreLoginActivity pre = preLogin();
        FakeGraph.pessoas.put("2088", new JSONObject().put("id", "2088").put("name", "Rui Alves").put("email", "rui@example.com"));
        AccessToken.setCurrentAccessToken(SignIn.facebookToken("2088", "email", "user_birthday"));
        pre.findViewById(R.id.facebook_login_button).performClick();
        cartao(pre);
        assertEquals("Rui Alves", cliente("facebookID", "2088").get("nomeCliente").getAsString());
    }
}
