package com.i3t.ecardfid.assync;

/**
 * Descreve o resultado para uma solicitação de banco de dados
 */
public enum AsyncRequestResult {
    /**
     * Término da tarefa com sucesso
     */
    RESULT_OK,

    /**
     * Houve um erro
     */
    RESULT_NOK,

    /**
     * Contrato Inativo
     */
    RESULT_CONTRATO_INATIVO
}
