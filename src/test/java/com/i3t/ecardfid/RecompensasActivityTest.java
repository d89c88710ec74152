/*
 * Tests the rewards and rules screens using CartaoHost's helpers. The first test goes from the
 * card into Configurações and reads the coupon-rewards message. It then opens the rules page,
 * where the accept button ends up disabled next to the stored acceptance date. The second test
 * dates the rules' last update to yesterday, so opening the card sends Maria to the rules first.
 * Accepting there stores, on the server, a date no earlier than that update, and it clears the
 * local flag that asks for the rules to be checked.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import stub.Dados;

public class RecompensasActivityTest extends CartaoHost {

    /** From Configurações, what the coupons buy (infoResgateMultiplo), then the rules, already accepted. */
    @Test
    public void recompensasERegulamento() {
        Activity main = startApp();
        // With the promotions menu flag off, the promotions row answers with the rewards message
        // that is checked below.
        PreferencesUtil.setIndicadorExibirMenuPromocoes(false, main);
        Activity card = login(main, "maria@example.com", "segredo1");
        card.findViewById(R.id.BottomButtonConfiguracao).performClick();
        ConfiguracaoActivity conf = next(card);
        conf.findViewById(R.id.LabelPromocoesTitle).performClick();
        // ok() acknowledges the message dialog and returns its text.
        String recompensas = ok(mensagem());
        assertTrue(recompensas, recompensas.startsWith("RECOMPENSAS: ") && recompensas.contains("Um bolo de pote"));
        conf.findViewById(R.id.LabelRegulamentoTitle).performClick();
        RecompensasActivity regras = next(conf);
        // The accept button turning disabled means the page has loaded and the rules are already
        // accepted.
        waitFor(() -> !regras.findViewById(R.id.aceitarRegulamento).isEnabled());
        assertTrue(shadowOf((WebView) regras.findViewById(R.id.webView1)).getLastLoadData().data.contains("Regulamento do Cartão"));
        // The acceptance date comes from the stub's seed data for Maria.
        assertEquals("Regulamento aceito em 10/01/2026 10:00:00", ((TextView) regras.findViewById(R.id.regulamentoLabel)).getText().toString());
    }

    /** Rules changed since the client accepted them: the card sends her to them, and her acceptance is kept by the server. */
    @Test
    public void aceitarRegulamentoAlterado() {
        // An update dated yesterday makes the rules newer than the acceptance stored for Maria.
        est().dataAtualizacaoRegulamento = Dados.dt(Dados.dias(new Date(), -1));
        CartaoFidelidadeActivity card = cartao();
        assertEquals("Atenção: Para usar o app é necessário aceitar o regulamento.", ok(mensagem()));
        RecompensasActivity regras = next(card);
        // The rules content has to be loaded before accept is pressed.
        waitFor(() -> shadowOf((WebView) regras.findViewById(R.id.webView1)).getLastLoadData() != null);
        regras.findViewById(R.id.aceitarRegulamento).performClick();
        waitFor(() -> !regras.findViewById(R.id.aceitarRegulamento).isEnabled());
        // The acceptance stored on the server must not come before the update date set above.
        assertTrue(est().cliente("idCliente", "1").get("dataAceiteRegulamento").getAsString().compareTo(est().dataAtualizacaoRegulamento) >= 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After acceptance, the local flag that asks the card to check the rules is off.
        assertFalse(PreferencesUtil.getIndicadorChecarRegulamento(card));
    }
}
