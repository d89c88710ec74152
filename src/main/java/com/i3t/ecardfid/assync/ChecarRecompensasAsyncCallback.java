package com.i3t.ecardfid.assync;

import java.util.HashMap;

/**
 * A null map always arrives with NOK or CONTRATO_INATIVO; a non-null map always arrives with OK.
 */
public interface ChecarRecompensasAsyncCallback {
    /**
     * Informa as recompensas encontradas e o resultado da checagem
     * @param lista recompensas, ou null em caso de falha
     * @param result uma das constantes de AsyncCallback
     */
    public void checarRecompensasAsyncCallback(HashMap<Integer, String> lista, int result);
}
