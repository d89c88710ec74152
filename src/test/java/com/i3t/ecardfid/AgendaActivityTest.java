package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;
import static com.i3t.ecardfid.PromocoesActivityTest.larguraDaImagem;
import static com.i3t.ecardfid.PromocoesActivityTest.texto;

import android.app.Activity;

import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;

import host.AppHost;

public class AgendaActivityTest extends AppHost {

    /** Main menu 4 shows the stub's agenda: first text with its period, three image pages, kept on the phone. */
    @Test
    public void mostraAgendaAtual() {
        Activity tela = abrir(startApp(), R.id.menu4_button);
        assertTrue(texto(tela), texto(tela).startsWith("<b>Sábado</b>") && texto(tela).contains("01/12/2026 a 31/12/2099"));
        assertEquals(64, larguraDaImagem(tela));
        assertEquals(1, PreferencesUtil.getAgenda(tela).idAgenda);
    }
}
