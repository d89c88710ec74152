/*
 * Holds one line of an order: a product node id, a quantity, notes, and display-only data such as
 * name, unit price and a selection flag. Instances move between Android components as Parcels and
 * sort by idNo through compareTo.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ItemPedido implements Parcelable, Comparable{

    private int idNo;
    private int quantidade;
    private String observacoes;
    /**
     * transient keeps nome, valorUnitario and selecionado out of Java serialization and Gson's
     * default output. writeToParcel still writes them, so they survive a trip through a Parcel.
     */
    private transient String nome;
    /**
     * Boxed Double, so it is null until set; Pedido.getValorPedido unboxes it and needs it set on
     * every item.
     */
    private transient Double valorUnitario;
    private transient boolean selecionado;
    private int idNo2;
    private int idPedido;

    public Double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(Double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public int getIdNo() {
        return idNo;
    }

    public void setIdNo(int idNo) {
        this.idNo = idNo;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public ItemPedido() {
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. idPedido is not part of that
     * sequence, so a copy built here has idPedido 0.
     */
    protected ItemPedido(Parcel in) {
        idNo = in.readInt();
        quantidade = in.readInt();
        observacoes = in.readString();
        nome = in.readString();
        // readValue pairs with writeValue, which tags the value and so can carry a null price.
        valorUnitario = (Double) in.readValue(Double.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false.
        selecionado = in.readByte() != 0;
        idNo2 = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idNo);
        dest.writeInt(quantidade);
        dest.writeString(observacoes);
        dest.writeString(nome);
        dest.writeValue(valorUnitario);
        dest.writeByte((byte) (selecionado ? 1 : 0));
        dest.writeInt(idNo2);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ItemPedido> CREATOR = new Parcelable.Creator<ItemPedido>() {
        @Override
        public ItemPedido createFromParcel(Parcel in) {
            return new ItemPedido(in);
        }

        @Override
        public ItemPedido[] newArray(int size) {
            return new ItemPedido[size];
        }
    };

    @Override
    public int compareTo(@NonNull Object o) {
        if(o instanceof ItemPedido) {
            return Integer.valueOf(this.idNo).compareTo(((ItemPedido)o).getIdNo());
        }
        return -1;
    }

    public int getIdNo2() {
        return idNo2;
    }

    public void setIdNo2(int idNo2) {
        this.idNo2 = idNo2;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }
}
