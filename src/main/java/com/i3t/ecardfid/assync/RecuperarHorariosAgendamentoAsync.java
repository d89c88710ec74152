/*
 * Fetches, in the background, the day's scheduling slots for the given menu items at one store and
 * hands the array to the callback. The second date, dataRequisicao, is never sent to the service;
 * it is passed back to the callback unchanged alongside the result.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.HorarioAgendamento;
import com.i3t.ecardfid.webservice.AgendamentoWebService;

import java.util.Date;
import java.util.List;

public class RecuperarHorariosAgendamentoAsync extends AsyncTask<Void, Void, HorarioAgendamento[]> {

    private List<ItemCardapio> itens;
    private int numLoja;
    /**
     * data is the day sent to the service; dataRequisicao is only carried through to the callback.
     */
    private Date data, dataRequisicao;
    private RecuperarHorariosAgendamentoAsyncCallback callback;
    private Context context;

    public RecuperarHorariosAgendamentoAsync(List<ItemCardapio> itens, int numLoja, Date data, Date dataRequisicao, RecuperarHorariosAgendamentoAsyncCallback callback, Context context) {
        this.itens = itens;
        this.numLoja = numLoja;
        this.data = data;
        this.dataRequisicao = dataRequisicao;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected HorarioAgendamento[] doInBackground(Void... voids) {
        // Whatever the service returns, including null, reaches the callback as is.
        return AgendamentoWebService.getAgendaDia(itens, numLoja, data, context);
    }

    @Override
    protected void onPostExecute(HorarioAgendamento[] agendamentos) {
        callback.recuperarHorariosAgendamentoAsyncCallback(agendamentos, dataRequisicao);
    }

}
