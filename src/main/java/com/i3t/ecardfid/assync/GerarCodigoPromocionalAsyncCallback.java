/*
 * Receives on the main thread the CodigoPromocional that GerarCodigoPromocionalAsync obtained.
 */
package com.i3t.ecardfid.assync;

import com.i3t.ecardfid.model.CodigoPromocional;

public interface GerarCodigoPromocionalAsyncCallback {
    void gerarCodigoPromocionalCallback(CodigoPromocional codigoPromocional);
}
