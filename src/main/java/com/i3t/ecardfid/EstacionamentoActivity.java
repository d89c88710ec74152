/*
 * Lets the user pick a parking period, shows its price and can also book it. onCreate fills the
 * four date and time fields with now and one hour later. setData and setHora rewrite both the
 * visible text and the two Date fields, and those Dates are what the requests actually send.
 * calcularPreco and reservar both go through proccess, which starts the price request. Its
 * callback shows the price and, only when the reservar flag is set, launches the booking, whose
 * result arrives in fazerReservaAsyncCallback. The flag and the two Dates are the state shared
 * across these steps.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.i3t.ecardfid.assync.FazerReservaAsync;
import com.i3t.ecardfid.assync.FazerReservaAsyncCallback;
import com.i3t.ecardfid.assync.GetPrecoEstacionamentoAsync;
import com.i3t.ecardfid.assync.GetPrecoEstacionamentoAsyncCallback;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.DoubleUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.SharedPreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.webservice.EstacionamentoWebService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EstacionamentoActivity extends ECardFidActivity implements GetPrecoEstacionamentoAsyncCallback, FazerReservaAsyncCallback {
    /**
     * Display-only fields. The values sent to the server are data_inicial and data_final, which
     * the pickers keep in step with these texts.
     */
    TextView dataInicial, horaInicial, dataFinal, horaFinal;
    TextView valor;
    /**
     * Filled only when a booking starts; its name is used later in the store-unavailable message.
     */
    Loja loja;
    /**
     * Start and end of the requested period. The pickers change them in place, and both the price
     * request and the booking read them.
     */
    Date data_inicial, data_final;
    /**
     * The button handlers set this before calling proccess, and the price callback reads it later
     * to decide whether to go on and book.
     */
    private boolean reservar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacionamento);

        dataInicial = (TextView) findViewById(R.id.et_data_inicial);
        horaInicial = (TextView) findViewById(R.id.et_hora_inicial);

        dataFinal = (TextView) findViewById(R.id.et_data_final);
        horaFinal = (TextView) findViewById(R.id.et_hora_final);

        valor = (TextView) findViewById(R.id.precoTextView);

        Calendar calendar = Calendar.getInstance();
        // These are two separate Date objects, so shifting data_final's hour below leaves
        // data_inicial at the current time.
        data_inicial = new Date();
        data_final = calendar.getTime();

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        int hour = data_inicial.getHours();
        int minute = data_inicial.getMinutes();

        // Date normalises out-of-range fields, so at 23:40 this gives 00:40 on the next day. That
        // is why the end date below is read back from data_final instead of reusing today's day,
        // month and year.
        data_final.setHours(hour + 1);

        int newHour = data_final.getHours();

        // Hours and minutes are zero-padded to two digits, so 9:05 shows as 09:05.
        horaInicial.setText(new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute));
        horaFinal.setText(new StringBuilder().append(newHour < 10 ? "0" + newHour : newHour).append(":").append(minute < 10 ? "0" + minute : minute));

        // Calendar.MONTH is zero-based, hence month + 1: March is 2 and shows as 03.
        dataInicial.setText(new StringBuilder().append(day < 10 ? "0" + day : day).append("/").append(month + 1 < 10 ? "0" + (month + 1) : month + 1).append("/").append(year));
        calendar.setTime(data_final);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dataFinal.setText(new StringBuilder().append(day < 10 ? "0" + day : day).append("/").append(month + 1 < 10 ? "0" + (month + 1) : month + 1).append("/").append(year));


        ImageButton backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageButtom.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
    }

    /**
     * Opens a 24-hour time picker preset to the current time, whatever the field already shows.
     * The clicked view's id decides whether the start or the end text and Date receive the choice.
     */
    public void setHora(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.getTime().getHours();
        int minute = calendar.get(Calendar.MINUTE);

        // This is a one-element array because the anonymous listener can only capture effectively
        // final locals, yet it must set this flag.
        final boolean[] isInicial = {false};
        final int id = view.getId();


        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                TextView textView = null;
                if (id == R.id.et_hora_inicial) {
                    isInicial[0] = true;
                    textView = horaInicial;
                } else if (id == R.id.et_hora_final) {
                    textView = horaFinal;
                }
                textView.setText(new StringBuilder().append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":").append(minute < 10 ? "0" + minute : minute));

                if (isInicial[0]) {
                    // The picked hour and minute go into the Date, so a picked 14:35 is priced
                    // from 14:35.
                    data_inicial.setHours(hourOfDay);
                    data_inicial.setMinutes(minute);

                } else {
                    // Only the hour and minute change and the date chosen earlier is kept. So an
                    // end time earlier than the start time on the same day makes the period fail
                    // the start-before-end check in proccess.
                    data_final.setHours(hourOfDay);
                    data_final.setMinutes(minute);
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Follows the same pattern as setHora, but for the calendar date: the picker opens on today,
     * and the view id selects the start or the end pair.
     */
    public void setData(View view) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        final boolean[] isInicial = {false};
        final int tipo = view.getId();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                TextView textView = null;
                if (tipo == R.id.et_data_inicial) {
                    textView = dataInicial;
                    isInicial[0] = true;
                } else if (tipo == R.id.et_data_final) {
                    textView = dataFinal;
                }

                textView.setText(new StringBuilder().append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth)
                        .append("/").append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1)
                        .append("/").append(year));

                if (isInicial[0]) {
                    // Date.setYear takes the year minus 1900, and monthOfYear is zero-based like
                    // Calendar.MONTH. Day 1 first, so no step lands on a day the month lacks.
                    data_inicial.setDate(1);
                    data_inicial.setYear(year - 1900);
                    data_inicial.setMonth(monthOfYear);
                    data_inicial.setDate(dayOfMonth);
                } else {
                    data_final.setDate(1);
                    data_final.setYear(year - 1900);
                    data_final.setMonth(monthOfYear);
                    data_final.setDate(dayOfMonth);
                }

            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Shared entry point for both buttons. It requires network, non-null dates and a start
     * strictly before the end, then asks for the price with this activity as both context and
     * callback. An equal or reversed period only clears the price text and sends nothing, and with
     * no network the user gets an alert.
     */
    private void proccess() {
        if (NetworkUtil.isNetworkEnable(this)) {
            if (data_inicial != null && data_final != null) {
                if (data_inicial.before(data_final)) {
                    //Obtendo dados do estabelecimento
                    try {

                        // The establishment id comes from shared preferences. Any failure reading
                        // it or starting the task is only printed, so the screen stays unchanged.
                        int id_estabelecimento = SharedPreferencesUtil.getValue("ID_ESTABELECIMENTO", Integer.class, this);
                        GetPrecoEstacionamentoAsync getPrecoEstacionamentoAsync = new GetPrecoEstacionamentoAsync(id_estabelecimento, this, data_inicial, data_final, this);
                        getPrecoEstacionamentoAsync.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    valor.setText("");
                }
            }

        } else {
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
        }
    }

    /**
     * Price only: the flag is cleared first so the callback stops after showing the value.
     */
    public void calcularPreco(View view) {
        reservar = false;
        proccess();

    }

    public void reservar(View view) {
        // Setting the flag before proccess makes the price callback continue into the booking.
        reservar = true;
        proccess();
    }

    @Override
    public void getPrecoEstacionamentoAsyncCallback(double preco) {

        // The price is always shown, even when a booking follows.
        valor.setText(DoubleUtil.currency(preco));

        if (reservar) {
            // Before booking, the same network and period checks as in proccess are repeated on
            // the current Dates.
            if (NetworkUtil.isNetworkEnable(this)) {
                if (data_inicial != null && data_final != null) {
                    if (data_inicial.before(data_final)) {
                        try {
                            int id_estabelecimento = SharedPreferencesUtil.getValue("ID_ESTABELECIMENTO", Integer.class, this);
                            int id_cliente = PreferencesUtil.getIdCLiente(this);
                            // The parking store is looked up locally by the id stored under
                            // ESTACIONAMENTO. It is kept in the loja field so the result handler
                            // can name it.
                            loja = new LojaDAO(this).getLoja(SharedPreferencesUtil.getValue("ESTACIONAMENTO", Integer.class, this));
                            int id_loja = loja.getNumLoja();


                            // The wait dialog opened here is closed at the start of
                            // fazerReservaAsyncCallback.
                            ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.reservando_vaga_3pts, EstacionamentoActivity.this);
                            // The price just received is sent along with the booking request.
                            FazerReservaAsync fazerReservaAsync = new FazerReservaAsync(id_estabelecimento, id_loja, id_cliente, data_inicial, data_final, preco, this, EstacionamentoActivity.this);
                            fazerReservaAsync.execute();
                        } catch (Exception e) {
                            // Any failure while building or starting the booking closes the
                            // screen.
                            finish();
                            e.printStackTrace();
                        }

                    } else {
                        valor.setText("");
                    }

                }

            } else {
                ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
            }
        }
    }


    public void voltar(View view) {
        finish();
    }

    /**
     * Key 0 of the map holds the ReservaResposta outcome. Key 1 carries extra data for two
     * outcomes: a Date for DATE_OUT_OF_BOUNDS and an error String for SERVER_ERROR. A null map
     * gets a generic error message.
     */
    @Override
    public void fazerReservaAsyncCallback(HashMap<Integer, Object> hashMapResult) {
        ViewUtils.removerDialog();
        if (hashMapResult != null) {
            EstacionamentoWebService.ReservaResposta reserva = (EstacionamentoWebService.ReservaResposta) hashMapResult.get(0);

            switch (reserva) {
                // With no vacancy the screen stays open so another period can be tried. Among
                // these outcomes, only INDISPONIVEL closes it.
                case SEM_VAGAS:
                    ViewUtils.exibirMensagemOk(R.string.ops, R.string.nao_ha_vaga_disponivel_para_o_periodo_selecionado, this);
                    break;
                case INDISPONIVEL:
                    Toast.makeText(this, "O estacionamento " + loja.getNomeLoja() + " não está disponível no momento!", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case SUCESSO:
                    Toast.makeText(this, "Reserva realizada com sucesso!", Toast.LENGTH_LONG).show();
                    break;
                case DATE_OUT_OF_BOUNDS:
                    // The limit date returned at key 1 is formatted and inserted into the message
                    // template.
                    String msg = ValidateDate.getDateTimeForView(((Date) hashMapResult.get(1)));
                    ViewUtils.exibirMensagemOk(getString(R.string.ops), getString(R.string.a_data_limite_para_reserva_e, msg), this);
                    break;
                case SERVER_ERROR:

                    String erro = (String) hashMapResult.get(1);
                    ViewUtils.exibirMensagemOk(getString(R.string.ops), getString(R.string.houve_um_problema_nos_nossos_servidores, erro), this);
                    break;
            }

        } else {
            ViewUtils.exibirMensagemOk(R.string.ops, R.string.erro_inesperado, this);
        }

    }
}
