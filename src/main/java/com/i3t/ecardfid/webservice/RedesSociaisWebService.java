/*
 * Calls the WEB_SERVICE_REDES_SOCIAIS endpoint for two actions of an establishment. getLink reads
 * an optional link and facebookPageId into a map. pontuarRedesSociais asks the server to credit
 * points for a client at a given location and writes them locally through PontuacaoDAO, one row
 * per point. Failures come back as null or as the negative codes declared here, while
 * ContratoInativoException propagates to the caller.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedesSociaisWebService extends WebServiceAccess{
	private static final String TAG = RedesSociaisWebService.class.toString();

	/**
	 * Negative codes returned by pontuarRedesSociais in place of a point count.
	 */
	public static final int ERRO = -1;
	public static final int TEMPO_INVALIDO = -2;
	public static final int LOCAL_INVALIDO = -3;
	public static final int SEM_PROMOCAO = -4;

	/**
	 * Returns a map holding only the keys that came back non-null, so it may be empty; returns
	 * null on a null reply, a false success flag or a JSON error.
	 */
	public static HashMap<String, String> getLink(int idEstabelecimento, Context context) throws ContratoInativoException{
		Log.d(TAG, "getLink::start()");
		ContentValues params = new ContentValues();
		params.put("type","getLink");
		params.put("numEstabelecimento", idEstabelecimento);

		JSONObject json;
		try {
			json = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_REDES_SOCIAIS,context);

			if(json!=null && json.getBoolean("success")){
				HashMap<String, String> r = new HashMap<String, String>();
				if(!json.isNull("link")){
					r.put("link", json.getString("link") );
				}
				if(!json.isNull("facebookPageId")){
					r.put("facebookPageId", json.getString("facebookPageId") );
				}
				Log.d(TAG, "getLink::end()");
				return r;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getLink::end()");
		return null;
	}

	/**
	 * Returns the credited point count on success. Otherwise it returns TEMPO_INVALIDO,
	 * LOCAL_INVALIDO or SEM_PROMOCAO depending on which error key is present, and ERRO for a null
	 * reply or malformed JSON.
	 */
	public static int pontuarRedesSociais(int idCliente, double latitude, double longitude, int idEstabelecimento, Context context) throws ContratoInativoException{
		Log.d(TAG, "pontuarRedesSociais::start()");
		ContentValues params = new ContentValues();

		params.put("type","pontuarRedesSociais");
		params.put("numEstabelecimento",idEstabelecimento);
		params.put("idCliente",idCliente);
		params.put("latitude",latitude);
		params.put("longitude",longitude);

		JSONObject json;
		try {
			json = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_REDES_SOCIAIS,context);

			if(json!=null){
					if(json.getBoolean("success")){ 
						Date timestampPontuacao = ValidateDate.formatDbDatetoDatetime(json.getString("timestampPontuacao"));
						Date timestampVencimento = ValidateDate.formatDbDatetoDatetime(json.getString("timestampVencimento"));
						String stringQRCKeyWord = json.getString("stringQRCkeyWord");
						// qtdPontos and numLoja arrive as strings; a non-numeric value throws
						// NumberFormatException, which is not caught here.
						int qtdPontos = Integer.parseInt(json.getString("qtdPontos"));
						int numLoja = Integer.parseInt(json.getString("numLoja"));

						Pontuacao pontuacao = new Pontuacao();

						pontuacao.setTimestampVencimento(timestampVencimento);
						pontuacao.setTimestampPontuacao(timestampPontuacao);
						pontuacao.setIdLoja(numLoja);
						pontuacao.setLatitude(latitude);
						pontuacao.setLongitude(longitude);
						pontuacao.setQRCodeLido(stringQRCKeyWord);
						pontuacao.setIdCliente(idCliente);
						pontuacao.setIdEstabelecimento(idEstabelecimento);
						pontuacao.setStatus(0);

						PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

						// Writes one row per point, each one second after the previous: with
						// qtdPontos 3 and a timestamp of 10:00:00, the rows get 10:00:00, 10:00:01
						// and 10:00:02. The same object is reused, and only its timestamp changes
						// between writes.
						for(int i=0; i< qtdPontos;i++){
							pontuacaoDAO.updatePontuacao(pontuacao);
							Calendar cal = Calendar.getInstance();
							cal.setTime(pontuacao.getTimestampPontuacao());
							cal.add(Calendar.SECOND, +1);
							pontuacao.setTimestampPontuacao(cal.getTime());
						}
						Log.d(TAG, "pontuarRedesSociais::end()");
						return qtdPontos;
					}else {
						// tempoEntrePontuacoesInvalido is checked first, so it wins when both
						// error keys are present.
						if(!json.isNull("tempoEntrePontuacoesInvalido")){
							return TEMPO_INVALIDO;
						}
						if(!json.isNull("localizacaoInvalida")){
							return LOCAL_INVALIDO;
						}
						return SEM_PROMOCAO;
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "pontuarRedesSociais::end()");
		return ERRO;
	}
}
