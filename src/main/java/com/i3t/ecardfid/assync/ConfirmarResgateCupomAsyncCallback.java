package com.i3t.ecardfid.assync;

/**
 * Called on the UI thread with the service's Boolean, passed through unchanged.
 */
public interface ConfirmarResgateCupomAsyncCallback {
    /**
     * Informa se a confirmacao do resgate foi realizada com sucesso
     * @param resultado
     */
    public void confirmarResgateCupomAsyncCallback(Boolean resultado);
}
