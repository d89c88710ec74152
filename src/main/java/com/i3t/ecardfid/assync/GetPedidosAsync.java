/*
 * Calls PedidosWebService.getPedidos on a background thread and, when constructed with a callback,
 * passes the result to it on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.PedidosWebService;

public class GetPedidosAsync extends AsyncTask<Void,Void,Boolean>
{
	private Context context;
	private GetPedidosAssyncCallback callback;
	
	/**
	 * Without a callback the request still runs, but its result is discarded.
	 */
	public GetPedidosAsync(Context context)
	{
		this.context = context;
	}
	
	public GetPedidosAsync(GetPedidosAssyncCallback callback,Context context)
	{
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return PedidosWebService.getPedidos(context);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		
		if(callback != null)
			callback.getPedidosAssyncCallback(result);
	}
}
