package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.i3t.ecardfid.util.DoubleUtil;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import host.AppHost;

public class CalculadoraActivityTest extends AppHost {

    /** The main screen of a configuration that puts the calculator (menu code 10) on its first menu. */
    private static CalculadoraActivity abrir() {
        PreferencesUtil.setMenu1(10, startApp());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu1_button).performClick();
        return next(main);
    }

    /** Picks a date in the picker that the field opens. */
    static void data(Activity a, int campo, LocalDate dia) {
        a.findViewById(campo).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a time in the picker that the field opens. */
    static void hora(Activity a, int campo, int h, int m) {
        a.findViewById(campo).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    static String preco(Activity a) {
        return ((TextView) a.findViewById(R.id.precoTextView)).getText().toString();
    }

    /** Today 08:00 to tomorrow 10:30: the first hour (12,00) and 26 hours begun after it (4,00 each). */
    @Test
    public void calculaOPrecoDaEstadia() {
        CalculadoraActivity calc = abrir();
        hora(calc, R.id.et_hora_inicial, 8, 0);
        data(calc, R.id.et_data_final, LocalDate.now().plusDays(1));
        hora(calc, R.id.et_hora_final, 10, 30);
        calc.calcularPreco(null);
        waitFor(() -> preco(calc).equals(DoubleUtil.currency(12.0 + 26 * 4.0)));
    }

    /** An end moved before the start clears the price shown, without asking the server. */
    @Test
    public void fimAntesDoInicioLimpaOPreco() {
        CalculadoraActivity calc = abrir();
        hora(calc, R.id.et_hora_inicial, 8, 0);
        hora(calc, R.id.et_hora_final, 10, 30);
        calc.calcularPreco(null);
        waitFor(() -> preco(calc).equals(DoubleUtil.currency(20.0)));
        data(calc, R.id.et_data_final, LocalDate.now().minusDays(1));
        calc.calcularPreco(null);
        assertEquals("", preco(calc));
    }
}
