package com.i3t.ecardfid.assync;

/**
 * Informa o caller quando a tarefa do @ChecarAceiteRegulamentoAsync conclui
 */
public interface ChecarAceiteRegulamentoAsyncCallback {

    /**
     *
     * @param checado: se o regulamento foi aceito ou não
     * @param erro: se houve erro na checagem do regulamento
     */
    public void checarAceiteRegulamentoAsyncCallback(boolean checado, boolean erro);
}
