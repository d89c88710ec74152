package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.i3t.ecardfid.db.DAO.LojaDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;

public class LoginActivityTest extends AppHost {

    /** Logging in from the Fidelidade button stores the client's stores, persists the login and opens the card. */
    @Test
    public void loginOpensCardAndPersists() {
        Activity card = login(startApp(), "maria@example.com", "segredo1");
        assertTrue(card instanceof CartaoFidelidadeActivity);
        assertTrue(card.getIntent().getBooleanExtra("CARREGAR_PONTUACOES", false));
        assertTrue(card.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false));
        assertEquals(2, new LojaDAO(card).getLojas().size());
    }

    /** A wrong password and an unknown e-mail each get their own message, and nobody is logged in. */
    @Test
    public void wrongPasswordAndUnknownEmail() {
        LoginActivity login = tentarLogin(startApp(), "maria@example.com", "errada1");
        assertEquals(login.getString(R.string.email_and_password_do_not_match), mensagem());
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("joao@example.com");
        aguardarDialogo(() -> login.logIn(null));
        assertEquals(login.getString(R.string.email_not_exists), mensagem());
        assertFalse(login.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false));
    }

    /** Types e-mail and password on the login screen that Fidelidade opens, taps Entrar and waits for a message. */
    static LoginActivity tentarLogin(Activity main, String email, String senha) {
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(senha);
        aguardarDialogo(() -> login.logIn(null));
        return login;
    }

    /** Does the action, then waits for the app to show a new dialog. */
    static void aguardarDialogo(Runnable acao) {
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        acao.run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The message of the dialog that the app showed last. */
    static String mensagem() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
