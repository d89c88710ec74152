/*
 * Cancels one booking through AgendamentoWebService on a worker thread and reports the service's
 * Boolean to CancelarAgendamentoAsyncCallback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.json.Agendamento;
import com.i3t.ecardfid.webservice.AgendamentoWebService;

public class CancelarAgendamentoAsync extends AsyncTask<Void , Void, Boolean>{

    private Agendamento agendamento;
    private CancelarAgendamentoAsyncCallback callback;
    private Context context;

    public CancelarAgendamentoAsync(Agendamento agendamento, CancelarAgendamentoAsyncCallback callback, Context context){
        this.agendamento = agendamento;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return AgendamentoWebService.cancelarAgendamento(this.agendamento, this.context);
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        // The callback takes a Boolean, so whatever the service returned, null included, is
        // forwarded without unboxing.
        this.callback.cancelarAgendamentoAsyncCallback(sucesso);
    }
}
