/*
 * Base Activity giving subclasses two helpers, one that hides the soft keyboard and one that
 * checks for a connected network.
 */
package com.i3t.ecardfid.view.widget;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GenericActivity extends Activity  {

	/**
	 * Método responsável por fechar o teclado na tela.
	 */
	protected void hideKeyboard( ){ 
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE); 

		// check if no view has focus: 
		View v = this.getCurrentFocus(); 
		// The keyboard is hidden through the focused view's window token, so with nothing focused
		// the call returns without doing anything.
		if (v == null) { 
			return;
		}

		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	protected boolean isNetworkEnable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network means no connection; otherwise the network must be both available
		// and connected to count.
		if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
			Log.v(GenericActivity.class.toString(), "Internet Connection Not Present");
			return false;
		} else {
			return true;
		}
	}

}
