/*
 * Fetches a map from RedesSociaisWebService.getLink for the establishment id stored in
 * preferences, then hands its link and facebookPageId entries to the callback on the main thread.
 * A ContratoInativoException becomes a null map, which is reported as two null arguments.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.RedesSociaisWebService;

import java.util.HashMap;

public class GetLinkPontuarRedesSociaisAsync extends AsyncTask<Void, Void, HashMap<String, String>>
{
	private Context contexto;
	private GetLinkPontuarRedesSociaisAsyncCallback callback;
	
	public GetLinkPontuarRedesSociaisAsync(Context contexto, GetLinkPontuarRedesSociaisAsyncCallback callback)
	{
		this.contexto = contexto;
		this.callback = callback;
	}

	@Override
	protected HashMap<String, String> doInBackground(Void... params)
	{
		try {
			return RedesSociaisWebService.getLink(PreferencesUtil.getIdEstabelecimento(contexto), contexto);
		} catch (ContratoInativoException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(HashMap<String, String> map)
	{
		if (map != null) {
			// A map lacking either key yields null for that argument, since HashMap.get returns
			// null for an absent key.
			callback.getLinkPontuarRedesSociaisAsyncCallback(map.get("link"), map.get("facebookPageId"));
		} else {
			callback.getLinkPontuarRedesSociaisAsyncCallback(null, null);
		}
	}

}
