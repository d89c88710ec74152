/*
 * Defines three status codes and the callback through which GetAssuntosFaleconoscoAsync reports
 * them.
 */
package com.i3t.ecardfid.assync;

public interface GetAssuntosFaleConoscoAsyncCallback
{
	int RESULT_FAIL = 0;
	int RESULT_OK = 1;
	int RESULT_ERROR = -1;
	
	void getAssuntosFaleConoscoAsyncCallback(int status);
}
