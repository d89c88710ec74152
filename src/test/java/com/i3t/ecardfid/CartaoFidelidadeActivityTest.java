package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

import stub.Dados;

public class CartaoFidelidadeActivityTest extends CartaoHost {

    /** The card draws the client's synced points in its 5x4 grid, tells how many are missing, and passes the rules check. */
    @Test
    public void cartaoMostraOsPontos() {
        pontos(3, 1);
        CartaoFidelidadeActivity card = cartao();
        waitFor(() -> !PreferencesUtil.getIndicadorChecarRegulamento(card));
        List<Integer> c = celulas(card);
        assertEquals(20, c.size());
        assertEquals(3, c.stream().filter(v -> v == 1).count());
        assertEquals("17", ((TextView) card.findViewById(R.id.FaltamXNumberTextView)).getText().toString());
    }

    /** A store's QR scores a point, kept by the server; a text that is no store's QR is refused. */
    @Test
    public void pontuarPorQrCode() {
        CartaoFidelidadeActivity card = cartao();
        pontuar(card, qr(1));
        assertTrue(ok(mensagem()).startsWith("Sucesso: "));
        pontuar(card, "https://www.example.com/cardapio");
        assertTrue(ok(mensagem()).startsWith("QR Code inválido: "));
        assertEquals(1, est().pontuacoes.size());
        assertEquals(1, celulas(card).stream().filter(v -> v == 1).count());
    }

    /** validarPontuacoes refuses another store's QR, a second point within the hour and a scan far from the store, each with its message. */
    @Test
    public void pontuacoesRecusadas() {
        CartaoFidelidadeActivity card = cartao();
        pontuar(card, qr(2));
        assertTrue(ok(mensagem()).startsWith("QR Code inválido para a loja selecionada."));
        pontuar(card, qr(1));
        ok(mensagem());
        pontuar(card, qr(1));
        String tempo = ok(mensagem());
        assertTrue(tempo, tempo.startsWith("Pontuação inválida: fora do intervalo") && tempo.matches("(?s).*Aguarde (59:5\\d|60:00) .*"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location rio = new Location(LocationManager.GPS_PROVIDER);
        rio.setLatitude(-22.9068);
        rio.setLongitude(-43.1729);
        shadowOf(card.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, rio);
        pontuar(card, qr(1));
        assertTrue(ok(mensagem()).startsWith("Você está fora da área de pontuação da loja."));
        assertEquals(1, est().pontuacoes.size());
        assertEquals(1, celulas(card).stream().filter(v -> v == 1).count());
    }

    /** A full card redeems a coupon, kept by the server, whose QR shows in the prizes screen. */
    @Test
    public void resgatarCupom() {
        pontos(20, 1);
        CartaoFidelidadeActivity card = cartao();
        card.findViewById(R.id.buttonResgatar_defaultLoyaltCard).performClick();
        assertTrue(ok(mensagem()).startsWith("Resgate concluído: "));
        JsonObject r = est().resgates.get(0);
        assertEquals(20, r.get("qtdDePontuacoesUtilizadas").getAsInt());
        assertEquals(0, est().pontuacoes.stream().filter(p -> p.get("status").getAsInt() == 0).count());
        premios(card);
        ImageView qr = sim(ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.imageViewQRCode);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    /** On the shared card, a coupon of store 1's 20 points leaves the 5 newer points of store 2 on the card. */
    @Test
    public void resgateNoCartaoUnificado() {
        pontos(20, 1);
        for (int i = 1; i <= 5; i++) {
            est().pontuar(1, 2, qr(2), 0, 0, new Date(System.currentTimeMillis() - i * 60000L));
        }
        CartaoFidelidadeActivity card = cartao();
        card.findViewById(R.id.buttonResgatar_defaultLoyaltCard).performClick();
        assertTrue(ok(mensagem()).startsWith("Resgate concluído: "));
        assertEquals(5, celulas(card).stream().filter(v -> v == 1).count());
    }

    /** The login's sync brings the complete-profile points once and tells it; a later sync gives none. */
    @Test
    public void pontosDoCadastroCompleto() {
        est().cliente("idCliente", "1").remove("recebeuPontosCadastroCompleto");
        CartaoFidelidadeActivity card = cartao();
        assertEquals("Você recebeu 2 pontos por completar o cadastro!: ", ok(mensagem()));
        assertEquals(2, celulas(card).stream().filter(v -> v == 1).count());
        NotificationManager nm = card.getSystemService(NotificationManager.class);
        nm.cancelAll();
        card.findViewById(R.id.BottomButtonAtualizar).performClick();
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        assertEquals(2, est().pontuacoes.size());
        assertEquals(2, celulas(card).stream().filter(v -> v == 1).count());
    }

    /** A redemption that ends after the client left the card is made at the store last used, kept as a spinner position. */
    @Test
    public void resgateForaDaTelaNaUltimaLoja() {
        pontos(19, 2);
        CartaoFidelidadeActivity card = cartao();
        ((Spinner) card.findViewById(R.id.spinnerLojas_defaultLoyaltCard)).setSelection(1);
        pontuar(card, qr(2));
        ok(mensagem());
        card.findViewById(R.id.buttonResgatar_defaultLoyaltCard).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        waitFor(() -> !est().resgates.isEmpty());
        assertEquals(2, est().resgates.get(0).get("numLoja").getAsInt());
    }

    /** Cells past the grid fill whole rows only: 20 points on a card of 8 take 24 cells and 5 rows. */
    @Test
    public void gradeSemLinhaEmBranco() {
        est().loja(1).addProperty("quantMinimaPontosResgate", 8);
        pontos(20, 1);
        assertEquals(25, celulas(cartao()).size());
    }

    /** The server grants several points with one timestamp: 32 points at two alternating times still fill the card. */
    @Test
    public void pontosComOMesmoHorario() {
        Date ontem = Dados.dias(new Date(), -1), anteontem = Dados.dias(new Date(), -2);
        for (int i = 0; i < 32; i++) {
            est().pontuar(1, 1, qr(1), 0, 0, i % 2 == 0 ? anteontem : ontem);
        }
        assertEquals(32, celulas(cartao()).stream().filter(v -> v == 1).count());
    }
}
