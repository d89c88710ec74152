package com.i3t.ecardfid.assync;

/**
 * Descreve o resultado da associação com uma rede social da tarefa
 * @see com.i3t.ecardfid.assync.AssociarAoFacebookAsync
 * @see com.i3t.ecardfid.assync.AssociarAoGoogleAsync
 */
public enum AssociarContaAsyncCallbackResult {
    /**
     * Término da tarefa com sucesso
     */
    RESULT_OK,

    /**
     * Houve um erro
     */
    RESULT_ERRO,

    /**
     * A conta já foi associada
     */
    RESULT_JA_ASSOCIADO;
}
