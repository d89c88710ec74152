/*
 * Public fields only: numLoja, resgate ids and dates, dates of the pontuacoes used, extra points,
 * ResultadoValidacao entries and stringQRC.
 */
package com.i3t.ecardfid.webservice;

import java.util.ArrayList;
import java.util.Date;

public class ResumoValidacao {
	public Integer numLoja;
	public Integer idResgate;
	public Date timestampGeracaoResgate;
	public Date dtValidadeResgte;
	public ArrayList<Date> pontuacoesUtilizadasResgate;
	public Integer pontosAdicionaisResgate;
	public Date dataVencimentoPontosAdicionaisResgate;
	public ArrayList<ResultadoValidacao> resultadosValidacao;
	public String stringQRC;
}
