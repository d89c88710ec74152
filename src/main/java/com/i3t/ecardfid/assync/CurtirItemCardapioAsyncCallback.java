/*
 * Receives the like result with the item it concerns, so one listener can serve many items.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.ItemCardapio;

public interface CurtirItemCardapioAsyncCallback {
    void curtirItemCardapioAsyncCallback(boolean success, ItemCardapio itemCardapio);
}
