package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

public class SenhaValidacaoReversaResgateActivityTest extends CartaoHost {

    /** Waits for the app's next question after that one. */
    private static AlertDialog depois(AlertDialog antes) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps Sim on the question and waits for the dialog that follows it. */
    private static AlertDialog sim(AlertDialog pergunta) {
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return depois(pergunta);
    }

    /** Types the password in the screen that the prizes screen opened and hands its result back. */
    private static void senha(PontosResgatadosActivity premios, String texto) {
        waitFor(() -> shadowOf(premios).peekNextStartedActivity() != null);
        SenhaValidacaoReversaResgateActivity senha = next(premios);
        ((EditText) senha.findViewById(R.id.editTextSenha)).setText(texto);
        senha.findViewById(R.id.buttonSalvar).performClick();
        shadowOf(premios).receiveResult(senha.getIntent(), shadowOf(senha).getResultCode(), shadowOf(senha).getResultIntent());
    }

    /**
     * Job 2: on Maria's phone the cashier scans the store's QR and types its password; a wrong one is
     * refused and may be typed again, the right one validates the coupon and opens the gift screen.
     */
    @Test
    public void validarNoCelularDaCliente() {
        pontos(20, 1);
        est().resgatar(1, 1, false, "cupom-1", new Date());
        CartaoFidelidadeActivity card = cartao();
        card.findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard).performClick();
        PontosResgatadosActivity premios = next(card);
        shadowOf((ListView) premios.findViewById(R.id.listViewAllPoints_Recovered)).performItemClick(0);
        AlertDialog qrCode = sim(ShadowAlertDialog.getLatestAlertDialog());
        qrCode.findViewById(R.id.buttonResgateReverso).performClick();
        scan(premios, qr(1));
        senha(premios, "9999");
        AlertDialog confirma = depois(qrCode);
        assertTrue(shadowOf(confirma).getMessage().toString().startsWith("O cliente Maria Souza pontua"));
        AlertDialog errada = sim(confirma);
        assertEquals("Senha incorreta. Deseja tentar novamente?", shadowOf(errada).getMessage().toString());
        assertTrue(est().resgates.get(0).get("timestampValidacao").getAsString().isEmpty());
        errada.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        senha(premios, "1234");
        depois(errada).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(premios).peekNextStartedActivity() != null);
        assertEquals(GiftActivity.class.getName(), shadowOf(premios).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!est().resgates.get(0).get("timestampValidacao").getAsString().isEmpty());
    }
}
