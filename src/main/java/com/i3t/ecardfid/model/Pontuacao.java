/*
 * Records one loyalty scoring event: which establishment and store, which client by id, CPF and
 * email, the QR code read, and where and when it was read. It also holds expiry, redemption,
 * value, discount and credit dates. It is a plain bean with no Parcel or Serializable support; the
 * full constructor sets the scan data and leaves the rest at defaults.
 */
package com.i3t.ecardfid.model;

import java.util.Date;

public class Pontuacao {

	private Integer idEstabelecimento;
	/**
	 * idLoja, status and idResgate start at -1 rather than null, so a fresh object reports -1
	 * until a caller sets them; the other boxed fields start null.
	 */
	private Integer idLoja = -1;
	/**
	 * idCliente is a primitive int and starts at 0, unlike the boxed ids.
	 */
	private int idCliente;
	private String email;
	private String cpf;
	private Date timestampPontuacao;
	private String QRCodeLido;
	private Date timestampVencimento; // Vencimento da pontuação
	private Date timestampResgate; // Data de resgate dos pontos
	private Double latitude;
	private Double longitude;
	private Integer status = -1;
	private Integer idResgate = -1;
	private Integer idNo;
	private Double valor;
	private Double desconto;
	private Date dataGeracaoCredito;
	private Date dataConfirmacaoCredito;
	private Boolean cupomResgate;

	public Pontuacao(Integer idEstabelecimento, int idCliente, String cpf, String email, Double latitude, Double longitude, String QRCodeLido, Date timestampPontuacao) {

		// this() runs the no-arg constructor, so the -1 initializers still apply here.
		this();
		this.idEstabelecimento = idEstabelecimento;
		this.setIdCliente(idCliente);
		this.cpf = cpf;
		this.email = email;
		this.latitude = latitude;
		this.longitude = longitude;
		this.QRCodeLido = QRCodeLido;
		this.timestampPontuacao = timestampPontuacao;
		// Both already default to null; these two lines only make the starting state explicit.
		this.timestampVencimento = null;
		this.timestampResgate = null;
	}
	
	public Pontuacao() {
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

	public Integer getIdEstabelecimento() {
		return idEstabelecimento;
	}
	public void setIdEstabelecimento(Integer idEstabelecimento) {
		this.idEstabelecimento = idEstabelecimento;
	}
	public Integer getIdLoja()
	{
		return idLoja;
	}
	public void setIdLoja(Integer idLoja)
	{
		this.idLoja = idLoja;
	}
	public Date getTimestampPontuacao()
	{
		return timestampPontuacao;
	}
	public void setTimestampPontuacao(Date timestampPontuacao)
	{
		this.timestampPontuacao = timestampPontuacao;
	}
	public String getQRCodeLido()
	{
		return QRCodeLido;
	}
	/**
	 * The parameter qRCodeLido is assigned to the field QRCodeLido; only the case of the first
	 * letter differs.
	 */
	public void setQRCodeLido(String qRCodeLido)
	{
		QRCodeLido = qRCodeLido;
	}
	public Date getTimestampVencimento()
	{
		return timestampVencimento;
	}
	public void setTimestampVencimento(Date timestampVencimento)
	{
		this.timestampVencimento = timestampVencimento;
	}
	public Date getTimestampResgate()
	{
		return timestampResgate;
	}
	public void setTimestampResgate(Date timestampResgate)
	{
		this.timestampResgate = timestampResgate;
	}
	public Double getLatitude()
	{
		return latitude;
	}
	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}
	public Double getLongitude()
	{
		return longitude;
	}
	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}
	
	public Integer getStatus()
	{
		return status;
	}
	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Integer getIdResgate()
	{
		return idResgate;
	}

	public void setIdResgate(Integer idResgate)
	{
		this.idResgate = idResgate;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	/**
	 * Calls toString on timestampPontuacao, so printing an object without that date throws
	 * NullPointerException. Date.toString formats in the default time zone.
	 */
	@Override
	public String toString()
	{
		return timestampPontuacao.toString();
	}

	public Integer getIdNo() {
		return idNo;
	}

	public void setIdNo(Integer idNo) {
		this.idNo = idNo;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Double getDesconto() {
		return desconto;
	}

	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}

	public Date getDataGeracaoCredito() {
		return dataGeracaoCredito;
	}

	public void setDataGeracaoCredito(Date dataGeracaoCredito) {
		this.dataGeracaoCredito = dataGeracaoCredito;
	}

	public Date getDataConfirmacaoCredito() {
		return dataConfirmacaoCredito;
	}

	public void setDataConfirmacaoCredito(Date dataConfirmacaoCredito) {
		this.dataConfirmacaoCredito = dataConfirmacaoCredito;
	}

	/**
	 * Boxed Boolean, null until set, so unboxing it into a boolean throws NullPointerException.
	 */
	public Boolean getCupomResgate() {
		return cupomResgate;
	}

	public void setCupomResgate(Boolean cupomResgate) {
		this.cupomResgate = cupomResgate;
	}
}
