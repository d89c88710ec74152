/*
 * Stores and reads the app's persisted settings and cached content in one private Android
 * SharedPreferences file named "SHARED_PREFERENCES_FILE". Apart from getRemoteDbUrl, each method
 * opens that file through the given Context and either reads a key with a fixed fallback or writes
 * through an Editor finished with apply. apply makes the change visible to later reads in the
 * process at once and writes it to disk in the background. Some getters clear their value after
 * one read. Promotion, agenda and institutional records are spread over several keys, with images
 * stored as Base64 text. A few setup getters throw until their setter has run.
 */
package com.i3t.ecardfid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Agenda;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Institucional;
import com.i3t.ecardfid.model.Promocao;
import com.i3t.ecardfid.webservice.WebServiceResolver;
import com.i3t.ecardfid.webservice.WebServiceResolverCode;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no fields; all state lives in the preferences file, so values survive process restarts and
 * are shared by every caller that uses the same file name and key.
 */
@Deprecated
public class PreferencesUtil {

	/**
	 * Reads the "PERSIST_USER_LOGIN" flag, false when absent; this class has no dedicated setter
	 * for it, so setBoolean with that key is the way to write it here. getVersaoCardapio and
	 * setVersaoCardapio pick their key from this flag.
	 */
	public static boolean isUserLoogedIn(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false);
	}

	/**
	 * Queues the removal and applies it, so the typed getters below fall back to their own
	 * defaults for that key afterwards.
	 */
	public static void removerValueForKey(String key, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Generic int writer; pairs with getInt, which cannot tell a stored 0 from a missing key
	 * because 0 is its fallback.
	 */
	public static void setInt(String key, int value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public static int getInt(String key, Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * Generic string writer; storing null through putString removes the key, so getString then
	 * returns its null fallback.
	 */
	public static void setString(String key, String value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String getString(String key, Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Generic boolean writer; getBoolean falls back to false, so writing false and never writing
	 * read the same.
	 */
	public static void setBoolean(String key, boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean getBoolean(String key, Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean(key, false);
	}

	/**
	 * Finds the local client id by looking up the email stored under "USER_EMAIL", the same key
	 * that setLastLoggedUser writes. When no email is stored the lookup is made with an empty
	 * string; -1 is returned whenever the lookup yields no Cliente.
	 */
	public static int getIdCLiente(Context context){
		String emailLogado = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("USER_EMAIL", "");
		// A new ClienteDAO is built on each call; nothing is cached between calls.
		ClienteDAO clienteDAO = new ClienteDAO(context);
		Cliente cliente = clienteDAO.getCliente(emailLogado);
		if (cliente != null)
			return cliente.getIdCliente();
		return -1;
	}

	/**
	 * The date is stored as epoch milliseconds in a long, with -1 as the "never set" marker; for
	 * example, a Date of 1000 ms is stored as 1000 and comes back as an equal Date, while a
	 * missing key returns null. removerPromocao also deletes this key.
	 */
	public static Date getDataBuscaPromocao(Context context){
		Long valueData = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getLong("DATA_BUSCA_PROMOCOES", -1);
		if (valueData == -1)
			return null;
		else
			return new Date(valueData);
	}

	/**
	 * data must be non-null because getTime is called on it.
	 */
	public static void setDataBuscaPromocao(Date data, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putLong("DATA_BUSCA_PROMOCOES", data.getTime());
		editor.apply();
	}

	/**
	 * Same scheme as the promotion search date, under its own key; removerAgenda deletes this key.
	 */
	public static Date getDataBuscaAgenda(Context context){
		Long valueData = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getLong("DATA_BUSCA_AGENDA", -1);
		if (valueData == -1)
			return null;
		else
			return new Date(valueData);
	}

	/**
	 * data must be non-null because getTime is called on it.
	 */
	public static void setDataBuscaAgenda(Date data, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putLong("DATA_BUSCA_AGENDA", data.getTime());
		editor.apply();
	}

	/**
	 * Returns the pending flag and then writes false, so after houveResgateAutomatico(true, ctx)
	 * the first read gives true and the next gives false. The reset goes through apply, so it is
	 * visible to the very next read in the same process.
	 */
	public static boolean houveResgateAutomatico(Context context){
		boolean retorno = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("HOUVE_RESGATE_AUTOMATICO", false);

		// o indicador vale uma única leitura e é reiniciado em seguida
		houveResgateAutomatico(false, context);
		return retorno;
	}

	/**
	 * Overload with a boolean argument sets the flag that the one-argument version consumes.
	 */
	public static void houveResgateAutomatico(boolean resgate, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("HOUVE_RESGATE_AUTOMATICO", resgate);
		editor.apply();
	}

	/**
	 * -1 is both the fallback and the reset value, so -1 means nothing is pending; for example,
	 * after setting 2 the first call returns 2 and the second returns -1.
	 */
	public static int getQtdPontuacoesAdicionaisResgate(Context context){
		int retorno = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("QUANTIDADE_PONTUACOES_ADICIONAIS_RESGATE", -1);
		// o valor vale uma única leitura e é reiniciado em seguida
		setQtdPontuacoesAdicionaisResgate(-1, context);
		// retorno holds the value read before the reset, so the reset does not change what this
		// call returns.
		return retorno;
	}

	/**
	 * Writing -1 here has the same effect as clearing the pending amount.
	 */
	public static void setQtdPontuacoesAdicionaisResgate(int qtd, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("QUANTIDADE_PONTUACOES_ADICIONAIS_RESGATE", qtd);
		editor.apply();
	}

	/**
	 * null is both the fallback and the reset value, so a caller sees each stored message only
	 * once and null afterwards.
	 */
	public static String getMensagemValidacao(Context context){
		String retorno = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("MENSAGEM_VALIDACAO", null);
		// a mensagem vale uma única leitura e é reiniciada em seguida
		setMensagemValidacao(null, context);
		return retorno;
	}

	/**
	 * Passing null removes the key, which is what the reading method relies on to clear the
	 * message.
	 */
	public static void setMensagemValidacao(String msg, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("MENSAGEM_VALIDACAO", msg);
		editor.apply();
	}

	/**
	 * Falls back to true when unset, unlike most boolean getters here, which fall back to false.
	 */
	public static boolean usaRedesSociais(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("USA_REDES_SOCIAIS", true);
	}

	public static void usaRedesSociais(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("USA_REDES_SOCIAIS", value);
		editor.apply();
	}

	/**
	 * Also falls back to true when unset.
	 */
	public static boolean usaPublicacaoFacebook(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("USA_PUBLICACAO_FACEBOOK", true);
	}

	public static void usaPublicacaoFacebook(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("USA_PUBLICACAO_FACEBOOK", value);
		editor.apply();
	}

	/**
	 * Also falls back to true when unset.
	 */
	public static boolean usaIndicacaoDeAmigos(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("USA_INDICACAO_DE_AMIGOS", true);
	}

	public static void usaIndicacaoDeAmigos(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("USA_INDICACAO_DE_AMIGOS", value);
		editor.apply();
	}

	/**
	 * Returns null when no site has been stored.
	 */
	public static String getSiteEstabelecimento(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("SITE_ESTABELECIMENTO", null);
	}

	public static void setSiteEstabelecimento(String value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("SITE_ESTABELECIMENTO", value);
		editor.apply();
	}

	/**
	 * Stored as one string exactly as given; getAssuntosFaleConosco returns it unchanged, or null
	 * when unset.
	 */
	public static void setAssuntosFaleConosco(String assuntos, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("ASSUNTOS_FALE_CONOSCO", assuntos);
		editor.apply();
	}

	public static String getAssuntosFaleConosco(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("ASSUNTOS_FALE_CONOSCO", null);
	}

	/**
	 * Setup value that getIdEstabelecimento needs; it must be written before that getter is first
	 * called, or the getter throws.
	 */
	public static void setUpIdEstabelecimento(int idEstabelecimento, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("ID_ESTABELECIMENTO", idEstabelecimento);
		editor.apply();
	}

	/**
	 * -1 is the "unset" marker, so a stored -1 is treated the same as a missing value and also
	 * throws. Because apply updates memory at once, a read right after the setter in the same
	 * process succeeds.
	 */
	public static int getIdEstabelecimento(Context context){
		int id = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("ID_ESTABELECIMENTO", -1);
		if (id == -1)
			throw new RuntimeException("PARA O FUNCIONAMENTO CORRETO DA APLICAO VOC DEVER SETAR O VALOR DO ID DO ESTABELECIMENTO NA ACTIVITY INICIAL DO APP DO ESTABELECIMENTO");
		return id;
	}

	/**
	 * Pairs with getNumColumnsCartaoFidelidade, which returns -1 when this was never written.
	 */
	public static void setNumColumnsCartaoFidelidade(int columns, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("NUM_COLUMNS_CARTAO_FIDELIDADE", columns);
		editor.apply();
	}

	public static int getNumColumnsCartaoFidelidade(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("NUM_COLUMNS_CARTAO_FIDELIDADE", -1);
	}

	/**
	 * Pairs with getMinLinesCartaoFidelidade, which returns 1 when this was never written.
	 */
	public static void setMinLinesCartaoFidelidade(int lines, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("MIN_LINES_CARTAO_FIDELIDADE", lines);
		editor.apply();
	}

	public static int getMinLinesCartaoFidelidade(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("MIN_LINES_CARTAO_FIDELIDADE", 1);
	}

	/**
	 * Written under "ID_CARTAO_FIDELIDADE"; getTipoCartaoFidelidade throws until this has been
	 * called with a value other than -1.
	 */
	public static void setUpTipoCartaoFidelidade(int tipoCartaoFidelidade, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("ID_CARTAO_FIDELIDADE", tipoCartaoFidelidade);
		editor.apply();
	}

	/**
	 * Same rule as getIdEstabelecimento: -1, whether missing or stored, throws.
	 */
	public static int getTipoCartaoFidelidade(Context context){
		int id = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("ID_CARTAO_FIDELIDADE", -1);
		if (id == -1)
			throw new RuntimeException("PARA O FUNCIONAMENTO CORRETO DA APLICAO VOC DEVER SETAR O VALOR DO ID DO CARTO DE FIDELIDADE NA ACTIVITY INICIAL DO APP DO ESTABELECIMENTO");
		return id;
	}

	public static void setUpTipoApp(int tipoApp, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("TIPO_APP", tipoApp);
		editor.apply();
	}

	/**
	 * Uses Integer.MIN_VALUE as the unset marker instead of -1, so -1 and other negative app types
	 * are valid stored values here; only MIN_VALUE makes it throw.
	 */
	public static int getTipoApp(Context context){
		int id = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("TIPO_APP", Integer.MIN_VALUE);
		if (id == Integer.MIN_VALUE)
			throw new RuntimeException("PARA O FUNCIONAMENTO CORRETO DA APLICAO VOC DEVER SETAR O VALOR DO TIPO DO APLICATIVO NA ACTIVITY INICIAL DO APP DO ESTABELECIMENTO");
		return id;
	}

	/**
	 * The overload taking a boolean writes the flag and the overload taking only a Context reads
	 * it, falling back to false.
	 */
	public static void isCartaoFidelidadePalavra(boolean isCartaoFidelidadePalavra, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("CARTAO_FIDELIDADE_PALAVRA", isCartaoFidelidadePalavra);
		editor.apply();
	}

	public static boolean isCartaoFidelidadePalavra(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("CARTAO_FIDELIDADE_PALAVRA", false);
	}

	/**
	 * Reads the same "USER_EMAIL" key as getLastLoggedUser and returns the same result, an empty
	 * string when unset.
	 */
	public static String getUserEmail(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("USER_EMAIL", "");
	}

	/**
	 * Reads nothing from the preferences; the value comes entirely from WebServiceResolver for
	 * WEB_SERVICE_GERAL.
	 */
	@Deprecated
	public static String getRemoteDbUrl(Context context){
		return WebServiceResolver.getWebServiceSufix(WebServiceResolverCode.WEB_SERVICE_GERAL, context);
	}

	/**
	 * The key "recompensasAlertValue" is spelled in lower camel case; getter and setter must keep
	 * the same spelling to share the value.
	 */
	public static String getRecompensasAlertValue(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("recompensasAlertValue", null);
	}

	public static void setRecompensasAlertValue(String recompensasAlertValue, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("recompensasAlertValue", recompensasAlertValue);
		editor.apply();
	}

	/**
	 * Returns -1 when no store id has been recorded.
	 */
	public static int getLastUsedStore(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("LAST_USED_STORE", -1);
	}

	public static void setLastUsedStore(int idStore, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("LAST_USED_STORE", idStore);
		editor.apply();
	}

	/**
	 * Same key and fallback as getUserEmail; setLastLoggedUser below is the writer of that key in
	 * this class.
	 */
	public static String getLastLoggedUser(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("USER_EMAIL", "");
	}

	/**
	 * Writes "USER_EMAIL", which getIdCLiente, getUserEmail and getLastLoggedUser all read.
	 */
	public static void setLastLoggedUser(String email, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("USER_EMAIL", email);
		editor.apply();
	}

	/**
	 * Returns -1 when no version has been recorded.
	 */
	public static int getBdVersion(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("BD_VERSION", -1);
	}

	public static void setBdVersion(int version, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("BD_VERSION", version);
		editor.apply();
	}

	/**
	 * Falls back to true when unset.
	 */
	public static boolean isUsingAutoComplete(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("USING_AUTO_COMPLETE", true);
	}

	public static void setUsingAutoComplete(boolean usingAutoComplete, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("USING_AUTO_COMPLETE", usingAutoComplete);
		editor.apply();
	}

	/**
	 * Returns 0 when unset.
	 */
	public static int getIndicadorCadastroCompleto(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("INDICADOR_FORCAR_CADASTRO_COMPLETO", 0);
	}

	public static void setIndicadorCadastroCompleto(int value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("INDICADOR_FORCAR_CADASTRO_COMPLETO", value);
		editor.apply();
	}

	/**
	 * Falls back to true, so the promotions menu indicator is on until explicitly set to false.
	 */
	public static boolean getIndicadorExibirMenuPromocoes(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("INDICADOR_EXIBIR_MENU_PROMOCOES", true);
	}

	public static void setIndicadorExibirMenuPromocoes(boolean indicador, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("INDICADOR_EXIBIR_MENU_PROMOCOES", indicador);
		editor.apply();
	}

	/**
	 * Falls back to true, like the promotions menu indicator.
	 */
	public static boolean getIndicadorExibirMenuAgenda(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("INDICADOR_EXIBIR_MENU_AGENDA", true);
	}

	public static void setIndicadorExibirMenuAgenda(boolean indicador, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("INDICADOR_EXIBIR_MENU_AGENDA", indicador);
		editor.apply();
	}

	/**
	 * Returns null when no font name has been stored.
	 */
	public static String getDefaultFont(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("CUSTOM_FONT", null);
	}

	public static void setDefaultFont(String customFont, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("CUSTOM_FONT", customFont);
		editor.apply();
	}

	/**
	 * Reads the pending amount under "QUANTIDADE_PONTOS_NA_AVALIACAO6", resets it to -1, and
	 * reports -1 as null so callers can test for absence; for example, after storing 3 the first
	 * call returns 3 and the next returns null.
	 */
	public static Integer getIndicadorPontoNaAvaliacao(Context context){
		int returno = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("QUANTIDADE_PONTOS_NA_AVALIACAO6", -1);
		// o valor vale uma única leitura e é reiniciado em seguida
		setIndicadorPontoNaAvaliacao(-1, context);
		return returno == -1 ? null : returno;
	}

	/**
	 * The Integer argument is unboxed for putInt, so passing null throws NullPointerException; -1
	 * is the value that clears it.
	 */
	public static void setIndicadorPontoNaAvaliacao(Integer quantidadePontosNaAvaliacao, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("QUANTIDADE_PONTOS_NA_AVALIACAO6", quantidadePontosNaAvaliacao);
		editor.apply();
	}

	/**
	 * Falls back to false when unset.
	 */
	public static boolean getIndicadorChecarRegulamento(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("INDICADOR_CHECAR_ACEITE_REGULAMENTO", false);
	}

	public static void setIndicadorChecarRegulamento(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("INDICADOR_CHECAR_ACEITE_REGULAMENTO", value);
		editor.apply();
	}

	/**
	 * The overload taking a boolean writes the flag; this one reads it with a false fallback.
	 */
	public static boolean carregarPratosAutomaticamente(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("CARREGAR_PRATOS_AUTOMATICAMENTE", false);
	}

	public static void carregarPratosAutomaticamente(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("CARREGAR_PRATOS_AUTOMATICAMENTE", value);
		editor.apply();
	}

	/**
	 * The overload taking a boolean writes the flag; this one reads it with a false fallback.
	 */
	public static boolean exibirDataValidadePratos(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("EXIBIR_DATA_VALIDADE_PRATOS", false);
	}

	public static void exibirDataValidadePratos(boolean value, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("EXIBIR_DATA_VALIDADE_PRATOS", value);
		editor.apply();
	}

	/**
	 * Keeps separate menu versions for the logged-in and logged-out states and picks one by the
	 * login flag at call time. For example, while logged in, setVersaoCardapio(3) writes
	 * "versaoCardapioComLogin"; after logout this getter reads "versaoCardapioSemLogin" and
	 * returns -1 if that was never set.
	 */
	public static int getVersaoCardapio(Context context){
		int value = -1;
		SharedPreferences preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
		if (isUserLoogedIn(context))
			value = preferences.getInt("versaoCardapioComLogin", -1);
		else
			value = preferences.getInt("versaoCardapioSemLogin", -1);
		return value;
	}

	/**
	 * Chooses the key with the same login test as getVersaoCardapio, so a read and a write agree
	 * only while the login flag is unchanged between them.
	 */
	public static void setVersaoCardapio(int versaoCardapio, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		if (isUserLoogedIn(context))
			editor.putInt("versaoCardapioComLogin", versaoCardapio);
		else
			editor.putInt("versaoCardapioSemLogin", versaoCardapio);
		editor.apply();
	}

	/**
	 * Rebuilds the institutional record from its keys, or returns null when the stored
	 * last-modified date parses to null. That date works as the marker that a record exists, since
	 * setInstitucional writes it in the same apply as the text and images.
	 */
	public static Institucional getInstitucional(Context context){
		SharedPreferences preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
		// Parsed with formatDbDatetoDatetime, which is the counterpart of the getDateTimeForSqlite
		// format used when saving.
		Date dataUltimaModificacao = ValidateDate.formatDbDatetoDatetime(preferences.getString("dataUltimaModificacao", null));
		if (dataUltimaModificacao == null)
			return null;
		Institucional institucional = new Institucional();
		institucional.dataUltimaModificacao = dataUltimaModificacao;
		institucional.texto = preferences.getString("textoInstitucional", null);
		institucional.imgs = new ArrayList<>();
		// Exactly three images are read, from the fixed keys with suffixes 1, 2 and 3, and added
		// in that order, so list positions 0 to 2 match the order they were saved in.
		String imgs = preferences.getString("imgsInstitucional1", null);
		byte[] bytesImg = Base64.decode(imgs, Base64.DEFAULT);
		institucional.imgs.add(bytesImg);
		imgs = preferences.getString("imgsInstitucional2", null);
		bytesImg = Base64.decode(imgs, Base64.DEFAULT);
		institucional.imgs.add(bytesImg);
		imgs = preferences.getString("imgsInstitucional3", null);
		bytesImg = Base64.decode(imgs, Base64.DEFAULT);
		institucional.imgs.add(bytesImg);
		return institucional;
	}

	/**
	 * Writes the text, three Base64 images and the last-modified date in one apply. imgs must hold
	 * at least three entries, since get(0) to get(2) are called; any images after the third are
	 * not stored.
	 */
	public static void setInstitucional(Institucional institucional, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("textoInstitucional", institucional.texto);
		String imagemBase64 = Base64.encodeToString(institucional.imgs.get(0), Base64.DEFAULT);
		editor.putString("imgsInstitucional1", imagemBase64);
		imagemBase64 = Base64.encodeToString(institucional.imgs.get(1), Base64.DEFAULT);
		editor.putString("imgsInstitucional2", imagemBase64);
		imagemBase64 = Base64.encodeToString(institucional.imgs.get(2), Base64.DEFAULT);
		editor.putString("imgsInstitucional3", imagemBase64);
		// The date is stored as text with getDateTimeForSqlite, and getInstitucional parses it
		// back with formatDbDatetoDatetime.
		editor.putString("dataUltimaModificacao", ValidateDate.getDateTimeForSqlite(institucional.dataUltimaModificacao));
		editor.apply();
	}

	/**
	 * Returns the cached promotion, or null when no end date is stored or the end date is before
	 * today. Dates are stored as text and compared after parsing; images are read from numbered
	 * keys until the first gap.
	 */
	public static Promocao getPromocao(Context context){
		String imagemBase64;
		int indice;
		SharedPreferences preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
		Date dataFimPromocao = ValidateDate.formatDbDatetoDate(preferences.getString("dataFimPromocao", null));
		// Today is converted to the stored date format and parsed back, so both sides of the
		// comparison go through the same conversion as the stored end date.
		Date dataAtual = ValidateDate.formatDbDatetoDate(ValidateDate.getDateForSqlite(new Date()));
		// An end date equal to today gives compareTo 0, which is not below 0, so a promotion whose
		// last day is today is still returned.
		if (dataFimPromocao == null || dataFimPromocao.compareTo(dataAtual) < 0)
			return null;
		Promocao promocao = new Promocao();
		// Returns -1 when no id was stored.
		promocao.idPromocao = preferences.getInt("idPromocao", -1);
		promocao.dataInicioPromocao = ValidateDate.formatDbDatetoDate(preferences.getString("dataInicioPromocao", null));
		promocao.dtUltimaModificacao = ValidateDate.formatDbDatetoDatetime(preferences.getString("dtUltimaModificacaoPromocao", null));
		promocao.dataFimPromocao = dataFimPromocao;
		promocao.txtsPromocao = new ArrayList<>();
		// The first text is always added, even when it is null; the next two are added only when
		// present, so the list has one to three entries.
		promocao.txtsPromocao.add(preferences.getString("textoPromocao", null));
		if (preferences.getString("textoPromocao1", null) != null)
			promocao.txtsPromocao.add(preferences.getString("textoPromocao1", null));
		if (preferences.getString("textoPromocao2", null) != null)
			promocao.txtsPromocao.add(preferences.getString("textoPromocao2", null));
		promocao.imgsPromocao = new ArrayList<>();
		indice = 0;
		// Image keys are "imgsPromocao" followed by an index starting at 0, matching the names
		// setPromocao writes.
		String tag = "imgsPromocao" + indice;
		imagemBase64 = preferences.getString(tag, null);
		// Stops at the first missing index, so only a run of images numbered from 0 without gaps
		// is read back; with keys 0, 1 and 3 present, two images are returned.
		while (imagemBase64 != null){
			byte[] imagem = Base64.decode(imagemBase64, Base64.DEFAULT);
			promocao.imgsPromocao.add(imagem);
			indice++;
			imagemBase64 = preferences.getString("imgsPromocao" + indice, null);
		}
		// Falls back to false when the flag was never stored.
		promocao.ocultarPeriodoVigencia = preferences.getBoolean("ocultarPeriodoVigencia", false);
		return promocao;
	}

	/**
	 * Saves a promotion in one apply. txtsPromocao must hold at least one entry because get(0) is
	 * called; only the first three texts are kept.
	 */
	public static void setPromocao(Promocao promocao, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("idPromocao", promocao.idPromocao);
		// Dates go through getDateForSqlite and the last-modified value through
		// getDateTimeForSqlite, matching the parsers getPromocao uses for each.
		editor.putString("dataInicioPromocao", ValidateDate.getDateForSqlite(promocao.dataInicioPromocao));
		editor.putString("dataFimPromocao", ValidateDate.getDateForSqlite(promocao.dataFimPromocao));
		editor.putString("dtUltimaModificacaoPromocao", ValidateDate.getDateTimeForSqlite(promocao.dtUltimaModificacao));
		// Clearing the optional text keys first means a promotion with fewer texts does not
		// inherit extra texts from the previously saved one; the puts below restore whichever ones
		// are present. The Editor applies removals before puts in the same commit.
		editor.remove("textoPromocao1");
		editor.remove("textoPromocao2");
		editor.putString("textoPromocao", promocao.txtsPromocao.get(0));
		// For example, two texts write "textoPromocao" and "textoPromocao1" and leave
		// "textoPromocao2" removed, so getPromocao rebuilds a list of two.
		if (promocao.txtsPromocao.size() > 1){
			editor.putString("textoPromocao1", promocao.txtsPromocao.get(1));
			if (promocao.txtsPromocao.size() > 2)
				editor.putString("textoPromocao2", promocao.txtsPromocao.get(2));
		}
		// Images are written under indices 0 to size - 1, the contiguous run that getPromocao
		// reads back.
		for (int indice = 0; indice < promocao.imgsPromocao.size(); indice++){
			String img = Base64.encodeToString(promocao.imgsPromocao.get(indice), Base64.DEFAULT);
			editor.putString("imgsPromocao" + indice, img);
		}
		editor.putBoolean("ocultarPeriodoVigencia", promocao.ocultarPeriodoVigencia);
		editor.apply();
	}

	/**
	 * Deletes the promotion keys, its image keys and the promotion search date in one apply.
	 */
	public static void removerPromocao(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove("idPromocao");
		editor.remove("dataInicioPromocao");
		editor.remove("dataFimPromocao");
		editor.remove("dtUltimaModificacaoPromocao");
		editor.remove("textoPromocao");
		editor.remove("textoPromocao1");
		editor.remove("textoPromocao2");
		editor.remove("ocultarPeriodoVigencia");
		// getPromocao reads the state already applied, because removals queued on this editor are
		// not visible until apply. The image keys removed are the ones counted in the promotion it
		// returns; nothing is removed from the image keys when it returns null.
		Promocao promocao = getPromocao(context);
		if (promocao != null)
			for (int indice = 0; indice < promocao.imgsPromocao.size(); indice++)
				editor.remove("imgsPromocao" + indice);
		// Removing the search date makes getDataBuscaPromocao return null afterwards.
		editor.remove("DATA_BUSCA_PROMOCOES");
		editor.apply();
	}

	/**
	 * Mirrors getPromocao for the agenda keys: null when the end date is missing or before today,
	 * the first text always added and up to two more when present, and images read from index 0
	 * until the first gap. Unlike the promotion, no visibility flag is read.
	 */
	public static Agenda getAgenda(Context context){
		SharedPreferences preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
		Date dataFimAgenda = ValidateDate.formatDbDatetoDate(preferences.getString("dataFimAgenda", null));
		Date dataAtual = ValidateDate.formatDbDatetoDate(ValidateDate.getDateForSqlite(new Date()));
		// As with the promotion, an end date equal to today keeps the agenda.
		if (dataFimAgenda == null || dataFimAgenda.compareTo(dataAtual) < 0)
			return null;
		Agenda agenda = new Agenda();
		agenda.idAgenda = preferences.getInt("idAgenda", -1);
		agenda.dataInicioAgenda = ValidateDate.formatDbDatetoDate(preferences.getString("dataInicioAgenda", null));
		agenda.dtUltimaModificacao = ValidateDate.formatDbDatetoDatetime(preferences.getString("dtUltimaModificacaoAgenda", null));
		agenda.dataFimAgenda = dataFimAgenda;
		agenda.txtsAgenda = new ArrayList<>();
		agenda.txtsAgenda.add(preferences.getString("textoAgenda", null));
		if (preferences.getString("textoAgenda1", null) != null)
			agenda.txtsAgenda.add(preferences.getString("textoAgenda1", null));
		if (preferences.getString("textoAgenda2", null) != null)
			agenda.txtsAgenda.add(preferences.getString("textoAgenda2", null));
		agenda.imgsAgenda = new ArrayList<>();
		int indice = 0;
		String tag = "imgsAgenda" + indice;
		String imagemBase64 = preferences.getString(tag, null);
		// Reads "imgsAgenda0", "imgsAgenda1" and so on until a key is missing.
		while (imagemBase64 != null){
			byte[] imagem = Base64.decode(imagemBase64, Base64.DEFAULT);
			agenda.imgsAgenda.add(imagem);
			indice++;
			imagemBase64 = preferences.getString("imgsAgenda" + indice, null);
		}
		return agenda;
	}

	/**
	 * Saves an agenda in one apply, mirroring setPromocao. txtsAgenda must hold at least one entry
	 * because get(0) is called, and only the first three texts are kept.
	 */
	public static void setAgenda(Agenda agenda, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("idAgenda", agenda.idAgenda);
		editor.putString("dataInicioAgenda", ValidateDate.getDateForSqlite(agenda.dataInicioAgenda));
		editor.putString("dataFimAgenda", ValidateDate.getDateForSqlite(agenda.dataFimAgenda));
		editor.putString("dataFimAgenda", ValidateDate.getDateForSqlite(agenda.dataFimAgenda));
		editor.putString("dtUltimaModificacaoAgenda", ValidateDate.getDateTimeForSqlite(agenda.dtUltimaModificacao));
		// Removals apply before puts within the same commit, so only the optional texts present in
		// this agenda remain.
		editor.remove("textoAgenda1");
		editor.remove("textoAgenda2");
		editor.putString("textoAgenda", agenda.txtsAgenda.get(0));
		if (agenda.txtsAgenda.size() > 1){
			editor.putString("textoAgenda1", agenda.txtsAgenda.get(1));
			if (agenda.txtsAgenda.size() > 2)
				editor.putString("textoAgenda2", agenda.txtsAgenda.get(2));
		}
		// Writes images under indices 0 to size - 1, the run getAgenda reads back.
		for (int indice = 0; indice < agenda.imgsAgenda.size(); indice++){
			String img = Base64.encodeToString(agenda.imgsAgenda.get(indice), Base64.DEFAULT);
			editor.putString("imgsAgenda" + indice, img);
		}
		editor.apply();
	}

	/**
	 * Deletes the agenda keys, its image keys and the agenda search date in one apply.
	 */
	public static void removerAgenda(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove("idAgenda");
		editor.remove("dataInicioAgenda");
		editor.remove("dataFimAgenda");
		editor.remove("dtUltimaModificacaoAgenda");
		editor.remove("textoAgenda");
		editor.remove("textoAgenda1");
		editor.remove("textoAgenda2");
		// Reads the agenda from the state already applied, since removals queued above are not yet
		// visible; image keys are removed only when it returns an agenda, one per image in its
		// list.
		Agenda agenda = getAgenda(context);
		if (agenda != null)
			for (int indice = 0; indice < agenda.imgsAgenda.size(); indice++)
				editor.remove("imgsAgenda" + indice);
		// After this, getDataBuscaAgenda returns null.
		editor.remove("DATA_BUSCA_AGENDA");
		editor.apply();
	}

	/**
	 * Stores the token as given; getNotificationToken returns null when none is stored.
	 */
	public static void setNotificationToken(String token, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("notificationToken", token);
		editor.apply();
	}

	public static String getNotificationToken(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("notificationToken", null);
	}

	/**
	 * Falls back to true when unset.
	 */
	public static boolean getTemAgendamento(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("TEM_AGENDAMENTO", true);
	}

	public static void setTemAgendamento(boolean temAgendamento, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("TEM_AGENDAMENTO", temAgendamento);
		editor.apply();
	}

	/**
	 * Falls back to false when unset.
	 */
	public static boolean getIsValiconProject(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("IS_VALICON_PROJECT", false);
	}

	public static void setIsValiconProject(boolean isValiconProject, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("IS_VALICON_PROJECT", isValiconProject);
		editor.apply();
	}

	/**
	 * Reads "INDICADOR_LOCAL_ESTABELECIMENTO", the key that setIndLocalCliente writes despite the
	 * different method names; returns 0 when unset.
	 */
	public static int getLocalCliente(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("INDICADOR_LOCAL_ESTABELECIMENTO", 0);
	}

	public static void setIndLocalCliente(int localCliente, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("INDICADOR_LOCAL_ESTABELECIMENTO", localCliente);
		editor.apply();
	}

	/**
	 * Returns an empty string rather than null when unset.
	 */
	public static String getDescricaoCliente(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("DESCRICAO_CLIENTE", "");
	}

	public static void setDescricaoCliente(String descricao, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("DESCRICAO_CLIENTE", descricao);
		editor.apply();
	}

	/**
	 * Returns -1 when no unit has been stored.
	 */
	public static int getUnidade(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("UNIDADE", (-1));
	}

	public static void setUnidade(int unidade, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("UNIDADE", unidade);
		editor.apply();
	}

	/**
	 * Kept as the caller's string with no parsing; returns an empty string when never
	 * synchronized.
	 */
	public static String getDataHoraUltimaSincronizacao(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("ULTIMA_SINCRONIZACAO", "");
	}

	public static void setDataHoraUltimaSincronizacao(String sincronizacao, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("ULTIMA_SINCRONIZACAO", sincronizacao);
		editor.apply();
	}

	/**
	 * Falls back to false when unset.
	 */
	public static boolean hasResgateCashBack(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("RESGATE_CASH_BACK", false);
	}

	public static void setResgateCashBack(boolean resgateCashBack, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("RESGATE_CASH_BACK", resgateCashBack);
		editor.apply();
	}

	/**
	 * Falls back to false when unset.
	 */
	public static boolean temPedidos(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("TEM_PEDIDOS", false);
	}

	public static void setTemPedidos(boolean temPedidos, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("TEM_PEDIDOS", temPedidos);
		editor.apply();
	}

	/**
	 * Returns null when unset or after removeEnderecoUltimoPedido.
	 */
	public static String getEnderecoUltimoPedido(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("ENDERECO_ULTIMO_PEDIDO", null);
	}

	public static void setEndereUltimoPedido(String enderecoPedido, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("ENDERECO_ULTIMO_PEDIDO", enderecoPedido);
		editor.apply();
	}

	/**
	 * After this, getEnderecoUltimoPedido returns null.
	 */
	public static void removeEnderecoUltimoPedido(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove("ENDERECO_ULTIMO_PEDIDO");
		editor.apply();
	}

	/**
	 * SharedPreferences has no double type, so the value is kept as text to preserve full
	 * precision. For example, setLatitudeUltimoPedido(-23.5) stores "-23.5", which parses back to
	 * -23.5. When the key is absent the fallback "0.0" yields 0.0, which cannot be told apart from
	 * a stored zero.
	 */
	public static double getLatitudeUltimoPedido(Context context){
		return Double.parseDouble(context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("LATITUDE_ULTIMO_PEDIDO", "0.0"));
	}

	public static void setLatitudeUltimoPedido(double latitudeUltimoPedido, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("LATITUDE_ULTIMO_PEDIDO", Double.toString(latitudeUltimoPedido));
		editor.apply();
	}

	/**
	 * After this, getLatitudeUltimoPedido returns 0.0.
	 */
	public static void removeLatitudeUltimoPedido(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove("LATITUDE_ULTIMO_PEDIDO");
		editor.apply();
	}

	/**
	 * Same text storage as the latitude; returns 0.0 when the key is absent.
	 */
	public static double getLongitudeUltimoPedido(Context context){
		return Double.parseDouble(context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("LONGITUDE_ULTIMO_PEDIDO", "0.0"));
	}

	public static void setLongitudeUltimoPedido(double longitudeUltimoPedido, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putString("LONGITUDE_ULTIMO_PEDIDO", Double.toString(longitudeUltimoPedido));
		editor.apply();
	}

	/**
	 * After this, getLongitudeUltimoPedido returns 0.0.
	 */
	public static void removeLongitudeUltimoPedido(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.remove("LONGITUDE_ULTIMO_PEDIDO");
		editor.apply();
	}

	/**
	 * Returns 0 when unset.
	 */
	public static int getIndicadorCodigoDeBarras(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("IndicadorCodigoDeBarras", 0);
	}

	public static void setIndicadorCodigoDeBarras(int indicador, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("IndicadorCodigoDeBarras", indicador);
		editor.apply();
	}

	/**
	 * The key "indicaValidacaoConvenioQrcode" is shared with the setter below; falls back to
	 * false.
	 */
	public static boolean getIndicadorValidaConvenioQrCode(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("indicaValidacaoConvenioQrcode", false);
	}

	public static void setIndicadorValidaConvenioQrCode(boolean validarConvenio, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("indicaValidacaoConvenioQrcode", validarConvenio);
		editor.apply();
	}

	/**
	 * Returns 0 when unset.
	 */
	public static int getSistemaFidelidade(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("indicadorSistemaFidelidade", 0);
	}

	public static void setSistemaFidelidade(int sistema, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("indicadorSistemaFidelidade", sistema);
		editor.apply();
	}

	/**
	 * Stored as a float, so the value keeps only float precision; returns 0 when unset.
	 */
	public static float getValorCupomResgate(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getFloat("valorCupomResgate", 0f);
	}

	public static void setValorCupomResgate(float valorCupomResgate, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putFloat("valorCupomResgate", valorCupomResgate);
		editor.apply();
	}

	/**
	 * Returns 1 when unset. The key is spelled "lojaSeleciondadaCatalogo", and getter and setter
	 * must keep that exact spelling to share the value.
	 */
	public static int getLojaSelecionadaCatalogo(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("lojaSeleciondadaCatalogo", 1);
	}

	public static void setLojaSelecionadaCatalogo(int lojaSelecionadaCatalogo, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("lojaSeleciondadaCatalogo", lojaSelecionadaCatalogo);
		editor.apply();
	}

	/**
	 * Falls back to true, so this stays on until it is set to false.
	 */
	public static boolean getShowSplashEfid(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("showSplashEfid", true);
	}

	public static void setShowSplashEfid(boolean showSplashEfid, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("showSplashEfid", showSplashEfid);
		editor.apply();
	}

	/**
	 * Each of the five menu slots has its own fixed fallback (4, 5, 7, 0 and 0 for slots 1 to 5),
	 * returned until that slot is written.
	 */
	public static int getMenu1(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("menu1", 4);
	}

	public static void setMenu1(int menu1, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("menu1", menu1);
		editor.apply();
	}

	public static int getMenu2(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("menu2", 5);
	}

	public static void setMenu2(int menu2, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("menu2", menu2);
		editor.apply();
	}

	public static int getMenu3(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("menu3", 7);
	}

	public static void setMenu3(int menu3, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("menu3", menu3);
		editor.apply();
	}

	public static int getMenu4(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("menu4", 0);
	}

	public static void setMenu4(int menu4, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("menu4", menu4);
		editor.apply();
	}

	public static int getMenu5(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("menu5", 0);
	}

	public static void setMenu5(int menu5, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("menu5", menu5);
		editor.apply();
	}

	/**
	 * Returns 0 when unset.
	 */
	public static int getTracarRota(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("tracarRota", 0);
	}

	public static void setTracarRota(int tracarRota, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putInt("tracarRota", tracarRota);
		editor.apply();
	}

	/**
	 * Falls back to false when unset, under the key "trancarPedido".
	 */
	public static boolean getPedidoTrancado(Context context){
		return context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("trancarPedido", false);
	}

	public static void setPedidoTrancado(boolean trancarPedido, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("trancarPedido", trancarPedido);
		editor.apply();
	}

}
