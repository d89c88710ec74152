/*
 * Tests trading two coupons for the prize that costs two. The stub gives Maria points and two
 * unvalidated coupons at store 1. The prizes screen takes the store's QR and password and then
 * opens the multiple-redemption list, where the prize is picked and confirmed. sim() presses the
 * positive button of the latest alert and returns that alert.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

public class ResgateMultipoActivityTest extends CartaoHost {

    private static AlertDialog sim() {
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return confirma;
    }

    /** At the store, a client with two coupons trades both for the two-coupon prize; the server validates both. */
    @Test
    public void doisCuponsPorUmPremio() {
        // Points for Maria at store 1, then two coupons that are not yet validated.
        pontos(40, 1);
        est().resgatar(1, 1, false, "cupom-1", new Date());
        est().resgatar(1, 1, false, "cupom-2", new Date());
        PontosResgatadosActivity premios = premios(cartao());
        sim(ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.buttonResgateReverso).performClick();
        // Scanning the store's QR and typing its password validates through the cashier's side.
        scan(premios, qr(1));
        senha(premios, "1234");
        waitFor(() -> shadowOf(premios).peekNextStartedActivity() != null);
        ResgateMultipoActivity multiplo = next(premios);
        // Row 1 of the list is the two-coupon prize.
        shadowOf((ListView) multiplo.findViewById(R.id.listView)).performItemClick(1);
        sim();
        assertEquals("Parabéns! Você ganhou o prêmio: Um bolo de pote: ", ok(mensagem()));
        // The prize has validated both coupons, and each now has a non-empty validation timestamp.
        assertEquals(2, est().resgates.stream().filter(r -> !r.get("timestampValidacao").getAsString().isEmpty()).count());
    }
}
