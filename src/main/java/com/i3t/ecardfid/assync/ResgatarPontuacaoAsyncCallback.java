/*
 * Codes paired with the redemption Boolean, which is null for FINAL_CONTRATO.
 */
package com.i3t.ecardfid.assync;

public interface ResgatarPontuacaoAsyncCallback {

    int SUCCESS = 3;
    int FINAL_CONTRATO = -1;

    void resgatarPontuacaoAsyncCallback(Boolean sucesso, int codigoResposta);
}
