package com.i3t.ecardfid.assync;

import java.util.HashMap;

/**
 * Extends AsyncCallback only to share the OK and NOK codes that are passed as sucesso.
 */
public interface ChecarResgateCallback extends AsyncCallback{
    /**
     *
     * @param lista: resultado da checagem
     * @param sucesso: se houve confirmação do resgate
     * @param requestId : Identificador que o caller informou em @ChecarResgateAsync
     */
    public void checarResgateCallback(HashMap<String, Object> lista, int sucesso, int requestId);
}
