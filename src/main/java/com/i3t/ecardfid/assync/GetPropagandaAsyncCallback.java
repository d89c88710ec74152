/*
 * Extends AsyncCallback with a method receiving the loaded Propaganda.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.Propaganda;

public interface GetPropagandaAsyncCallback extends AsyncCallback
{
	void getPropagandaAsyncCallback(Propaganda ad);
}
