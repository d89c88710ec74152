/*
 * Receives true only when the Institucional data was fetched and saved.
 */
package com.i3t.ecardfid.assync;

public interface InstitucionalAsyncCallback
{
	void institucionalAsyncCallback(boolean sucesso);
}
