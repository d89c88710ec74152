/*
 * Five outcome constants, SUCESSO first, with no fields or methods.
 */
package com.i3t.ecardfid.webservice;

public enum ResultadoValidacaoCodigoPromocional {
	SUCESSO,
	ERRO,
	DADOS_INVALIDOS,
	CODIGO_INVALIDO,
	PONTUOU_ANTERIORMENTE
}
