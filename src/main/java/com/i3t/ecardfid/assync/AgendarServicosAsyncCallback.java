/*
 * Receives, on the main thread, the confirmation returned by AgendarServicosAsync.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.json.ConfirmacaoAgendamento;

public interface AgendarServicosAsyncCallback {
    public void agendarServicosAsyncCallback(ConfirmacaoAgendamento agendamento);
}
