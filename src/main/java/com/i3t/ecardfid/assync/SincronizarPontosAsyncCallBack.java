/*
 * Receives 1 or 3 from the sync, plus the resgatar flag given at construction.
 */
package com.i3t.ecardfid.assync;

public interface SincronizarPontosAsyncCallBack {
    void sincronizarPontosAsyncCallBack(int result, boolean resgatar);

}
