package com.i3t.ecardfid.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Classe utilitária para gerenciamento de datas.
 * 
 */
public class ValidateDate {

	private static final String TAG = "ValidateDate";

	/**
	 * Verifica a validade de uma data.
	 * @param date - Data a ser validada no formato dd/MM/yyyy
	 * @return boolean - Indica se a data é válida ou não.
	 */
	public static boolean validateDate (String date)
	{
		//Flag para indicar se a data é ou não válida
		boolean valid = false;

		//Array com os valores da data (etapa 0)
		int[] val = new int[3];

		//Remove os separadores da data (e.g: 06/11/2014 -> 06112014)
		date = stringToDate(date);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-03:00"));

		//Mês data atual
		int mesAtual = calendar.get(Calendar.MONTH) + 1;

		//Verifica se a data é vazia
		//Checa se a data tem o tamanho exato de 8 dígitos (02112014 -> 02/11/2014)
		if ( (date.length() != 0) && (date.length() == 8) ) {

			//Separação em primeira etapa (etapa 1)
			String[] values = formatDate(date).split("/");

			val[0] = Integer.parseInt(values[0]);
			val[1] = Integer.parseInt(values[1]);
			val[2] = Integer.parseInt(values[2]);

			//Checa se o dia não ultrapassa 31
			if (val[0] >= 1 && val[0] <= 31) {
				//Checa se o mês não ultrapassa 12
				if (val[1] >= 1 && val[1] <= 12) {
					//Checa se o ano não ultrapassa o ano atual e não é de mais de 100 anos atrás
					if (val[2] <= calendar.get(Calendar.YEAR) && val[2] >= calendar.get(Calendar.YEAR)-100) {
						valid = true;
						//Checa se os meses 4 (abril), 6 (junho), 9 (setembro) e 11 (novembro) não possuem 31 dias
						if ( (val[1] == 4) || (val[1] == 6) || (val[1] == 9 || val[1] == 11) ) {
							if (val[0] > 30) {
								return valid = false;
							}
						}
						//Checa se o mês é fevereiro
						if (val[1] == 2) {
							boolean bissexto = new GregorianCalendar().isLeapYear(val[2]);
							//Fevereiro tem no máximo 29 dias em ano bissexto e 28 nos demais
							if ( (!bissexto && val[0] > 28) || (bissexto && val[0] > 29) ) {
								return valid = false;
							}
						}
						if(val[2] == calendar.get(Calendar.YEAR)){
							if(val[1] <= mesAtual){
								if(val[1] == mesAtual){
									if(val[0] < calendar.get(Calendar.DAY_OF_MONTH)){
										return valid = true;
									}else{
										return valid = false;
									}
								}else{
									return valid = true;
								}
							}else{
								return valid = false;
							}
						}
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Converte um valor em dias entre duas datas.
	 * 
	 * @param data1 Date
	 * @param data2 Date
	 * @return int
	 */
	public static int diferencaEmDias(Date data1, Date data2){
		long time = (data1.getTime() - data2.getTime())/(86400*1000);
		
		return (int) time;
	}
	
	/**
	 * Método auxiliar para formatar uma string de data no formato dd/MM/yyyy.
	 * @param date - String a ser convertida.
	 * @return String - Data formatada (dd/MM/yyyy).
	 */
	public static String formatDate(String date) {
		try {
			//Remove os separadores da data
			date = stringToDate(date);

			date = date.substring(0, 2) + "/" + date.substring(2, 4) + "/" +
					date.substring(4, 8);

		} catch (Exception e) {
			return null;
		}

		return date;
	}

	/**
	 * Método auxiliar para converter uma string (dd/MM/yyyy) para o formato do banco.
	 * @param date - String a ser convertida.
	 * @return String - Data formatada, para salvar no banco.
	 */
	public static String formatDateForDb(String date) {

		try {
			//Remove os separadores da data
			date = stringToDate(date);

			//yyyy-MM-dd
			date = date.substring(4, 8) + "-" + date.substring(2, 4) + "-" +
					date.substring(0, 2);

			Log.v(TAG, "Formated date: "+date);

		} catch (Exception e) {
			return null;
		}

		return date;
	}

	/**
	 * Método auxiliar para formatar uma data utilizada no banco (yyyy-MM-dd) para um formato java.util.Date.
	 * @param date - String a ser convertida.
	 * @return Date - Data no formato java.util.Date.
	 */
	public static Date formatDbDatetoDate(String date)
	{
		try
		{
			if(date == null || date.equals("0000-00-00"))
			{
				return null;
			}
			else
			{
				String[] dateUtil = date.split("-");

				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Integer.parseInt(dateUtil[0]), Integer.parseInt(dateUtil[1])-1,
						Integer.parseInt(dateUtil[2]));

				return cal.getTime();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Método auxiliar para formatar uma data utilizada no banco (yyyy-MM-dd hh:mm:ss) para um formato java.util.Date.
	 * @param date - String a ser convertida.
	 * @return Date - Data no formato java.util.Date.
	 */
	public static Date formatDbDatetoDatetime(String date)
	{
		try
		{
			String[] dateTime = date.split(" ");

			String[] dateUtil = dateTime[0].split("-");
			String[] timeUtil = dateTime[1].split(":");

			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(Integer.parseInt(dateUtil[0]), Integer.parseInt(dateUtil[1])-1,
					Integer.parseInt(dateUtil[2]), Integer.parseInt(timeUtil[0]),
					Integer.parseInt(timeUtil[1]), Integer.parseInt(timeUtil[2]));

			return cal.getTime();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Método auxiliar para formatar uma data da interface (dd/MM/yyyy) para um formato java.util.Date.
	 * @param date - String a ser convertida.
	 * @return Date - Data no formato java.util.Date.
	 */
	public static Date formatViewDatetoDate(String date)
	{
		try
		{
			String[] dateUtil = formatDate(date).split("/");

			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateUtil[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(dateUtil[1])-1);
			cal.set(Calendar.YEAR, Integer.parseInt(dateUtil[2]));

			return cal.getTime();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Método auxiliar para obter data e hora no formato "yyyy-MM-dd HH:mm:ss" utilizado pelo SQLITE.
	 * @param date - Data a ser utilizada.
	 * @return String - String resultante.
	 */
	public static String getDateTimeForSqlite(Date date)
	{
		if(date == null)
		{
			return "";
		}
		else
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
		}
	}

	/**
	 * Método auxiliar para obter data no formato "yyyy-MM-dd" utilizado pelo SQLITE.
	 * @param date - Data a ser utilizada.
	 * @return String - String resultante.
	 */
	public static String getDateForSqlite(Date date)
	{
		if(date == null)
		{
			return "";
		}
		else
		{
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
		}
	}

	/**
	 * Método auxiliar para obter data e hora no formato "dd/MM/yyyy HH:mm:ss" utilizado pela interface.
	 * @param date - Data a ser utilizada.
	 * @return String - String resultante.
	 */
	public static String getDateTimeForView(Date date)
	{
		if(date == null)
		{
			return "";
		}
		else
		{
			return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(date);
		}
	}

	/**
	 * Método auxiliar para obter data no formato "dd/MM/yyyy" utilizado pela interface.
	 * @param date - Data a ser utilizada.
	 * @return String - String resultante.
	 */
	public static String getDateForView(Date date)
	{
		if(date == null)
		{
			return "";
		}
		else
		{
			return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
		}
	}

	/**
	 * Método auxiliar para formatar uma data do banco (yyyy-MM-dd) para o formato da interface (dd/MM/yyyy).
	 * @param date - String a ser convertida.
	 * @return String - String no formato dd/MM/yyyy.
	 */
	public static String formatDateForLocal(String date)
	{
		if(date == null)
		{
			return "";
		}

		//Remove os separadores da data (yyyyMMdd)
		date = stringToDate(date);

		return date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
	}

	/**
	 * Método auxiliar para extrair porções de uma string de data (dd/MM/yyyy) e salvar em uma única string.
	 * @param date - String a ser utilizada.
	 * @return String - String resultante.
	 */
	public static String stringToDate(String date) {

		if(date == null)
		{
			return "";
		}

		//Remove os separadores "/", "." e "-" da data
		date = date.replace("/", "").replace(".", "").replace("-", "");

		//Retorna uma data formatada

		return date;
	}

	/**
	 * Método auxiliar para converter uma string (yyyy-MM-dd hh:mm:ss) em data para ser usada em consultas no sqlite.
	 * @param date - String a ser convertida.
	 * @return String - String formatada para o sqlite.
	 */
	public static String convertToSqlDate(String date) 
	{
		try {
			String[] hhMMss;
			String[] yyyyMMdd;
			//Separação em primeira etapa - TIME (etapa 1)
			String[] values = date.split(" ");
			hhMMss = values[1].split(":");
			yyyyMMdd = values[0].split("-");
			
			for (int i = 0; i < 3; i++) {
				if (Integer.parseInt(hhMMss[i]) < 10) {
					if (hhMMss[i].charAt(0) != '0') {
						hhMMss[i] = 0 + hhMMss[i];
					}
				}
				
				if (Integer.parseInt(yyyyMMdd[i]) < 10) {
					if (yyyyMMdd[i].charAt(0) != '0') {
						yyyyMMdd[i] = 0 + yyyyMMdd[i];
					}
				}
			}
			date = yyyyMMdd[0] + "-" + yyyyMMdd[1] + "-" + yyyyMMdd[2] + " " +
					hhMMss[0] + ":" + hhMMss[1] + ":" + hhMMss[2];
		} catch (Exception e) {
			return null;
		}
		 
		return date;
	}

	public static String getHourAsString(double hora){
		int horas = (int) hora;
		int minutos = (int) ((hora - horas) * 60);

		return horas+":"+(minutos<10?"0"+minutos:minutos);
	}

	/**
	 * Método para checar se o usuário tem a idade mínima, para poder ou não se cadastrar.
	 * @param date - A data preenchida pelo usuário.
	 * @return boolean - Indica se o usuário tem no mínimo 16 anos ou não.
	 */
	public static boolean validateAge(String date)
	{		boolean valid;

		//Coloca a data informada no formato date para processamento
		Date data = formatViewDatetoDate(date);
		//Cria a classe GregorianCalendar para manipular as datas no sistema
		GregorianCalendar gc = new GregorianCalendar();
		//Adiciona -16 anos
		gc.add(Calendar.YEAR, -1 * 16);
		//Seta a hora do dia
		gc.set(Calendar.HOUR_OF_DAY, 23);
		//Seta os minutos do dia
		gc.set(Calendar.MINUTE, 59);
		//Seta os segundos do dia
		gc.set(Calendar.SECOND, 59);
		//Seta os milissegundos do dia
		gc.set(Calendar.MILLISECOND, 999);
		//Verifica se a data passada é anterior a data retornada pelo GregorianCalendar
		//Ou seja, verifica se a data informada pelo usuário tem no mínimo 16 anos
		if ( data.before( gc.getTime() ))
		{
			valid = true;
		}
		else
		{
			valid = false;
		}

		return valid;
	}
}
