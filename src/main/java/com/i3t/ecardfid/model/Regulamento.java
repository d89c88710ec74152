package com.i3t.ecardfid.model;

import java.util.Date;

/**
 * Regulation of the establishment: its HTML text and the date of its last change, as returned by
 * the server (RemoteDatabase.getRegulamento).
 */
public class Regulamento {

    private String regulamento;
    /**
     * Null when the server sends no date.
     */
    private Date dataUltimaAlteracao;

    public String getRegulamento() {
        return regulamento;
    }
    public void setRegulamento(String regulamento) {
        this.regulamento = regulamento;
    }
    public Date getDataUltimaAlteracao() {
        return dataUltimaAlteracao;
    }
    public void setDataUltimaAlteracao(Date dataUltimaAlteracao) {
        this.dataUltimaAlteracao = dataUltimaAlteracao;
    }
}
