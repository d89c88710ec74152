/*
 * Reports whether the device has an active network that is both available and connected, and logs
 * a verbose message when it does not.
 */
package com.i3t.ecardfid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Classe para testar estado de conexão de rede.
 */
public class NetworkUtil {

	public static boolean isNetworkEnable(Context ctx) {
		boolean bReturn = false;
		ConnectivityManager connec = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null check comes first so the chain stops before isAvailable or isConnected is
		// called on a missing network.
		if ( (connec.getActiveNetworkInfo() != null) && (connec.getActiveNetworkInfo().isAvailable()) && (connec.getActiveNetworkInfo().isConnected()) ) {
			bReturn = true;
		} else {
			Log.v(NetworkUtil.class.toString(), "Internet Connection Not Present");
		}
		return bReturn;
	}

}
