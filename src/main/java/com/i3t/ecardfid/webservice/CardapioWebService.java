/*
 * Keeps the local menu store (ItemCardapioDAO) in step with the server. recuperarCardapio loads
 * the whole menu and recuperarNosFilhosCardapio loads the children of one node; both insert each
 * JSON item through the shared parser. updateCardapio sends the menu version saved in
 * PreferencesUtil and applies only the changes the server returns: deletions, new items and field
 * updates. curtirItemCardapio sends a like or unlike for one item. When a user is logged in, each
 * request type carries the client id; otherwise the "SemLogin" variant is sent without it.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;

import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe referente à acessar o cardapio Web Service
 *
 */
public class CardapioWebService extends com.i3t.ecardfid.webservice.WebServiceAccess {
	public static final String TAG = CardapioWebService.class.toString();


	public static void recuperarCardapio(Context c) {

		ContentValues cv = new ContentValues();
		// A logged-in user gets the client-specific request, so per-client fields such as "curtiu"
		// can come back.
		if (PreferencesUtil.isUserLoogedIn(c)) {
			cv.put("type", "recuperarCardapio");
			cv.put("idCliente", PreferencesUtil.getIdCLiente(c));
		} else {
			cv.put("type", "recuperarCardapioSemLogin");
		}
		cv.put("numEstabelecimento", PreferencesUtil.getIdEstabelecimento(c));

		try {
			JSONObject resultado = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CARDAPIO, c);
			if (resultado != null) {
				jsonToItensCardapio(c, resultado);
				// The version is saved only after every item has been inserted. A parse error on
				// any item skips this step.
				PreferencesUtil.setVersaoCardapio(resultado.getInt("versaoCardapio"), c);
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getJSONArray throws JSONException when "itensCardapio" is missing or is not an array, and
	 * the exception goes to the caller's catch block.
	 */
	private static void jsonToItensCardapio(Context c, JSONObject resultado)
			throws JSONException {

		JSONArray jsonItensCardapio = resultado.getJSONArray("itensCardapio");

		if (jsonItensCardapio != null) {
			ItemCardapioDAO dao = new ItemCardapioDAO(c);
			// Items are inserted in order, so an error at item i leaves items 0 to i-1 already
			// stored.
			for (int i = 0; i < jsonItensCardapio.length(); i++) {
				criarItemCardapioFromJsont(dao,
						jsonItensCardapio.getJSONObject(i));
			}
		}
	}

	/**
	 * idNo, idPai, isFolha, nivel, numLoja and nome are required; a missing one throws
	 * JSONException. isFolha is true only for 1. The optional fields are tested with isNull.
	 * curtiu and indItemComposto default to false and 0, and foto is Base64 text decoded to bytes.
	 */
	private static void criarItemCardapioFromJsont(ItemCardapioDAO dao,
			JSONObject jsonObject)
			throws JSONException {
		ItemCardapio item = new ItemCardapio();
		item.idNo = jsonObject.getInt("idNo");
		item.idPai = jsonObject.getInt("idPai");
		item.isFolha = jsonObject.getInt("isFolha") == 1 ? true : false;
		item.nivel = jsonObject.getInt("nivel");
		item.numLoja = jsonObject.getInt("numLoja");
		item.nome = jsonObject.getString("nome");
		if (!jsonObject.isNull("descricao")) {
			item.descricao = jsonObject.getString("descricao");
		}
		if (!jsonObject.isNull("preco")) {
			item.preco = jsonObject.getDouble("preco");
		}
		if (!jsonObject.isNull("foto")) {
			item.foto = Base64.decode(jsonObject.getString("foto"), Base64.DEFAULT);
		}
		if (!jsonObject.isNull("curtiu")) {
			item.curtiu = jsonObject.getBoolean("curtiu");
		} else {
			item.curtiu = false;
		}
		if (!jsonObject.isNull("indItemComposto")) {
			item.indItemComposto = jsonObject.getInt("indItemComposto");
		} else {
			item.indItemComposto = 0;
		}

		dao.inserir(item);
	}

	public static void recuperarCardapioCompleto(Context c) {

	}

	/**
	 * Returns false only when an exception is caught. A null reply also returns true, so true
	 * means no error occurred, not that children were loaded.
	 */
	public static boolean recuperarNosFilhosCardapio(int idNo, Context c) {

		ContentValues cv = new ContentValues();
		if (PreferencesUtil.isUserLoogedIn(c)) {
			cv.put("type", "recuperarNosFilhosCardapio");
			cv.put("idCliente", PreferencesUtil.getIdCLiente(c));
		} else {
			cv.put("type", "recuperarNosFilhosCardapioSemLogin");
		}
		cv.put("numEstabelecimento", PreferencesUtil.getIdEstabelecimento(c));
		cv.put("idNo", idNo);

		try {
			JSONObject resultado = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CARDAPIO, c);
			if (resultado != null) {
				jsonToItensCardapio(c, resultado);
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the reply has "success" set to true; a null reply or an error gives
	 * false.
	 */
	public static boolean curtirItemCardapio(ItemCardapio item, Context c) {

		ContentValues cv = new ContentValues();

		cv.put("type", "curtirItemCardapio");
		cv.put("idCliente", PreferencesUtil.getIdCLiente(c));
		cv.put("numEstabelecimento", PreferencesUtil.getIdEstabelecimento(c));
		cv.put("idNo", item.idNo);
		// Sends the item's state, already toggled by the caller: 1 to like, 0 to unlike. The item
		// itself is not changed here.
		cv.put("curtiu", item.curtiu ? 1 : 0);

		try {
			JSONObject resultado = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CARDAPIO, c);
			if (resultado != null) {
				if (resultado.getBoolean("success")) {
					return true;
				}
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void updateCardapio(Context c) {

		ContentValues cv = new ContentValues();
		if (PreferencesUtil.isUserLoogedIn(c)) {
			cv.put("type", "updateCardapio");
			cv.put("idCliente", PreferencesUtil.getIdCLiente(c));
		} else {
			cv.put("type", "updateCardapioSemLogin");
		}
		cv.put("numEstabelecimento", PreferencesUtil.getIdEstabelecimento(c));
		// The stored version lets the server return only the changes made since that version.
		cv.put("versaoCardapio", PreferencesUtil.getVersaoCardapio(c));

		try {
			JSONObject resultado = executeJSONQuery(cv,
					WebServiceResolverCode.WEB_SERVICE_CARDAPIO, c);
			if (resultado != null) {
				// The new version is stored after the changes are applied, so a failure in the
				// loop keeps the old one and the next update fetches the changes again.
				JSONArray jsonItensCardapio = resultado.getJSONArray("itensCardapio");
				if (jsonItensCardapio != null) {
					ItemCardapioDAO dao = new ItemCardapioDAO(c);

					JSONObject jsonObject;
					int idNo;
					String nome;
					String descricao;
					Double preco;
					boolean curtiu;
					byte[] foto;
					
					for (int i = 0; i < jsonItensCardapio.length(); i++) {
						jsonObject = jsonItensCardapio .getJSONObject(i);

						boolean excluido, criado;
						
						idNo = jsonObject.getInt("idNo");
						// A missing "excluido" or "criado" flag counts as false. Deleted items are
						// removed by idNo, new items go through the full insert parser, and the
						// rest become partial updates.
						excluido = (jsonObject.isNull("excluido") ? false : jsonObject
								.getBoolean("excluido"));
						if (excluido) {
							dao.remover(idNo);
						} else {
							criado = (jsonObject.isNull("criado") ? false : jsonObject
									.getBoolean("criado"));
							
							if(criado){
								criarItemCardapioFromJsont(dao, jsonObject);
							} else {
								// Missing fields are passed as null, and curtiu as false.
								// indItemComposto is read with getInt, so an update entry without
								// it throws and stops the loop.
								nome = jsonObject.isNull("nome") ? null : jsonObject
										.getString("nome");
								descricao = jsonObject.isNull("descricao") ? null
										: jsonObject.getString("descricao");
								preco = jsonObject.isNull("preco") ? null : jsonObject
										.getDouble("preco");
								curtiu = jsonObject.isNull("curtiu") ? false : jsonObject
										.getBoolean("curtiu");
								foto = jsonObject.isNull("foto") ? null : Base64.decode(
										jsonObject.getString("foto"), Base64.DEFAULT);
								dao.update(idNo, nome, descricao, preco, curtiu, foto, jsonObject.getInt("indItemComposto"));
							}
						}
					}
				}
				PreferencesUtil.setVersaoCardapio(resultado.getInt("versaoCardapio"), c);
			}
		} catch (ContratoInativoException | JSONException e) {
			e.printStackTrace();
		}
	}
}
