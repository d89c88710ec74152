/*
 * Carries a serializable record built from a prato id, a loja id, a client id, a name, an email, a
 * start and an end date for divulgacao, a nullable curtiu flag and raw image bytes. Every value is
 * set and read through plain accessors. The only built-in logic is the empty flag, which the
 * no-argument constructor sets to false and the boolean constructor sets to whatever the caller
 * passes. toString returns the name, so anything that renders the object as text shows nomePrato.
 */
package com.i3t.ecardfid.model;

import java.io.Serializable;
import java.util.Date;

public class Prato implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes; changing the number makes them fail to deserialize.
     */
    private static final long serialVersionUID = -6983873515970472082L;

    private Integer idPrato;
    private Integer idLoja;
    private String nomePrato;
    private String email;
    private int idCliente;
    private Date dtInicioDivulgacao;
    private Date dtFimDivulgacao;
    /**
     * Boxed Boolean, so null is a third state beside true and false, and callers that unbox
     * getCurtiu must check for null first.
     */
    private Boolean curtiu;
    private byte[] img;
    private boolean isEmpty;

    public Prato(){
        setEmpty(false);
    }
    /**
     * Lets a caller build a placeholder instance already flagged empty, with every other field
     * left at null or 0.
     */
    public Prato(boolean isEmpty){
        setEmpty(isEmpty);
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getNomePrato() {
        return nomePrato;
    }
    public void setNomePrato(String nomePrato) {
        this.nomePrato = nomePrato;
    }
    public Integer getIdPrato() {
        return idPrato;
    }
    public void setIdPrato(Integer idPrato) {
        this.idPrato = idPrato;
    }
    public Integer getIdLoja() {
        return idLoja;
    }
    public void setIdLoja(Integer idLoja) {
        this.idLoja = idLoja;
    }
    public Date getDtInicioDivulgacao() {
        return dtInicioDivulgacao;
    }
    public void setDtInicioDivulgacao(Date dtInicioDivulgacao) {
        this.dtInicioDivulgacao = dtInicioDivulgacao;
    }
    public Date getDtFimDivulgacao() {
        return dtFimDivulgacao;
    }
    public void setDtFimDivulgacao(Date dtFimDivulgacao) {
        this.dtFimDivulgacao = dtFimDivulgacao;
    }

    public Boolean getCurtiu() {
        return curtiu;
    }
    public void setCurtiu(Boolean curtiu) {
        this.curtiu = curtiu;
    }
    public byte[] getImg() {
        return img;
    }
    public void setImg(byte[] img) {
        this.img = img;
    }

    @Override
    public String toString(){
        return getNomePrato();
    }

    public boolean isEmpty() {
        return isEmpty;
    }
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
    public int getIdCliente() {
        return idCliente;
    }
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
