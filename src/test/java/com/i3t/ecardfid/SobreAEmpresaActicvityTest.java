package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;
import static com.i3t.ecardfid.PromocoesActivityTest.larguraDaImagem;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;

import host.AppHost;

public class SobreAEmpresaActicvityTest extends AppHost {

    /** Configurações' "Sobre a empresa" row shows the stub's institutional text and its three images, kept on the phone. */
    @Test
    public void mostraInstitucional() {
        Activity config = abrir(startApp(), R.id.BottomButtonConfiguracao);
        assertEquals("Sobre a empresa", ((TextView) config.findViewById(R.id.LabelAgendaTitle)).getText().toString());
        Activity tela = abrir(config, R.id.AgendaImageButtom);
        assertEquals("A Agranel vende grãos, castanhas e temperos a granel desde 1998.",
                ((TextView) tela.findViewById(R.id.institucionalTextView)).getText().toString());
        assertEquals(3, ((ViewPager) tela.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(64, larguraDaImagem(tela));
        assertEquals(3, PreferencesUtil.getInstitucional(tela).imgs.size());
    }

    /** On a first visit with the server unreachable, the screen still opens, with no image pages. */
    @Test
    public void servidorForaDoArSemInstitucional() {
        Activity config = abrir(startApp(), R.id.BottomButtonConfiguracao);
        stub.stop();
        Activity tela = abrir(config, R.id.AgendaImageButtom);
        assertEquals("Sobre a empresa", ((TextView) tela.findViewById(R.id.LabelConfiguracoesTitle)).getText().toString());
        assertEquals(0, ((ViewPager) tela.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
