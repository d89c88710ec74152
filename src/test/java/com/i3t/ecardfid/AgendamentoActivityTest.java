package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import stub.Dados;

public class AgendamentoActivityTest extends AppHost {

    /** Store 1 opens 09:00-12:00 and 13:00-18:00 on Mondays; João grinds grains in 30-minute slots, Ana works on Saturdays only. */
    private static final LocalDate SEGUNDA = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    private static final String MOAGEM = "Moagem de grãos", DEGUSTACAO = "Sessão de degustação de chás";

    /** The services are the catalogue's leaves; none ticked finds no slot, the ticked ones go to the calendar with the store. */
    @Test
    public void escolheServicosELoja() {
        RecursosAgendamentoActivity r = recursos();
        assertEquals(12, ((RecyclerView) r.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        r.findViewById(R.id.button_continuarAgendamento).performClick();
        assertEquals(r.getString(R.string.sem_horarios_disponiveis), botao(esperar(next(r))));
        tocar(r.findViewById(R.id.recycleView), R.id.nomeItemCardapio, MOAGEM);
        tocar(r.findViewById(R.id.recycleView), R.id.nomeItemCardapio, DEGUSTACAO);
        r.findViewById(R.id.button_continuarAgendamento).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        List<String> nomes = new ArrayList<>();
        for (ItemCardapio item : i.<ItemCardapio>getParcelableArrayListExtra("ITENS_SELECIONADOS")) {
            nomes.add(item.nome);
        }
        assertEquals(List.of(MOAGEM, DEGUSTACAO), nomes);
        assertEquals(1, i.getIntExtra("NUM_LOJA", 0));
    }

    /** A day gives its free slots; a service that no one serves that day is named with the chosen day; a closed day has none. */
    @Test
    public void escolheODia() {
        CalendarioAgendamentoActivity c = calendario(MOAGEM, DEGUSTACAO);
        escolher(c, SEGUNDA);
        assertEquals(c.getString(R.string.x_horarios_disponiveis, 16), botao(c));
        String dia = SEGUNDA.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(c.getString(R.string.em_x_nao_e_possivel_agendar_os_servicos_abaixo, dia), texto(R.id.dialog_title));
        assertEquals("- " + DEGUSTACAO, texto(R.id.dialog_text));
        escolher(c, SEGUNDA.plusDays(6));
        assertEquals(c.getString(R.string.sem_horarios_disponiveis), botao(c));
    }

    /** A free slot, ticked and confirmed, is booked at the stub for the client, awaiting confirmation. */
    @Test
    public void agendaUmHorario() {
        HorariosAgendamentoActivity h = horarios();
        assertEquals(16, ((RecyclerView) h.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        marcar(h, "09:30");
        confirmar(h);
        waitFor(() -> h.getString(R.string.servicos_agendados).equals(texto(R.id.dialog_title)));
        clicar(R.id.dialog_buttonOK);
        assertEquals(AgendamentoActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertEquals(agendamento(1, "09:30", "10:00"), agenda().agendamentos.get(1));
    }

    /** A booked slot leaves later answers; one taken while the client chose is refused, and the app goes back to the calendar. */
    @Test
    public void horarioTomadoNaoEOferecidoNemAgendado() {
        List<JsonObject> agendamentos = agenda().agendamentos;
        agendamentos.add(agendamento(2, "09:00", "09:30"));
        HorariosAgendamentoActivity h = horarios();
        RecyclerView rv = h.findViewById(R.id.recycleView);
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("09:30", textos(rv, R.id.textView_horario).get(0));
        marcar(h, "09:30");
        agendamentos.add(agendamento(2, "09:30", "10:00"));
        confirmar(h);
        waitFor(() -> h.getString(R.string.nao_foi_possivel_agendar_os_servicos).equals(texto(R.id.dialog_title)));
        clicar(R.id.dialog_buttonOK);
        assertEquals(CalendarioAgendamentoActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, agendamentos.size());
    }

    /** Confirming without a connection says so, and sends nothing. */
    @Test
    public void semConexaoNaoAgenda() {
        HorariosAgendamentoActivity h = horarios();
        marcar(h, "09:00");
        shadowOf(h.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        confirmar(h);
        assertEquals(h.getString(R.string.error_check_internet_status), texto(R.id.dialog_title));
        assertEquals(1, agenda().agendamentos.size());
    }

    /** The client's bookings are listed; a pending one is cancelled at the stub, one already attended is refused. */
    @Test
    public void consultaECancela() {
        agenda().agendamentos.add(agendamento(1, "10:00", "10:30"));
        AgendamentoActivity a = agendamento();
        a.findViewById(R.id.button_consultarAgenda).performClick();
        ConsultarAgendamentosActivity c = next(a);
        RecyclerView rv = c.findViewById(R.id.recycleView);
        waitFor(() -> textos(rv, R.id.textView_nomeServico).size() == 2);
        assertEquals(List.of(DEGUSTACAO + " com Ana", MOAGEM + " com João"), textos(rv, R.id.textView_nomeServico));
        assertEquals(List.of(c.getString(R.string.atendido), c.getString(R.string.confirmacao_pendente)), textos(rv, R.id.textView_status));
        tocar(rv, R.id.textView_nomeServico, MOAGEM + " com João");
        clicar(R.id.dialog_buttonSim);
        waitFor(() -> textos(rv, R.id.textView_nomeServico).size() == 1);
        assertEquals(c.getString(R.string.agendamento_cancelado_com_sucesso), ShadowToast.getTextOfLatestToast());
        assertEquals(1, agenda().agendamentos.size());
        tocar(rv, R.id.textView_nomeServico, DEGUSTACAO + " com Ana");
        clicar(R.id.dialog_buttonSim);
        waitFor(() -> c.getString(R.string.nao_foi_possivel_cancelar_o_agendamento_por_favor_tente_mais_tarde).equals(texto(R.id.dialog_title)));
        assertEquals(1, agenda().agendamentos.size());
    }

    private Dados.Agendamento agenda() {
        return stub.dados().estabelecimento(2).agendamento;
    }

    /** A booking of João's grinding on SEGUNDA, as the stub keeps it. */
    private static JsonObject agendamento(int idCliente, String inicio, String fim) {
        return JsonParser.parseString(String.format("{\"idCliente\":%d,\"data\":\"%s\",\"horaInicio\":\"%s\",\"horaFim\":\"%s\","
                + "\"idNo\":15,\"idRecurso\":1,\"numLoja\":1,\"status\":0}", idCliente, SEGUNDA, inicio, fim)).getAsJsonObject();
    }

    /** Agendamento from the main screen of a configuration that has it as menu 1, with the client logged in. */
    private static AgendamentoActivity agendamento() {
        Activity inicio = startApp();
        PreferencesUtil.setMenu1(2, inicio);
        PreferencesUtil.setTemAgendamento(true, inicio);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main, "maria@example.com", "segredo1");
        main.findViewById(R.id.menu1_button).performClick();
        return next(main);
    }

    private static RecursosAgendamentoActivity recursos() {
        AgendamentoActivity a = agendamento();
        a.findViewById(R.id.button_agendarServico).performClick();
        RecursosAgendamentoActivity r = next(a);
        waitFor(() -> r.getString(R.string.dados_atualizados_com_sucesso).equals(ShadowToast.getTextOfLatestToast()));
        return r;
    }

    private static CalendarioAgendamentoActivity calendario(String... servicos) {
        RecursosAgendamentoActivity r = recursos();
        for (String s : servicos) {
            tocar(r.findViewById(R.id.recycleView), R.id.nomeItemCardapio, s);
        }
        r.findViewById(R.id.button_continuarAgendamento).performClick();
        return esperar(next(r));
    }

    /** The slots of SEGUNDA for the grinding. */
    private static HorariosAgendamentoActivity horarios() {
        CalendarioAgendamentoActivity c = calendario(MOAGEM);
        escolher(c, SEGUNDA);
        c.findViewById(R.id.button_continuarAgendamento).performClick();
        HorariosAgendamentoActivity h = next(c);
        ocioso();
        return h;
    }

    /** Taps the day on the calendar (its listener, as the view calls it) and waits for the slots. */
    private static void escolher(CalendarioAgendamentoActivity c, LocalDate dia) {
        CalendarView cv = c.findViewById(R.id.calendarView);
        CalendarView.OnDateChangeListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(cv, "mDelegate"), "mOnDateChangeListener");
        l.onSelectedDayChange(cv, dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        esperar(c);
    }

    private static CalendarioAgendamentoActivity esperar(CalendarioAgendamentoActivity c) {
        waitFor(() -> !c.getString(R.string.localizando_horarios).equals(botao(c)));
        return c;
    }

    private static String botao(Activity a) {
        return ((Button) a.findViewById(R.id.button_continuarAgendamento)).getText().toString();
    }

    /** Ticks the slot and waits while the app rearranges the list. */
    private static void marcar(HorariosAgendamentoActivity h, String hora) {
        tocar(h.findViewById(R.id.recycleView), R.id.textView_horario, hora);
        ocioso();
    }

    /** Continuar, then yes to "book the services?". */
    private static void confirmar(HorariosAgendamentoActivity h) {
        h.findViewById(R.id.button_continuarAgendamento).performClick();
        clicar(R.id.dialog_buttonSim);
    }

    /** Waits until the app's wait dialog (or the last dialog) is gone. */
    private static void ocioso() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps that button of the dialog shown last. */
    private static void clicar(int botao) {
        ShadowDialog.getLatestDialog().findViewById(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The texts of that view in the rows shown. */
    private static List<String> textos(RecyclerView rv, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            textos.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    /** Scrolls the list to the row whose view shows that text and taps it, as a finger does, a second after the last tap. */
    private static void tocar(RecyclerView rv, int id, String texto) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            int i = textos(rv, id).indexOf(texto);
            if (i >= 0) {
                View row = rv.getChildAt(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                long t = SystemClock.uptimeMillis();
                for (int acao : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, acao, row.getX() + 5, row.getY() + 5, 0));
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + texto);
    }
}
