/*
 * Runs ServicosWebService.atualizarServicos on a background thread and turns the outcome into a
 * status code for the callback. With no callback, it instead sends a local broadcast with the
 * action atualizar-pratos, whatever the result. A ContratoInativoException sets contratoAtivo to
 * false, so FINAL_CONTRATO is reported.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.ServicosWebService;

public class GetPratosAsync extends AsyncTask<Object,Object, Boolean>
{
	private boolean contratoAtivo = true;
	private Context context;
	private GetPratosAsyncCallback callback;
	
	public GetPratosAsync(GetPratosAsyncCallback callback, Context context)
	{
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Object... arg0) 
	{
		try {
			return ServicosWebService.atualizarServicos(context);
		} catch (ContratoInativoException e) {
			this.contratoAtivo = false;
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if(callback != null) {
			// The contract is checked first because the exception path also returns false, which
			// would otherwise be reported as GET_PRATOS_ERROR.
			if(!this.contratoAtivo) {
				callback.getPratosAsyncCallback(GetPratosAsyncCallback.FINAL_CONTRATO);
			}
			else {
				if (result) {
					callback.getPratosAsyncCallback(GetPratosAsyncCallback.GET_PRATOS_SUCCESS);
				} else {
					callback.getPratosAsyncCallback(GetPratosAsyncCallback.GET_PRATOS_ERROR);
				}
			}
		} else {
			Intent intent = new Intent("atualizar-pratos");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
