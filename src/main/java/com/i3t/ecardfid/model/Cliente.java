/*
 * Mutable customer record: identity, contact and login data, flags and dates, plus an address.
 * Most accessors just read or write a field. setCpf is the exception: it stores the CPF as
 * converted by ValidateCPF.cpfToNumber. hasValidAddress reports whether the address has its
 * required parts filled in. endereco and valorCampoExtra are public fields with no accessors.
 */
package com.i3t.ecardfid.model;

import com.i3t.ecardfid.util.ValidateCPF;

import java.util.Date;

public class Cliente {

    private int idCliente;
    private String nomeCliente;
    private String cpf;
    private String senha;
    /**
     * Boxed Character, so it stays null until set.
     */
    private Character sexo;
    private Date dataNasc;
    private String telefone;
    /**
     * Boxed Boolean, so it is null until set. Assigning the result of isReceberMensagens to a
     * primitive boolean while it is null throws NullPointerException.
     */
    private Boolean receberMensagens;
    private Date dataCadastro;
    private Date dataUltAcesso;
    private String email;
    private Date dataAceiteRegulamento;
    private boolean corporativo;
    private Date dataCorporativo;
    /**
     * Public and null by default. hasValidAddress treats null as an invalid address.
     */
    public Endereco endereco;
    private boolean validarResgate;
    private boolean atualizarDadosLoja;
    public String valorCampoExtra;

    public Cliente(){

    }

    public Date getDataCorporativo() {
        return dataCorporativo;
    }

    public void setDataCorporativo(Date dataCorporativo) {
        this.dataCorporativo = dataCorporativo;
    }

    public boolean isCorporativo() {
        return corporativo;
    }

    public void setCorporativo(boolean corporativo) {
        this.corporativo = corporativo;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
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

    /**
     * Stores the result of ValidateCPF.cpfToNumber, not the argument itself, so getCpf can return
     * a different string from the one passed in.
     */
    public void setCpf(String cpf) {
        this.cpf = ValidateCPF.cpfToNumber(cpf);
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public Date getDataNasc() {
        return dataNasc;
    }

    public void setDataNasc(Date dataNasc) {
        this.dataNasc = dataNasc;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Boolean isReceberMensagens() {
        return receberMensagens;
    }

    public void setReceberMensagens(Boolean receberMensagens) {
        this.receberMensagens = receberMensagens;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataUltAcesso() {
        return dataUltAcesso;
    }

    public void setDataUltAcesso(Date dataUltAcesso) {
        this.dataUltAcesso = dataUltAcesso;
    }

    public Date getDataAceiteRegulamento() {
        return dataAceiteRegulamento;
    }

    public void setDataAceiteRegulamento(Date dataAceiteRegulamento) {
        this.dataAceiteRegulamento = dataAceiteRegulamento;
    }

    public boolean isValidarResgate() {
        return validarResgate;
    }

    public void setValidarResgate(boolean validarResgate) {
        this.validarResgate = validarResgate;
    }

    public boolean isAtualizarDadosLoja() {
        return atualizarDadosLoja;
    }

    public void setAtualizarDadosLoja(boolean atualizarDadosLoja) {
        this.atualizarDadosLoja = atualizarDadosLoja;
    }

    public void setSexo(Character sexo) {
        this.sexo = sexo;
    }

    public Character getSexo() {
        return sexo;
    }

    /**
     * Returns true only when endereco exists and its endereco, bairro, cidade and estado fields
     * are non-null and non-empty. numero only has to be non-null, so an empty number passes. cep,
     * complemento and referencia are not checked. Since the test is equals("") without trim, a
     * bairro of " " counts as filled.
     */
    public boolean hasValidAddress() {
        return (endereco != null && endereco.endereco != null && !endereco.endereco.equals("") &&
                endereco.bairro != null && !endereco.bairro.equals("") &&
                endereco.cidade != null && !endereco.cidade.equals("") &&
                endereco.estado != null && !endereco.estado.equals("") &&
                endereco.numero != null
        );
    }
}
