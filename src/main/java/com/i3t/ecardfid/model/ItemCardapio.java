/*
 * Menu item stored as a node in a tree. idNo identifies the node, idPai points to its parent,
 * nivel gives its depth, and isFolha marks a leaf. The item can travel in a Parcel, and items sort
 * by idNo through compareTo. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ItemCardapio implements Parcelable, Comparable {

    public int idNo;
    public int idPai;
    public int nivel;
    public boolean isFolha;
    public int numLoja;
    public String nome;
    public String descricao;
    public byte[] foto;
    /**
     * A boxed Double, so the price may be null. writeValue and readValue keep that null across a
     * parcel round trip.
     */
    public Double preco;
    public boolean curtiu;
    public int indItemComposto;

    public ItemCardapio() {
    }

    /**
     * The parameter order is not the parcel order: here preco comes before curtiu and foto, while
     * the parcel writes foto, curtiu, then preco.
     */
    public ItemCardapio(int idNo, int idPai, int nivel, boolean isFolha, int numLoja, String nome, String descricao, Double preco, boolean curtiu, byte[] foto, int indItemComposto) {
        this.idNo = idNo;
        this.idPai = idPai;
        this.nivel = nivel;
        this.isFolha = isFolha;
        this.numLoja = numLoja;
        this.nome = nome;
        this.descricao = descricao;
        this.preco = preco;
        this.curtiu = curtiu;
        this.foto = foto;
        this.indItemComposto = indItemComposto;
    }

    @Override
    public String toString() {
        // Example: nome "Pizza" with descricao "Grande" gives "Pizza - Grande". With descricao
        // null it gives just "Pizza".
        if (descricao == null) {
            return nome;
        } else {
            return nome + " - " + descricao;
        }
    }

    protected ItemCardapio(Parcel in) {
        idNo = in.readInt();
        idPai = in.readInt();
        nivel = in.readInt();
        isFolha = in.readByte() != 0;
        numLoja = in.readInt();
        nome = in.readString();
        descricao = in.readString();
        // createByteArray returns null when writeByteArray was given null, so a missing photo
        // stays null.
        foto = in.createByteArray();
        curtiu = in.readByte() != 0;
        preco = (Double) in.readValue(Double.class.getClassLoader());
        indItemComposto = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idNo);
        dest.writeInt(idPai);
        dest.writeInt(nivel);
        dest.writeByte((byte) (isFolha ? 1 : 0));
        dest.writeInt(numLoja);
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeByteArray(foto);
        dest.writeByte((byte) (curtiu ? 1 : 0));
        dest.writeValue(preco);
        dest.writeInt(indItemComposto);
    }

    public static final Parcelable.Creator<ItemCardapio> CREATOR = new Parcelable.Creator<ItemCardapio>() {
        @Override
        public ItemCardapio createFromParcel(Parcel in) {
            return new ItemCardapio(in);
        }

        @Override
        public ItemCardapio[] newArray(int size) {
            return new ItemCardapio[size];
        }
    };

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof ItemCardapio) {
            return Integer.compare(this.idNo, ((ItemCardapio) o).idNo);
        }
        return -1;
    }
}
