package com.i3t.ecardfid.assync;

import java.util.Date;

/**
 * Informa o caller quando a tarefa do @AceiteRegulamentoAsync conclui
 * @deprecated
 */
@Deprecated
public interface AceiteRegulamentoAsyncCallback {

    /**
     *
     * @param data: Data do Aceite ou @null caso não seja aceito.
     */
    public void aceiteRegulamentoAsyncCallback(Date data);
}
