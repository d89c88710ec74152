package com.i3t.ecardfid;

import static com.i3t.ecardfid.PerfilDoClienteActivityTest.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import stub.Dados;

public class ValidarResgateActivityTest extends CartaoHost {

    /** The cashier (validaResgate 1) logs in and opens Validar resgate from Configurações. */
    private ValidarResgateActivity validar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = startApp();
        Activity card = login(main, "caixa@example.com", "segredo3");
        waitFor(() -> shadowOf(card.getSystemService(NotificationManager.class)).getNotification(1) != null);
        ConfiguracaoActivity config = abrir(main);
        config.findViewById(R.id.LabelValidarTitle).performClick();
        return next(config);
    }

    /** Scans the text at the spinner's store (Agranel Centro, store 1, first by name). */
    private static void ler(ValidarResgateActivity tela, String texto) {
        tela.findViewById(R.id.buttonValidarResgateAdmin).performClick();
        scan(tela, texto);
    }

    /** Gives Maria a coupon of store 1 with that QR text, valid for that many more days. */
    private void cupom(String qrc, int diasValidade) {
        pontos(20, 1);
        est().resgatar(1, 1, false, qrc, Dados.dias(new Date(), diasValidade - est().validadeCupomDias));
    }

    /** The cashier scans Maria's coupon, sees whose it is, confirms, and the server marks it used. */
    @Test
    public void validarCupomDaCliente() {
        cupom("cupom-1", 30);
        ValidarResgateActivity tela = validar();
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        ler(tela, "cupom-1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirma).getMessage().toString().startsWith("O cliente Maria Souza pontua, em média, a cada 1.0 dias desde "));
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Sucesso: Pontos resgatados com sucesso!", ok(mensagem()));
        assertTrue(!est().resgates.get(0).get("timestampValidacao").getAsString().isEmpty());
    }

    /** A coupon used before, an expired one, one of a store that doesn't share the card and a text that is no coupon each get their message. */
    @Test
    public void cuponsRecusados() {
        cupom("usado", 30);
        est().resgates.get(0).addProperty("timestampValidacao", "2026-12-02 10:00:00");
        cupom("vencido", -1);
        est().loja(2).addProperty("indCartaoUnificado", 0);
        pontos(20, 2);
        est().resgatar(1, 2, false, "loja-2", new Date());
        ValidarResgateActivity tela = validar();
        ler(tela, "usado");
        assertEquals("Cupom resgatado anteriormente: Este cupom foi resgatado em 02/12/2026 10:00:00.", ok(mensagem()));
        ler(tela, "vencido");
        assertTrue(ok(mensagem()).startsWith("Cupom vencido: Este cupom venceu em "));
        ler(tela, "loja-2");
        assertEquals("Atenção: Este cupom não pode ser resgatado na loja 1.", ok(mensagem()));
        ler(tela, "https://www.example.com/cardapio");
        assertEquals("Erro: Não foi possível acessar o servidor. Tente mais tarde.", ok(mensagem()));
        assertEquals(1, est().resgates.stream().filter(r -> !r.get("timestampValidacao").getAsString().isEmpty()).count());
    }

    /** A used coupon of a client whose profile lacks her phone gets its message, not the incomplete-profile question. */
    @Test
    public void cupomUsadoDeClienteSemTelefone() {
        cupom("usado", 30);
        est().resgates.get(0).addProperty("timestampValidacao", "2026-12-02 10:00:00");
        est().cliente("idCliente", "1").remove("telefone");
        ValidarResgateActivity tela = validar();
        ler(tela, "usado");
        assertEquals("Cupom resgatado anteriormente: Este cupom foi resgatado em 02/12/2026 10:00:00.", ok(mensagem()));
    }

    /** A client with two coupons goes on to the prizes; the prize is redeemed with her coupons, not the cashier's. */
    @Test
    public void variosCuponsDaCliente() {
        cupom("cupom-1", 30);
        cupom("cupom-2", 30);
        ValidarResgateActivity tela = validar();
        ler(tela, "cupom-2");
        waitFor(() -> shadowOf(tela).peekNextStartedActivity() != null);
        ResgateMultipoActivity multiplo = next(tela);
        assertTrue(((TextView) multiplo.findViewById(R.id.LabelVoceTem)).getText().toString().startsWith("O cliente Maria Souza pontua"));
        shadowOf((ListView) multiplo.findViewById(R.id.listView)).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Parabéns! Você ganhou o prêmio: Um bolo de pote: ", ok(mensagem()));
        assertEquals(2, est().resgates.stream().filter(r -> !r.get("timestampValidacao").getAsString().isEmpty()).count());
    }
}
