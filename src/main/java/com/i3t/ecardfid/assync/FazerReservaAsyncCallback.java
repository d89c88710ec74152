/*
 * Declares a callback that receives a result map with Integer keys and Object values.
 */
package com.i3t.ecardfid.assync;

import java.util.HashMap;

public interface FazerReservaAsyncCallback
{
	void fazerReservaAsyncCallback(HashMap<Integer,Object> resultado);
}
