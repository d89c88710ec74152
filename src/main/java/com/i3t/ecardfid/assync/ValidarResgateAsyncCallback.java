/*
 * Receives the server's Boolean answer for a redemption-coupon validation.
 */
package com.i3t.ecardfid.assync;

public interface ValidarResgateAsyncCallback extends AsyncCallback 
{
	void validarResgateAsyncCallback(Boolean resultado);
}
