package com.i3t.ecardfid;

import static com.i3t.ecardfid.PerfilDoClienteActivityTest.abrir;
import static com.i3t.ecardfid.PerfilDoClienteActivityTest.entrar;
import static com.i3t.ecardfid.LoginActivityTest.logado;
import static com.i3t.ecardfid.LoginActivityTest.sim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class ConfiguracaoActivityTest extends AppHost {

    /** Logged out: Perfil, Fale conosco and Sair are hidden; the other rows open their screens, "Sobre o app" the app's version. */
    @Test
    public void rowsWhenLoggedOut() {
        ConfiguracaoActivity config = abrir(startApp());
        for (int id : new int[]{R.id.perfilLayout, R.id.faleConoscoLayout, R.id.sairLayout}) {
            assertEquals(View.GONE, config.findViewById(id).getVisibility());
        }
        assertEquals(RecompensasActivity.class.getName(), tocar(config, R.id.LabelRegulamentoTitle));
        assertEquals(LocalizarLojasActivity.class.getName(), tocar(config, R.id.LabelLocalizarLojas));
        assertEquals(config.getString(R.string.sobre_a_empresa), ((TextView) config.findViewById(R.id.LabelAgendaTitle)).getText().toString());
        assertEquals(SobreAEmpresaActicvity.class.getName(), tocar(config, R.id.LabelAgendaTitle));

        config.findViewById(R.id.LabelSobreTitle).performClick();
        AboutActivity about = next(config);
        assertEquals("Versão 1.0", ((TextView) about.findViewById(R.id.about_versao)).getText().toString());
    }

    /** Logged in: Perfil and Fale conosco open their screens; Sair, confirmed, logs out and Mensagens turns unavailable. */
    @Test
    public void rowsWhenLoggedInAndLogout() {
        Activity main = startApp();
        entrar(main);
        ConfiguracaoActivity config = abrir(main);
        assertEquals(PerfilDoClienteActivity.class.getName(), tocar(config, R.id.LabelPerfilTitle));
        assertEquals(FaleConoscoActivity.class.getName(), tocar(config, R.id.LabelFaleConoscoTitle));

        config.findViewById(R.id.LabelSairTitle).performClick();
        sim();
        assertFalse(logado(config));
        Activity novaMain = next(config);
        novaMain.findViewById(R.id.BottomButtonMensagens).performClick();
        assertNull(shadowOf(novaMain).peekNextStartedActivity());
    }

    /** Taps the view and returns the class of the screen that it started. */
    private static String tocar(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
