package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.i3t.ecardfid.model.CodigoPromocional;
import com.i3t.ecardfid.model.json.Convites;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Service para requisições relacionadas a Código Promocional. Fornece
 * métodos para verificar a necessidade de exibição da informação de que o
 * usuário recebeu um convite para se cadastrar no sistema com um código
 * promocional, e também para validar a necessidade de validar um código. Além
 * disso, fornece um método para gerar um novo código promocional para o usuário
 * convidar possíveis novos clientes para o sistema.
 * 
 */
public class CodigoPromocionalWebService extends WebServiceAccess {
	/**
	 * Tag
	 */
	private static final String TAG = CodigoPromocionalWebService.class
			.toString();

	/**
	 * Verifica se existe um convite de código promocional para validar
	 * 
	 * @param context
	 *            Contexto atual da aplicação
	 * @return <i>true</i> se o servidor respondeu à consulta, <i>false</i>
	 *         caso contrário
	 */
	public static boolean verificarValidacaoConvite(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("numEstabelecimento",
				PreferencesUtil.getIdEstabelecimento(context));
		cv.put("idCliente", PreferencesUtil.getIdCLiente(context));
		cv.put("type", "verificarValidacaoConvite");

		// The stored code is keyed by the user's email. It is cleared before the request, so after
		// a failed call no code remains for this user.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
		String id = sharedPreferences.getString(
				"USER_EMAIL", "");
		PreferencesUtil.removerValueForKey(
				"CODIGO_PROMOCIONAL_VALIDADO" + id,
				context);

		try {
			JSONObject result = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CODIGOS_PROMOCIONAIS,
					context);

			if (result != null) {
				if (!result.isNull("codigoPromocional")) {
					// Guarda o código promocional recebido para o usuário atual
					String codigoPromocional = result
							.getString("codigoPromocional");
					PreferencesUtil
							.setString(
									"CODIGO_PROMOCIONAL_VALIDADO"
											+ id, codigoPromocional, context);
				}
				// Returns true whenever the server answered, whether or not a code came back.
				return true;
			}
		} catch (ContratoInativoException | JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Gera um código promocional
	 * 
	 * @param idCliente
	 *            ID do cliente que deseja gerar o código
	 * @param numEstabelecimento
	 *            Código do estabelecimento
	 * @param nomeConvidado
	 *            Nome do convidado
	 * @param contatos
	 *            Lista de contatos para gerar o convite do código promocional
	 *            (E-mail, SMS, etc)
	 * @param context
	 *            Contexto atual da aplicação
	 * @return Retorna um objeto {@link CodigoPromocional} com o retorno da
	 *         solicitação de geração de código promocional. Será <i>null</i> em
	 *         caso de insucesso
	 */
	public static CodigoPromocional gerarCodigoPromocional(int idCliente,
			int numEstabelecimento, String nomeConvidado,
			List<String> contatos, Context context) {
		Log.d(TAG, "gerarCodigoPromocional::start()");

		List<ContatoJson> contatosJson = new ArrayList<ContatoJson>();
		for (String contato : contatos) {
			contatosJson.add(new ContatoJson(contato));
		}

		Gson gson = new Gson();
		String jsonContatos = gson.toJson(contatosJson);

		ContentValues cv = new ContentValues();
		cv.put("type", "gerarCodigoPromocional");
		cv.put("numEstabelecimento", numEstabelecimento);
		cv.put("idCliente", idCliente);
		cv.put("nomeConvidado", nomeConvidado);
		cv.put("jsonContatos", jsonContatos);

		CodigoPromocional codigoPromocional = null;
		try {
			JSONObject result = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CODIGOS_PROMOCIONAIS,
					context);
			if (result != null) {
				if (result.getBoolean("success")) {
					gson = new Gson();
					// The whole response is mapped onto CodigoPromocional. JsonSyntaxException is
					// not caught here and reaches the caller.
					codigoPromocional = gson.fromJson(result.toString(),
							CodigoPromocional.class);
				}
			}
		} catch (JSONException | ContratoInativoException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "gerarCodigoPromocional::end()");
		return codigoPromocional;
	}

	/**
	 * Consulta os convites enviados do cliente logado no sistema
	 * 
	 * @param context
	 *            Contexto atual da aplicação
	 * @return Retorna um objeto do tipo {@link Convites} com os convites, ou
	 *         <i>null</i> em caso de insucesso
	 */
	public static Convites verificarConvitesEnviados(Context context) {

		ContentValues cv = new ContentValues();
		cv.put("numEstabelecimento",
				PreferencesUtil.getIdEstabelecimento(context));
		cv.put("idCliente", PreferencesUtil.getIdCLiente(context));
		cv.put("type", "verificarConvitesEnviados");

		try {
			JSONObject result = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CODIGOS_PROMOCIONAIS,
					context);
			if (result != null) {
				// getString throws when convites is absent, so that case ends in the catch and
				// returns null.
				if (result.getString("convites") != null) {
					// Dates in the invitations response carry a time part, unlike the booking
					// responses.
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					Convites convites = gson.fromJson(result.toString(),
							Convites.class);
					return convites;
				}
			}
		} catch (ContratoInativoException | JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Valida um código promocional
	 * 
	 * @param idCliente
	 *            ID do cliente que deseja validar o código
	 * @param numEstabelecimento
	 *            Código do estabelecimento
	 * @param codigo
	 *            Que deseja ser validado
	 * @param context
	 *            Contexto atual da aplicação
	 * @return Retorna a resposta de validação do código promocional, podendo
	 *         ser {@link ResultadoValidacaoCodigoPromocional#SUCESSO},
	 *         {@link ResultadoValidacaoCodigoPromocional#DADOS_INVALIDOS},
	 *         {@link ResultadoValidacaoCodigoPromocional#PONTUOU_ANTERIORMENTE}
	 *         , {@link ResultadoValidacaoCodigoPromocional#CODIGO_INVALIDO} ou
	 *         {@link ResultadoValidacaoCodigoPromocional#ERRO}.
	 */
	public static ResultadoValidacaoCodigoPromocional validarCodigoPromocional(
			int idCliente, int numEstabelecimento, String codigo,
			Context context) {
		Log.d(TAG, "validarCodigoPromocional::start()");
		// ERRO stays when there is no response or an exception, including a missing success field.
		ResultadoValidacaoCodigoPromocional resultado = ResultadoValidacaoCodigoPromocional.ERRO;

		ContentValues cv = new ContentValues();
		cv.put("type", "validarCodigoPromocional");
		cv.put("numEstabelecimento", numEstabelecimento);
		cv.put("idCliente", idCliente);
		cv.put("codigoPromocional", codigo);

		try {
			JSONObject result = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CODIGOS_PROMOCIONAIS,
					context);

			if (result != null) {
				if (result.getBoolean("success")) {
					resultado = ResultadoValidacaoCodigoPromocional.SUCESSO;
				} else if (!result.isNull("dadosDeContatoInvalidos")) {
					resultado = ResultadoValidacaoCodigoPromocional.DADOS_INVALIDOS;
				} else if (!result.isNull("pontuouAnteriormente")) {
					resultado = ResultadoValidacaoCodigoPromocional.PONTUOU_ANTERIORMENTE;
				} else {
					// Any other refusal counts as an invalid code.
					resultado = ResultadoValidacaoCodigoPromocional.CODIGO_INVALIDO;
				}
			}
		} catch (JSONException | ContratoInativoException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "validarCodigoPromocional::end()");
		return resultado;
	}

	/**
	 * The field name is the JSON key sent to the server, so renaming it changes the request.
	 */
	private static class ContatoJson {
		String contato;

		ContatoJson(String contato) {
			this.contato = contato;
		}
	}
}
