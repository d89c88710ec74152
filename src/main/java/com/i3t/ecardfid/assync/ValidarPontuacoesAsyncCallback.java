/*
 * Receives the code 1, 2 or 3 and the summary, which may be null.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.webservice.ResumoValidacao;

public interface ValidarPontuacoesAsyncCallback extends AsyncCallback
{
	void validarPontuacoesAsyncCallback(int resultCode, ResumoValidacao resultado);
}
