/*
 * Fragment base class with the same keyboard and network helpers as GenericActivity, reaching
 * system services through the host activity or a given context.
 */
package com.i3t.ecardfid.view.widget;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GenericFragment extends Fragment {
	
	protected void hideKeyboard( ){
		// This relies on getActivity(), so it must only be called while the fragment is attached.
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// check if no view has focus:
		View v = getActivity().getCurrentFocus();
		
		if (v == null) 
		{
		        return; 
		}
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * It takes a Context rather than the host activity and returns false unless an active network
	 * is available and connected.
	 */
	protected boolean isNetworkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
			Log.v(GenericFragment.class.toString(), "Internet Connection Not Present");
			return false;
		} else {
			return true;
		}
	}
}
