package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;


public class SenhaValidacaoReversaResgateActivityTest extends CartaoHost {

    /**
     * On Maria's phone the cashier scans the store's QR and types its password; a wrong one is
     * refused and may be typed again, the right one validates the coupon and opens the gift screen.
     */
    @Test
    public void validarNoCelularDaCliente() {
        PontosResgatadosActivity premios = lerQrDaLoja();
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
