package com.i3t.ecardfid.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Classe utilitária que contem métodos uteis para criptografia de senha.
 * 
 */
public class Encryption {

	private static final String TAG = "Encryption";

	public static boolean validatePassword(String password, String storedDigest) {

		Log.v(TAG, "" + storedDigest.length());
		if (storedDigest.equals("")) {
			return false;
		}

		String generatedDigest = criptografar(password);

		boolean match = false;

		if (generatedDigest.equals(storedDigest))
			match = true;

		return match;
	}

	/**
	 * Métodos que criptografa uma String utilizando o algoritmo SHA-512.
	 * 
	 * @param string - String a ser utilizada
	 * @return String - String criptografada
	 */
	public static String criptografar(String string)
	{
		String result = "";

		try
		{
			//Instancia algoritmo SHA-512
			final MessageDigest algorithm = MessageDigest.getInstance("SHA-512");

		    algorithm.update(string.getBytes());
		    final byte messageDigest[] = algorithm.digest();

		    String hex;

		    //Mescla conteúdo para retorno
		    for (int i = 0; i < messageDigest.length; i++) {
		        hex = Integer.toHexString(0xFF & messageDigest[i]);
		        while (hex.length() < 2)
		            hex = "0" + hex;
		        result += hex.substring(hex.length() - 2);
		    }

		    Log.v(TAG, "" + result.length());

		}catch(NoSuchAlgorithmException e)
		{
			Log.e(TAG, "ERROR: " + e.getMessage());
		}

	    return result;
	}

}
