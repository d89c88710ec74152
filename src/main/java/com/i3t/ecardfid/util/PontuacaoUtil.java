package com.i3t.ecardfid.util;

import android.content.Context;

import com.google.gson.Gson;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Resgate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Classe utilitária que gera novas pontuações a partir de qrcodes.
 * 
 */
public class PontuacaoUtil {

	/**
	 * Método usado para mapear pontuações que serão utilizadas na validação de resgates para uma string Json.
	 * 
	 * @param pontuacoesValidacao - Pontuações que serão utilizadas na validação.
	 * @return String - String Json gerada.
	 */
	public static String pontosToStringJson(ArrayList<Pontuacao> pontuacoesValidacao)
	{
		ArrayList<PontuacaoValidacao> pontuacoesNew = new ArrayList<PontuacaoValidacao>();

		for(Pontuacao ponto: pontuacoesValidacao)
		{
			PontuacaoValidacao pontValid = new PontuacaoValidacao();

			pontValid.timestampPontuacao = ValidateDate.getDateTimeForSqlite(ponto.getTimestampPontuacao());
			pontValid.latitude = ponto.getLatitude();
			pontValid.longitude = ponto.getLongitude();
			pontValid.QRCodeLido = ponto.getQRCodeLido();
			pontValid.numLoja = ponto.getIdLoja();
			pontuacoesNew.add(pontValid);
		}

		Gson gson = new Gson();

		return gson.toJson(pontuacoesNew);
	}

	/**
	 * Método comum para tratar as pontuações adicionais para uma mesma compra.
	 * @param qtdPontosAdicionais - Quantidade de pontos adicionais.
	 * @param dataCompra - Data da compra.
	 * @param qrcAdicional - Qr code do codigo adicional.
	 * @param sessao - Contexto efetuando a validação.
	 */
	public static void verificarPontosAdicionaisResgate(Integer qtdPontosAdicionais,
														Date dataCompra,
														Resgate qrcAdicional,
														Context sessao)
	{
		if(qtdPontosAdicionais != null)
		{
			PreferencesUtil.setQtdPontuacoesAdicionaisResgate(qtdPontosAdicionais, sessao);
			Pontuacao pontuacao = new Pontuacao(qrcAdicional.getNumEstabelecimento(),
					qrcAdicional.getIdCliente(), null, null, -1.0, -1.0,
								  					qrcAdicional.getStringQRC(),
					qrcAdicional.getTimestampGeracao());
			pontuacao.setIdLoja(qrcAdicional.getNumLoja());
			pontuacao.setTimestampVencimento(dataCompra);
			pontuacao.setStatus(0);

			PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(sessao);

			while(qtdPontosAdicionais > 0)
			{
				pontuacaoDAO.create(pontuacao);

				Calendar cal = Calendar.getInstance();
				cal.setTime(pontuacao.getTimestampPontuacao());
				cal.add(Calendar.SECOND, 1);
				pontuacao.setTimestampPontuacao(cal.getTime());

                qtdPontosAdicionais--;
			}
		}
	}

	static class PontuacaoValidacao
	{
		public String timestampPontuacao;

		public double latitude;

		public double longitude;

		public String QRCodeLido;

		public int numLoja;
	}
}
