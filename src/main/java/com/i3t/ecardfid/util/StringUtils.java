package com.i3t.ecardfid.util;

/**
 * Classe utilitária para strings.
 * 
 */
public class StringUtils {

	public static String getOnlyNumbersString(String cnpj){
	    String ret = "";
	    if(cnpj != null && cnpj.length()>0){
	        char[] chr = cnpj.toCharArray();
	        for(char c:chr){
	            if(Character.isDigit(c)){
	                ret += c;
	            }
	        }
	    }else{
	        ret = "";
	    }
	    return ret;
	}

	public static boolean getStringAsBoolean(String value){
		if(value.equals("1")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Monta o email oculto, usado na recuperação da senha
	 * @param email recebe o email do usuário
	 * @return um email oculto
	 */
	public static String getPartialEmail(String email){
		String[] emailParts = email.split("@");
		return emailParts[0].substring(0, Math.min(3, emailParts[0].length()))+"...@"+emailParts[1];
	}

	public static String getBooleanAsString(boolean value){
		if(value){
			return "1";
		}
		return "0";
	}
}
