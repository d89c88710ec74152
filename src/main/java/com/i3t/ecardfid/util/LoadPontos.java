/*
 * Declares a single no-argument callback, setUpScoreDrawable, for implementing classes.
 */
package com.i3t.ecardfid.util;

public interface LoadPontos {
    public void setUpScoreDrawable();
}
