package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;



public class GiftActivityTest extends CartaoHost {

    /** Maria's coupon at store 1, validated on her phone with the store's password: the prizes screen opens the gift screen. */
    private GiftActivity presente() {
        PontosResgatadosActivity premios = lerQrDaLoja();
        senha(premios, "1234");
        depois(qrCode).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(premios).peekNextStartedActivity() != null);
        return next(premios);
    }

    /** The gift screen congratulates the client by name; back does not close it, its button does. */
    @Test
    public void parabens() {
        GiftActivity gift = presente();
        assertEquals("Parabéns, Maria Souza! Agradecemos a sua presença no Agranel.",
                ((TextView) gift.findViewById(R.id.textViewNomeCliente)).getText().toString());
        gift.onBackPressed();
        assertFalse(gift.isFinishing());
        gift.voltar(null);
        assertTrue(gift.isFinishing());
    }

    /** A store that asks for a review after a redemption asks on the gift screen; yes opens the survey. */
    @Test
    public void pesquisaDaLoja() {
        est().loja(1).addProperty("indForcarPesquisaNoResgate", true);
        GiftActivity gift = presente();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja avaliar a loja agora?", shadowOf(pergunta).getTitle().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PesquisaDeSatisfacaoActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gift.isFinishing());
    }
}
