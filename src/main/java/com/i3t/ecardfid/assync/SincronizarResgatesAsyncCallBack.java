/*
 * Receives true after a refresh, false when the contract was inactive.
 */
package com.i3t.ecardfid.assync;

public interface SincronizarResgatesAsyncCallBack {
    void sincronizarResgatesAsyncCallBack(boolean result);
}
