/*
 * Gets the cancellation result from CancelarAgendamentoAsync on the main thread.
 */
package com.i3t.ecardfid.assync;

public interface CancelarAgendamentoAsyncCallback {
    public void cancelarAgendamentoAsyncCallback(Boolean sucesso);
}
