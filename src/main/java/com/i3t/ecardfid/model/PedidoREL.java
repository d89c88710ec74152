/*
 * Holds one row of an order report: order id, item name and quantity, notes, when the order was
 * placed, and its status. Gson reads the timestamp through DatabaseDateJsonAdapter, and the object
 * travels between Android components as a Parcel.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.i3t.ecardfid.view.widget.adapter.DatabaseDateJsonAdapter;

import java.util.Date;

public class PedidoREL implements Parcelable {

    private int idPedido;
    private String nome;
    private int quantidade;
    private String observacao;
    /**
     * Gson hands this field to DatabaseDateJsonAdapter for conversion instead of using its default
     * Date handling.
     */
    @JsonAdapter(DatabaseDateJsonAdapter.class)
    private Date timestampPedido;
    private int status;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getTimestampPedido() {
        return timestampPedido;
    }

    public void setTimestampPedido(Date timestampPedido) {
        this.timestampPedido = timestampPedido;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    protected PedidoREL(Parcel in) {
        idPedido = in.readInt();
        nome = in.readString();
        quantidade = in.readInt();
        observacao = in.readString();
        long tmpTimestampPedido = in.readLong();
        // -1 marks a missing date, so a null timestamp comes back as null.
        timestampPedido = tmpTimestampPedido != -1 ? new Date(tmpTimestampPedido) : null;
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idPedido);
        dest.writeString(nome);
        dest.writeInt(quantidade);
        dest.writeString(observacao);
        // A Date is written as its milliseconds since the epoch, or as -1 when null, so one
        // readLong restores either case.
        dest.writeLong(timestampPedido != null ? timestampPedido.getTime() : -1L);
        dest.writeInt(status);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PedidoREL> CREATOR = new Parcelable.Creator<PedidoREL>() {
        @Override
        public PedidoREL createFromParcel(Parcel in) {
            return new PedidoREL(in);
        }

        @Override
        public PedidoREL[] newArray(int size) {
            return new PedidoREL[size];
        }
    };
}
