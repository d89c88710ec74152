/*
 * Checks the satisfaction survey opened from main menu 3 through PromocoesActivityTest.abrir,
 * which waits for the app's background tasks. responder sets the four rating bars and taps Enviar.
 * The first test checks that the stub keeps one review with the client, the store and the four
 * answers, and that it refuses a second review of the same store. The second stops the stub and
 * expects the server-unreachable message.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;

public class PesquisaDeSatisfacaoActivityTest extends AppHost {

    /**
     * notas needs at least four values: fewer throws ArrayIndexOutOfBoundsException, and any extra
     * values are ignored.
     */
    private static void responder(Activity tela, int... notas) {
        int[] barras = {R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4};
        for (int i = 0; i < 4; i++) {
            ((RatingBar) tela.findViewById(barras[i])).setRating(notas[i]);
        }
        tela.findViewById(R.id.buttonEnviar).performClick();
    }

    /**
     * Main menu 3 shows the first store's questions; the answers reach the stub, which keeps them.
     * A second review of the same store gets "already reviewed" and is not kept.
     */
    @Test
    public void avaliaLojaUmaVez() {
        Activity main = startApp();
        login(main, "maria@example.com", "segredo1");
        Activity tela = abrir(main, R.id.menu3_button);
        assertEquals("1. Atendimento", ((TextView) tela.findViewById(R.id.textViewQuestao1)).getText().toString());
        responder(tela, 5, 4, 3, 2);
        // The list is taken once here and read again after the second send, when its size is
        // checked.
        List<JsonObject> avaliacoes = stub.dados().estabelecimento(2).avaliacoes;
        // The latest dialog may have no dialog_text view, so the lookup is checked for null before
        // its text is read.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null && "Avaliação salva com sucesso."
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString()));
        JsonObject a = avaliacoes.get(0);
        // JsonElement.toString prints numbers bare and strings in quotes, so the match needs
        // numeric values: idCliente 1, numLoja 1 and answers 5, 4, 3, 2.
        assertEquals("1 1 5 4 3 2", a.get("idCliente") + " " + a.get("numLoja") + " " + a.get("resp1") + " " + a.get("resp2")
                + " " + a.get("resp3") + " " + a.get("resp4"));
        responder(tela, 1, 1, 1, 1);
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && "Você já avaliou esta loja.".equals(shadowOf(d).getMessage().toString());
        });
        // The refused review adds nothing, so the count stays at one.
        assertEquals(1, avaliacoes.size());
    }

    /** With the server down, sending the answers tells of the server, not of a review already made. */
    @Test
    public void servidorForaDoAr() {
        Activity main = startApp();
        login(main, "maria@example.com", "segredo1");
        Activity tela = abrir(main, R.id.menu3_button);
        // The stub stops only after the questions have loaded, so only the send fails.
        stub.stop();
        LoginActivityTest.aguardarDialogo(() -> responder(tela, 5, 4, 3, 2));
        assertEquals(tela.getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde), LoginActivityTest.textoDaMensagem());
    }
}
