/*
 * Sends a booking request for the chosen date, services, time slots and store to
 * AgendamentoWebService on a worker thread. It then delivers the resulting ConfirmacaoAgendamento
 * to AgendarServicosAsyncCallback on the main thread. All inputs are fixed at construction and
 * passed through unchanged, and the callback receives exactly what the service returned.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.ConfirmacaoAgendamento;
import com.i3t.ecardfid.model.json.Slot;
import com.i3t.ecardfid.webservice.AgendamentoWebService;

import java.util.ArrayList;
import java.util.Date;

public class AgendarServicosAsync extends AsyncTask<Void, Void, ConfirmacaoAgendamento> {
    private AgendarServicosAsyncCallback callback;
    private Date selectedDate;
    private ArrayList<ItemCardapio> servicosAgendados;
    private ArrayList<Slot> slotsAgendados;
    private int idLojaSelecionada;
    private Context context;

    /**
     * The lists are kept by reference, so any change the caller makes to them before
     * doInBackground runs is seen by the request.
     */
    public AgendarServicosAsync(Date selectedDate, ArrayList<ItemCardapio> servicosAgendados, ArrayList<Slot> slotsAgendados, int idLojaSelecionada, AgendarServicosAsyncCallback callback, Context context){
        this.selectedDate = selectedDate;
        this.servicosAgendados = servicosAgendados;
        this.slotsAgendados = slotsAgendados;
        this.idLojaSelecionada = idLojaSelecionada;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ConfirmacaoAgendamento doInBackground(Void... params) {
        return AgendamentoWebService.agendarServicos(selectedDate, servicosAgendados, slotsAgendados, idLojaSelecionada, context);
    }

    @Override
    protected void onPostExecute(ConfirmacaoAgendamento agendamento) {
        this.callback.agendarServicosAsyncCallback(agendamento);
    }
}
