/*
 * Fetches Institucional data through WebService.getInstitucional on a background thread, saves it
 * with PreferencesUtil and reports success as a Boolean to the callback.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.Institucional;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.WebService;

public class InstitucionalAsync extends AsyncTask<Void, Void, Boolean>
{
	private Context context;
	private InstitucionalAsyncCallback callback;

	public InstitucionalAsync(Context context, InstitucionalAsyncCallback callback)
	{
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			Institucional institucional = WebService.getInstitucional(context);

			if (institucional == null)
			{
				return false;
			}

			PreferencesUtil.setInstitucional(institucional, context);

			return true;
		} catch (Exception e)
		{
			// Any exception, from either the fetch or the save, is reported as false and is not
			// logged.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);

		// result is never null here, because every path of doInBackground returns true or false.
		this.callback.institucionalAsyncCallback(result);
	}
}
