package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import host.AppHost;
import stub.Dados;

public class PedidoCardapioActivityTest extends AppHost {

    /** Two nuts from Castanhas e sementes and a half-and-half of both teas from Chás: the bar shows their total. */
    @Test
    public void montaOPedido() {
        PedidoCardapioActivity c = catalogo(aberta(stub.dados().estabelecimento(2)));
        mais(c, 0, 0);
        mais(c, 0, 0);
        View castanha = ((RecyclerView) c.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("2", texto(castanha, R.id.quantidadeTextView));
        mais(c, 1, 0);
        botao(R.id.dialog_buttonNao);
        mais(c, 1, 1);
        assertEquals("Ver pedido (R$ " + String.format("%.2f", 2 * 18.9 + 6.0) + ")", texto(c, R.id.textView_verPedido));
    }

    /** Scrolling a long category reuses rows gone off screen: a product on a row that showed a category keeps its − and count. */
    @Test
    public void linhaReaproveitadaMostraOsControles() {
        Dados.Estabelecimento e = aberta(stub.dados().estabelecimento(2));
        for (int i = 10; i < 22; i++) {
            e.cardapio.itens.add(JsonParser.parseString("{idNo:20" + i + ",idPai:2,isFolha:1,nivel:2,numLoja:1,nome:'Uva passa " + i
                    + "',preco:3.0,indItemComposto:0,versaoCriacao:1,versao:1}").getAsJsonObject());
        }
        RecyclerView rv = catalogo(e).findViewById(R.id.recyclerView);
        tocar(rv, 0, 0);
        for (int i = 0; i < 60; i++) {
            rv.scrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Uva passa 21", texto(rv.getChildAt(rv.getChildCount() - 1), R.id.nomeItemCardapio));
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertEquals(View.VISIBLE, rv.getChildAt(i).findViewById(R.id.menos_button).getVisibility());
        }
    }

    /** The heart of a product's popup unlikes it at the stub; a like that the stub does not take goes back. */
    @Test
    public void curteEDescurteNoCatalogo() {
        PedidoCardapioActivity c = catalogo(aberta(stub.dados().estabelecimento(2)));
        tocar(c.findViewById(R.id.recyclerView), 0, 0);
        ((RecyclerView) c.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.itemImageView).performClick();
        View coracao = latestPopup().getContentView().findViewById(R.id.curtirItem);
        coracao.performClick();
        waitFor(() -> !stub.dados().estabelecimento(2).cardapio.curtiu(1, 21));
        stub.stop();
        coracao.performClick();
        waitFor(() -> c.getString(R.string.nao_foi_possivel_curti_descurtir_o_item_x_tente_mais_tarde, "Castanha-do-pará 200 g")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new ItemCardapioDAO(c).get(21).curtiu);
    }

    /** Outside the store's period the catalogue says so, shows the hours and takes no product. */
    @Test
    public void lojaFechadaNaoAceitaPedido() {
        Dados.Estabelecimento e = stub.dados().estabelecimento(2);
        periodo(e, 1, 2);
        PedidoCardapioActivity c = catalogo(e);
        assertEquals(c.getString(R.string.atencao_nao_estamos_atendendo_agora), texto(c, R.id.pedidoIndisponivelTextView));
        assertEquals(View.GONE, c.findViewById(R.id.relativeLayout_bottom).getVisibility());
        String inicio = e.lojas.get(0).get("inicioPeriodoPedido").getAsString(), fim = e.lojas.get(0).get("fimPeriodoPedido").getAsString();
        assertTrue(dialogo().endsWith("de " + inicio.substring(0, 5) + "h às " + fim.substring(0, 5) + "h."));
        mais(c, 0, 0);
        assertEquals(c.getString(R.string.atencao_nao_estamos_atendendo_agora), ShadowToast.getTextOfLatestToast());
        assertEquals("0", texto(((RecyclerView) c.findViewById(R.id.recyclerView)).getChildAt(0), R.id.quantidadeTextView));
    }

    /** Store 1 takes orders from an hour before now to an hour after. */
    static Dados.Estabelecimento aberta(Dados.Estabelecimento e) {
        periodo(e, -1, 1);
        return e;
    }

    /** Store 1's order period, from now + de to now + ate hours. */
    static void periodo(Dados.Estabelecimento e, int de, int ate) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("HH:mm:ss");
        e.lojas.get(0).addProperty("inicioPeriodoPedido", LocalTime.now().plusHours(de).format(f));
        e.lojas.get(0).addProperty("fimPeriodoPedido", LocalTime.now().plusHours(ate).format(f));
    }

    /**
     * Logs in and opens Pedidos from a main screen whose first menu is Pedidos (code 3), as another
     * configuration of the app has it, then the catalogue of store 1 (Agranel Centro), loaded.
     */
    static PedidoCardapioActivity catalogo(Dados.Estabelecimento e) {
        Activity main = startApp();
        PreferencesUtil.setMenu1(3, main);
        PreferencesUtil.setTemPedidos(true, main);
        login(main, "maria@example.com", "segredo1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu1_button).performClick();
        SelecionarLojaCatalogoActivity lojas = next(main);
        shadowOf((ListView) lojas.findViewById(R.id.lojasListView)).performItemClick(0);
        PedidoCardapioActivity c = next(lojas);
        waitFor(() -> c.getString(R.string.dados_atualizados_com_sucesso).equals(ShadowToast.getTextOfLatestToast())
                && !(ShadowDialog.getLatestDialog().isShowing() && texto(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title), 0).equals("AGUARDE")));
        return c;
    }

    /** Opens the categories at those positions from the root and taps + on the product at the last one. */
    static void mais(PedidoCardapioActivity c, int... posicoes) {
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        c.findViewById(R.id.button_nivel1).performClick();
        for (int i = 0; i < posicoes.length - 1; i++) {
            tocar(rv, posicoes[i], 0);
        }
        rv.getChildAt(posicoes[posicoes.length - 1]).findViewById(R.id.mais_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps that button of the dialog shown last. */
    static void botao(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the dialog shown last. */
    static String dialogo() {
        return texto(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text), 0);
    }

    static String texto(Activity a, int id) {
        return texto(a.findViewById(id), 0);
    }

    /** The text of the view with that id inside v (0: v itself). */
    static String texto(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** A finger on the row at that position for that many ms, a while after the last touch. */
    static void tocar(RecyclerView rv, int posicao, int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = rv.getChildAt(posicao);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
