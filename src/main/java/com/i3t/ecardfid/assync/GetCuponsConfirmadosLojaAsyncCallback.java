/*
 * Receives the Boolean that GetCuponsConfirmadosLojaAsync got from
 * WebService.getCuponsConfirmadosLoja.
 */
package com.i3t.ecardfid.assync;

public interface GetCuponsConfirmadosLojaAsyncCallback 
{
	void getCuponsConfirmadosLojaAsyncCallback(Boolean confirmed);
}
