package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import host.FakeGraph;
import host.SignIn;
import stub.Dados;

/** Card type 4, cash back (another configuration's settings: the card type and coupons of the balance). */
public class CartaoFidelidadeCashBackActivityTest extends CartaoHost {

    /** The main screen, set up as the cash-back configuration stores it. */
    private static Activity inicio() {
        Activity main = startApp();
        PreferencesUtil.setUpTipoCartaoFidelidade(4, main);
        PreferencesUtil.setResgateCashBack(true, main);
        return main;
    }

    /** Maria's cash-back card once her login's sync has ended. */
    private CartaoFidelidadeCashBackActivity cashBack() {
        CartaoFidelidadeCashBackActivity card = (CartaoFidelidadeCashBackActivity) login(inicio(), "maria@example.com", "segredo1");
        waitFor(() -> shadowOf(card.getSystemService(NotificationManager.class)).getNotification(1) != null);
        return card;
    }

    /** Two purchases of Maria at store 1, of R$ 80 and R$ 40: 5% of them, R$ 6, is her balance. */
    private void compras() {
        est().comprar(1, 1, 80, Dados.dias(new Date(), -2));
        est().comprar(1, 1, 40, Dados.dias(new Date(), -1));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    /** What the stub kept last: the coupon, once made. */
    private JsonObject ultimo() {
        return est().pontuacoes.get(est().pontuacoes.size() - 1);
    }

    /** Makes a coupon of the balance on the card. */
    private static void gerarCupom(Activity card) {
        card.findViewById(R.id.gerarCupomButton).performClick();
        assertEquals("Geração de cupom: Cupom gerado com sucesso!", ok(mensagem()));
    }

    /**
     * The card shows the client's code and balance; a coupon of the balance is kept by the
     * server and empties it; once the store validates it, the card's return asks, and yes confirms it.
     */
    @Test
    public void cupomDoSaldo() throws ReflectiveOperationException {
        compras();
        CartaoFidelidadeCashBackActivity card = cashBack();
        assertEquals("Maria Souza", texto(card, R.id.nomeTextView));
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.codigo_de_barras)).getDrawable()).getBitmap());
        assertEquals("R$ 6,00", texto(card, R.id.saldo));
        gerarCupom(card);
        JsonObject cupom = ultimo();
        assertEquals("1 -6.0 -120.0", cupom.get("cupomResgate") + " " + cupom.get("desconto") + " " + cupom.get("valor"));
        assertEquals("R$ 0,00", texto(card, R.id.saldo));
        assertEquals("Você ganhou até o momento R$ 6,00", texto(card, R.id.ganhoTextView));
        assertEquals("Seus\ncupons (1)", texto(card, R.id.historicoCuponsButton));
        cupom.addProperty("dataGeracaoCredito", Dados.dt(new Date()));
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(card);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("O seu cupom no valor de R$ 6,00 foi validado pela loja Agranel Centro.\nDeseja confirmar a validação agora?",
                shadowOf(pergunta).getMessage().toString());
        // Left and resumed while the question is open, the card asks no second time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(card);
        terminarTrabalho();
        assertSame(pergunta, ShadowAlertDialog.getLatestAlertDialog());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Confirmação de resgate: Resgate confirmado com sucesso!", ok(mensagem()));
        assertNotNull(cupom.get("dataConfirmacaoCredito"));
        assertEquals("Seus\ncupons (0)", texto(card, R.id.historicoCuponsButton));
    }

    /** "Suas compras" lists purchases and coupon; "Seus cupons" the coupon, confirmed in the store by its QR code. */
    @Test
    public void historicos() {
        compras();
        CartaoFidelidadeCashBackActivity card = cashBack();
        gerarCupom(card);
        card.findViewById(R.id.buttonHistorico_defaultLoyaltCard).performClick();
        ListView compras = ((HistoricoDePontosActivity) next(card)).findViewById(R.id.listViewAllPoints);
        assertEquals(3, compras.getAdapter().getCount());
        View compra = compras.getAdapter().getView(1, null, compras);
        assertEquals("Valor da compra:", texto(compra, R.id.textViewCompra));
        assertEquals("R$ 40,00", texto(compra, R.id.textViewCompraValue));
        card.findViewById(R.id.historicoCuponsButton).performClick();
        HistoricoCupomActivity historico = next(card);
        ListView cupons = historico.findViewById(R.id.listViewAllPoints);
        View linha = cupons.getAdapter().getView(0, null, cupons);
        assertEquals("Aguardando confirmação da loja", texto(linha, R.id.textViewStatusValue));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        linha.findViewById(R.id.qrcodeSannerImageButton).performClick();
        scan(historico, qr(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Confirmação de resgate: Resgate confirmado com sucesso!", ok(mensagem()));
        assertEquals(ultimo().get("dataGeracaoCredito"), ultimo().get("dataConfirmacaoCredito"));
        assertEquals("Resgatado", texto(cupons.getAdapter().getView(0, null, cupons), R.id.textViewStatusValue));
    }

    /** Below the store's least balance no coupon is offered; a balance that the server no longer holds is refused. */
    @Test
    public void cupomAbaixoDoMinimoOuRecusado() {
        compras();
        est().comprar(1, 2, 40, Dados.dias(new Date(), -1));
        est().loja(2).addProperty("saldoMinimoResgate", 10.0);
        CartaoFidelidadeCashBackActivity card = cashBack();
        Spinner lojas = card.findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        lojas.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(card.findViewById(R.id.gerarCupomButton).isEnabled());
        assertEquals("Faltam R$ 8,00 para o próximo cupom.", texto(card, R.id.faltamXReaisTextView));
        lojas.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        est().pontuacoes.remove(0);
        card.findViewById(R.id.gerarCupomButton).performClick();
        assertEquals("Geração de cupom: Não foi posível gerar o cupom. Por favor, tente mais tarde", ok(mensagem()));
        assertEquals(2, est().pontuacoes.size());
    }

    /** Opened again from the main screen with validated purchases at its store, the card does not sync again. */
    @Test
    public void reabrirSemSincronizar() throws ReflectiveOperationException {
        compras();
        NotificationManager nm = cashBack().getSystemService(NotificationManager.class);
        nm.cancelAll();
        Activity main = inicio();
        main.findViewById(R.id.fidelidade_button).performClick();
        assertEquals("R$ 6,00", texto((Activity) next(main), R.id.saldo));
        terminarTrabalho();
        assertNull(shadowOf(nm).getNotification(1));
    }

    /** Rules changed since the client accepted them: the cash-back card sends her to them. */
    @Test
    public void regulamentoAlterado() {
        est().dataAtualizacaoRegulamento = Dados.dt(Dados.dias(new Date(), -1));
        CartaoFidelidadeCashBackActivity card = cashBack();
        assertEquals("Atenção: Para usar o app é necessário aceitar o regulamento.", ok(mensagem()));
        assertTrue(next(card) instanceof RecompensasActivity);
    }

    /** Social login with the cash-back card type opens the cash-back card. */
    @Test
    @Config(shadows = FakeGraph.class)
    public void preLoginAbreOCashBack() {
        Activity main = inicio();
        PreferencesUtil.usaRedesSociais(true, main);
        AccessToken.setCurrentAccessToken(null);
        main.findViewById(R.id.fidelidade_button).performClick();
        PreLoginActivity pre = next(main);
        pre.findViewById(R.id.google_login_button).performClick();
        SignIn.google(pre, "g-5521", "Maria S.", "maria@example.com");
        waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        assertEquals("Maria Souza", texto((Activity) next(pre), R.id.nomeTextView));
    }
}
