/*
 * Models a customer order: payment choice and change amount, delivery address and coordinates,
 * notes, coupon and discount figures, and a list of ItemPedido lines. The total comes from summing
 * the items. horarioValido checks the current clock time against a daily ordering window, and
 * distanciaValida measures the great-circle distance from the order's coordinates to the client's.
 * The order travels between Android components as a Parcel, with the item list written inside it.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Pedido implements Parcelable {

    private int idPedido;
    private int status;
    private int formaPagamento;
    private double trocoPara;
    private String endereco;
    private double latitude;
    private double longitude;
    private String observacao;
    private int qtdCupons;
    private double desconto;
    private int idTransacao;
    private String timestampPedido;
    private int idCliente;
    private int numEstabelecimento;
    private int numLoja;

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getNumEstabelecimento() {
        return numEstabelecimento;
    }

    public void setNumEstabelecimento(int numEstabelecimento) {
        this.numEstabelecimento = numEstabelecimento;
    }

    public int getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(int numLoja) {
        this.numLoja = numLoja;
    }

    /**
     * The public constructor creates this list empty; only the Parcel constructor can leave it
     * null, when the flag byte says so.
     */
    private ArrayList<ItemPedido> itens;

    public Pedido (){
        super();
        itens = new ArrayList<>();
        // 0 doubles as "no location" for distanciaValida, which returns -1 while either coordinate
        // is 0.
        latitude = 0;
        longitude = 0;
    }

    public void addItem(ItemPedido item){
        itens.add(item);
    }

    public void addItens(List<ItemPedido> item){
        itens.addAll(item);
    }

    public int getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(int formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public double getTrocoPara() {
        return trocoPara;
    }

    public void setTrocoPara(double trocoPara) {
        this.trocoPara = trocoPara;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(int idTransacao) {
        this.idTransacao = idTransacao;
    }

    /**
     * Sums unit price times quantity over the items; for example, 10.0 x 2 plus 5.5 x 1 gives
     * 25.5. An empty list gives 0, and an item whose valorUnitario is null throws
     * NullPointerException on unboxing.
     */
    public double getValorPedido() {
        double valor = 0;
        for(ItemPedido item : itens){
            valor += item.getValorUnitario() * item.getQuantidade();
        }
        return valor;
    }

    /**
     * Joins today's date to each bound, parses both as yyyy-MM-dd HH:mm:ss, and compares them with
     * the current time rounded down to the second.
     */
    public static boolean horarioValido(String inicio, String fim){
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String strDateInicio = sdfDate.format(now) + " " + inicio;
        String strDateFim = sdfDate.format(now) + " " + fim;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date inicioPeriodo = sdf.parse(strDateInicio);
            Date fimPeriodo = sdf.parse(strDateFim);
            Date validDate = sdf.parse(sdf.format(new Date()));
            // A start at or after the end means the window crosses midnight. With 22:00:00 to
            // 02:00:00, 23:00 passes at once. At 01:00 both now and the end move a day ahead, so
            // now lies between today 22:00 and tomorrow 02:00 and passes. At 12:00 the shifted now
            // falls after tomorrow 02:00 and fails. Equal bounds accept the whole day.
            if(inicioPeriodo.compareTo(fimPeriodo)>=0){
                Calendar calendar = Calendar.getInstance();
                if(validDate.compareTo(inicioPeriodo)>=0){
                    return true;
                }
                calendar.setTime(validDate);
                calendar.add(Calendar.DATE, 1);
                validDate = calendar.getTime();

                calendar.setTime(fimPeriodo);
                calendar.add(Calendar.DATE, 1);
                fimPeriodo = calendar.getTime();
            }
            return validDate.compareTo(inicioPeriodo)>=0 && validDate.compareTo(fimPeriodo)<=0;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * @return -1 -> Dados de GPS inválidos
     *          0 -> Distancia Inválida
     *          1 -> Distancia Válida
     */
    public int distanciaValida(double latCliente, double lngCliente, double distanciaMaxima){
        // Only the order's own coordinates are checked; the client's are used as given. For
        // example, a computed 5 km against a maximum of 3 gives 0.
        if(latitude != 0 && longitude != 0){
            if(getDistancia(latCliente, lngCliente) > distanciaMaxima){
                return 0;
            }else{
                return 1;
            }
        }
        return -1;
    }

    /**
     * Uses the spherical law of cosines. The central angle in degrees is multiplied by 60 nautical
     * miles per degree, then by 1.1515 to get statute miles, then by 1.609344 to get kilometres.
     */
    private double getDistancia(double lat2, double lng2) {

        double theta = this.longitude - lng2;
        double dist = Math.sin(deg2rad(lat2))
                * Math.sin(deg2rad(this.latitude))
                + Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(this.latitude))
                * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);

        dist = dist * 60 * 1.1515;

        dist = dist * 1.609344;
        return (dist);
    }

    private static double deg2rad(double miles) {
        return (miles * Math.PI / 180.0);
    }

    private static double rad2deg(double miles) {
        return (miles * 180.0 / Math.PI);
    }

    @NonNull
    public final ArrayList<ItemPedido> getItens() {
        return this.itens;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A field missing from that
     * sequence, such as status or numLoja, keeps its Java default in the copy.
     */
    protected Pedido(Parcel in) {
        idPedido = in.readInt();
        formaPagamento = in.readInt();
        trocoPara = in.readDouble();
        endereco = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        observacao = in.readString();
        // A leading byte 1 means a list follows; readList rebuilds each ItemPedido through its
        // CREATOR, using this class loader.
        if (in.readByte() == 0x01) {
            itens = new ArrayList<>();
            in.readList(itens, ItemPedido.class.getClassLoader());
        } else {
            itens = null;
        }
        idTransacao = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idPedido);
        dest.writeInt(formaPagamento);
        dest.writeDouble(trocoPara);
        dest.writeString(endereco);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(observacao);
        // The flag byte lets a null list round-trip as null instead of as an empty list.
        if (itens == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(itens);
        }
        dest.writeInt(idTransacao);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Pedido> CREATOR = new Parcelable.Creator<Pedido>() {
        @Override
        public Pedido createFromParcel(Parcel in) {
            return new Pedido(in);
        }

        @Override
        public Pedido[] newArray(int size) {
            return new Pedido[size];
        }
    };

    public int getQtdCupons() {
        return qtdCupons;
    }

    public void setQtdCupons(int qtdCupons) {
        this.qtdCupons = qtdCupons;
    }

    public double getTotalDesconto() {
        return desconto;
    }

    public void setTotalDesconto(double desconto) {
        this.desconto = desconto;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getTimestampPedido() {
        return timestampPedido;
    }

    public void setTimestampPedido(String timestampPedido) {
        this.timestampPedido = timestampPedido;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
