package com.i3t.ecardfid.assync;

/**
 * Asyncfy the web service call: validarResgateReverso.
 */
public interface ResgateReversoAsyncCallback {
    /**
     * Local code used when the validation call returns no response.
     */
    int FAIL = -33;

    /**
     * result is FAIL or the server's success code. numLoja is passed back from the task unchanged.
     */
    void resgateReversoAsyncCallback(int result, int numLoja);
}
