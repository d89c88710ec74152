/*
 * Asks the web service, off the main thread, whether the current establishment's agenda has
 * something for this client, and reports only a yes or no to AgendaAsyncCallback. The saved
 * agenda's id and last-modification date are sent along so the service can compare them with what
 * is already stored. An inactive contract is treated the same as receiving no agenda.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Agenda;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.PromocaoAgendaWebService;

import java.util.Date;

/**
 * AsyncTask para checar se há novos eventos na agenda do estabelecimento
 */
public class AgendaAsync extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    private AgendaAsyncCallback callback;

    public AgendaAsync(Context context, AgendaAsyncCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Agenda a;

        // The e-mail is read straight from the preferences file, with an empty string as the
        // default.
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        String email = prefs.getString("USER_EMAIL", "");

        Cliente c = new ClienteDAO(context).getCliente(email);
        // If the DAO finds no client, idCliente is sent as null instead of failing.
        Integer idCliente = c == null ? null : c.getIdCliente();

        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        // With no saved agenda, both comparison values are sent as null.
        Agenda savedAgenda = PreferencesUtil.getAgenda(context);
        Integer idSavedAgenda = savedAgenda != null ? savedAgenda.idAgenda : null;
        Date ultimaModificacao = savedAgenda != null ? savedAgenda.dtUltimaModificacao: null;

        try {
            a = PromocaoAgendaWebService.checarAgenda(idEstabelecimento,idCliente, idSavedAgenda,ultimaModificacao, context);
        } catch (ContratoInativoException e) {
            e.printStackTrace();
            a = null;
        }

        // Retorna se houve novos anuncios na agenda do estabelecimento
        return a != null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        callback.agendaAsyncCallback(aBoolean);
    }
}
