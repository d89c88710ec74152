package com.i3t.ecardfid;

import static com.i3t.ecardfid.PedidoCardapioActivityTest.aberta;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.botao;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.catalogo;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.dialogo;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.mais;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.periodo;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.texto;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import host.AppHost;
import stub.Dados;

public class VerPedidoActivityTest extends AppHost {

    /** Catalogue positions: Grãos, then its Arroz integral (8,90) or Feijão preto (7,50). */
    static final int[] ARROZ = {2, 0}, FEIJAO = {2, 1};

    private PedidoCardapioActivity catalogo;
    private Dados.Estabelecimento e;

    /** Rows with their prices and the total; the action mode deletes a row, and back hands the catalogue the order left. */
    @Test
    public void revisaERemoveUmItem() {
        VerPedidoActivity ver = pedido(ARROZ, ARROZ, FEIJAO);
        RecyclerView rv = ver.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("R$ " + String.format("%.2f", 17.8), texto(rv.getChildAt(0), R.id.precoItemCardapio));
        assertEquals("Total: R$ " + String.format("%.2f", 25.3), texto(ver, R.id.totalTextView));
        tocar(rv, 0, 1000);
        ArrayList<View> botoes = new ArrayList<>();
        ver.getWindow().getDecorView().findViewsWithText(botoes, "Excluir", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        botoes.stream().filter(b -> b instanceof ActionMenuItemView).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Feijão preto 1 kg", texto(rv.getChildAt(0), R.id.nomeItemCardapio));
        ver.findViewById(R.id.BackImageButtom).performClick();
        devolve(ver, catalogo);
        assertEquals("Ver pedido (R$ " + String.format("%.2f", 7.5) + ")", texto(catalogo, R.id.textView_verPedido));
    }

    /**
     * Refused by the server (the store closed meanwhile), the order stays on screen with a message.
     * Once the store reopens, sent to the registered address in cash with change, the stub keeps it
     * and the app goes back to the main screen.
     */
    @Test
    public void recusadoEDepoisEnviadoEmDinheiro() {
        VerPedidoActivity ver = pedido(ARROZ);
        periodo(e, 1, 2);
        endereco(ver, R.id.enderecoCadastradoRadioButton);
        pagamento(ver, R.id.formaPagamento0, null);
        waitFor(() -> dialogo().equals(ver.getString(R.string.nao_foi_possivel_enviar_o_pedido)));
        assertEquals(1, e.pedidos.size());
        aberta(e);
        endereco(ver, R.id.enderecoCadastradoRadioButton);
        pagamento(ver, R.id.formaPagamento1, "5000");
        waitFor(() -> dialogo().equals(ver.getString(R.string.pedido_enviado_com_sucesso)));
        JsonObject p = e.pedidos.get(1);
        assertEquals("Rua das Palmeiras, 45 - Centro\nSão Paulo - SP\n01001000", p.get("endereco").getAsString());
        assertEquals(0, p.get("formaPagamento").getAsInt());
        assertEquals(50.0, p.get("trocoPara").getAsDouble(), 0.001);
        assertEquals("[{\"idNo\":11,\"quantidade\":1,\"idNo2\":0,\"idPedido\":2}]", p.get("itens").toString());
        botao(R.id.dialog_buttonOK);
        PedidoCardapioActivity fim = next(ver);
        assertTrue(fim.getIntent().hasExtra("STACK_CLEAR"));
        assertEquals(MainActivity.class, next(fim).getClass());
    }

    /** On a phone in Brazilian Portuguese, change for R$ 2.000,00 typed key by key goes with the order. */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void trocoParaDoisMilDigitado() {
        VerPedidoActivity ver = pedido(ARROZ);
        endereco(ver, R.id.enderecoCadastradoRadioButton);
        SelecaoFormaPagamentoActivity pag = next(ver);
        pag.findViewById(R.id.formaPagamento1).performClick();
        EditText troco = pag.findViewById(R.id.trocoEditText);
        for (String tecla : "200000".split("")) {
            troco.append(tecla);
        }
        pag.findViewById(R.id.buttonPedir).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), pag.isFinishing());
        devolve(pag, ver);
        waitFor(() -> dialogo().equals(ver.getString(R.string.pedido_enviado_com_sucesso)));
        assertEquals(2000.0, e.pedidos.get(1).get("trocoPara").getAsDouble(), 0.001);
    }

    /**
     * The current location can't be picked beyond the store's delivery radius; within it, corrected,
     * it goes with its coordinates. The change is checked against the total with the delivery fee.
     */
    @Test
    @Config(shadows = GeocoderRuaDireita.class)
    public void minhaLocalizacaoCorrigidaEFrete() {
        localizacao(-22.9068, -43.1729);
        VerPedidoActivity ver = pedido(ARROZ);
        ver.findViewById(R.id.buttonFazerPedido).performClick();
        SelecaoEnderecoEntregaActivity end = next(ver);
        assertEquals(ver.getString(R.string.fora_da_area_de_entrega), texto(end, R.id.minhaLocalizacaoTextView));
        assertFalse(end.findViewById(R.id.minhaLocalizacaoRadioButton).isEnabled());
        end.findViewById(R.id.buttonCancelar).performClick();
        devolve(end, ver);
        localizacao(-23.5510, -46.6340);
        ver.findViewById(R.id.buttonFazerPedido).performClick();
        end = next(ver);
        assertEquals("Rua Direita, 250", texto(end, R.id.minhaLocalizacaoTextView));
        end.findViewById(R.id.editAddressButton).performClick();
        CorrigirEnderecoActivity corrigir = next(end);
        ((EditText) corrigir.findViewById(R.id.numero)).setText("260");
        corrigir.findViewById(R.id.buttonSalvar).performClick();
        devolve(corrigir, end);
        continuar(end, ver, R.id.minhaLocalizacaoRadioButton);
        SelecaoFormaPagamentoActivity pag = next(ver);
        pag.findViewById(R.id.formaPagamento1).performClick();
        ((EditText) pag.findViewById(R.id.trocoEditText)).setText("1000");
        pag.findViewById(R.id.buttonPedir).performClick();
        assertTrue(dialogo().endsWith("(R$ " + String.format("%.2f", 8.9 + 5.0) + ")."));
        ((EditText) pag.findViewById(R.id.trocoEditText)).setText("2000");
        pag.findViewById(R.id.buttonPedir).performClick();
        devolve(pag, ver);
        waitFor(() -> e.pedidos.size() == 2);
        assertEquals("Rua Direita, 260 - Sé São Paulo - SP 01002000", e.pedidos.get(1).get("endereco").getAsString());
        assertEquals(-23.5510, e.pedidos.get(1).get("latitude").getAsDouble(), 1e-9);
        assertEquals(-46.6340, e.pedidos.get(1).get("longitude").getAsDouble(), 1e-9);
    }

    /** Another address and PagSeguro: the stub makes an unpaid transaction of items and fee, the order names it, and its checkout opens. */
    @Test
    public void pagSeguroComOutroEndereco() {
        VerPedidoActivity ver = pedido(ARROZ);
        endereco(ver, R.id.outroEnderecoRadioButton);
        OutroEnderecoEntregaActivity outro = next(ver);
        String[] campos = {"Rua Augusta", "500", "01305000", "Consolação", "São Paulo", "SP"};
        int[] ids = {R.id.endereco, R.id.numero, R.id.cep, R.id.bairro, R.id.cidade, R.id.estado};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) outro.findViewById(ids[i])).setText(campos[i]);
        }
        outro.findViewById(R.id.buttonContinuar).performClick();
        devolve(outro, ver);
        pagamento(ver, R.id.formaPagamento2, null);
        pago(ver, "pagseguro", 8.9 + 5.0);
        assertEquals("Rua Augusta, 500 - Consolação\n São Paulo - SP\n 01305000", e.pedidos.get(1).get("endereco").getAsString());
    }

    /** Picked up in the store and PayPal: no delivery fee in the transaction. */
    @Test
    public void payPalRetirandoNaLoja() {
        VerPedidoActivity ver = pedido(ARROZ);
        endereco(ver, R.id.retirarNaLojaRadioButton);
        pagamento(ver, R.id.formaPagamento3, null);
        pago(ver, "paypal", 8.9);
        assertEquals("Retirar na loja", e.pedidos.get(1).get("endereco").getAsString());
    }

    /** The order paid through a transaction of that value: unpaid, named by the order, its checkout on the stub opened. */
    private void pago(VerPedidoActivity ver, String servico, double valor) {
        waitFor(() -> ver.getString(R.string.conclua_o_pagamento).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject t = e.transacoes.get(1);
        assertEquals(valor, t.get("valor").getAsDouble(), 0.001);
        assertEquals(1, t.get("status").getAsInt());
        assertEquals(t.get("idTransacao"), e.pedidos.get(1).get("idTransacao"));
        Intent i;
        while (!Intent.ACTION_VIEW.equals((i = shadowOf(ver).getNextStartedActivity()).getAction())) {
            assertTrue(i.hasExtra("STACK_CLEAR"));
        }
        assertTrue(i.getDataString().startsWith(stub.baseUrl() + "/checkout/" + servico + "/"));
    }

    /** Opens the catalogue of open store 1, adds those products (positions as PedidoCardapioActivityTest.mais) and opens the order. */
    private VerPedidoActivity pedido(int[]... produtos) {
        e = stub.dados().estabelecimento(2);
        catalogo = catalogo(aberta(e));
        for (int[] p : produtos) {
            mais(catalogo, p);
        }
        catalogo.findViewById(R.id.relativeLayout_bottom).performClick();
        return next(catalogo);
    }

    /** Fazer pedido, then that address option. */
    static void endereco(VerPedidoActivity ver, int opcao) {
        ver.findViewById(R.id.buttonFazerPedido).performClick();
        continuar(next(ver), ver, opcao);
    }

    /** Checks that option (0: as it is) and continues, handing the answer back. */
    static void continuar(SelecaoEnderecoEntregaActivity end, VerPedidoActivity ver, int opcao) {
        if (opcao != 0) {
            end.findViewById(opcao).performClick();
        }
        end.findViewById(R.id.buttonContinuar).performClick();
        devolve(end, ver);
    }

    /** Picks that payment (0: as it is), types the change if any and orders. */
    static void pagamento(VerPedidoActivity ver, int opcao, String troco) {
        SelecaoFormaPagamentoActivity pag = next(ver);
        if (opcao != 0) {
            pag.findViewById(opcao).performClick();
        }
        if (troco != null) {
            ((EditText) pag.findViewById(R.id.trocoEditText)).setText(troco);
        }
        pag.findViewById(R.id.buttonPedir).performClick();
        devolve(pag, ver);
    }

    /** Hands the result of a finished screen back to the one that started it, as the system does. */
    static void devolve(Activity de, Activity para) {
        shadowOf(para).receiveResult(de.getIntent(), shadowOf(de).getResultCode(), shadowOf(de).getResultIntent());
    }

    /** A phone at that point, with location allowed. */
    static void localizacao(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    /** The phone's geocoder: Rua Direita, 250 wherever the phone is. */
    @Implements(Geocoder.class)
    public static class GeocoderRuaDireita {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(new Locale("pt", "BR"));
            a.setThoroughfare("Rua Direita");
            a.setSubThoroughfare("250");
            a.setSubLocality("Sé");
            a.setSubAdminArea("São Paulo");
            a.setAdminArea("SP");
            a.setPostalCode("01002000");
            return List.of(a);
        }
    }
}
