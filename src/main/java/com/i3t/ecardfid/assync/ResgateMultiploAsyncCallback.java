/*
 * Receives the service's Boolean and code 1 (answered), 2 (null answer) or 3 (inactive contract).
 */
package com.i3t.ecardfid.assync;

public interface ResgateMultiploAsyncCallback {
    void resgateMultiploAsyncCallback(Boolean sucesso, int result);
}
