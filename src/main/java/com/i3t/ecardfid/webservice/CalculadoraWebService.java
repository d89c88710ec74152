package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.i3t.ecardfid.db.DatabaseErrorException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe referente ao Web Service de Calculadora
 * 
 */
public class CalculadoraWebService {

	/**
	 * Consulta o valor através das datas passadas via Web Service
	 * 
	 * @param numEstabelecimento
	 *            Número do estabelecimento
	 * @param dataInicio
	 *            Data de Início
	 * @param dataFim
	 *            Data de fim
	 * @return Retorna o valor em double
	 * @throws DatabaseErrorException
	 *             Gera exceção caso tenha algum problema ao consultar o WS
	 */
	public static double getValor(int numEstabelecimento, Date dataInicio,
			Date dataFim, Context c) throws DatabaseErrorException {
		// Uses the device's default time zone and locale, so the server receives local wall-clock
		// times.
		SimpleDateFormat formato = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dataInicioString = formato.format(dataInicio);
		String dataFimString = formato.format(dataFim);

		ContentValues cv = new ContentValues();
		cv.put("type", "calcularPreco");
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));
		cv.put("dataInicio", dataInicioString);
		cv.put("dataFim", dataFimString);
		try {
			JSONObject result = WebServiceAccess.executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CALCULADORA, c);

			if (result != null) {
				if (result.getInt("success") == 1) {
					return result.getDouble("valorEstacionamento");
				}
			}
		} catch (JSONException e) {
			// Every failure, not only JSON errors, becomes DatabaseErrorException. Only the
			// generic branch prints the stack trace.
			throw new DatabaseErrorException("Erro ao tratar responsta JSON");
		} catch (Exception e) {
			e.printStackTrace();
			throw new DatabaseErrorException("Erro ao tratar responsta JSON");
		}
		// Reached when there is no response or success is not 1, so 0 here is not an error signal.
		return 0;
	}
}
