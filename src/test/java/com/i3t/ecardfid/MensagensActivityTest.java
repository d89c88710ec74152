/*
 * Logs Maria in, gives the stub three messages out of date order, then opens the message list from
 * a fresh main screen's envelope button. It checks the count line, each row's number and text in
 * newest-first order, and the send date of the top row.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class MensagensActivityTest extends AppHost {

    /**
     * Casts the view with that id inside v to TextView, so it fails if that id is not a TextView
     * there.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** While logged in, the main screen's envelope opens the client's messages, newest sent first. */
    @Test
    public void envelopeListsClientMessagesNewestFirst() {
        login(startApp(), "maria@example.com", "segredo1");
        // The dates are given as 05, 01 and 07 December, so the expected order 07, 05, 01 can only
        // come from sorting by dataEnvio.
        push("mensagem", "Promoção de sábado", "dataEnvio", "2026-12-05 09:00:00");
        push("mensagem", "Bem-vinda!", "dataEnvio", "2026-12-01 08:00:00");
        push("mensagem", "Cartão completo", "dataEnvio", "2026-12-07 18:30:00");

        Activity main = startApp();
        main.findViewById(R.id.BottomButtonMensagens).performClick();
        MensagensActivity msgs = next(main);

        assertEquals("Você tem 3 mensagens", texto(msgs.findViewById(android.R.id.content), R.id.textViewMsg));
        ListView lista = msgs.findViewById(R.id.listViewMesages);
        String[] esperadas = {"Cartão completo", "Promoção de sábado", "Bem-vinda!"};
        for (int i = 0; i < esperadas.length; i++) {
            // A null convertView makes the adapter build a new row for each position, so rows are
            // read without laying out the ListView.
            View linha = lista.getAdapter().getView(i, null, lista);
            // Numbering starts at 1, so position 0 shows "#1".
            assertEquals("#" + (i + 1), texto(linha, R.id.textViewNumber));
            assertEquals(esperadas[i], texto(linha, R.id.mensagemTextView));
        }
        // The newest message's "2026-12-07 18:30:00" is shown as day/month/year with the time
        // unchanged.
        assertEquals("07/12/2026 18:30:00", texto(lista.getAdapter().getView(0, null, lista), R.id.dataDivulgacaoTextView));
    }
}
