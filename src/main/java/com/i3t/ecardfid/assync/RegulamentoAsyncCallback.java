package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.Regulamento;

/**
 * Asyncfied the web service call: getRegulamento.
 * @see RegulamentoAsync
 *
 */
public interface RegulamentoAsyncCallback {

    /**
     * Called on the main thread with the result of RemoteDatabase.getRegulamento.
     */
    void regulamentoAsyncCallback(Regulamento regulamento);
}
