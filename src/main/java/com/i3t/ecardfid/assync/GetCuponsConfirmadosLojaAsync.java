/*
 * Calls WebService.getCuponsConfirmadosLoja on a background thread and passes its Boolean result,
 * unchanged, to the callback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.WebService;

public class GetCuponsConfirmadosLojaAsync extends AsyncTask<Void,Void,Boolean>
{
	private Context context;
	private GetCuponsConfirmadosLojaAsyncCallback callback;
	
	public GetCuponsConfirmadosLojaAsync(Context context, GetCuponsConfirmadosLojaAsyncCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) 
	{
		// The context is the only input, so this task supplies no other parameters to the request.
		return WebService.getCuponsConfirmadosLoja(context);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		callback.getCuponsConfirmadosLojaAsyncCallback(result);
	}
}
