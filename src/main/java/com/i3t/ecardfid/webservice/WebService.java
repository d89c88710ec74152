/*
 * Static methods that each send one request to the loyalty web service and apply the JSON reply to
 * the device. Each method puts a "type" value and its ids into a ContentValues and passes it to
 * the inherited executeJSONQuery. All but one use the scoring endpoint, and getInstitucional uses
 * the general one. Replies are then either written into local storage through PontuacaoDAO,
 * ResgateDAO, ClienteDAO and shared preferences, or returned to the caller as maps and summary
 * objects. Several methods read the client and establishment ids from PreferencesUtil, so those
 * must be stored before they are called.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Institucional;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.model.ResultadoValidacaoEnum;
import com.i3t.ecardfid.util.PontuacaoUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService extends WebServiceAccess {

	/**
	 * Class.toString() gives "class " followed by the full class name, and that string is the log
	 * tag used by most of the logging below.
	 */
	private final static String TAG = WebService.class.toString();

	/* Verificar pontuacao de cadastro completo */
	public static void checarPontuacaoCadastroCompleto(Context context) {

		// Grants the complete-profile bonus once per client. A reply with a non-null "recebeu"
		// only sets the flags. Any other successful reply inserts "qtd" point rows locally and
		// then sets the flags.
		SharedPreferences settings;
		settings = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);

		// Nothing is sent unless the login was saved with PERSIST_USER_LOGIN set to true.
		if(!settings.getBoolean("PERSIST_USER_LOGIN", false))
			return;

		int idCliente = PreferencesUtil.getIdCLiente(context);
		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);

		settings.getInt("RECEBEU_PONTUACAO_CADASTRO_COMPLETO"+idCliente,-1);

		ContentValues cv = new ContentValues();
		cv.put("type", "checarPontuacaoCadastroCompleto");
		cv.put("idCliente", Integer.toString(idCliente));
		cv.put("numEstabelecimento", Integer.toString(idEstabelecimento));

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {
				// This reply's success flag is read under the key "sucesso", while the other
				// methods read "success". A missing key throws JSONException, which is logged
				// below.
				if (jobj.getBoolean("sucesso")) {
						// When "recebeu" is non-null, no points are inserted here; only the
						// per-client flag and the profile indicator are set.
						if(!jobj.isNull("recebeu")) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("RECEBEU_PONTUACAO_CADASTRO_COMPLETO"+idCliente, 1);
							editor.apply();
							PreferencesUtil.setIndicadorCadastroCompleto(1,context);
						}
					else {
							// In this branch "descPontos" must be present, and so must each of its
							// five fields; otherwise a JSONException stops the loop before any row
							// or flag is written.
							JSONObject jojbPontuacaoCadastroCompleto = jobj.getJSONObject("descPontos");

							int qtdPontosCadastroCompleto = jojbPontuacaoCadastroCompleto.getInt("qtd");
							Date timestampPontuacaoCadastroCompleto = ValidateDate.formatDbDatetoDatetime(jojbPontuacaoCadastroCompleto.getString("timestampPontuacao"));
							int numLojaPontuacaoCadastroCompleto = jojbPontuacaoCadastroCompleto.getInt("numLoja");
							Date timestampVencimentoPontuacaoCadastroCompleto = ValidateDate.formatDbDatetoDatetime(jojbPontuacaoCadastroCompleto.getString("timestampVencimento"));
							String QRCodeLido =jojbPontuacaoCadastroCompleto.getString("stringQRCkeyWord");

							PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

							// Each inserted row gets a timestamp one second after the previous
							// one. With qtd 3 and a timestampPontuacao of 10:00:00, the rows are
							// stamped 10:00:00, 10:00:01 and 10:00:02. A qtd of 0 or less inserts
							// nothing but still sets the flags.
							Calendar c = Calendar.getInstance();
							c.setTime(timestampPontuacaoCadastroCompleto);
							Date timeStampPontuacao = c.getTime();

							for(int i = 0; i < qtdPontosCadastroCompleto; i++)
							{
								Pontuacao p = new Pontuacao();

								p.setIdCliente(idCliente);
								p.setIdEstabelecimento(idEstabelecimento);
								p.setLatitude(0.0);
								p.setLongitude(0.0);
								p.setTimestampPontuacao(timeStampPontuacao);
								p.setQRCodeLido(QRCodeLido);
								p.setIdLoja(numLojaPontuacaoCadastroCompleto);
								// Bonus rows are created with no resgate (idResgate -1), status 0
								// and zero coordinates.
								p.setIdResgate(-1);
								p.setStatus(0);
								p.setTimestampVencimento(timestampVencimentoPontuacaoCadastroCompleto);

								pontuacaoDAO.create(p);
								c.add(Calendar.SECOND, 1);
								timeStampPontuacao = c.getTime();
							}

							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("RECEBEU_PONTUACAO_CADASTRO_COMPLETO"+idCliente, 1);
							// The number of points inserted is kept under
							// EXIBIR_MENSAGEM_PONTOS_CADATRO as well as the per-client flag.
							editor.putInt("EXIBIR_MENSAGEM_PONTOS_CADATRO", qtdPontosCadastroCompleto);
							editor.apply();
							PreferencesUtil.setIndicadorCadastroCompleto(1,context);

					}
				} 
			}

		} catch (ContratoInativoException e) {
			// An inactive contract is only logged, and the method returns normally with nothing
			// stored.
			Log.d(TAG, "Erro: contrato inativo!");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
			e.printStackTrace();
		}
	}

	/**
	 * Validates a redemption QR string with the server and returns its details in a map. A
	 * successful reply fills CLIENTE, NUM_LOJA, ID_RESGATE, avgDias, dtPrimeiraPontuacao and, when
	 * present, the prizes. A failed reply puts in at most one of the validation time or the expiry
	 * date. Returns null when the reply is null or a JSONException occurs. On
	 * ContratoInativoException it returns whatever the map held at that point.
	 */
	@Nullable
	public static HashMap<String,Object> checarResgate(String stringQRC, int numEstabelecimento, Context context) {

		ContentValues cv = new ContentValues();
		cv.put("type", "validarResgateCupom");
		cv.put("stringQRC", stringQRC);
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));

		HashMap<String,Object> hm = null;

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				hm = new HashMap<String,Object>();
				// "cadastroCompleto" is read before the success check, so it is present in the map
				// for both outcomes.
				hm.put("cadastroCompleto",jobj.getBoolean("cadastroCompleto"));

				if(jobj.getBoolean("success")) {

					Cliente cliente = new Cliente();
					cliente.setNomeCliente(jobj.getString("nomeCliente"));
					cliente.setIdCliente(jobj.getInt("idCliente"));
					hm.put("CLIENTE", cliente);
					hm.put("NUM_LOJA", jobj.getInt("numLoja"));
					hm.put("ID_RESGATE", jobj.getInt("idResgate"));
					hm.put("avgDias", jobj.getDouble("avgDias"));
					hm.put("dtPrimeiraPontuacao",ValidateDate.formatDbDatetoDatetime(jobj.getString("dtPrimeiraPontuacao")));

					if(!jobj.isNull("ResgatePremiacao")){

						// The prizes are keyed by coupon count, so a repeated count keeps only the
						// later entry. For example, [{5,"A"},{5,"B"}] gives {5:"B"}.
						HashMap <Integer,String> hashMapPremiacoes = new HashMap<Integer,String>();

						JSONArray jsonResgatePremiacao = jobj.getJSONArray("ResgatePremiacao");

						for(int i = 0; i<jsonResgatePremiacao.length(); i++){

							int qtdCupons = jsonResgatePremiacao.getJSONObject(i).getInt("qtdCupons");
							String descPremiacao = jsonResgatePremiacao.getJSONObject(i).getString("descPremiacao");

							hashMapPremiacoes.put(qtdCupons, descPremiacao);

						}

						hm.put("ResgatePremiacao", hashMapPremiacoes);

						// The top-level "qtdCupons" is read only when a prize list is present, so
						// callers find it only alongside "ResgatePremiacao".
						int qtdCupons = jobj.getInt("qtdCupons");

						hm.put("qtdCupons", qtdCupons );
					}

				} else {
					// On failure, a validation timestamp takes priority over an expiry date. The
					// store is stored here under "numLoja", whereas success stores it under
					// "NUM_LOJA".
					if (!jobj.isNull("timestampValidacao")) {
						hm.put("timestampValidacao", ValidateDate.formatDbDatetoDatetime(jobj.getString("timestampValidacao")));
						hm.put("numLoja", jobj.getInt("numLoja"));
					}else if(!jobj.isNull("dtValidadeResgate")){
						hm.put("dtValidadeResgate", ValidateDate.formatDbDatetoDatetime(jobj.getString("dtValidadeResgate")));
					}
				}

			}

		} catch (ContratoInativoException e) {
			Log.d(TAG, "Erro: contrato inativo!");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
			e.printStackTrace();
			return null;
		}

		return hm;
	}

	@Nullable
	public static Boolean atualizarResgates(int numEstabelecimento, Integer idCliente, Context context) throws ContratoInativoException {

		Log.d(TAG, "atualizarResgates::start()");

		ContentValues cv = new ContentValues();

		cv.put("type", "atualizarResgates");
		cv.put("numEstabelecimento", numEstabelecimento);
		cv.put("idCliente", idCliente);

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				// Local resgates are removed only when the reply reports success, in the branch
				// below, so an unsuccessful reply leaves the stored ones in place.
				ResgateDAO resgateDAO = new ResgateDAO(context);

				PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

				if(jobj.getBoolean("success")) {

					// "resgates" is fetched before removerResgates runs, so a reply without that
					// key throws before anything local is deleted.
					JSONArray resgates = jobj.getJSONArray("resgates");

					resgateDAO.removerResgates();

					for (int i = 0; i < resgates.length(); i++) {

						JSONObject ja = (JSONObject) resgates.get(i);

						Resgate r = new Resgate();

						r.setIdCliente(idCliente);
						r.setNumEstabelecimento(numEstabelecimento);
						r.setIdResgate(ja.getInt("idResgate"));
						r.setNumLoja(ja.getInt("numLoja"));
						r.setStringQRC(ja.getString("stringQRC"));
						// All four dates and "qtdDePontuacoesUtilizadas" are required for every
						// element; a missing one throws partway through, after removerResgates
						// already ran.
						r.setTimestampGeracao(ValidateDate.formatDbDatetoDatetime(ja.getString("timestampGeracao")));
						r.setTimestampValidacao(ValidateDate.formatDbDatetoDatetime(ja.getString("timestampValidacao")));
						r.setDtPrimeiraPontuacao(ValidateDate.formatDbDatetoDatetime(ja.getString("dtPrimeiraPontuacao")));
						r.setDtUltimaPontuacao(ValidateDate.formatDbDatetoDatetime(ja.getString("dtUltimaPontuacao")));
						r.setQtdDePontuacoesUtilizadas(ja.getInt("qtdDePontuacoesUtilizadas"));
						r.setDtValidadeResgate(ValidateDate.formatDbDatetoDatetime(ja.getString("dtValidadeResgate")));

						resgateDAO.create(r);

					}

					// "scores" is read only after the resgates were recreated, so a reply missing
					// it leaves the new resgates in place and skips every score.
					JSONArray scores = jobj.getJSONArray("scores");

					for (int i=0; i<scores.length(); i++) {

						JSONObject o = (JSONObject) scores.get(i);

						Pontuacao p = new Pontuacao();

						p.setIdCliente(idCliente);
						p.setIdEstabelecimento(numEstabelecimento);

						p.setIdLoja(o.getInt("numLoja"));
						// Optional fields that are null in the reply keep whatever value a new
						// Pontuacao starts with.
						if(!o.isNull("latitude"))
							p.setLatitude(o.getDouble("latitude"));
						if(!o.isNull("longitude"))
							p.setLongitude(o.getDouble("longitude"));
						if(!o.isNull("idResgate"))
							p.setIdResgate(o.getInt("idResgate"));
						p.setQRCodeLido(o.getString("stringQRClido"));
						if(!o.isNull("status"))
							p.setStatus(o.getInt("status"));
						p.setTimestampPontuacao(ValidateDate.formatDbDatetoDatetime(o.getString("timestampPontuacao")));
						if(!o.isNull("timestampResgate"))
							p.setTimestampResgate(ValidateDate.formatDbDatetoDatetime(o.getString("timestampResgate")));
						p.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(o.getString("timestampVencimento")));

						// For each score, removePontuacao runs before create, so the new row is
						// written after whatever the DAO deletes for it.
						pontuacaoDAO.removePontuacao(p);
						pontuacaoDAO.create(p);

					}

				}

			}

		} catch (JSONException e) {
			// A JSONException is only printed, and the method still reaches the null return below.
			e.printStackTrace();
		}

		Log.d(TAG, "atualizarResgates::end()");

		return null;

	}

	@Nullable
	public static HashMap<Integer,String> checarRecompensas(int numEstabelecimento, Integer idCliente, Context context) throws ContratoInativoException {

		Log.d(TAG, "checarRecompensas::start()");

		ContentValues cv = new ContentValues();
		cv.put("type", "infoResgateMultiplo");
		cv.put("numEstabelecimento", numEstabelecimento);

		if(idCliente != null){
			cv.put("idCliente", idCliente);
		}

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				HashMap <Integer,String> hashMapPremiacoes = new HashMap<Integer,String>();

				if (!jobj.isNull("ResgatePremiacao")) {

					JSONArray jsonResgatePremiacao = jobj.getJSONArray("ResgatePremiacao");

					StringBuilder sbRecompensas = new StringBuilder();

					for(int i = 0; i<jsonResgatePremiacao.length(); i++){

						int qtdCupons = jsonResgatePremiacao.getJSONObject(i).getInt("qtdCupons");
						String descPremiacao = jsonResgatePremiacao.getJSONObject(i).getString("descPremiacao");

						hashMapPremiacoes.put(qtdCupons, descPremiacao);
					}

				}else{
					String recompensa = jobj.getString("Recompensa");
					hashMapPremiacoes.put(-1,recompensa);
				}

				return hashMapPremiacoes;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This end log is reached only on the paths that return null.
		Log.d(TAG, "checarRecompensas::end()");

		return null;

	}

	@Nullable
	public static ResumoValidacao validarPontuacoes(ArrayList<Pontuacao> pontos, int idCliente, int numEstabelecimento, Context context)
			throws ContratoInativoException {
		ContentValues cv = new ContentValues();

		cv.put("type", "validarPontuacoes");
		cv.put("idCliente", Integer.toString(idCliente));
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));

		if (pontos != null) {
			// With a null list, no "pontuacoes" field is sent at all.
			cv.put("pontuacoes", PontuacaoUtil.pontosToStringJson(pontos));
		}

		try {
			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO, context);

			if (jobj != null && !jobj.isNull("resultadosValidacao")) {
				ResumoValidacao resumo = new ResumoValidacao();

				resumo.resultadosValidacao = new ArrayList<ResultadoValidacao>();
				JSONArray arrayResultados = jobj.getJSONArray("resultadosValidacao");
				for (int i = 0; i < arrayResultados.length(); i++) {
					JSONObject jsonResultado = arrayResultados.getJSONObject(i);

					ResultadoValidacao rv = new ResultadoValidacao();

					// The numeric "codigo" is turned into the enum by ResultadoValidacaoEnum;
					// "extra" and "qtdPontos" stay unset unless the reply gives them non-null.
					rv.codigo = ResultadoValidacaoEnum.getResultadoValidacaoEnum(jsonResultado.getInt("codigo"));

					if (!jsonResultado.isNull("extra")) {
						rv.extra = jsonResultado.getString("extra");
					}

					if (!jsonResultado.isNull("qtdPontos")) {
						rv.qtdPontos = jsonResultado.getInt("qtdPontos");
					}

					resumo.resultadosValidacao.add(rv);
				}

				// Code bonus points: the count is stored in preferences as text, and
				// updatePontuacao is called once per point with one Pontuacao object that is
				// reused.
				if(!jobj.isNull("qtdPontosCodigo")){
					int qtdPontosCodigo = jobj.getInt("qtdPontosCodigo");
					Date dataPontosCodigo = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataPontosCodigo"));
					int lojaPontosCodigo = jobj.getInt("lojaPontosCodigo");
					Date dataVencimentoPontosCodigo = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataVencimentoPontosCodigo"));

					PreferencesUtil.setString("qtdPontosCodigo", Integer.toString(qtdPontosCodigo), context);

					Pontuacao p = new Pontuacao(numEstabelecimento, idCliente, null, null, 0.0, 0.0, "QRCODE", dataPontosCodigo);
					p.setIdLoja(lojaPontosCodigo);
					p.setStatus(0);
					p.setTimestampVencimento(dataVencimentoPontosCodigo);

					PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

					// The timestamp is advanced one second after each call. With qtd 2 and a date
					// of 12:00:00, updatePontuacao sees 12:00:00 and then 12:00:01.
					for(int i = 0; i< qtdPontosCodigo; i++) {

						pontuacaoDAO.updatePontuacao(p);

						Calendar c = Calendar.getInstance();

						c.setTime(p.getTimestampPontuacao());
						c.add(Calendar.SECOND, 1);
						Date d = c.getTime();
						p.setTimestampPontuacao(d);
					}
				}

				// Invite-sent bonus points follow the same steps as the code bonus above, using
				// their own keys and preference name.
				if(!jobj.isNull("qtdPontosCodigoConviteEnviado")){
					int qtdPontosCodigoConviteEnviado = jobj.getInt("qtdPontosCodigoConviteEnviado");
					Date dataPontosCodigoConviteEnviado = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataPontosCodigoConviteEnviado"));
					int lojaPontosCodigoConviteEnviado = jobj.getInt("lojaPontosCodigoConviteEnviado");
					Date dataVencimentoPontosCodigoConviteEnviado = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataVencimentoPontosCodigoConviteEnviado"));

					PreferencesUtil.setString("qtdPontosCodigoConviteEnviado", Integer.toString(qtdPontosCodigoConviteEnviado), context);

					Pontuacao p = new Pontuacao(numEstabelecimento, idCliente, null, null, 0.0, 0.0, "QRCODE", dataPontosCodigoConviteEnviado);
					p.setIdLoja(lojaPontosCodigoConviteEnviado);
					p.setStatus(0);
					p.setTimestampVencimento(dataVencimentoPontosCodigoConviteEnviado);

					PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

					for(int i = 0; i< qtdPontosCodigoConviteEnviado; i++) {

						pontuacaoDAO.updatePontuacao(p);
						Calendar c = Calendar.getInstance();

						c.setTime(p.getTimestampPontuacao());
						c.add(Calendar.SECOND, 1);
						Date d = c.getTime();
						p.setTimestampPontuacao(d);
					}

				}

				// "resgateAutomatico" is required. If it is missing, the JSONException makes the
				// method return null even though the bonus rows above were already updated.
				if (jobj.getBoolean("resgateAutomatico")) {
					int idResgate = jobj.getInt("idResgate");
					int numLoja = jobj.getInt("numLoja");
					Date timestampGeracao = ValidateDate.formatDbDatetoDatetime(jobj.getString("timestampGeracao"));
					Date dtValidadeResgate = ValidateDate.formatDbDatetoDatetime(jobj.getString("dtValidadeResgate"));
					String stringQRC = jobj.getString("stringQRC");
					ArrayList<Date> pontuacoesUtilizadasResgate = new ArrayList<Date>();

					// The array under "timestampPontuacao" lists the dates of the points used by
					// the automatic redemption, and each one is parsed into resumo.
					JSONArray arrayPontuacoes = jobj.getJSONArray("timestampPontuacao");
					for (int i = 0; i < arrayPontuacoes.length(); i++) {
						pontuacoesUtilizadasResgate.add(ValidateDate.formatDbDatetoDatetime(arrayPontuacoes.getString(i)));
					}

					resumo.idResgate = idResgate;
					resumo.numLoja = numLoja;
					resumo.stringQRC = stringQRC;
					resumo.timestampGeracaoResgate = timestampGeracao;
					resumo.pontuacoesUtilizadasResgate = pontuacoesUtilizadasResgate;
					resumo.dtValidadeResgte = dtValidadeResgate;

					// Additional points and their expiry are filled only when the reply gives
					// them.
					if(!jobj.isNull("pontosAdicionaisResgate")){
						resumo.pontosAdicionaisResgate = jobj.getInt("pontosAdicionaisResgate");
						resumo.dataVencimentoPontosAdicionaisResgate = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataVencimentoPontosAdicionaisResgate"));
					}
				}

				// Any value other than 1 marks the client as non-corporate. The locally stored
				// client is read, changed and written back.
				if(!jobj.isNull("clienteCorporativo")){
					ClienteDAO clienteDAO = new ClienteDAO(context);
					Cliente cliente = clienteDAO.getCliente(idCliente);
					cliente.setCorporativo((jobj.getInt("clienteCorporativo") == 1) ? true : false);
					clienteDAO.updateUser(cliente);
				}

				return resumo;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Nullable
	public static Boolean resgatarMultiplosCupons(int qtdCupons, int idCliente, int numLoja, int numEstabelecimento, Context context) throws ContratoInativoException {

		ContentValues cv = new ContentValues();

		cv.put("type", "resgatarMultiplosCupons");
		cv.put("idCliente", Integer.toString(idCliente));
		cv.put("numLoja", Integer.toString(numLoja));
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));
		cv.put("qtdCupons", Integer.toString(qtdCupons));

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				if(jobj.getBoolean("success")){

					JSONArray idsResgates = jobj.getJSONArray("resgates");

					PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);
					ResgateDAO resgateDAO = new ResgateDAO(context);

					for(int i = 0; i < idsResgates.length(); i++){

						// Each id is converted to text and then parsed, so both 42 and "42" give
						// 42.
						int idResgate = Integer.parseInt(idsResgates.get(i).toString());

						pontuacaoDAO.removePontuacaoByIdResgate(idResgate);
						resgateDAO.removeResgateById(idResgate);

					}

					return true;
				}else{
					return false;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	@Nullable
	public static ResumoResgate resgatarPontuacao(int indCartaoUnificado, Resgate resgate, Context context) {

		ContentValues cv = new ContentValues();

		cv.put("type", "resgatarPontuacao");
		cv.put("idCliente", Integer.toString(resgate.getIdCliente()));
		cv.put("numEstabelecimento", resgate.getNumEstabelecimento().toString());
		cv.put("numLoja", resgate.getNumLoja().toString());
		cv.put("stringQRC", resgate.getStringQRC());
		// The generation time is sent in the format produced by ValidateDate.getDateTimeForSqlite.
		cv.put("dataGeracao", ValidateDate.getDateTimeForSqlite(resgate.getTimestampGeracao()));
		cv.put("indCartaoUnificado",Integer.toString(indCartaoUnificado));

		JSONObject jobj = null;

		try {
			jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO, context);

			// Here "success" is read as an integer and must equal 1.
			if (jobj != null && jobj.getInt("success") == 1) {

				ResumoResgate resumo = new ResumoResgate();

				resumo.idResgate = jobj.getInt("idResgate");
				resumo.dtValidadeResgate = ValidateDate.formatDbDatetoDatetime(jobj.getString("dtValidadeResgate"));

				if(!jobj.isNull("pontosAdicionaisResgate")){
					resumo.pontosAdicionaisResgate = jobj.getInt("pontosAdicionaisResgate");
					resumo.dataVencimentoPontosAdicionaisResgate = ValidateDate.formatDbDatetoDatetime(jobj.getString("dataVencimentoPontosAdicionaisResgate"));
				}

				return resumo;

			}
		} catch (ContratoInativoException e) {
			Log.d(WebService.class.toString(), "ContratoInativoException!");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(WebService.class.toString(), "Erro no tratamento do retorno do banco de dados!");
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Finalizes a coupon redemption at a store. Returns true or false from "success", and null
	 * when the reply is null or either exception is caught.
	 */
	public static Boolean validarCupom(int idResgate, int loja, int numEstabelecimento, Context context) {

		ContentValues cv = new ContentValues();

		cv.put("type", "finalizarResgateCupom");
		cv.put("idResgate", Integer.toString(idResgate));
		cv.put("loja", Integer.toString(loja));
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				if(jobj.getBoolean("success")){

					return true;
				}else{

					return false;
				}

			}

		} catch (JSONException | ContratoInativoException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Validates a reverse redemption using the password. idCliente is unboxed by Integer.toString,
	 * so a null idCliente throws NullPointerException before any request. The map always carries
	 * "success" as an int, and it carries "idResgate" and "timestampValidacao" only when they are
	 * non-null. Null is returned on a missing reply or a caught exception.
	 */
	public static HashMap<String,Object> validarResgateReverso(String senha, Integer idCliente, int numLoja, int numEstabelecimento, Context context ) {

		ContentValues cv = new ContentValues();

		cv.put("type", "validarResgateReverso");
		cv.put("numEstabelecimento", Integer.toString(numEstabelecimento));
		cv.put("idCliente", Integer.toString(idCliente));
		cv.put("senha", senha);
		cv.put("numLoja", Integer.toString(numLoja));

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				HashMap<String,Object> hmap = new HashMap<String,Object>();
				hmap.put("success", jobj.getInt("success"));

				if(!jobj.isNull("idResgate"))
					hmap.put("idResgate", jobj.getInt("idResgate"));
				if(!jobj.isNull("timestampValidacao"))
					hmap.put("timestampValidacao",ValidateDate.formatDbDatetoDatetime(jobj.getString("timestampValidacao")));

				return hmap;
			}

		} catch (JSONException | ContratoInativoException e) {
			e.printStackTrace();
		}

		return null;

	}

	//INICIO DO BLOCO DE MÉTODOS CASHBACK

	public static void atualizarPontuacoes(Context context){
		// Fully resyncs the cashback points of the stored client. All of that client's local rows
		// are cleared, then every returned score is inserted. Any exception, including a bad date
		// or cast, is only printed.
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
		int idCliente = PreferencesUtil.getIdCLiente(context);

		ContentValues cv = new ContentValues();

		cv.put("type", "atualizarPontuacoes");
		cv.put("idCliente", idCliente);
		cv.put("numEstabelecimento", numEstabelecimento);

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO,context);

			if (jobj != null) {

				if(jobj.getBoolean("success")) {

					// "scores" is fetched before clean runs, so a reply without it leaves the
					// local rows untouched. A failure inside the loop, however, leaves only the
					// rows inserted so far.
					JSONArray scores = jobj.getJSONArray("scores");

					PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

					pontuacaoDAO.clean(idCliente);

					for (int i=0; i<scores.length(); i++) {

						JSONObject o = (JSONObject) scores.get(i);

						Pontuacao p = new Pontuacao();

						p.setIdCliente(idCliente);
						p.setIdEstabelecimento(numEstabelecimento);

						p.setIdLoja(o.getInt("numLoja"));
						if(!o.isNull("latitude"))
							p.setLatitude(o.getDouble("latitude"));
						if(!o.isNull("longitude"))
							p.setLongitude(o.getDouble("longitude"));
						if(!o.isNull("idResgate"))
							p.setIdResgate(o.getInt("idResgate"));
						p.setQRCodeLido(o.getString("stringQRClido"));
						if(!o.isNull("status"))
							p.setStatus(o.getInt("status"));
						p.setTimestampPontuacao(ValidateDate.formatDbDatetoDatetime(o.getString("timestampPontuacao")));
						if(!o.isNull("timestampResgate"))
							p.setTimestampResgate(ValidateDate.formatDbDatetoDatetime(o.getString("timestampResgate")));
						p.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(o.getString("timestampVencimento")));

						if(!o.isNull("idNo"))
							p.setIdNo(o.getInt("idNo"));

						if(!o.isNull("valor"))
							p.setValor(o.getDouble("valor"));

						if(!o.isNull("desconto"))
							p.setDesconto(o.getDouble("desconto"));

						if(!o.isNull("dataGeracaoCredito"))
							p.setDataGeracaoCredito(ValidateDate.formatDbDatetoDatetime(o.getString("dataGeracaoCredito")));
						if(!o.isNull("dataConfirmacaoCredito"))
							p.setDataConfirmacaoCredito(ValidateDate.formatDbDatetoDatetime(o.getString("dataConfirmacaoCredito")));

						// The cashback fields are all optional, and "cupomResgate" counts as true
						// only when it equals 1.
						if(!o.isNull("cupomResgate"))
							p.setCupomResgate(o.getInt("cupomResgate") == 1);

						pontuacaoDAO.create(p);
					}
				}
			}

		} catch (Exception e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirms a cashback coupon identified by store and point timestamp. confirmacaoFinal is sent
	 * as 1 when cupomCliente is true and 0 otherwise. On success, the local row is updated with
	 * the server's amounts and credit dates. Returns true only in that case and false on any other
	 * reply or exception.
	 */
	public static boolean confirmarResgateCupomCashBack(Context context, int numLoja, Date date, boolean cupomCliente){
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
		int idCliente = PreferencesUtil.getIdCLiente(context);

		ContentValues cv = new ContentValues();

		cv.put("type", "confirmarResgateCashBack");
		cv.put("idCliente", idCliente);
		cv.put("numEstabelecimento", numEstabelecimento);
		cv.put("numLoja", numLoja);
		cv.put("timestampPontuacao", ValidateDate.getDateTimeForSqlite(date));
		cv.put("confirmacaoFinal", ((cupomCliente) ? 1 : 0));

		JSONObject jobj = null;

		try {
			jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO, context);

			if (jobj != null && jobj.getInt("success") == 1) {

				PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

				Pontuacao pontuacao = new Pontuacao();

				pontuacao.setIdCliente(idCliente);
				pontuacao.setIdEstabelecimento(numEstabelecimento);
				pontuacao.setIdLoja(numLoja);
				pontuacao.setValor(jobj.getDouble("valor"));
				pontuacao.setDesconto(jobj.getDouble("desconto"));
				// The timestamp given by the caller, not one from the reply, is what the local
				// update is built with.
				pontuacao.setTimestampPontuacao(date);
				pontuacao.setDataConfirmacaoCredito(ValidateDate.formatDbDatetoDatetime(jobj.getString("dataConfirmacaoCredito")));
				pontuacao.setDataGeracaoCredito(ValidateDate.formatDbDatetoDatetime(jobj.getString("dataGeracaoCredito")));
				pontuacao.setCupomResgate(true);
				pontuacao.setStatus(0);
				pontuacao.setLatitude(0.0);
				pontuacao.setLongitude(0.0);

				pontuacaoDAO.updatePontuacao(pontuacao);

				return true;

			}
		} catch (Exception e ) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Pulls the confirmed cashback coupons and updates each one locally. "status", "valor",
	 * "desconto" and "cupomResgate" are required for every element here, while the credit dates
	 * are optional.
	 */
	public static boolean getCuponsConfirmadosLoja(Context context){
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
		int idCliente = PreferencesUtil.getIdCLiente(context);

		ContentValues cv = new ContentValues();

		cv.put("type", "getCuponsConfirmadosCashBack");
		cv.put("idCliente", idCliente);
		cv.put("numEstabelecimento", numEstabelecimento);

		JSONObject jobj = null;

		try {
			jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO, context);

			if (jobj != null && jobj.getInt("success") == 1) {

				JSONArray scores = jobj.getJSONArray("cupons");

				PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

				for (int i=0; i<scores.length(); i++) {

					JSONObject o = (JSONObject) scores.get(i);

					Pontuacao p = new Pontuacao();

					p.setIdCliente(idCliente);
					p.setIdEstabelecimento(numEstabelecimento);

					p.setIdLoja(o.getInt("numLoja"));
					if(!o.isNull("latitude"))
						p.setLatitude(o.getDouble("latitude"));
					if(!o.isNull("longitude"))
						p.setLongitude(o.getDouble("longitude"));
					p.setStatus(o.getInt("status"));
					p.setTimestampPontuacao(ValidateDate.formatDbDatetoDatetime(o.getString("timestampPontuacao")));
					p.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(o.getString("timestampVencimento")));

					p.setValor(o.getDouble("valor"));
					p.setDesconto(o.getDouble("desconto"));

					if(!o.isNull("dataGeracaoCredito"))
						p.setDataGeracaoCredito(ValidateDate.formatDbDatetoDatetime(o.getString("dataGeracaoCredito")));
					if(!o.isNull("dataConfirmacaoCredito"))
						p.setDataConfirmacaoCredito(ValidateDate.formatDbDatetoDatetime(o.getString("dataConfirmacaoCredito")));

					p.setCupomResgate(o.getInt("cupomResgate") == 1);

					pontuacaoDAO.updatePontuacao(p);
				}

			}

			// True is returned whenever no exception occurs, including for a null reply or a
			// "success" other than 1. False follows only an exception.
			return true;

		} catch (Exception e ) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Requests a cashback coupon, sending desconto as "saldo" and valor as "valorTotal". On
	 * success, it inserts a local row with both amounts negated and the timestamp from the server.
	 */
	public static boolean gerarCupomCashBack(Context context, int numLoja, double desconto, double valor){
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
		int idCliente = PreferencesUtil.getIdCLiente(context);

		ContentValues cv = new ContentValues();

		cv.put("type", "resgateCashBack");
		cv.put("idCliente", idCliente);
		cv.put("numEstabelecimento", numEstabelecimento);
		cv.put("numLoja", numLoja);
		cv.put("saldo", desconto);
		cv.put("valorTotal", valor);

		JSONObject jobj = null;

		try {
			jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_PONTUACAO, context);

			if (jobj != null && jobj.getInt("success") == 1) {

				PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);

				Pontuacao pontuacao = new Pontuacao();

				pontuacao.setIdCliente(idCliente);
				pontuacao.setIdEstabelecimento(numEstabelecimento);
				pontuacao.setIdLoja(numLoja);
				// Negated amounts record the spend. For example, valor 50.0 and desconto 5.0 are
				// stored as -50.0 and -5.0.
				pontuacao.setValor(-valor);
				pontuacao.setDesconto(-desconto);
				pontuacao.setTimestampPontuacao(ValidateDate.formatDbDatetoDatetime(jobj.getString("timestampPontuacao")));
				pontuacao.setCupomResgate(true);
				pontuacao.setStatus(0);
				pontuacao.setLatitude(0.0);
				pontuacao.setLongitude(0.0);

				pontuacaoDAO.create(pontuacao);

				return true;

			}
		} catch (Exception e ) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Fetches the establishment's institutional text and three images from the general endpoint.
	 * The last-modified date of the copy held in preferences is sent along, or the text "null"
	 * when there is none. The result is not saved to preferences here.
	 */
	public static Institucional getInstitucional(Context context) {

		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);

		ContentValues cv = new ContentValues();
		cv.put("type", "institucional");
		cv.put("numEstabelecimento", numEstabelecimento);

		Institucional i = PreferencesUtil.getInstitucional(context);

		if (i == null) {
			cv.put("dataUltimaModificacao", "null");
		}
		else {
			cv.put("dataUltimaModificacao", ValidateDate.getDateTimeForSqlite(i.dataUltimaModificacao));
		}

		try {

			JSONObject jobj = executeJSONQuery(cv, WebServiceResolverCode.WEB_SERVICE_GERAL,context);

			// When "success" is not 1, the copy from preferences is returned unchanged, and that
			// copy may be null.
			if (jobj != null && jobj.getInt("success") == 1) {

				JSONObject jsonInstitucional = jobj.getJSONObject("institucional");

				i = new Institucional();
				i.texto = jsonInstitucional.getString("textoEstabelecimento");
				i.dataUltimaModificacao = ValidateDate.formatDbDatetoDatetime(jsonInstitucional.getString("dataUltimaModificacao"));

				i.imgs = new ArrayList<byte[]>();

				// The three images are decoded from Base64 in a fixed order, pic1 to pic3. A
				// missing key or an invalid string ends in the catch below, so the method returns
				// null.
				byte[] bi = Base64.decode(jsonInstitucional.getString("store_pic1.png"), Base64.DEFAULT);
				i.imgs.add(bi);
				bi = Base64.decode(jsonInstitucional.getString("store_pic2.png"), Base64.DEFAULT);
				i.imgs.add(bi);
				bi = Base64.decode(jsonInstitucional.getString("store_pic3.png"), Base64.DEFAULT);
				i.imgs.add(bi);
			}

			return i;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


}
