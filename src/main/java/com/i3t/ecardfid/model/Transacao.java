/*
 * Carries one payment transaction that Android can pass between components as a Parcelable. Plain
 * accessors hold ids, the amount, a numeric status, timestamp strings, PagSeguro references and
 * payment codes. getDescStatus and getDescFormaPagamento turn status and codigoPagamento into
 * Portuguese labels and fall back to "Indefinido" for any code they do not list. writeToParcel and
 * the Parcel constructor have to write and read the same fields in the same order and with the
 * same types. CREATOR is the static entry point Android calls to rebuild instances from a Parcel.
 */
package com.i3t.ecardfid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Transacao implements Parcelable {

    private int idTransacao;
    private int numEstabelecimento;
    private int numLoja;
    private int idCliente;
    /**
     * Stored as a binary double and carried through the Parcel with writeDouble and readDouble, so
     * the value comes back bit for bit.
     */
    private double valor;
    /**
     * Codes 1 to 7 have labels in getDescStatus. An unset instance holds 0, which that method
     * reports as "Indefinido".
     */
    private int status;
    /**
     * All timestamps here are plain strings that are never parsed in this class, so their format
     * is whatever the setter received.
     */
    private String timestampTransacao;
    private String timestampAtualizacaoStatus;
    private String codigoReferenciaPagseguro;
    private String codigoTransacaoPagseguro;
    private String dataTransacaoPagSeguro;
    private int tipoPagamento;
    /**
     * Drives getDescFormaPagamento. tipoPagamento is parceled too, but neither description method
     * reads it.
     */
    private int codigoPagamento;
    private String payPalPaymentId;

    public String getPayPalPaymentId() {
        return payPalPaymentId;
    }
    public void setPayPalPaymentId(String payPalPaymentId) {
        this.payPalPaymentId = payPalPaymentId;
    }

    /**
     * Public no-argument constructor for building an instance and then filling it through the
     * setters; until then numbers are 0 and strings are null.
     */
    public Transacao(){}

    public int getIdTransacao() {
        return idTransacao;
    }
    public void setIdTransacao(int idTransacao) {
        this.idTransacao = idTransacao;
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
    public int getIdCliente() {
        return idCliente;
    }
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
    public double getValor() {
        return valor;
    }
    public void setValor(double valor) {
        this.valor = valor;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getTimestampTransacao() {
        return timestampTransacao;
    }
    public void setTimestampTransacao(String timestampTransacao) {
        this.timestampTransacao = timestampTransacao;
    }
    public String getTimestampAtualizacaoStatus() {
        return timestampAtualizacaoStatus;
    }
    public void setTimestampAtualizacaoStatus(String timestampAtualizacaoStatus) {
        this.timestampAtualizacaoStatus = timestampAtualizacaoStatus;
    }

    public String getCodigoReferenciaPagseguro() {
        return codigoReferenciaPagseguro;
    }
    public void setCodigoReferenciaPagseguro(String codigoReferenciaPagseguro) {
        this.codigoReferenciaPagseguro = codigoReferenciaPagseguro;
    }
    public String getCodigoTransacaoPagseguro() {
        return codigoTransacaoPagseguro;
    }
    public void setCodigoTransacaoPagseguro(String codigoTransacaoPagseguro) {
        this.codigoTransacaoPagseguro = codigoTransacaoPagseguro;
    }

    public String getDataTransacaoPagSeguro() {
        return dataTransacaoPagSeguro;
    }

    public void setDataTransacaoPagSeguro(String dataTransacaoPagSeguro) {
        this.dataTransacaoPagSeguro = dataTransacaoPagSeguro;
    }

    public int getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(int tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public int getCodigoPagamento() {
        return codigoPagamento;
    }

    public void setCodigoPagamento(int codigoPagamento) {
        this.codigoPagamento = codigoPagamento;
    }

    /**
     * Picks the label by exact match on status: for example, 3 returns "Pagamento aprovado", while
     * 0 or 8 fall to the default and return "Indefinido".
     */
    public String getDescStatus(){

        String descStatus;
        switch (status) {
            case 1:
                descStatus = "Aguardando pagamento";
                break;
            case 2:
                descStatus = "Compra em análise";
                break;
            case 3:
                descStatus = "Pagamento aprovado";
                break;
            case 4:
                descStatus = "Disponível";
                break;
            case 5:
                descStatus = "Em disputa";
                break;
            case 6:
                descStatus = "Compra devolvida";
                break;
            case 7:
                descStatus = "Compra cancelada";
                break;
            default:
                descStatus = "Indefinido";
                break;
        }

        return descStatus;
    }

    /**
     * Looks up codigoPagamento by exact value with no range logic, so 102 gives "Cartão de crédito
     * MasterCard", while an unlisted code in a listed family, such as 121 or 203, returns
     * "Indefinido".
     */
    public String getDescFormaPagamento(){
        String desc;

        switch (codigoPagamento) {
            // Cartão de crédito
            case 101:
                desc = "Cartão de crédito Visa";
                break;
            case 102:
                desc = "Cartão de crédito MasterCard";
                break;
            case 103:
                desc = "Cartão de crédito American Express";
                break;
            case 104:
                desc = "Cartão de crédito Diners";
                break;
            case 105:
                desc = "Cartão de crédito Hipercard";
                break;
            case 106:
                desc = "Cartão de crédito Aura";
                break;
            case 107:
                desc = "Cartão de crédito Elo";
                break;
            case 108:
                desc = "Cartão de crédito PLENOCard";
                break;
            case 109:
                desc = "Cartão de crédito PersonalCard";
                break;
            case 110:
                desc = "Cartão de crédito JBC";
                break;
            case 111:
                desc = "Cartão de crédito Discover";
                break;
            case 112:
                desc = "Cartão de crédito BrasilCard";
                break;
            case 113:
                desc = "Cartão de crédito FORTBRASIL";
                break;
            case 114:
                desc = "Cartão de crédito BrasilCard";
                break;
            case 115:
                desc = "Cartão de crédito VALECARD";
                break;
            case 116:
                desc = "Cartão de crédito Cabal";
                break;
            case 117:
                desc = "Cartão de crédito Mais!";
                break;
            case 118:
                desc = "Cartão de crédito Anvisa";
                break;
            case 119:
                desc = "Cartão de crédito GRANDCARD";
                break;
            case 120:
                desc = "Cartão de crédito Sorocred";
                break;
            // Boleto
            case 201:
                desc = "Boleto Bradesco";
                break;
            case 202:
                desc = "Boleto Santander";
                break;
            // Débito online(TEF)
            case 301:
                desc = "Débito online Bradesco";
                break;
            case 302:
                desc = "Débito online Itaú";
                break;
            case 303:
                desc = "Débito online Unibanco";
                break;
            case 304:
                desc = "Débito online Banco do Brasil";
                break;
            case 305:
                desc = "Débito online Banco Real";
                break;
            case 306:
                desc = "Débito online Banrisul";
                break;
            case 307:
                desc = "Débito online HSBC";
                break;
            // Saldo PagSeguro
            case 401:
                desc = "Saldo PagSeguro";
                break;
            // Oi Paggo
            case 501:
                desc = "Oi Paggo";
                break;
            // Depósito em conta
            case 701:
                desc = "Depósito em conta - Banco do Brasil";
                break;
            case 702:
                desc = "Depósito em conta - HSBC";
                break;
            default:
                desc = "Indefinido";
                break;
        }

        return desc;
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them: four ints, a double, an int,
     * five strings and two ints. Adding or reordering a field on one side only shifts every later
     * value into the wrong field or mismatches the types. The constructor is protected, so code
     * outside the package rebuilds instances through CREATOR.
     */
    protected Transacao(Parcel in) {
        idTransacao = in.readInt();
        numEstabelecimento = in.readInt();
        numLoja = in.readInt();
        idCliente = in.readInt();
        // The double must be read at the same position it was written, because Parcel data has no
        // field names and reads are purely sequential.
        valor = in.readDouble();
        status = in.readInt();
        // readString returns null where writeString wrote null, so unset strings survive the round
        // trip as null.
        timestampTransacao = in.readString();
        timestampAtualizacaoStatus = in.readString();
        codigoReferenciaPagseguro = in.readString();
        codigoTransacaoPagseguro = in.readString();
        dataTransacaoPagSeguro = in.readString();
        tipoPagamento = in.readInt();
        codigoPagamento = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor, the only content flag
        // Parcelable defines.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idTransacao);
        dest.writeInt(numEstabelecimento);
        dest.writeInt(numLoja);
        dest.writeInt(idCliente);
        dest.writeDouble(valor);
        dest.writeInt(status);
        dest.writeString(timestampTransacao);
        dest.writeString(timestampAtualizacaoStatus);
        dest.writeString(codigoReferenciaPagseguro);
        dest.writeString(codigoTransacaoPagseguro);
        dest.writeString(dataTransacaoPagSeguro);
        dest.writeInt(tipoPagamento);
        dest.writeInt(codigoPagamento);
    }

    /**
     * Android looks up a public static final Parcelable.Creator named CREATOR to unparcel this
     * class; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Transacao> CREATOR = new Parcelable.Creator<Transacao>() {
        @Override
        public Transacao createFromParcel(Parcel in) {
            return new Transacao(in);
        }

        @Override
        public Transacao[] newArray(int size) {
            return new Transacao[size];
        }
    };
}
