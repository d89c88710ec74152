package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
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
        LoginActivity login = digitar(startApp(), "maria@example.com", "errada1");
        aguardarDialogo(() -> login.logIn(null));
        assertEquals(login.getString(R.string.email_and_password_do_not_match), textoDaMensagem());
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("pedro@example.com");
        aguardarDialogo(() -> login.logIn(null));
        assertEquals(login.getString(R.string.email_not_exists), textoDaMensagem());
        assertFalse(logado(login));
    }

    /** With the contract expired (contratoAtivo), logging in shows the end-of-contract message; Ok leaves the screen. */
    @Test
    public void expiredContractAtLogin() {
        stub.dados().estabelecimento(2).contratoExpirado = true;
        LoginActivity login = digitar(startApp(), "maria@example.com", "segredo1");
        aguardarDialogo(() -> login.logIn(null));
        assertEquals(login.getString(R.string.fim_de_contrato_msg), textoDaMensagem());
        sim();
        assertTrue(login.isFinishing());
        assertFalse(logado(login));
    }

    /** Contract ending during login: the card's first sync gets contratoAtivo false (ContratoInativoException); Ok logs out. */
    @Test
    public void contractEndingDuringLoginLogsOut() {
        LoginActivity login = digitar(startApp(), "maria@example.com", "segredo1");
        login.logIn(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        stub.dados().estabelecimento(2).contratoExpirado = true;
        Activity[] card = new Activity[1];
        aguardarDialogo(() -> card[0] = next(login));
        assertEquals(login.getString(R.string.fim_de_contrato_msg), textoDaMensagem());
        sim();
        assertFalse(logado(login));
        assertTrue(next(card[0]) instanceof MainActivity);
    }

    /** Opens the login screen with Fidelidade and types e-mail and password. */
    static LoginActivity digitar(Activity main, String email, String senha) {
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(senha);
        return login;
    }

    /** Does the action, then waits for the app to show a new dialog. */
    static void aguardarDialogo(Runnable acao) {
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        acao.run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The message of the dialog that the app showed last. */
    static String textoDaMensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the positive button (Sim / Ok) of the dialog that the app showed last. */
    static void sim() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logado(Activity a) {
        return a.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false);
    }
}
