/*
 * Builds a web service URL in two steps: first a base chosen from the app type stored in
 * preferences (and, for type 0, from the loyalty-system setting), then a fixed service path picked
 * by the resolver code. A system property can swap the scheme and host of the base before the path
 * is added. Each call rereads the preferences and the property.
 */
package com.i3t.ecardfid.webservice;

import android.content.Context;

import com.i3t.ecardfid.util.PreferencesUtil;

public class WebServiceResolver {
	private static final String VERSAO = "v4.2/";

	/**
	 * Each path already carries the "v4.2/" prefix; all but the calculator and parking paths end
	 * in "?" so that a query string can follow directly.
	 */
	private static final String URL_WEB_AGENDAMENTO ="v4.2/agendamento.php?";
	private static final String URL_WEB_PAGSEGURO = "v4.2/pagamento_pagseguro.php?";
	private static final String URL_WEB_PEDIDOS = "v4.2/pedidos.php?";
	private static final String URL_WEB_SERVICO = "v4.2/servicos_service.php?";
	private static final String URL_WEB_CARDAPIO = "v4.2/cardapio_service.php?";
	private static final String URL_WEB_CODIGOS_PROMOCIONAIS = "v4.2/codigo_promocional_service.php?";
	private static final String URL_WEB_NOTIFICACOES = "v4.2/notification.php?";
	private static final String URL_WEB_REDES_SOCIAIS = "v4.2/redes_sociais.php?";
	private static final String URL_WEB_CONTA_CORPORATIVA = "v4.2/conta_corporativa.php?";
	private static final String URL_WEB_PROMOCOES = "v4.2/promocao_service.php?";
	private static final String URL_WEB_SERVICE_GERAL = "v4.2/service.php?";
	private static final String URL_WEB_SERVICE_PONTUACAO = "v4.2/score_service.php?";
	private static final String URL_WEB_PAYPAL = "v4.2/Paypal/member/payment.php?";
	private static final String URL_WEB_CALCULADORA = "v4.2/calculadora.php";
	private static final String URL_WEB_ESTACIONAMENTO = "v4.2/estacionamento.php";


	public static final String getWebServiceSufix(WebServiceResolverCode resolverCode, Context context) {

		StringBuilder builder = new StringBuilder();

		// An app type outside -1, 0, 1 and 2 appends nothing and leaves the builder empty; the
		// override below is then skipped, and the result is only the relative path, such as
		// "v4.2/service.php?".
		switch (PreferencesUtil.getTipoApp(context)) {
			case -1:{
				builder.append("https://api-one.example/service/dev/");
				break;
			}
			case 0:{
				// For type 0, a loyalty-system value of 0 picks the first host and any other value
				// picks the second.
				if (PreferencesUtil.getSistemaFidelidade(context) == 0)
				builder.append("https://api-one.example/service/efid/");
				else {
					builder.append("https://api-two.example/service/efid/");
				}
				break;
			}
			case 1:{
				builder.append("https://api-one.example/service/ebutecando/");
				break;
			}
			case 2:{
				builder.append("https://api-one.example/service/fidcabelo/");
				break;
			}
		}
		// The setting "ecardfid.server" (e.g. http://127.0.0.1:8089) replaces the scheme and host of
		// the base, so that runs and tests reach a server on this machine; unset, the hosts stay.
		String server = System.getProperty("ecardfid.server");
		if (server != null && builder.length() > 0) {
			builder.replace(0, builder.indexOf("/", "https://".length()), server);
		}
		// A null resolver code makes this switch throw NullPointerException; a code with no case
		// here falls to the empty default and returns the base alone.
		switch (resolverCode) {
			case WEB_SERVICE_PONTUACAO: {
				builder.append(URL_WEB_SERVICE_PONTUACAO);
				break;
			}
			case WEB_SERVICE_GERAL: {
				builder.append(URL_WEB_SERVICE_GERAL);
				break;
			}
			case WEB_SERVICE_PROMOCOES: {
				builder.append(URL_WEB_PROMOCOES);
				break;
			}
			case WEB_SERVICE_CONTA_CORPORATIVA: {
				builder.append(URL_WEB_CONTA_CORPORATIVA);
				break;
			}
			case WEB_SERVICE_REDES_SOCIAIS: {
				builder.append(URL_WEB_REDES_SOCIAIS);
				break;
			}
			case WEB_SERVICE_NOTIFICACOES: {
				builder.append(URL_WEB_NOTIFICACOES);
				break;
			}
			case WEB_SERVICE_CODIGOS_PROMOCIONAIS: {
				builder.append(URL_WEB_CODIGOS_PROMOCIONAIS);
				break;
			}
			case WEB_SERVICE_CARDAPIO: {
				builder.append(URL_WEB_CARDAPIO);
				break;
			}
			case WEB_SERVICE_SERVICOS: {
				builder.append(URL_WEB_SERVICO);
				break;
			}
			case WEB_SERVICE_PEDIDOS: {
				builder.append(URL_WEB_PEDIDOS);
				break;
			}
			case WEB_SERVICE_AGENDAMENTO: {
				builder.append(URL_WEB_AGENDAMENTO);
				break;
			}
			case WEB_SERVICE_PAGSEGURO: {
				builder.append(URL_WEB_PAGSEGURO);
				break;
			}
			case WEB_SERVICE_PAYPAL: {
				builder.append(URL_WEB_PAYPAL);
				break;
			}
			case WEB_SERVICE_CALCULADORA: {
				builder.append(URL_WEB_CALCULADORA);
				break;
			}
			// WEB_SERVICE_ESTABELECIMENTO maps to the parking path, estacionamento.php.
			case WEB_SERVICE_ESTABELECIMENTO:{
				builder.append(URL_WEB_ESTACIONAMENTO);
				break;
			}
			default:
		}
		return builder.toString();
	}
}
