/*
 * Holds one result: a point count, a ResultadoValidacaoEnum code and extra text.
 */
package com.i3t.ecardfid.webservice;

import com.i3t.ecardfid.model.ResultadoValidacaoEnum;

public class ResultadoValidacao {
	public int qtdPontos;
	public ResultadoValidacaoEnum codigo;
	public String extra;
}
