/*
 * Holds a link, a promotional code and a list of contact strings, and lets instances travel in an
 * Android Parcel. writeToParcel and the Parcel constructor must keep the same order: link, code,
 * then a presence byte, then the list only when it is present. The only constructor reads from a
 * Parcel, so outside code gets instances through CREATOR.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CodigoPromocional implements Parcelable {

    public String link;
    public String codigoPromocional;
    public ArrayList<String> contatos;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCodigoPromocional() {
        return codigoPromocional;
    }

    public void setCodigoPromocional(String codigoPromocional) {
        this.codigoPromocional = codigoPromocional;
    }

    public ArrayList<String> getContatos() {
        return contatos;
    }

    public void setContatos(ArrayList<String> contatos) {
        this.contatos = contatos;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value.
     */
    protected CodigoPromocional(Parcel in) {
        link = in.readString();
        codigoPromocional = in.readString();
        // A byte of 0x01 means a list follows. Any other byte leaves contatos null, so a null list
        // stays null after the round trip instead of becoming an empty list.
        if (in.readByte() == 0x01) {
            contatos = new ArrayList<String>();
            in.readList(contatos, String.class.getClassLoader());
        } else {
            contatos = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(codigoPromocional);
        // The presence byte lets the reader tell a null list from an empty one.
        if (contatos == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(contatos);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CodigoPromocional> CREATOR = new Parcelable.Creator<CodigoPromocional>() {
        @Override
        public CodigoPromocional createFromParcel(Parcel in) {
            return new CodigoPromocional(in);
        }

        @Override
        public CodigoPromocional[] newArray(int size) {
            return new CodigoPromocional[size];
        }
    };
}
