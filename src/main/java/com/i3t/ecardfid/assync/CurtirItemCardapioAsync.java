/*
 * Sends a like for one menu item in the background and gives the web service's Boolean, together
 * with the same item, to the callback.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.webservice.CardapioWebService;

public class CurtirItemCardapioAsync extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private ItemCardapio itemCardapio;
    private CurtirItemCardapioAsyncCallback callback;

    public CurtirItemCardapioAsync(ItemCardapio itemCardapio, CurtirItemCardapioAsyncCallback callback, Context context) {
        this.itemCardapio = itemCardapio;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return CardapioWebService.curtirItemCardapio(itemCardapio, context);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The item is returned with the result so the caller can update the matching entry without
        // keeping its own reference.
        callback.curtirItemCardapioAsyncCallback(aBoolean, itemCardapio);
    }
}
