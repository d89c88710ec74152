/*
 * Carries the settings of one store: identity and location, loyalty point thresholds, payment
 * provider credentials, survey question texts, and rules for taking orders such as period, maximum
 * distance, minimum balance and delivery fee. It is a plain Serializable bean with no logic beyond
 * getters and setters, and toString yields the store name.
 */
package com.i3t.ecardfid.model;

import java.io.Serializable;

public class Loja implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it makes Loja objects serialized earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -30137254220509013L;
    /**
     * Boxed fields such as numLoja and the point minimums are null until set, so callers that
     * unbox them must check for null first. Primitive fields default to 0 or false instead.
     */
    private Integer numLoja;
    private String nomeLoja;
    private String endereco;
    /**
     * These coordinates are boxed and can be null, unlike the primitive coordinates in Pedido,
     * which use 0 for an unset location.
     */
    private Double latitude;
    private Double longitude;
    private Integer quantMinimaPontosResgate;
    private Double valorMinimoPontuacao;
    private String stringQRC;
    /**
     * Kept as an int rather than a boolean, so the setter passes any value through unchanged.
     */
    private int indCartaoUnificado;
    private boolean permitirPontuacaoOffline;
    private String clienteIdPayPal;
    private String secretPayPal;
    /**
     * Stored as given; the setter does no validation of the order type value.
     */
    private int tipoPedido;
    private String emailPagSeguro;
    private String tokenPagSeguro;
    /**
     * The four question texts are independent fields, so a fifth question would need a new field
     * plus its getter and setter.
     */
    private String descQuestao1;
    private String descQuestao2;
    private String descQuestao3;
    private String descQuestao4;
    /**
     * These two flags are separate: one applies to redemption and one to scoring, and each
     * defaults to false.
     */
    private boolean indForcarPesquisaNoResgate;
    private boolean indForcarPesquisaNaPontuacao;
    /**
     * Period bounds are kept as plain strings. Pedido.horarioValido reads such bounds as times in
     * HH:mm:ss form and returns false for any string it cannot parse.
     */
    private String inicioPeriodoPedido;
    private String fimPeriodoPedido;
    /**
     * Primitive doubles here default to 0.0 when never set. If this maximum is passed to
     * Pedido.distanciaValida, it is compared with a distance in kilometres.
     */
    private double distanciaMaximaPedido;
    private double saldoMinimoResgate;
    private double freteEntregaPedido;
    private int indCobrancaPedidoItemComposto;

    public Loja() {
    }

    public String getClienteIdPayPal() {
        return clienteIdPayPal;
    }

    public void setClienteIdPayPal(String clienteIdPayPal) {
        this.clienteIdPayPal = clienteIdPayPal;
    }

    public String getSecretPayPal() {
        return secretPayPal;
    }

    public void setSecretPayPal(String secretPayPal) {
        this.secretPayPal = secretPayPal;
    }

    public Integer getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(Integer numLoja) {
        this.numLoja = numLoja;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns null when never set, and unboxing that into an int throws NullPointerException.
     */
    public Integer getQuantMinimaPontosResgate() {
        return quantMinimaPontosResgate;
    }

    public void setQuantMinimaPontosResgate(Integer quantMinimaPontosResgate) {
        this.quantMinimaPontosResgate = quantMinimaPontosResgate;
    }

    public Double getValorMinimoPontuacao() {
        return valorMinimoPontuacao;
    }

    public void setValorMinimoPontuacao(Double valorMinimoPontuacao) {
        this.valorMinimoPontuacao = valorMinimoPontuacao;
    }

    public String getStringQRC() {
        return stringQRC;
    }

    public void setStringQRC(String stringQRC) {
        this.stringQRC = stringQRC;
    }

    /**
     * Returns the store name, so a store without nomeLoja prints as null.
     */
    @Override
    public String toString()
    {
        return getNomeLoja();
    }

    public int getIndCartaoUnificado() {
        return indCartaoUnificado;
    }

    public void setIndCartaoUnificado(int indCartaoUnificado) {
        this.indCartaoUnificado = indCartaoUnificado;
    }

    public boolean isPermitirPontuacaoOffline() {
        return permitirPontuacaoOffline;
    }

    public void setPermitirPontuacaoOffline(boolean permitirPontuacaoOffline) {
        this.permitirPontuacaoOffline = permitirPontuacaoOffline;
    }

    public int getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(int tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public String getEmailPagSeguro() {
        return emailPagSeguro;
    }

    public void setEmailPagSeguro(String emailPagSeguro) {
        this.emailPagSeguro = emailPagSeguro;
    }

    public String getTokenPagSeguro() {
        return tokenPagSeguro;
    }

    public void setTokenPagSeguro(String tokenPagSeguro) {
        this.tokenPagSeguro = tokenPagSeguro;
    }

    public String getDescQuestao1() {
        return descQuestao1;
    }

    public void setDescQuestao1(String descQuestao1) {
        this.descQuestao1 = descQuestao1;
    }

    public String getDescQuestao2() {
        return descQuestao2;
    }

    public void setDescQuestao2(String descQuestao2) {
        this.descQuestao2 = descQuestao2;
    }

    public String getDescQuestao3() {
        return descQuestao3;
    }

    public void setDescQuestao3(String descQuestao3) {
        this.descQuestao3 = descQuestao3;
    }

    public String getDescQuestao4() {
        return descQuestao4;
    }

    public void setDescQuestao4(String descQuestao4) {
        this.descQuestao4 = descQuestao4;
    }

    public boolean isIndForcarPesquisaNoResgate() {
        return indForcarPesquisaNoResgate;
    }

    public void setIndForcarPesquisaNoResgate(boolean indForcarPesquisaNoResgate) {
        this.indForcarPesquisaNoResgate = indForcarPesquisaNoResgate;
    }

    public boolean isIndForcarPesquisaNaPontuacao() {
        return indForcarPesquisaNaPontuacao;
    }

    public void setIndForcarPesquisaNaPontuacao(boolean indForcarPesquisaNaPontuacao) {
        this.indForcarPesquisaNaPontuacao = indForcarPesquisaNaPontuacao;
    }

    public String getInicioPeriodoPedido() {
        return inicioPeriodoPedido;
    }

    public void setInicioPeriodoPedido(String inicioPeriodoPedido) {
        this.inicioPeriodoPedido = inicioPeriodoPedido;
    }

    public String getFimPeriodoPedido() {
        return fimPeriodoPedido;
    }

    public void setFimPeriodoPedido(String fimPeriodoPedido) {
        this.fimPeriodoPedido = fimPeriodoPedido;
    }

    public double getDistanciaMaximaPedido() {
        return distanciaMaximaPedido;
    }

    public void setDistanciaMaximaPedido(double distanciaMaximaPedido) {
        this.distanciaMaximaPedido = distanciaMaximaPedido;
    }

    public double getSaldoMinimoResgate() {
        return saldoMinimoResgate;
    }

    public void setSaldoMinimoResgate(double saldoMinimoResgate) {
        this.saldoMinimoResgate = saldoMinimoResgate;
    }

    public double getFreteEntregaPedido() {
        return freteEntregaPedido;
    }

    /**
     * Like the other setters, this stores the value with no range check, so a negative fee is kept
     * as is.
     */
    public void setFreteEntregaPedido(double freteEntregaPedido) {
        this.freteEntregaPedido = freteEntregaPedido;
    }

    public int getIndCobrancaPedidoItemComposto() {
        return indCobrancaPedidoItemComposto;
    }

    public void setIndCobrancaPedidoItemComposto(int indCobrancaPedidoItemComposto){
        this.indCobrancaPedidoItemComposto = indCobrancaPedidoItemComposto;
    }
}
