/*
 * Saves a client's evaluation through RemoteDatabase on a worker thread and maps the outcome to
 * one of AvaliacaoClienteAsyncCallback's three codes on the main thread. A database exception and
 * a plain false from the save both reach onPostExecute as false. The hasErro flag set in
 * doInBackground is what tells them apart.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.AvaliacaoCliente;

public class AvaliacaoClienteAsync extends AsyncTask<Void, Void, Boolean> {

    private Context contexto;
    private AvaliacaoClienteAsyncCallback callback;
    private AvaliacaoCliente avaliacao;
    private boolean hasErro = false;

    public AvaliacaoClienteAsync(AvaliacaoCliente avaliacao, Context contexto, AvaliacaoClienteAsyncCallback callback){
        this.contexto = contexto;
        this.callback = callback;
        this.avaliacao = avaliacao;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return RemoteDatabase.salvarAvaliacao(avaliacao, contexto);
        } catch (DatabaseErrorException e) {
            e.printStackTrace();
            hasErro = true;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean resultado) {
        super.onPostExecute(resultado);
        // False with hasErro gives ERROR after logging, and false without it is read as
        // JA_AVALIOU, the client having already evaluated. True gives SUCCESS.
        if(!resultado){
            if(hasErro){
                Log.e(AvaliacaoClienteAsync.class.toString(), "Erro no acesso ao banco de dados.");
                callback.avaliacaoClienteAsyncCallback(AvaliacaoClienteAsyncCallback.ERROR);
            }
            else{
                callback.avaliacaoClienteAsyncCallback(AvaliacaoClienteAsyncCallback.JA_AVALIOU);
            }
        }
        else{
            callback.avaliacaoClienteAsyncCallback(AvaliacaoClienteAsyncCallback.SUCCESS);
        }
    }
}
