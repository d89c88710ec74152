package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import stub.Dados;

public class CardapioActivityTest extends AppHost {

    /** Produtos loads the catalogue; a category opens its children, a product its price, photo and description. */
    @Test
    public void navegaAteUmProduto() {
        CardapioActivity c = abrir(startApp());
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        assertEquals(List.of("Castanhas e sementes", "Chás", "Grãos"), nomes(rv).subList(0, 3));
        assertEquals(4, rv.getAdapter().getItemCount());
        tocar(rv, 0);
        tocar(rv, 1);
        assertEquals("Produtos > Castanhas e sementes > Sementes", ((TextView) c.findViewById(R.id.textViewCaminho)).getText().toString());
        tocar(rv, 0);
        View p = latestPopup().getContentView();
        assertEquals("Chia 250 g", ((TextView) p.findViewById(R.id.nomeItem)).getText().toString());
        assertEquals("R$ " + String.format("%.2f", 6.4), ((TextView) p.findViewById(R.id.precoItem)).getText().toString());
        assertEquals("Semente de chia preta.", ((TextView) p.findViewById(R.id.descItem)).getText().toString());
        assertEquals(48, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.fotoItem)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, p.findViewById(R.id.curtirItem).getVisibility());
    }

    /** A newer catalogue version brings its created, changed and deleted items to the stored copy. */
    @Test
    public void novaVersaoTrazCriadosAlteradosEExcluidos() {
        Activity main = startApp();
        abrir(main).onBackPressed();
        stub.dados().estabelecimento(2).cardapio.publicarNovaVersao();
        main.findViewById(R.id.menu2_button).performClick();
        CardapioActivity c = next(main);
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("Farinhas", nomes(rv).get(2));
        ItemCardapioDAO dao = new ItemCardapioDAO(c);
        assertEquals("Farinha de aveia 500 g", dao.get(51).nome);
        assertEquals(9.5, dao.get(11).preco, 0.001);
        assertNull(dao.get(13));
        assertEquals(3, PreferencesUtil.getVersaoCardapio(c));
    }

    /** An update that breaks off (a created category without its name) keeps the stored version, so the next one brings it all. */
    @Test
    public void versaoInterrompidaVoltaInteira() throws ReflectiveOperationException {
        Activity main = startApp();
        abrir(main).onBackPressed();
        Dados.Cardapio cardapio = stub.dados().estabelecimento(2).cardapio;
        cardapio.novaVersao.get(0).remove("nome");
        cardapio.publicarNovaVersao();
        main.findViewById(R.id.menu2_button).performClick();
        next(main);
        terminarTrabalho();
        cardapio.item(5).addProperty("nome", "Farinhas");
        main.findViewById(R.id.menu2_button).performClick();
        next(main);
        terminarTrabalho();
        assertEquals("Farinha de aveia 500 g", new ItemCardapioDAO(main).get(51).nome);
        assertEquals(3, PreferencesUtil.getVersaoCardapio(main));
    }

    /** A logged-in client sees the stored like, and the heart unlikes and likes again at the stub. */
    @Test
    public void curteEDescurteUmProduto() {
        Activity main = startApp();
        login(main, "maria@example.com", "segredo1");
        ImageView coracao = coracao(abrir(main), 0, 0);
        Dados.Cardapio cardapio = stub.dados().estabelecimento(2).cardapio;
        assertEquals(R.drawable.ic_like, shadowOf(coracao.getDrawable()).getCreatedFromResId());
        coracao.performClick();
        assertEquals(R.drawable.ic_unlike, shadowOf(coracao.getDrawable()).getCreatedFromResId());
        waitFor(() -> !cardapio.curtiu(1, 21));
        coracao.performClick();
        waitFor(() -> cardapio.curtiu(1, 21));
        assertTrue(new ItemCardapioDAO(main).get(21).curtiu);
    }

    /** A like that the server does not take is undone in the stored copy, with a message. */
    @Test
    public void curtidaSemRespostaVoltaAtras() {
        Activity main = startApp();
        login(main, "maria@example.com", "segredo1");
        CardapioActivity c = abrir(main);
        ImageView coracao = coracao(c, 0, 1, 0);
        stub.stop();
        coracao.performClick();
        waitFor(() -> c.getString(R.string.nao_foi_possivel_curti_descurtir_o_item_x_tente_mais_tarde, "Chia 250 g").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new ItemCardapioDAO(c).get(221).curtiu);
    }

    /** Opens Produtos from the main screen and waits for the first load. */
    private static CardapioActivity abrir(Activity main) {
        main.findViewById(R.id.menu2_button).performClick();
        CardapioActivity c = next(main);
        waitFor(() -> c.getString(R.string.dados_atualizados_com_sucesso).equals(ShadowToast.getTextOfLatestToast()));
        return c;
    }

    /** Taps the rows at those positions, level by level, and returns the heart of the product's popup. */
    private static ImageView coracao(CardapioActivity c, int... posicoes) {
        for (int p : posicoes) {
            tocar(c.findViewById(R.id.recyclerView), p);
        }
        return latestPopup().getContentView().findViewById(R.id.curtirItem);
    }

    private static List<String> nomes(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            nomes.add(((TextView) rv.getChildAt(i).findViewById(R.id.nomeItemCardapio)).getText().toString());
        }
        return nomes;
    }

    /** A tap on the row at that position, as a finger gives it. */
    private static void tocar(RecyclerView rv, int posicao) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.getChildAt(posicao);
        long t = SystemClock.uptimeMillis();
        for (int acao : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, acao, row.getX() + 5, row.getY() + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
