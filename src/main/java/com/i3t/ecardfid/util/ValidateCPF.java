package com.i3t.ecardfid.util;

import android.util.Log;

import java.util.InputMismatchException;

/**
 * Classe utilitária que contem métodos uteis para o gerenciamento/validação de CPF.
 * 
 */
public class ValidateCPF {

	private static final String TAG = "ValidateCPF";

	/**
     * Faz a validação do CPF
     * 
     * @param String
     * @return boolean 
     */
	public static boolean isCPF(String cpf)
	{
		cpf = cpfToNumber(cpf);
		
		//Se o CPF tiver números iguais, automaticamente retorna false.
		if (cpf.equals("00000000000") ||
			cpf.equals("11111111111") ||
			cpf.equals("22222222222") || cpf.equals("33333333333") ||
			cpf.equals("44444444444") || cpf.equals("55555555555") ||
			cpf.equals("66666666666") || cpf.equals("77777777777") ||
			cpf.equals("88888888888") || cpf.equals("99999999999") ||
			(cpf.length() > 11) || (cpf.length() < 11))
		{
			return false;
		}
	
		char dig10, dig11;
		int sm, i, r, num, peso;
		
		try {
			//Cálculo do 1º Dígito Verificador.
			sm = 0;
			peso = cpf.length() - 1;
			for (i=0; i<(cpf.length()-2); i++)
			{
				//converte o i-ésimo caractere do CPF em um número.
				num = (int)(cpf.charAt(i) - 48); 
				sm = sm + (num * peso);
				peso = peso - 1;
			}
			
			r = cpf.length() - (sm % cpf.length());
			if ((r == (cpf.length() - 1)) || (r == cpf.length()))
	           dig10 = '0';
			else dig10 = (char)(r + 48); //converte no respectivo caractere numérico.
				//Cálculo do 2º Dígito Verificador.
	        sm = 0;
			peso = cpf.length();
			for(i=0; i<(cpf.length() - 1); i++)
			{
				num = (int)(cpf.charAt(i) - 48);
				sm = sm + (num * peso);
				peso = peso - 1;
			}
	
		    r = cpf.length() - (sm % cpf.length());
		    if ((r == (cpf.length() - 1)) || (r == cpf.length()))
		      dig11 = '0';
		    else dig11 = (char)(r + 48);
		
		    // Verifica se os dígitos calculados conferem com os dígitos informados.
		    if ((dig10 == cpf.charAt(cpf.length()-2)) && (dig11 == cpf.charAt(cpf.length()-1)))
		       return true;
		    else return false;
		}
		catch (InputMismatchException erro) {
			return false;
		}
	}
	//Método que converte uma String qualquer em número, retirando-se pontos, traços e barras
	public static String cpfToNumber(String cpf)
	{
		if(cpf == null)
			return cpf;
		//retira pontos, traços e barras
		cpf = cpf.replace(".", "");
		cpf = cpf.replace("-", "");
		cpf = cpf.replace("/", "");
		
		//retorna a string tratada
		return cpf;
	}
	
	/**
     * Faz a formatação do CPF
     * 
     * @param String
     * @return String 
     */
	public static String imprimeCPF(String cpf) {
		
		Log.v(TAG, "CPF to format: "+cpf);
		
		String cpfFormatted = "";
		if (cpf == null || cpf.length() <= 0)
	           return cpfFormatted;
		
		cpf = cpfToNumber(cpf);
		
		if(cpf.length() == 11)
			cpfFormatted = cpf.substring(0, 3) + "."
	            + cpf.substring(3, 6) + "."
	            + cpf.substring(6, 9) + "-"
	            + cpf.substring(9, 11);
		else if(cpf.length() >= 2){//Formatação parcial
			cpfFormatted = cpf.substring(0, 2) + "."; 
			if(cpf.length() >= 5){
				cpfFormatted+= cpf.substring(2, 5)+".";
				if(cpf.length() >= 8){
					cpfFormatted+= cpf.substring(5, 8)+"-";
					if(cpf.length() >= 10){
						cpfFormatted+= cpf.substring(8, 10);
					}else{
						cpfFormatted+= cpf.substring(8, cpf.length());
					}
				}else{
					cpfFormatted+= cpf.substring(5, cpf.length());
				}
			}else{
				cpfFormatted+= cpf.substring(2, cpf.length());
			}			
		}else{
			cpfFormatted = cpf;
		}
		
		return cpfFormatted;
	}
}
