package com.i3t.ecardfid.model;

/**
 * Advertising banner shown in a popup on the main screen: the image bytes and an optional link.
 */
public class Propaganda {

    private byte[] banner;
    /**
     * Null when the server sends no link.
     */
    private String link;

    public byte[] getBanner() {
        return banner;
    }
    public void setBanner(byte[] banner) {
        this.banner = banner;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
}
