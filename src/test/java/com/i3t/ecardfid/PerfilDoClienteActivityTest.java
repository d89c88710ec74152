package com.i3t.ecardfid;

import static com.i3t.ecardfid.LoginActivityTest.aguardarDialogo;
import static com.i3t.ecardfid.LoginActivityTest.textoDaMensagem;
import static com.i3t.ecardfid.LoginActivityTest.sim;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.botao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class PerfilDoClienteActivityTest extends AppHost {

    /** Perfil shows the client; saving a new name and phone updates the stub, and they come back after a new login. */
    @Test
    public void showAndUpdateProfile() {
        Activity main = startApp();
        entrar(main);
        PerfilDoClienteActivity perfil = abrirPerfil(main);
        assertEquals("529.982.247-25", texto(perfil, R.id.editTextCpf));
        assertFalse(perfil.findViewById(R.id.buttonSave).isEnabled());
        ((EditText) perfil.findViewById(R.id.editTextName)).setText("Maria Souza Lima");
        ((EditText) perfil.findViewById(R.id.editTextPhone)).setText("11955554444");
        // Once the complete-profile bonus is in, the app asks for a complete profile (getUser sends no sexo).
        ((RadioButton) perfil.findViewById(R.id.radioButtonFem)).setChecked(true);
        ((Spinner) perfil.findViewById(R.id.spinnerCampoExtra)).setSelection(2, true);
        perfil.findViewById(R.id.buttonSave).performClick();
        waitFor(() -> perfil.getString(R.string.dados_atualizados_com_sucesso).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject c = stub.dados().estabelecimento(2).cliente("idCliente", "1");
        assertEquals("Maria Souza Lima", c.get("nomeCliente").getAsString());
        assertEquals("(11) 95555-4444", c.get("telefone").getAsString());

        // Sair drops the local copy, so the next login reads the client again with getUser.
        main = sair(main);
        entrar(main);
        assertEquals("Maria Souza Lima", texto(abrirPerfil(main), R.id.editTextName));
    }

    /** With the yes/no complete-profile setting (2), "Sim" to continuing with an incomplete profile saves it. */
    @Test
    public void incompleteProfileContinued() {
        Activity main = startApp();
        entrar(main);
        PreferencesUtil.setIndicadorCadastroCompleto(2, main);
        PerfilDoClienteActivity perfil = abrirPerfil(main);
        ((EditText) perfil.findViewById(R.id.editTextName)).setText("Maria Souza Lima");
        perfil.findViewById(R.id.buttonSave).performClick();
        botao(R.id.dialog_buttonSim);
        waitFor(() -> perfil.getString(R.string.dados_atualizados_com_sucesso).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Maria Souza Lima", stub.dados().estabelecimento(2).cliente("idCliente", "1").get("nomeCliente").getAsString());
    }

    /** "Excluir perfil", confirmed, deletes the client in the stub, clears the local data and logs out. */
    @Test
    public void deleteProfile() {
        Activity main = startApp();
        entrar(main);
        PerfilDoClienteActivity perfil = abrirPerfil(main);
        perfil.findViewById(R.id.ButtonDeleteProfile).performClick();
        aguardarDialogo(LoginActivityTest::sim);
        assertEquals(perfil.getString(R.string.success_deleted_profile_msg), textoDaMensagem());
        sim();
        assertTrue(next(perfil) instanceof MainActivity);
        assertNull(stub.dados().estabelecimento(2).cliente("email", "maria@example.com"));
        assertNull(new ClienteDAO(perfil).getCliente("maria@example.com"));
        SharedPreferences prefs = perfil.getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        assertFalse(prefs.contains("PERSIST_USER_LOGIN") || prefs.contains("USER_EMAIL"));
    }

    /** Logs Maria in and waits until the card that opens has synchronised her points (its notification). */
    static void entrar(Activity main) {
        login(main, "maria@example.com", "segredo1");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        nm.cancelAll();
    }

    /** Opens Configurações from the main screen's bottom bar. */
    static ConfiguracaoActivity abrir(Activity main) {
        main.findViewById(R.id.BottomButtonConfiguracao).performClick();
        return next(main);
    }

    /** Logs out with Configurações' Sair, confirmed; returns the main screen that it opens. */
    static Activity sair(Activity main) {
        ConfiguracaoActivity config = abrir(main);
        config.findViewById(R.id.LabelSairTitle).performClick();
        sim();
        return next(config);
    }

    private static PerfilDoClienteActivity abrirPerfil(Activity main) {
        ConfiguracaoActivity config = abrir(main);
        config.findViewById(R.id.LabelPerfilTitle).performClick();
        return next(config);
    }

    private static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
