package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;
import static com.i3t.ecardfid.PromocoesActivityTest.larguraDaImagem;
import static com.i3t.ecardfid.PromocoesActivityTest.texto;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;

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

    /** A newer agenda of one text replaces the kept one; its later pages show that text, not the old agenda's. */
    @Test
    public void agendaMaisNovaComMenosTextos() {
        Activity main = startApp();
        abrir(main, R.id.menu4_button);
        JsonObject agenda = stub.dados().estabelecimento(2).agenda;
        agenda.addProperty("dtUltimaModificacao", "2026-12-02 09:00:00");
        agenda.addProperty("textoAgenda", "Feriado: fechado");
        agenda.remove("textoAgenda1");
        agenda.remove("textoAgenda2");
        Activity nova = abrir(main, R.id.menu4_button);
        ((ViewPager) nova.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(texto(nova), texto(nova).startsWith("Feriado: fechado"));
    }
}
