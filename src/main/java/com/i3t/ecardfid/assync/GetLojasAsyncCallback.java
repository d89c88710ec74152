/*
 * Receives the load outcome, which may be null, together with the requestId the caller supplied.
 */
package com.i3t.ecardfid.assync;

public interface GetLojasAsyncCallback 
{
	void getLojasAsyncCallback(AsyncRequestResult status,int requestId);
}
