/*
 * Receives the outcome of AssociarAoFacebookAsync or AssociarAoGoogleAsync on the main thread.
 */
package com.i3t.ecardfid.assync;

public interface AssociarContaAsyncCallback {
    public void associarContaAsyncCallback(AssociarContaAsyncCallbackResult resultado);
}
