/*
 * Status codes from -1 to 4 that LoginAsync reports, one for each login outcome.
 */
package com.i3t.ecardfid.assync;

public interface LoginAsyncCallback
{
	int LOGIN_SUCCESS = 0;
	int FINAL_CONTRATO = -1;
	int LOGIN_FAIL = 1;
	int LOGIN_EMAIL_NOT_FOUND = 2;
	int lOGIN_ERROR = 3;
	int CONTA_NAO_CONFIRMADA = 4;
	
	void loginAsyncCallback(int status);
}
