/*
 * Loads the Propaganda for a given establishment number from RemoteDatabase on a background thread
 * and hands the result, unchanged, to the callback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Propaganda;

public class GetPropagandaAsync extends AsyncTask<Void, Void, Propaganda>
{
	private int numEstabelecimento;
	private Context context;
	private GetPropagandaAsyncCallback callback;

	public GetPropagandaAsync(int numEstabelecimento, GetPropagandaAsyncCallback callback, Context context)
	{
		this.numEstabelecimento = numEstabelecimento;
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Propaganda doInBackground(Void... params)
	{
		// The establishment number comes from the constructor rather than from PreferencesUtil.
		return RemoteDatabase.getPropaganda(this.numEstabelecimento, context);
	}

	@Override
	protected void onPostExecute(Propaganda result)
	{
		this.callback.getPropagandaAsyncCallback(result);
	}
}
