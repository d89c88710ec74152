/*
 * Receives the integer result code of the corporate QR code validation.
 */
package com.i3t.ecardfid;

interface ValidarCodigoCorporativoAsyncCallback {	
	public void validarCodigoCorporativoAsyncCallback(Integer result);
}
