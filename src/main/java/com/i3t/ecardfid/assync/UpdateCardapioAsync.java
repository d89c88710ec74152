/*
 * Brings the local menu in line with the server on a background thread. With root items already
 * stored it asks for an update. With none it downloads the first level, signals progress once,
 * then walks the menu tree breadth-first, fetching the children of each non-leaf node. Progress
 * and completion reach the callback on the UI thread, and both calls are skipped when the callback
 * is null.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.webservice.CardapioWebService;

import java.util.List;

public class UpdateCardapioAsync extends AsyncTask<Object, Void, Void> {

    private Context context;
    private UpdateCardapioAsyncCallback callback;

    public UpdateCardapioAsync(Context context, UpdateCardapioAsyncCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Object... params) {
        //First check if local database is empty
        ItemCardapioDAO itemCardapioDAO = new ItemCardapioDAO(this.context);
        List<ItemCardapio> firstLevel;

        // A non-empty root list is taken as proof of an earlier full download, and only then is
        // the incremental update used.
        if(itemCardapioDAO.carregarRaiz(false).size() > 0){
            CardapioWebService.updateCardapio(this.context);
        }
        else{
            //If it is empty, then get the first level and start to navigate through the menu
            CardapioWebService.recuperarCardapio(this.context);
            publishProgress();

            firstLevel = itemCardapioDAO.carregarRaiz(false);

            while(firstLevel.size() > 0){
                // Taking items from the front and appending children at the back makes the list a
                // FIFO queue, so the tree is visited level by level. The list that carregarRaiz
                // returns must therefore allow remove and addAll.
                ItemCardapio item = firstLevel.remove(0);

                if(!item.isFolha){
                    CardapioWebService.recuperarNosFilhosCardapio(item.idNo, this.context);

                    firstLevel.addAll(itemCardapioDAO.carregar(Integer.valueOf(item.idNo), false));
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values){
        super.onProgressUpdate(values);

        if(callback != null)
            callback.onProgressUpdate();
    }

    @Override
    protected void onPostExecute(Void params){
        super.onPostExecute(params);

        if(callback != null)
            callback.onFinishUpdate();
    }
}
