/*
 * Pairs an array of Convite with a link string; getConvites substitutes a new empty array whenever
 * none was set, so callers can loop without a null check.
 */
package com.i3t.ecardfid.model.json;

import android.support.annotation.NonNull;

public class Convites {
    private Convite[] convites;
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @NonNull
    public Convite[] getConvites() {
        return convites == null ? new Convite[0] : convites;
    }

    public void setConvites(Convite[] convites) {
        this.convites = convites;
    }
}
