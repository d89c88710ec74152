package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

import host.AppHost;

public class PromocoesActivityTest extends AppHost {

    private static final AtomicInteger pendentes = new AtomicInteger();

    /**
     * Opens the screen that the button starts and lets the stub's answer reach it: the app's background
     * tasks run as they do (one after another), counted until each is done.
     */
    static Activity abrir(Activity from, int botao) {
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
            pendentes.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    tarefa.run();
                } finally {
                    pendentes.decrementAndGet();
                }
            });
        });
        from.findViewById(botao).performClick();
        Activity tela = next(from);
        waitFor(() -> pendentes.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    static String texto(Activity tela) {
        return shadowOf((WebView) tela.findViewById(R.id.webView)).getLastLoadData().data;
    }

    /** Width of the first page's image, as the pager shows it. */
    static int larguraDaImagem(Activity tela) {
        ViewPager pager = tela.findViewById(R.id.pager);
        ImageView img = pager.getChildAt(0).findViewById(R.id.SlidePageImageView);
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
    }

    /** Main menu 1 shows the stub's promotion: first text with its period, three image pages, kept on the phone. */
    @Test
    public void mostraPromocaoAtual() {
        Activity tela = abrir(startApp(), R.id.menu1_button);
        assertTrue(texto(tela), texto(tela).startsWith("<b>Leve 3, pague 2</b>") && texto(tela).contains("01/12/2026")
                && texto(tela).contains("31/12/2099"));
        assertEquals(3, ((ViewPager) tela.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(64, larguraDaImagem(tela));
        assertEquals(3, PreferencesUtil.getPromocao(tela).imgsPromocao.size());
    }

    /** The kept promotion stays until the stub's is newer; then the new one, of fewer texts, replaces it. */
    @Test
    public void trocaPromocaoSoQuandoMaisNova() {
        Activity main = startApp();
        abrir(main, R.id.menu1_button);
        JsonObject promocao = stub.dados().estabelecimento(2).promocao;
        promocao.addProperty("textoPromocao", "Semana do arroz");
        assertTrue(texto(abrir(main, R.id.menu1_button)).startsWith("<b>Leve 3"));
        promocao.addProperty("dtUltimaModificacao", "2026-12-02 09:00:00");
        promocao.remove("textoPromocao1");
        promocao.remove("textoPromocao2");
        Activity nova = abrir(main, R.id.menu1_button);
        assertTrue(texto(nova).startsWith("Semana do arroz"));
        // Its one text stands on its later pages too, not the old promotion's second text.
        ((ViewPager) nova.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(texto(nova), texto(nova).startsWith("Semana do arroz"));
    }
}
