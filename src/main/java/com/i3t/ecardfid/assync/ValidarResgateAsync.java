/*
 * Validates a redemption coupon for one store on a background thread, adding the establishment id
 * from preferences. The web service's Boolean answer is passed to the callback on the UI thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.WebService;

public class ValidarResgateAsync extends AsyncTask<Void, Void, Boolean>
{
	private int idResgate;
    private int idLoja;
	private Context context;
    private ValidarResgateAsyncCallback callback;

	public ValidarResgateAsync(int idResgate, int idLoja, ValidarResgateAsyncCallback callback, Context context)
	{
		this.idResgate = idResgate;
        this.idLoja = idLoja;
		this.context = context;
        this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
		return WebService.validarCupom(idResgate, idLoja, idEstabelecimento, context);
	}
	
	@Override
	protected void onPostExecute(Boolean resultado)
	{
		// The callback is called without a null check, so it must be set.
		callback.validarResgateAsyncCallback(resultado);
	}
}
