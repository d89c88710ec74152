/*
 * Status codes -1, 0 and 2 that GetPratosAsync passes to its callback.
 */
package com.i3t.ecardfid.assync;

public interface GetPratosAsyncCallback
{
	int FINAL_CONTRATO = -1;
	int GET_PRATOS_SUCCESS = 0;
	int GET_PRATOS_ERROR = 2;
	
	void getPratosAsyncCallback(int status);
}
