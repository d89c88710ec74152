/*
 * Carries a single record of eight plain fields behind getters and setters, with no validation or
 * derived values; every field starts null, including contatos and the three Date fields, until a
 * setter fills it.
 */
package com.i3t.ecardfid.model.json;

import java.util.Date;

public class Convite {

    private Integer id;
    private String nomeConvidado;
    private String codigoPromocional;
    /**
     * Stored and returned by reference: getContatos hands out this same array and setContatos
     * keeps the caller's array, so edits on either side show in this object.
     */
    private String[] contatos;
    private Date dataValidadeConvite;
    private Date dataValidacaoCodigo;
    /**
     * Kept as an Integer rather than a boolean, so it can be null as well as hold any number;
     * nothing here restricts its values.
     */
    private Integer convidadoJaPontuou;
    private Date dataPontuacaoConvidado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNomeConvidado() {
        return nomeConvidado;
    }

    public void setNomeConvidado(String nomeConvidado) {
        this.nomeConvidado = nomeConvidado;
    }

    public Date getDataValidadeConvite() {
        return dataValidadeConvite;
    }

    public void setDataValidadeConvite(Date dataValidadeConvite) {
        this.dataValidadeConvite = dataValidadeConvite;
    }

    public Integer getConvidadoJaPontuou() {
        return convidadoJaPontuou;
    }

    public void setConvidadoJaPontuou(Integer convidadoJaPontuou) {
        this.convidadoJaPontuou = convidadoJaPontuou;
    }

    public Date getDataValidacaoCodigo() {
        return dataValidacaoCodigo;
    }

    public void setDataValidacaoCodigo(Date dataValidacaoCodigo) {
        this.dataValidacaoCodigo = dataValidacaoCodigo;
    }

    public String[] getContatos() {
        return contatos;
    }

    public void setContatos(String[] contatos) {
        this.contatos = contatos;
    }

    public String getCodigoPromocional() {
        return codigoPromocional;
    }

    public void setCodigoPromocional(String codigoPromocional) {
        this.codigoPromocional = codigoPromocional;
    }

    public Date getDataPontuacaoConvidado() {
        return dataPontuacaoConvidado;
    }

    public void setDataPontuacaoConvidado(Date dataPontuacaoConvidado) {
        this.dataPontuacaoConvidado = dataPontuacaoConvidado;
    }

}
