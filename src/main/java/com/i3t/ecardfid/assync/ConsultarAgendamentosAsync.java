/*
 * Loads the client's bookings from AgendamentoWebService on a worker thread and passes the array
 * to ConsultarAgendamentosAsyncCallback on the main thread.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.json.Agendamento;
import com.i3t.ecardfid.webservice.AgendamentoWebService;

public class ConsultarAgendamentosAsync extends AsyncTask<Context, Void, Agendamento[]> {

    private Context context;
    private ConsultarAgendamentosAsyncCallback callback;

    public ConsultarAgendamentosAsync(Context context, ConsultarAgendamentosAsyncCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Agendamento[] doInBackground(Context... params) {
        // Any Context given to execute is ignored, and the request always uses the one passed to
        // the constructor.
        return AgendamentoWebService.consultarAgendamentosCliente(this.context);
    }

    @Override
    protected void onPostExecute(Agendamento[] agendamentos) {
        this.callback.consultarAgendamentosAsyncCallback(agendamentos);
    }
}
