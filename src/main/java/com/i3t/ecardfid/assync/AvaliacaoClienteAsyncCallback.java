package com.i3t.ecardfid.assync;

/**
 * Chamada de retorno para AvaliacaoClienteAsync
 * Contem 3 enumeradores que podem indicar se houve sucesso, ou algum tipo de erro
 */
public interface AvaliacaoClienteAsyncCallback {
    /**
     * The values are not consecutive (there is no 1), so compare against the constants, never by
     * position.
     */
    public final static int SUCCESS = 0;
    public final static int JA_AVALIOU = 2;
    public final static int ERROR = 3;

    /**
     *
     * @param resultado: Uma das flags definidas na interface
     */
    public void avaliacaoClienteAsyncCallback(int resultado);
}
