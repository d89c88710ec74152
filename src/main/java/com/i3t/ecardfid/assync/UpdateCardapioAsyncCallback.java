/*
 * Hooks for menu sync: first level downloaded, and task finished.
 */
package com.i3t.ecardfid.assync;

public interface UpdateCardapioAsyncCallback {
    public void onProgressUpdate();
    public void onFinishUpdate();
}
