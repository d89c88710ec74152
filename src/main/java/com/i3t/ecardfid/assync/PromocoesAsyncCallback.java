/*
 * Receives true when the check returned a promotion, false otherwise.
 */
package com.i3t.ecardfid.assync;

public interface PromocoesAsyncCallback {
    void promocoesAsyncCallback(boolean existePromocao);
}
