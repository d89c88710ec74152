/*
 * Receives the Boolean status that GerarCupomCashBackAsync got from the web service.
 */
package com.i3t.ecardfid.assync;

public interface GerarCupomCashBackAsyncCallback 
{
	void gerarCupomCashBackAsyncCallback(Boolean status);
}
