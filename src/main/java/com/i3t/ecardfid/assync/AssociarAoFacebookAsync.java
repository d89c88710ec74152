/*
 * Links a client to a Facebook account id through RemoteDatabase on a worker thread and records
 * the outcome as a boolean preference. It then passes the result enum to
 * AssociarContaAsyncCallback on the main thread. The establishment id is read from preferences
 * when the task runs rather than passed in. A DatabaseErrorException is logged and turned into
 * RESULT_ERRO without writing the preference, so in that case the flag keeps its previous value.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.util.PreferencesUtil;

public class AssociarAoFacebookAsync extends AsyncTask<Void, Void, AssociarContaAsyncCallbackResult> {
    /**
     * Id da conta do Facebook
     */
    private String id;

    /**
     * Id do cliente
     */
    private int idCliente;

    /**
     * Context
     */
    private Context contexto;

    /**
     * Callback
     */
    private AssociarContaAsyncCallback callback;

    /**
     * Instancia e associa os atributos
     * @param idCliente Id do Cliente
     * @param id Id da conta do facebook
     * @param contexto Contexto da aplicacao
     * @param callback O objeto que implementa o callback
     */
    public AssociarAoFacebookAsync(int idCliente, String id, Context contexto,
                                   AssociarContaAsyncCallback callback){
        this.id = id;
        this.idCliente = idCliente;
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected AssociarContaAsyncCallbackResult doInBackground(Void... params) {
        try{
            AssociarContaAsyncCallbackResult res = RemoteDatabase.associarAoFacebook(PreferencesUtil.getIdEstabelecimento(this.contexto),
                    this.idCliente, this.id, this.contexto);

            // Only RESULT_OK stores true; every other result, RESULT_JA_ASSOCIADO included,
            // overwrites the flag with false.
            if (res == AssociarContaAsyncCallbackResult.RESULT_OK){
                SharedPreferences.Editor editor = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
                editor.putBoolean("associarAoFacebook", true);
                // commit writes synchronously, which is acceptable here because this code runs off
                // the main thread.
                editor.commit();
            }
            else {
                SharedPreferences.Editor editor = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
                editor.putBoolean("associarAoFacebook", false);
                editor.commit();
            }


            return res;
        }catch (DatabaseErrorException dee){
            Log.e(AssociarAoFacebookAsync.class.toString(), dee.getStackTrace().toString()+"");
        }
        // Reached only after the remote call throws DatabaseErrorException.
        return AssociarContaAsyncCallbackResult.RESULT_ERRO;
    }

    @Override
    protected void onPostExecute(AssociarContaAsyncCallbackResult result) {
        super.onPostExecute(result);
        callback.associarContaAsyncCallback(result);
    }
}
