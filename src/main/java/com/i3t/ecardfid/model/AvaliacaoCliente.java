/*
 * Mutable bean for one customer rating of a store. It holds who rated (email, cpf, idCliente and
 * an anonymous flag), the establishment and store numbers, the rating date, free text, and four
 * integer answers, resp1 to resp4. Each getter and setter just reads or writes its field, with no
 * checks or conversions.
 */
package com.i3t.ecardfid.model;

import java.util.Date;

public class AvaliacaoCliente {

    private int numSeqAvaliacao;
    private int numEstabelecimento;
    private int numLoja;
    private String email;
    private String cpf;
    /**
     * This is only a flag. The class does not clear email, cpf or idCliente when it is true, so
     * callers decide what to send for anonymous ratings.
     */
    private boolean anonimo;
    /**
     * The setter stores the Date reference it is given. Later changes to that Date object show up
     * here.
     */
    private Date dataAvaliacao;
    private String sugestaoReclamacao;

    /**
     * The int fields default to 0 until set. An answer of 0 therefore cannot be told apart from
     * one that was never filled in.
     */
    private int resp1;
    private int resp2;
    private int resp3;
    private int resp4;
    /**
     * Defaults to 0 until setIdCliente is called.
     */
    private int idCliente;

    public int getNumSeqAvaliacao() {
        return numSeqAvaliacao;
    }

    public void setNumSeqAvaliacao(int numSeqAvaliacao) {
        this.numSeqAvaliacao = numSeqAvaliacao;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public boolean isAnonimo() {
        return anonimo;
    }

    public void setAnonimo(boolean anonimo) {
        this.anonimo = anonimo;
    }

    public Date getDataAvaliacao() {
        return dataAvaliacao;
    }

    public void setDataAvaliacao(Date dataAvaliacao) {
        this.dataAvaliacao = dataAvaliacao;
    }

    public int getResp1() {
        return resp1;
    }

    public void setResp1(int resp1) {
        this.resp1 = resp1;
    }

    public int getResp2() {
        return resp2;
    }

    public void setResp2(int resp2) {
        this.resp2 = resp2;
    }

    public int getResp3() {
        return resp3;
    }

    public void setResp3(int resp3) {
        this.resp3 = resp3;
    }

    public int getResp4() {
        return resp4;
    }

    public void setResp4(int resp4) {
        this.resp4 = resp4;
    }

    public String getSugestaoReclamacao() {
        return sugestaoReclamacao;
    }

    public void setSugestaoReclamacao(String sugestaoReclamacao) {
        this.sugestaoReclamacao = sugestaoReclamacao;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
