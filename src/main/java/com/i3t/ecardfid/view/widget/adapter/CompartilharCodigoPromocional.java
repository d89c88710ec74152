/*
 * Callback for sharing an invitation's promotional code together with a store code.
 */
package com.i3t.ecardfid.view.widget.adapter;

import com.i3t.ecardfid.model.json.Convite;

public interface CompartilharCodigoPromocional {
    void compartilharCodigoPromocional(Convite convite, String CodigoPromoLoja);
}
