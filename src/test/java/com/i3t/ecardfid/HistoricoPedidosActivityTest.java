/*
 * One Robolectric test of the order history and of repeating a past order, with
 * VerPedidoActivityTest's GeocoderRuaDireita shadow in place. It sets the phone's location, opens
 * the store's catalogue via PedidoCardapioActivityTest, and reads the single history row: items,
 * value, status, and the transaction popup. It repeats the order through VerPedidoActivity,
 * address selection and payment using VerPedidoActivityTest's helpers. Finally it compares the
 * second order stored by the stub with the first.
 */
package com.i3t.ecardfid;

import static com.i3t.ecardfid.PedidoCardapioActivityTest.aberta;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.catalogo;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.texto;
import static com.i3t.ecardfid.VerPedidoActivityTest.continuar;
import static com.i3t.ecardfid.VerPedidoActivityTest.localizacao;
import static com.i3t.ecardfid.VerPedidoActivityTest.pagamento;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.AppHost;
import stub.Dados;

public class HistoricoPedidosActivityTest extends AppHost {

    /**
     * The past order shows its items, value, status and paid transaction; repeating it reviews the
     * same items and sends them to its own address, though the phone's location has another one.
     */
    @Test
    @Config(shadows = VerPedidoActivityTest.GeocoderRuaDireita.class)
    public void mostraERepeteUmPedido() {
        // The shadowed geocoder gives this point its own address, so the test can tell whether the
        // repeated order keeps its stored address instead of using this one.
        localizacao(-23.5510, -46.6340);
        Dados.Estabelecimento e = aberta(stub.dados().estabelecimento(2));
        PedidoCardapioActivity c = catalogo(e);
        c.findViewById(R.id.historicoPedidosImageButtom).performClick();
        HistoricoPedidosActivity h = next(c);
        RecyclerView rv = h.findViewById(R.id.recyclerViewPedidos);
        // The RecyclerView fills asynchronously; one child means the one past order the stub
        // holds.
        waitFor(() -> rv.getChildCount() == 1);
        View linha = rv.getChildAt(0);
        assertEquals("Arroz integral 1 kg\nHortelã 100 g/Camomila 100 g\n", texto(linha, R.id.itensPedidoTextView));
        // 2 × 8.9 + 6.0 = 23.8, shown as 23.80 with the default locale's decimal separator, which
        // String.format also uses.
        assertEquals("R$ " + String.format("%.2f", 2 * 8.9 + 6.0) + " (+ taxa de entrega)", texto(linha, R.id.valorTextView));
        assertEquals("Atendido", texto(linha, R.id.statusTextView));
        linha.findViewById(R.id.transacaoImageButton).performClick();
        assertEquals("Pagamento aprovado", texto(latestPopup().getContentView(), R.id.statusTextView));
        linha.findViewById(R.id.repetirPedidoImageButton).performClick();
        // The repeat button starts the review screen asynchronously.
        waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
        VerPedidoActivity ver = next(h);
        assertEquals("Total: R$ " + String.format("%.2f", 2 * 8.9 + 6.0), texto(ver, R.id.totalTextView));
        ver.findViewById(R.id.buttonFazerPedido).performClick();
        SelecaoEnderecoEntregaActivity end = next(ver);
        assertTrue(((RadioButton) end.findViewById(R.id.localizacaoPedidoRepetidoRadioButton)).isChecked());
        assertEquals("Rua das Palmeiras, 45", texto(end, R.id.localizacaoPedidoRepetidoTextView));
        continuar(end, ver, 0);
        pagamento(ver, 0, null);
        // The stub held one order, so a size of 2 means the repeated order has arrived.
        waitFor(() -> e.pedidos.size() == 2);
        JsonObject p = e.pedidos.get(1);
        // The address is copied from the first order, not taken from the location set at the
        // start.
        assertEquals(e.pedidos.get(0).get("endereco"), p.get("endereco"));
        assertEquals(1, p.get("formaPagamento").getAsInt());
        assertEquals(0, p.get("idTransacao").getAsInt());
        // The items keep the original idNo and quantidade pairs, and each now carries idPedido 2.
        assertEquals("[{\"idNo\":11,\"quantidade\":2,\"idNo2\":0,\"idPedido\":2},{\"idNo\":32,\"quantidade\":1,\"idNo2\":31,\"idPedido\":2}]",
                p.get("itens").toString());
    }
}
