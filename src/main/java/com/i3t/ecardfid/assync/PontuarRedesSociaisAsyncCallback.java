/*
 * Receives the service's scoring result, or -1 when the contract is inactive.
 */
package com.i3t.ecardfid.assync;

public interface PontuarRedesSociaisAsyncCallback {
    void pontuarRedesSociaisAsyncCallback(int resultado);
}
