/*
 * Calls WebService.gerarCupomCashBack with a store number, total discount and total value on a
 * background thread, then passes its Boolean result to the callback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.webservice.WebService;

public class GerarCupomCashBackAsync extends AsyncTask<Void,Void,Boolean>
{	
	private GerarCupomCashBackAsyncCallback callback;
	private Context ctx;
	private int numLoja;
	private double descontoTotal;
	private double valorTotal;
	
	public GerarCupomCashBackAsync(Context ctx,int numLoja,double descontoTotal,double valorTotal,GerarCupomCashBackAsyncCallback callback)
	{
		this.ctx = ctx;
		this.numLoja = numLoja;
		this.descontoTotal = descontoTotal;
		this.valorTotal = valorTotal;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return WebService.gerarCupomCashBack(ctx,numLoja,descontoTotal,valorTotal);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		// The Boolean is passed as is, so a null result would reach the callback unchanged.
		callback.gerarCupomCashBackAsyncCallback(result);
	}
}
