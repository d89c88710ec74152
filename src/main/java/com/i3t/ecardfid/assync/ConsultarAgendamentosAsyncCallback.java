/*
 * Receives, on the main thread, the bookings array loaded by ConsultarAgendamentosAsync.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.json.Agendamento;

public interface ConsultarAgendamentosAsyncCallback {
    public void consultarAgendamentosAsyncCallback(Agendamento[] agendamentos);
}
