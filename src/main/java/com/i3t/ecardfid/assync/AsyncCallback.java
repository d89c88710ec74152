package com.i3t.ecardfid.assync;

/**
 * Interface para que a activity que está utilizando o @RecompensaAsync
 * possa saber se o resultado foi associado com sucesso, ou em caso de falha,
 * receber a resposta do servidor
 */
public interface AsyncCallback {

    /**
     * Holds only status codes. Interfaces such as ChecarResgateCallback extend it to share these
     * constants.
     */
    public final static int OK = 1;
    /**
     * Deve-se verificar o erro no RecompensaAsync.getResultado()
     */
    public final static int NOK = 2;
    /**
     * Recompensas inativas (Sem nenhum contrato válido associado ao estabelecimento)
     */
    public final static int CONTRATO_INATIVO = 3;
}
