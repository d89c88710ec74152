/*
 * One Robolectric test, built on CartaoHost, of the points-history list for the card's store. It
 * creates 21 points, redeems a coupon, and adds one point dated 200 days back. It then opens the
 * card and its history button, and checks the list's size and the status or expiry of chosen rows.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.i3t.ecardfid.model.Pontuacao;

import org.junit.Test;

import java.util.Date;

import stub.Dados;

public class HistoricoDePontosActivityTest extends CartaoHost {

    /** The points history of the card's store lists each point once: valid, then used by a coupon, then expired. */
    @Test
    public void historicoDePontos() {
        pontos(21, 1);
        est().resgatar(1, 1, false, "cupom", new Date());
        // Backdating by 200 days makes this point's timestampVencimento fall before now, as the
        // last assertion checks.
        est().pontuar(1, 1, qr(1), 0, 0, Dados.dias(new Date(), -200));
        CartaoFidelidadeActivity card = cartao();
        card.findViewById(R.id.buttonHistorico_defaultLoyaltCard).performClick();
        HistoricoDePontosActivity historico = next(card);
        ListAdapter lista = ((ListView) historico.findViewById(R.id.listViewAllPoints)).getAdapter();
        // 22 is the 21 points from pontos plus the backdated one.
        assertEquals(22, lista.getCount());
        assertEquals(0, ((Pontuacao) lista.getItem(0)).getStatus().intValue());
        assertEquals(1, ((Pontuacao) lista.getItem(20)).getStatus().intValue());
        assertTrue(((Pontuacao) lista.getItem(21)).getTimestampVencimento().before(new Date()));
    }
}
