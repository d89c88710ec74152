/*
 * Stores, reads, removes and checks typed values under string keys in one private preferences
 * file, accepting only Boolean, Integer, Float and String. setValue and getValue reject other
 * types through the two validType overloads. getValue also requires the key to exist through
 * hasValue, so its fallback defaults normally go unused. Writes go through apply, which saves
 * asynchronously.
 */
package com.i3t.ecardfid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Classe para ler e salvar informações no SharedPreferences
 * */
public class SharedPreferencesUtil {

	/**
	 * Name of the single preferences file every method opens in private mode.
	 */
	private final static String SHARED_PREFERENCES_FILE = "SHARED_PREFERENCES_FILE";

	/**
	 * Salva valor no SharedPreferences
	 * */
	public static <T> void setValue(String key, T value, Context context) throws Exception{

		// A null value also fails this check, and then value.getClass() throws
		// NullPointerException instead of this Exception.
		if(!validType(value))
			throw new Exception("Tipo inválido: "+value.getClass().getName());

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // These are separate ifs rather than else-if, but the four types are disjoint, so only one
        // put runs.
        if(value instanceof Boolean)
        	editor.putBoolean(key, (Boolean) value);
        if(value instanceof Integer)
        	editor.putInt(key, (Integer) value);
        if(value instanceof Float)
        	editor.putFloat(key, (Float) value);
        if(value instanceof String)
        	editor.putString(key, (String) value);

        editor.apply();
	}

	/**
	 * Recebe valor do SharedPreferences
	 * */
	public static <T> T getValue(String key, Class<T> clazz, Context context) throws Exception{

		if(!validType(clazz))
			throw new Exception("Tipo inválido: "+clazz.getName());

		if(!hasValue(key, context))
			throw new Exception("Chave não encontrada: "+key);

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);

		// The defaults here apply only if the key disappears after hasValue; a key stored with
		// another type makes the getter throw ClassCastException.
		if(clazz == Boolean.class)
			return clazz.cast(prefs.getBoolean(key, false));
		else if(clazz == Integer.class)
			return clazz.cast(prefs.getInt(key, -1));
		else if(clazz == Float.class)
			return clazz.cast(prefs.getFloat(key, -1));
		else if(clazz == String.class)
			return clazz.cast(prefs.getString(key, null));
		else
			return null;
	}

	/**
	 * Remove valor do SharedPreferences
	 * */
	public static void removeValue(String key, Context context){

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(key);
        editor.apply();
	}

	/**
	 * Verifica se determinada chave existe no SharedPreferences
	 * */
	public static boolean hasValue(String key, Context context) {

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		return prefs.contains(key);
	}

	private static <T> boolean validType(Class<T> clazz){

		if(clazz == Boolean.class)
			return true;
		else if(clazz == Integer.class)
			return true;
		else if(clazz == Float.class)
			return true;
		else if(clazz == String.class)
			return true;

		return false;
	}

	private static <T> boolean validType(T value){

		if(value instanceof Boolean)
			return true;
		else if(value instanceof Integer)
			return true;
		else if(value instanceof Float)
			return true;
		else if(value instanceof String)
			return true;

		return false;
	}
}
