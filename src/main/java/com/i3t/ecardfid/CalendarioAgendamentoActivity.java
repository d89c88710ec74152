/*
 * Lets the user pick a day for booking the selected items at a store, fetches that day's free time
 * slots in the background, and passes the slots, day, store number and items to
 * HorariosAgendamentoActivity. onResume and each day change call recuperarHorariosDisponiveis,
 * which disables the continue button and starts a request stamped with dataRequisicao. The
 * callback drops stale replies, counts slots to set the button, then lists items no slot serves.
 * All steps reuse one Calendar field, so each resets it before reading.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.i3t.ecardfid.assync.RecuperarHorariosAgendamentoAsync;
import com.i3t.ecardfid.assync.RecuperarHorariosAgendamentoAsyncCallback;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.HorarioAgendamento;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class CalendarioAgendamentoActivity extends ECardFidActivity implements View.OnClickListener, RecuperarHorariosAgendamentoAsyncCallback {

    private ImageButton backImageButtom;
    private Button buttonContinuarAgendamento;
    private CalendarView calendarView;
    /**
     * Creation time of the newest request; the callback accepts only replies carrying this exact
     * value.
     */
    private Date dataRequisicao;
    private HorarioAgendamento horarioAgendamentos[];
    private ArrayList<ItemCardapio> itensSelecionados;
    private int numLoja;
    /**
     * Shared scratch calendar; recuperarHorariosDisponiveis leaves it set to today's midnight.
     */
    private Calendar calendar;
    /**
     * Stays null until a reply with slots runs verificarAtendimentoDosServicosSelecionados, which
     * happens in the same branch that enables the continue button.
     */
    private ArrayList<ItemCardapio> servicosNaoAtendidos;

    private void findViews() {
        buttonContinuarAgendamento = (Button)findViewById(R.id.button_continuarAgendamento);
        backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        calendarView = (CalendarView)findViewById(R.id.calendarView);
        backImageButtom.setOnClickListener(this);
        buttonContinuarAgendamento.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImageButtom)
            onBackPressed();
        else if (v == buttonContinuarAgendamento) {
            Intent intent = new Intent(this, HorariosAgendamentoActivity.class);
            ArrayList<HorarioAgendamento> horarioAgendamentosAux = new ArrayList<>();
            // The array is copied because putParcelableArrayListExtra takes an ArrayList.
            Collections.addAll(horarioAgendamentosAux, horarioAgendamentos);
            intent.putParcelableArrayListExtra("HORARIOS_AGENDAMENTO", horarioAgendamentosAux);
            // The calendar is reloaded from the view because the last slot lookup left it at
            // today's midnight.
            calendar.setTimeInMillis(calendarView.getDate());
            intent.putExtra("DATA", calendar.getTime());
            intent.putExtra("NUM_LOJA", numLoja);
            // Selected items minus the unserved ones: selected A, B, C with B unserved gives A, C.
            ArrayList<ItemCardapio> servicosAtendidos = new ArrayList<>();
            servicosAtendidos.addAll(itensSelecionados);
            for (ItemCardapio itemCardapio : itensSelecionados) {
                if (servicosNaoAtendidos.contains(itemCardapio))
                    servicosAtendidos.remove(itemCardapio);
            }
            intent.putExtra("SERVICOS_DISPONIVEIS", servicosAtendidos);
            intent.putParcelableArrayListExtra("ITENS_SELECIONADOS", itensSelecionados);
            this.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendario_agendamento_activity);
        findViews();

        calendar = Calendar.getInstance();

        Intent intent = getIntent();
        itensSelecionados = intent.getParcelableArrayListExtra("ITENS_SELECIONADOS");
        // Falls back to 0 when the intent carries no store number.
        numLoja = intent.getIntExtra("NUM_LOJA", 0);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView and Calendar both count months from zero, so the values pass
                // straight through; hour and minute keep whatever the calendar held.
                calendar.set(year, month, dayOfMonth);
                // Keeps the view's getDate in step, since onResume, onClick and the dialog title
                // read it.
                calendarView.setDate(calendar.getTimeInMillis());
                Log.d("TAG", String.valueOf(calendarView.getDate()));
                recuperarHorariosDisponiveis(calendar.getTime());
            }
        });
    }

    /**
     * Truncates both the chosen day and today to midnight so the check works on whole days. At
     * 15:30 today, a date of today at 09:00 becomes today's midnight, equals the minimum and is
     * allowed. Earlier days never send a request.
     */
    private void recuperarHorariosDisponiveis(Date date) {
        Date dataMinimaPermitida;
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date = calendar.getTime();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dataMinimaPermitida = calendar.getTime();
        if (date.compareTo(dataMinimaPermitida) >= 0) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            // The button blinks until the callback clears the animation.
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            buttonContinuarAgendamento.setText(getString(R.string.localizando_horarios));
            buttonContinuarAgendamento.setEnabled(false);
            buttonContinuarAgendamento.startAnimation(anim);
            // A fresh stamp makes any reply still pending from an earlier day mismatch and be
            // dropped.
            dataRequisicao = new Date();
            new RecuperarHorariosAgendamentoAsync(itensSelecionados, numLoja, date, dataRequisicao, this, this).execute();
            Toast.makeText(this, R.string.buscando_horarios_disponiveis, Toast.LENGTH_SHORT).show();
        } else {
            buttonContinuarAgendamento.setText(R.string.sem_horarios_disponiveis);
            buttonContinuarAgendamento.setEnabled(false);
            Toast.makeText(this, R.string.sem_horarios_disponiveis, Toast.LENGTH_SHORT).show();
            buttonContinuarAgendamento.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches for the day the view shows, on first display and on return from the next
        // screen.
        recuperarHorariosDisponiveis(new Date(calendarView.getDate()));
    }

    @Override
    public void recuperarHorariosAgendamentoAsyncCallback(HorarioAgendamento[] horarioAgendamentos, Date _dataRequisicao) {
        // Cleared before the staleness check, so even a dropped reply stops the blinking.
        buttonContinuarAgendamento.clearAnimation();
        // Ignore responses from requests that have since been superseded
        if (dataRequisicao.compareTo(_dataRequisicao) != 0)
            return;
        // A null reply is stored too; the count then stays 0 and the button is disabled.
        this.horarioAgendamentos = horarioAgendamentos;
        int numHorariosAgendamento = 0;
        if (horarioAgendamentos != null) {
            for (HorarioAgendamento horarioAgendamento : horarioAgendamentos) {
                // Totals slots over all entries: entries with 3 and 4 slots give 7.
                numHorariosAgendamento += horarioAgendamento.getSlots().size();
            }
        } else {
            Toast.makeText(this, R.string.nao_foi_possivel_recuperar_os_dados_tente_novamente, Toast.LENGTH_SHORT).show();
        }
        if (numHorariosAgendamento <= 0) {
            buttonContinuarAgendamento.setText(R.string.sem_horarios_disponiveis);
            buttonContinuarAgendamento.setEnabled(false);
            Toast.makeText(this, R.string.sem_horarios_disponiveis, Toast.LENGTH_SHORT).show();
        } else {
            buttonContinuarAgendamento.setText(getString(R.string.x_horarios_disponiveis, numHorariosAgendamento));
            buttonContinuarAgendamento.setTypeface(buttonContinuarAgendamento.getTypeface(), Typeface.BOLD);
            buttonContinuarAgendamento.setEnabled(true);
            verificarAtendimentoDosServicosSelecionados();
        }
    }

    /**
     * An item counts as unserved when no entry's getIdNo list contains its idNo; the rest stay
     * bookable and are passed on by onClick.
     */
    private void verificarAtendimentoDosServicosSelecionados() {
        servicosNaoAtendidos = new ArrayList<>();
        for (ItemCardapio itemCardapio : itensSelecionados) {
            boolean encontrado = false;
            for (HorarioAgendamento horarioAgendamento : horarioAgendamentos) {
                if (horarioAgendamento.getIdNo().contains(itemCardapio.idNo)) {
                    encontrado = true;
                    break;
                }
            }
            if (!encontrado)
                servicosNaoAtendidos.add(itemCardapio);
        }
        if (servicosNaoAtendidos.size() > 0) {
            StringBuilder mensagem = new StringBuilder();
            for (ItemCardapio itemCardapio : servicosNaoAtendidos) {
                mensagem.append("- ").append(itemCardapio.nome);
                // Adds a line break after each name except the one whose idNo matches the list's
                // last item.
                if (servicosNaoAtendidos.get(servicosNaoAtendidos.size() - 1).idNo != itemCardapio.idNo)
                    mensagem.append("\n");
            }
            // The dialog title names the day shown in the calendar view.
            ViewUtils.exibirMensagemOk(getString(R.string.em_x_nao_e_possivel_agendar_os_servicos_abaixo, ValidateDate.getDateForView(new Date(calendarView.getDate()))), mensagem.toString(), this);
        }
    }

}
