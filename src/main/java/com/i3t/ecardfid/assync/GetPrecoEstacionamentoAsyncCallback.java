/*
 * Receives the computed price as a primitive double, so it is never null.
 */
package com.i3t.ecardfid.assync;

public interface GetPrecoEstacionamentoAsyncCallback
{
    void getPrecoEstacionamentoAsyncCallback(double valor);
}
