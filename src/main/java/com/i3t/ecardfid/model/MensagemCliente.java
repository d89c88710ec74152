package com.i3t.ecardfid.model;

import java.util.Date;

/**
 * Customer message received by push and kept in the Mensagem table (see MensagemDAO).
 */
public class MensagemCliente {

    private int idCliente;
    private String cpf;
    private String email;
    /**
     * Send date of the message (column dtDivulgacao).
     */
    private Date dataEnvioMensagem;
    /**
     * Date the message reached the device (column dtRecebimento).
     */
    private Date dataMensagemRecuperada;
    private String mensagem;

    public int getIdCliente() {
        return idCliente;
    }
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
    public String getCpf() {
        return cpf;
    }
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public Date getDataEnvioMensagem() {
        return dataEnvioMensagem;
    }
    public void setDataEnvioMensagem(Date dataEnvioMensagem) {
        this.dataEnvioMensagem = dataEnvioMensagem;
    }
    public Date getDataMensagemRecuperada() {
        return dataMensagemRecuperada;
    }
    public void setDataMensagemRecuperada(Date dataMensagemRecuperada) {
        this.dataMensagemRecuperada = dataMensagemRecuperada;
    }
    public String getMensagem() {
        return mensagem;
    }
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
