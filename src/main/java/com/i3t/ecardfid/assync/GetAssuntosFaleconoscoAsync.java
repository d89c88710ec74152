/*
 * Fetches the AssuntoFaleConosco list for the establishment id kept in preferences, persists it
 * through PreferencesUtil and reports one of three status codes to the callback. A null list maps
 * to RESULT_ERROR (-1), an empty list maps to RESULT_FAIL (0), and a non-empty list is converted
 * and saved before RESULT_OK (1) is returned.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.AssuntoFaleConosco;
import com.i3t.ecardfid.util.AssuntosFaleConoscoUtil;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.List;

public class GetAssuntosFaleconoscoAsync extends AsyncTask<Void, Void, Integer> {
    private Context contexto;
    private GetAssuntosFaleConoscoAsyncCallback callback;

    public GetAssuntosFaleconoscoAsync(Context contexto, GetAssuntosFaleConoscoAsyncCallback callback) {
        this.contexto = contexto;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // fazer requisição ao banco de dados remoto
        List<AssuntoFaleConosco> lista = RemoteDatabase.getAssuntosFaleConosco(PreferencesUtil.getIdEstabelecimento(contexto), contexto);

        // retornar em caso de erro
        if (lista == null)
            return GetAssuntosFaleConoscoAsyncCallback.RESULT_ERROR;
        else {
            // An empty list skips the save, so preferences are not touched by this task, and it
            // falls through to RESULT_FAIL.
            if (lista.size() > 0) {
                // converter lista em json
                String jsonLista = AssuntosFaleConoscoUtil.listToJson(lista);

                // salvar lista em json nas SharedPreferences
                PreferencesUtil.setAssuntosFaleConosco(jsonLista, contexto);

                return GetAssuntosFaleConoscoAsyncCallback.RESULT_OK;
            }
        }

        return GetAssuntosFaleConoscoAsyncCallback.RESULT_FAIL;
    }

    @Override
    protected void onPostExecute(Integer resultado) {
        callback.getAssuntosFaleConoscoAsyncCallback(resultado);
    }
}
