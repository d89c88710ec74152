/*
 * Receives the boolean outcome from GetPedidosAsync when it was given a callback.
 */
package com.i3t.ecardfid.assync;

public interface GetPedidosAssyncCallback
{
	void getPedidosAssyncCallback(boolean status);
}
