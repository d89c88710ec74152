/*
 * Holds a resgate record as a plain bean: ids, email, cpf, loja and estabelecimento numbers, a QR
 * string, the generation and validation timestamps, the first and last pontuacao dates, a count of
 * used pontuacoes, a client id and a validity date. Every field goes through a getter and setter
 * with no checks, so any value, including null, is stored unchanged. The only behaviour is
 * toString, which depends on timestampGeracao having been set.
 */
package com.i3t.ecardfid.model;

import java.util.Date;

public class Resgate {

    /**
     * The Integer and Date fields start as null, while idCliente, a primitive int, starts at 0, so
     * a null check tells "unset" apart only for the boxed fields.
     */
    private Integer idResgate;
    private String email;
    private String cpf;
    private Integer numEstabelecimento;
    private Integer numLoja;
    private String stringQRC;
    private Date timestampGeracao;
    private Date timestampValidacao;
    private Date dtPrimeiraPontuacao;
    private Date dtUltimaPontuacao;
    /**
     * Boxed Integer, so the getter returns null until it is set, and unboxing it into an int
     * before then throws NullPointerException.
     */
    private Integer qtdDePontuacoesUtilizadas;
    private int idCliente;
    private Date dtValidadeResgate;

    public Integer getIdResgate() {
        return idResgate;
    }
    public void setIdResgate(Integer idResgate) {
        this.idResgate = idResgate;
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
    public Integer getNumEstabelecimento() {
        return numEstabelecimento;
    }
    public void setNumEstabelecimento(Integer numEstabelecimento) {
        this.numEstabelecimento = numEstabelecimento;
    }
    public Integer getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(Integer numLoja) {
        this.numLoja = numLoja;
    }
    public String getStringQRC() {
        return stringQRC;
    }
    public void setStringQRC(String stringQRC) {
        this.stringQRC = stringQRC;
    }
    public Date getTimestampGeracao() {
        return timestampGeracao;
    }
    public void setTimestampGeracao(Date timestampGeracao) {
        this.timestampGeracao = timestampGeracao;
    }
    public Date getTimestampValidacao() {
        return timestampValidacao;
    }
    public void setTimestampValidacao(Date timestampValidacao) {
        this.timestampValidacao = timestampValidacao;
    }
    public Date getDtPrimeiraPontuacao() {
        return dtPrimeiraPontuacao;
    }
    public void setDtPrimeiraPontuacao(Date dtPrimeiraPontuacao) {
        this.dtPrimeiraPontuacao = dtPrimeiraPontuacao;
    }
    public Date getDtUltimaPontuacao() {
        return dtUltimaPontuacao;
    }
    public void setDtUltimaPontuacao(Date dtUltimaPontuacao) {
        this.dtUltimaPontuacao = dtUltimaPontuacao;
    }
    public Integer getQtdDePontuacoesUtilizadas() {
        return qtdDePontuacoesUtilizadas;
    }
    public void setQtdDePontuacoesUtilizadas(Integer qtdDePontuacoesUtilizadas) {
        this.qtdDePontuacoesUtilizadas = qtdDePontuacoesUtilizadas;
    }
    public int getIdCliente() {
        return idCliente;
    }
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    @Override
    public String toString(){
        // Throws NullPointerException when timestampGeracao was never set; otherwise it prints in
        // Date.toString format in the JVM default time zone.
        return timestampGeracao.toString();
    }
    public Date getDtValidadeResgate() {
        return dtValidadeResgate;
    }
    public void setDtValidadeResgate(Date dtValidadeResgate) {
        this.dtValidadeResgate = dtValidadeResgate;
    }

}
