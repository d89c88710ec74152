/*
 * Sends scheduling requests to the server and maps the JSON replies to model objects. Each method
 * fills a ContentValues whose "type" picks the server operation, adds the establishment id (and,
 * for most calls, the client id) from PreferencesUtil, and posts it through executeJSONQuery to
 * WEB_SERVICE_AGENDAMENTO. getAgendaDia returns the free times per resource, agendarServicos books
 * services against chosen slots, consultarAgendamentosCliente lists the client's bookings and
 * cancelarAgendamento cancels one of them. Caught errors are printed and turned into a null
 * result.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.Agendamento;
import com.i3t.ecardfid.model.json.ConfirmacaoAgendamento;
import com.i3t.ecardfid.model.json.HorarioAgendamento;
import com.i3t.ecardfid.model.json.Slot;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Service de Agendamento
 *
 */
public class AgendamentoWebService extends WebService {
	public static final String TAG = AgendamentoWebService.class.toString();

	/**
	 * Agenda através do Web Service uma lista de servicos
	 * 
	 * @param data
	 *            Data do agendamento
	 * @param servicos
	 *            Lista de servicos
	 * @param recursos
	 *            Horários e recursos de cada serviço, na mesma ordem
	 * @param numLoja
	 *            Número da loja
	 * @param c
	 *            Contexto atual da aplicação
	 * @return Retorna um objeto do tipo {@link ConfirmacaoAgendamento}, ou
	 *         <i>null</i> em caso de insucesso
	 */
	public static ConfirmacaoAgendamento agendarServicos(Date data,
			ArrayList<ItemCardapio> servicos, ArrayList<Slot> recursos,
			int numLoja, Context c) {
		// Builds the "agendar" JSON array by hand. For example, one service with idNo 7 and a slot
		// with idRecurso 3, start h1 and end h2 gives {"agendar":[{"idNo": 7, "idRecurso": 3,
		// "horaInicio": "h1", "horaFim": "h2"}]}.
		StringBuilder sb = new StringBuilder("{\"agendar\":[");
		// If either list is empty, the array stays empty and the request is still sent. The loop
		// runs over servicos and reads recursos at the same index, so recursos must have at least
		// as many entries as servicos, or get(i) throws IndexOutOfBoundsException, which is not
		// caught here.
		if (servicos.size() > 0 && recursos.size() > 0) {
			for (int i = 0; i < servicos.size(); i++) {
				// Adds a comma before every element except the first.
				if (i > 0) {
					sb.append(",");
				}
				sb.append("{\"idNo\": ");
				sb.append(servicos.get(i).idNo);
				sb.append(", \"idRecurso\": ");
				sb.append(recursos.get(i).getIdRecurso());
				sb.append(", \"horaInicio\": \"");
				sb.append(recursos.get(i).getHoraInicio());
				sb.append("\", \"horaFim\": \"");
				sb.append(recursos.get(i).getHoraFim());
				sb.append("\"}");
			}
		}
		sb.append("]}");
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(c);
		int idCliente = PreferencesUtil.getIdCLiente(c);

		ContentValues contentValues = new ContentValues();
		contentValues.put("type", "agendarServicos");
		contentValues.put("numEstabelecimento", numEstabelecimento);
		contentValues.put("idCliente", idCliente);
		contentValues.put("data", ValidateDate.getDateForSqlite(data));
		contentValues.put("numLoja", numLoja);
		contentValues.put("servicosAgendar", sb.toString());
		try {
			JSONObject resultado = executeJSONQuery(contentValues,
					WebServiceResolverCode.WEB_SERVICE_AGENDAMENTO, c);
			if (resultado != null) {
				// Dates in the reply are parsed as yyyy-MM-dd, and the whole reply object is
				// mapped to ConfirmacaoAgendamento.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
						.create();
				return gson.fromJson(resultado.toString(),
						ConfirmacaoAgendamento.class);
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Consulta a agenda do dia para os serviços informados
	 * 
	 * @param servicos
	 *            Serviços a consultar
	 * @param numLoja
	 *            Número da loja
	 * @param data
	 *            Data a ser consultada para a disponibilidade de agendamento
	 * @param c
	 *            Contexto atual da aplicação
	 * @return Retorna os horários de agendamento por recurso, ou <i>null</i>
	 *         em caso de insucesso
	 */
	public static HorarioAgendamento[] getAgendaDia(List<ItemCardapio> servicos,
			int numLoja, Date data, Context c) {
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(c);

		StringBuilder sb = new StringBuilder("{\"ids\":[");
		if (servicos.size() > 0) {
			for (ItemCardapio servico : servicos) {
				// Adds a comma only once the builder has grown past its opening text, that is,
				// after the first id. Ids 4 and 9 give {"ids":[4,9]}, and an empty list gives
				// {"ids":[]}.
				if (sb.toString().compareTo("{\"ids\":[") != 0) {
					sb.append(",");
				}
				sb.append(servico.idNo);
			}
		}
		sb.append("]}");

		ContentValues contentValues = new ContentValues();
		contentValues.put("type", "getAgendaDia");
		contentValues.put("numEstabelecimento", numEstabelecimento);
		contentValues.put("numLoja", numLoja);
		contentValues.put("servicos", sb.toString());
		String selectedDate = ValidateDate.getDateForSqlite(data);
		contentValues.put("data", selectedDate);

		try {
			JSONObject resultado = executeJSONQuery(contentValues,
					WebServiceResolverCode.WEB_SERVICE_AGENDAMENTO, c);
			if (resultado != null) {
				// JSONObject.get throws JSONException when the key is missing, so a reply without
				// "recursosAgendamento" ends in the catch block and returns null rather than
				// failing this test.
				if(resultado.get("recursosAgendamento") != null){
					// Plain Gson with no date format; only the "recursosAgendamento" array is
					// mapped.
					Gson gson = new Gson();
					return gson.fromJson(
							resultado.getJSONArray("recursosAgendamento").toString(),
							HorarioAgendamento[].class);
				}
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists the logged-in client's bookings from the reply's "agendamentos" array, with dates read
	 * as yyyy-MM-dd. It returns null on a null reply or on any caught error, including a Gson
	 * parse error.
	 */
	public static Agendamento[] consultarAgendamentosCliente(Context c) {
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(c);
		int idCliente = PreferencesUtil.getIdCLiente(c);

		ContentValues contentValues = new ContentValues();
		contentValues.put("type", "consultarAgendamentosCliente");
		contentValues.put("idCliente", idCliente);
		contentValues.put("numEstabelecimento", numEstabelecimento);
		try {
			JSONObject resultado = executeJSONQuery(contentValues,
					WebServiceResolverCode.WEB_SERVICE_AGENDAMENTO, c);
			if (resultado != null) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
						.create();
				return gson.fromJson(resultado.getJSONArray("agendamentos")
						.toString(), Agendamento[].class);
			}
		} catch (ContratoInativoException | JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a Boolean object so that null (no reply or an error) can be told apart from false,
	 * which means the server's "success" was false.
	 */
	public static Boolean cancelarAgendamento(Agendamento ag, Context c) {
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(c);
		int idCliente = PreferencesUtil.getIdCLiente(c);

		ContentValues contentValues = new ContentValues();
		contentValues.put("type", "cancelarAgendamento");
		contentValues.put("idCliente", idCliente);
		contentValues.put("numEstabelecimento", numEstabelecimento);
		// Sends every identifying field of the booking, with the date in the same form used when
		// booking.
		contentValues.put("data", ValidateDate.getDateForSqlite(ag.getData()));
		contentValues.put("horaInicio", ag.getHoraInicio());
		contentValues.put("horaFim", ag.getHoraFim());
		contentValues.put("status", ag.getStatus());
		contentValues.put("idNo", ag.getIdNo());
		contentValues.put("idRecurso", ag.getIdRecurso());
		contentValues.put("numLoja", ag.getNumLoja());
		try {
			JSONObject resultado = executeJSONQuery(contentValues,
					WebServiceResolverCode.WEB_SERVICE_AGENDAMENTO, c);
			if (resultado != null) {
				return resultado.getBoolean("success");
			}
		} catch (ContratoInativoException | JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
