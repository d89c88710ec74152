/*
 * Receives the outcome of a promotional-code check once the background call returns.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.webservice.ResultadoValidacaoCodigoPromocional;

public interface ValidarCodigoPromocionalAsyncCallback {
    public void validarCodigoPromocionalAsyncCallback(ResultadoValidacaoCodigoPromocional resultado);
}
