/*
 * Parking price calculator in which the user picks a start and an end date and time. Two Date
 * fields mirror the text fields, and calcularPreco sends the interval with the stored
 * establishment id to GetPrecoEstacionamentoAsync, whose callback writes the result as currency.
 * The fields start at now and one hour later. setHora and setData receive the tapped view and
 * route the picked value to the start or end fields by its id.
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

import com.i3t.ecardfid.assync.GetPrecoEstacionamentoAsync;
import com.i3t.ecardfid.assync.GetPrecoEstacionamentoAsyncCallback;
import com.i3t.ecardfid.util.DoubleUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.SharedPreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class CalculadoraActivity extends ECardFidActivity implements GetPrecoEstacionamentoAsyncCallback{
	TextView dataInicial, horaInicial, dataFinal, horaFinal, valor;
	/**
	 * Both are set in onCreate and edited in place by the pickers, so together they hold the
	 * interval sent for pricing.
	 */
	Date data_inicial, data_final;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculadora);
		 dataInicial = (TextView) findViewById(R.id.et_data_inicial);
		 horaInicial = (TextView) findViewById(R.id.et_hora_inicial);
		 dataFinal = (TextView) findViewById(R.id.et_data_final);
		 horaFinal = (TextView) findViewById(R.id.et_hora_final);
		 valor = (TextView) findViewById(R.id.precoTextView);
		 Calendar ca = Calendar.getInstance();
		 int dia = ca.get(Calendar.DAY_OF_MONTH);
		 int mes = ca.get(Calendar.MONTH);
		 int ano = ca.get(Calendar.YEAR);
		 int hora =0;
		 int minuto = 0;
		 data_inicial = new Date();
		 data_final = ca.getTime();
		 hora = data_inicial.getHours();
		 minuto = data_inicial.getMinutes();
		 // Date is lenient, so an hour past 23 rolls into the next day: at 23:40, setHours(24)
		 // gives 00:40 tomorrow, which is why the end day, month and year are read back from
		 // data_final.
		 data_final.setHours(hora+1);
		 int hor_fin = data_final.getHours();
		 int dia_fin = data_final.getDate();
		 int mes_fin = data_final.getMonth();
		 // getYear counts from 1900 and getMonth from 0, hence the +1900 here and the +1 when
		 // formatting.
		 int ano_fin = data_final.getYear() + 1900;
		
		horaInicial.setText(new StringBuilder().append(hora<10?"0"+hora:hora)
				.append(":")
				.append(minuto<10?"0"+minuto:minuto).toString());
		
		// The end time reuses the start minute, since only the hour was shifted.
		horaFinal.setText(new StringBuilder().append(hor_fin<10?"0"+hor_fin:hor_fin)
				.append(":")
				.append(minuto<10?"0"+minuto:minuto).toString());

		dataInicial.setText(new StringBuilder().append(dia<10?"0"+dia:dia)
				.append("/")
				.append(mes+1<10?"0"+(mes+1):(mes+1))
				.append("/")
				.append(ano).toString());
		
		dataFinal.setText(new StringBuilder().append(dia_fin<10?"0"+dia_fin:dia_fin)
				.append("/")
				.append(mes_fin+1<10?"0"+(mes_fin+1):(mes_fin+1))
				.append("/")
				.append(ano_fin).toString());
		
		ImageButton buttonVoltar = (ImageButton) findViewById(R.id.BackImageButtom);
		buttonVoltar.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
	}

	public void setHora(View v){
		Calendar ca = Calendar.getInstance();

		// The picker opens at the current time, not at the time already in the field.
		int hora = ca.getTime().getHours();
		int minuto = ca.get(Calendar.MINUTE);
		// A one-element array lets the anonymous listener set the flag; when the id is not the
		// start field, the flag stays false and the end Date is changed.
		final boolean[] inicial = {false};
		final int id = v.getId(); 

		TimePickerDialog tpd = new TimePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				TextView edit = null;
				if(id==R.id.et_hora_inicial){
					edit = horaInicial;
					inicial[0] = true;
				}
				else if(id == R.id.et_hora_final){
					edit = horaFinal;
				}
				edit.setText(new StringBuilder().append(hourOfDay<10?"0"+hourOfDay:hourOfDay)
						.append(":")
						.append(minute<10?"0"+minute:minute).toString());
				 if(inicial[0]){
					data_inicial.setHours(hourOfDay);
					data_inicial.setMinutes(minute);
				} else{
					data_final.setHours(hourOfDay);
					data_final.setMinutes(minute);
				}
			}
		}, hora, minuto, true);

		tpd.show();
	}

	public void setData(View v){
		Calendar ca = Calendar.getInstance();
		int dia = ca.get(Calendar.DAY_OF_MONTH);
		int mes = ca.get(Calendar.MONTH);
		int ano = ca.get(Calendar.YEAR);
		final boolean[] inicial = {false};
		final int id = v.getId(); 
		DatePickerDialog dpd = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				TextView edit = null;
				if(id==R.id.et_data_inicial){
					edit = dataInicial;
					inicial[0] = true;
				}else if(id == R.id.et_data_final){
					edit = dataFinal;
				}
				edit.setText(new StringBuilder().append(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth)
						.append("/")
						.append(month+1<10?"0"+(month+1):(month+1))
						.append("/")
						.append(year).toString());
				// Day 1 first, so no step lands on a day the month lacks.
				if(inicial[0]){
					// Example: the start is 31 January and the user picks 15 February. Setting
					// month 1 while the day is still 31 would roll into early March, whereas day 1
					// keeps it in February before day 15 is set.
					data_inicial.setDate(1);
					data_inicial.setYear(year - 1900);
					data_inicial.setMonth(month);
					data_inicial.setDate(dayOfMonth);
				} else{
					data_final.setDate(1);
					data_final.setYear(year - 1900);
					data_final.setMonth(month);
					data_final.setDate(dayOfMonth);
				}
			}
		}, ano, mes, dia);
		dpd.show();

	}

	public void calcularPreco(View v){
		if(!NetworkUtil.isNetworkEnable( this )) {
			//mensagem de erro
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
			return;
		}

		if(data_inicial==null || data_final==null) {
			return;
		}

		// Only a strictly earlier start is priced; equal or reversed times clear the shown price
		// instead.
		if(data_inicial.before(data_final))
			try {
				// Reads the id StartActivity stored; a missing value or a failure starting the
				// request is caught and only printed, leaving the old price shown.
				int id_estabelecimento = SharedPreferencesUtil.getValue( "ID_ESTABELECIMENTO", Integer.class, this );
				GetPrecoEstacionamentoAsync get_preco = new GetPrecoEstacionamentoAsync(id_estabelecimento, this, data_inicial, data_final, this);
				get_preco.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		else
			valor.setText("");
	}

	@Override
	public void getPrecoEstacionamentoAsyncCallback(double result) {
		valor.setText(DoubleUtil.currency(result));
	}

	public void voltar(View v){
		finish();
	}

}
