/*
 * Receives whether the stored account is confirmed on the server.
 */
package com.i3t.ecardfid.assync;

public interface VerificarContaAsyncCallback {
    void resultadoConfirmacaoConta(boolean result);
}
