/*
 * Adds the profile deletion result to the shared AsyncCallback contract.
 */
package com.i3t.ecardfid.assync;

public interface ExcluirPerfilAsyncCallback extends AsyncCallback{
    void excluirPerfilAsyncCallback(boolean aBoolean);
}
