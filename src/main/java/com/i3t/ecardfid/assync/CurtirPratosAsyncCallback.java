/*
 * Result codes for a like or unlike request; the view, position and curtiu values come back
 * exactly as the caller supplied them.
 */
package com.i3t.ecardfid.assync;

import android.view.View;

public interface CurtirPratosAsyncCallback {
    int CURTIR_SUCCESS = 0;
    int CURTIR_FAIL = 1;
    void curtirPratosAsyncCallback(int result, View view, int position, boolean curtiu);
}
