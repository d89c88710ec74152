package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Card type 2 (another configuration's setting): the card is a picture of the points, tapped to scan. */
public class CartaoFidelidadeActivity2Test extends CartaoHost {

    /** Maria's type-2 card once her login's sync has ended; the login asks for the rules first, which she accepted. */
    private CartaoFidelidadeActivity2 cartao2() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = startApp();
        PreferencesUtil.setUpTipoCartaoFidelidade(2, main);
        CartaoFidelidadeActivity2 card = (CartaoFidelidadeActivity2) login(main, "maria@example.com", "segredo1");
        waitFor(() -> shadowOf(card.getSystemService(NotificationManager.class)).getNotification(1) != null);
        assertEquals("Atenção: Para usar o app é necessário aceitar o regulamento.", ok(mensagem()));
        RecompensasActivity regras = next(card);
        waitFor(() -> !regras.findViewById(R.id.aceitarRegulamento).isEnabled());
        assertFalse(PreferencesUtil.getIndicadorChecarRegulamento(card));
        return card;
    }

    private static int figura(Activity card) {
        return shadowOf(((ImageView) card.findViewById(R.id.ImageView_pontos)).getDrawable()).getCreatedFromResId();
    }

    private static String textoPremios(Activity card) {
        return ((Button) card.findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard)).getText().toString();
    }

    /** Scans the text by tapping the picture, in a second of its own. */
    private static void pontuar2(Activity card, String texto) {
        long segundo = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > segundo);
        card.findViewById(R.id.ImageView_pontos).performClick();
        scan(card, texto);
    }

    /**
     * The picture shows the points; the scan that completes the card makes the coupon at
     * once, with the establishment's 2 bonus points, valid at the store on the new card; the prizes
     * screen lists the coupon.
     */
    @Test
    public void pontuarComResgateAutomatico() {
        pontos(19, 1);
        est().resgateAutomatico = true;
        est().pontosAdicionaisResgate = 2;
        CartaoFidelidadeActivity2 card = cartao2();
        assertEquals(R.drawable.point19, figura(card));
        pontuar2(card, qr(1));
        assertEquals("Sucesso: ", ok(mensagem()).substring(0, 9));
        assertEquals("Resgate concluído: Você completou os pontos e ganhou um cupom para resgate!", ok(mensagem()));
        assertEquals("Você ganhou 2 pontos adicionais!", ok(mensagem()).split(":")[0]);
        assertEquals(R.drawable.point2, figura(card));
        assertEquals("Você tem 1 prêmio", textoPremios(card));
        JsonObject cupom = est().resgates.get(0);
        assertEquals(20, cupom.get("qtdDePontuacoesUtilizadas").getAsInt());
        assertEquals(2, est().pontuacoes.stream().filter(p -> p.get("stringQRClido").equals(cupom.get("stringQRC"))
                && p.get("status").getAsInt() == 0).count());
        card.findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard).performClick();
        PontosResgatadosActivity lista = next(card);
        assertEquals(1, ((ListView) lista.findViewById(R.id.listViewAllPoints_Recovered)).getAdapter().getCount());
    }

    /** The redeem button of a full card makes the coupon at the server and clears the picture. */
    @Test
    public void resgatarPeloBotao() {
        pontos(20, 1);
        CartaoFidelidadeActivity2 card = cartao2();
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        card.findViewById(R.id.buttonResgatar_defaultLoyaltCard).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        assertEquals("Pontos resgatados com sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, est().resgates.size());
        assertEquals(R.drawable.point0, figura(card));
        assertEquals("Você tem 1 prêmio", textoPremios(card));
    }

    /** A client registered without a friend's code gets no code message on the card; one registered with a friend's code has it validated. */
    @Test
    public void codigoPromocionalDoCadastro() throws Exception {
        Activity main = startApp();
        PreferencesUtil.setUpTipoCartaoFidelidade(2, main);
        LoginActivity login = LoginActivityTest.digitar(main, "", "");
        RegisterActivity ana = RegisterActivityTest.preencher(login, "Ana Nova", "ana@example.com", "");
        ana.createNewUser(null);
        waitFor(ana::isFinishing);
        stub.dados().estabelecimento(2).convites.get(0).getAsJsonArray("contatos").add("bia@example.com");
        RegisterActivity bia = RegisterActivityTest.preencher(login, "Bia Nova", "bia@example.com", "");
        CodigoPromocionalActivityTest.digitar(bia, R.id.editTextCodigoPromocional, "MARIA00001");
        bia.createNewUser(null);
        waitFor(bia::isFinishing);

        Activity card = login(main, "ana@example.com", "senha123");
        terminarTrabalho();
        assertFalse(CodigoPromocionalActivityTest.mostrou(card, R.string.codigo_promocional_invalido));
        Activity card2 = login(PerfilDoClienteActivityTest.sair(main), "bia@example.com", "senha123");
        waitFor(() -> CodigoPromocionalActivityTest.mostrou(card2, R.string.codigo_validado_com_sucesso));
    }

    /** A validation that ends while the card is away is kept for its return, and its notification opens this card. */
    @Test
    public void validacaoEmSegundoPlano() {
        CartaoFidelidadeActivity2 card = cartao2();
        pontuar2(card, qr(1));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        NotificationManager nm = card.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).getNotification(46) != null);
        assertEquals(CartaoFidelidadeActivity2.class.getName(),
                shadowOf(shadowOf(nm).getNotification(46).contentIntent).getSavedIntent().getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(card);
        assertEquals("Resultado da validação: ", ok(mensagem()).substring(0, 24));
        assertEquals(R.drawable.point1, figura(card));
    }
}
