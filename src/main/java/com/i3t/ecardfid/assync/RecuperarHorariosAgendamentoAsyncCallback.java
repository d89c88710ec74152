/*
 * Receives the slots for the queried day and the caller's dataRequisicao, returned unchanged.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.json.HorarioAgendamento;

import java.util.Date;

public interface RecuperarHorariosAgendamentoAsyncCallback {
    void recuperarHorariosAgendamentoAsyncCallback(HorarioAgendamento[] agendamentos, Date dataRequisicao);
}
