/*
 * Robolectric tests of car park reservations at the stub's establishment 2. abrir logs Maria in,
 * opens the selection screen with an explicit intent and clicks a store row to reach
 * EstacionamentoActivity. reservar fills the date and time fields through
 * CalculadoraActivityTest's helpers and calls the screen's reserve method. Each result is read
 * from the latest toast, the custom dialog's dialog_text, the price shown on screen, or the
 * reservas list the stub keeps.
 */
package com.i3t.ecardfid;

import static com.i3t.ecardfid.CalculadoraActivityTest.data;
import static com.i3t.ecardfid.CalculadoraActivityTest.hora;
import static com.i3t.ecardfid.CalculadoraActivityTest.preco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.DoubleUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import host.AppHost;

public class EstacionamentoActivityTest extends AppHost {

    /**
     * The date is computed once, when the class loads, and lies inside the 30-day window that
     * dataLimiteESemVagas checks.
     */
    private static final LocalDate AMANHA = LocalDate.now().plusDays(1);

    /** Maria logs in; the car park screen, started by its intent, lists the stores by name: 0 Centro (1), 1 Jardins (2). */
    private static EstacionamentoActivity abrir(int posicao) {
        Activity card = login(startApp(), "maria@example.com", "segredo1");
        Activity selecao = Robolectric.buildActivity(SelecaoEstacionamentoActivity.class,
                new Intent(card, SelecaoEstacionamentoActivity.class)).setup().get();
        // The click starts the car park screen, and next(selecao) returns that started activity.
        shadowOf((ListView) selecao.findViewById(R.id.lojasListView)).performItemClick(posicao);
        return next(selecao);
    }

    /** Picks from 09:00 on the first day to 11:00 on the last, and reserves. */
    private static void reservar(EstacionamentoActivity est, LocalDate inicio, LocalDate fim) {
        data(est, R.id.et_data_inicial, inicio);
        hora(est, R.id.et_hora_inicial, 9, 0);
        data(est, R.id.et_data_final, fim);
        hora(est, R.id.et_hora_final, 11, 0);
        // The reserve handler is called directly with a null view instead of tapping a button.
        est.reservar(null);
    }

    /**
     * Returns null when no dialog has been shown yet or the dialog lacks dialog_text, so the
     * waitFor checks that compare against it stay false until the right dialog appears.
     */
    private static String textoDoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.dialog_text);
        return t == null ? null : t.getText().toString();
    }

    /** Two hours at Jardins: the price (12,00 + 4,00) is shown and the stub keeps the reservation. */
    @Test
    public void reservaUmaVaga() {
        EstacionamentoActivity est = abrir(1);
        reservar(est, AMANHA, AMANHA);
        waitFor(() -> "Reserva realizada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // The expected text goes through DoubleUtil.currency, so it is formatted the same way as
        // the price on screen.
        assertEquals(DoubleUtil.currency(16.0), preco(est));
        List<JsonObject> reservas = stub.dados().estabelecimento(2).reservas;
        assertEquals(1, reservas.size());
        assertEquals(2, reservas.get(0).get("numLoja").getAsInt());
        assertEquals(1, reservas.get(0).get("idCliente").getAsInt());
        // LocalDate prints as yyyy-MM-dd, so the prefix is that date, a space and 09:00;
        // startsWith leaves anything after the minutes unchecked.
        assertTrue(reservas.get(0).get("dataInicio").getAsString().startsWith(AMANHA + " 09:00"));
        // A delta of 0 demands exactly 16.0.
        assertEquals(16.0, reservas.get(0).get("valor").getAsDouble(), 0);
    }

    /** 09:30 to 11:45 at Jardins: priced and reserved with the minutes picked, three hours begun (12,00 + 2 x 4,00). */
    @Test
    public void reservaComMinutos() {
        EstacionamentoActivity est = abrir(1);
        data(est, R.id.et_data_inicial, AMANHA);
        hora(est, R.id.et_hora_inicial, 9, 30);
        data(est, R.id.et_data_final, AMANHA);
        hora(est, R.id.et_hora_final, 11, 45);
        est.reservar(null);
        waitFor(() -> "Reserva realizada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // 09:30 to 11:45 is 2 h 15 min, which counts as three hours: 12 + 4 + 4 = 20.
        assertEquals(DoubleUtil.currency(20.0), preco(est));
        JsonObject r = stub.dados().estabelecimento(2).reservas.get(0);
        assertTrue(r.get("dataInicio").getAsString().startsWith(AMANHA + " 09:30"));
        assertTrue(r.get("dataFim").getAsString().startsWith(AMANHA + " 11:45"));
    }

    /** Past the last day allowed the limit is shown; Jardins' one space, once taken, is not reserved again. */
    @Test
    public void dataLimiteESemVagas() {
        EstacionamentoActivity est = abrir(1);
        // Ending one day past today plus 30 makes the end date exceed the limit, and the message
        // shows that limit as dd/MM/yyyy followed by 00:00:00.
        LocalDate limite = LocalDate.now().plusDays(30);
        reservar(est, AMANHA, limite.plusDays(1));
        waitFor(() -> ("A data limite para reserva é " + limite.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                + " 00:00:00.").equals(textoDoDialogo()));
        // The same screen then reserves a valid period, which takes Jardins' only space.
        reservar(est, AMANHA, AMANHA);
        waitFor(() -> "Reserva realizada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // The fields still hold tomorrow's 09:00–11:00 period, so this second call asks for the
        // same period that is now fully booked.
        est.reservar(null);
        waitFor(() -> "Não há vaga disponível para o período selecionado.".equals(textoDoDialogo()));
        // The refused attempt leaves the stub with only the first reservation.
        assertEquals(1, stub.dados().estabelecimento(2).reservas.size());
    }

    /** A store that runs no car park is named as unavailable and the screen closes. */
    @Test
    public void estacionamentoIndisponivel() {
        // The stub's car park vagas are changed before the screen opens; the test then uses
        // position 0, the Centro store, which the toast names.
        stub.dados().estabelecimento(2).estacionamento.vagas.remove(1);
        EstacionamentoActivity est = abrir(0);
        reservar(est, AMANHA, AMANHA);
        // The screen closes itself; by then its toast has been posted, so it can be read right
        // after.
        waitFor(est::isFinishing);
        assertEquals("O estacionamento Agranel Centro não está disponível no momento!", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.dados().estabelecimento(2).reservas.isEmpty());
    }
}
