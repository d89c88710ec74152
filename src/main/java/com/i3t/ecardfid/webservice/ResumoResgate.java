/*
 * Public-field holder for an idResgate with optional extra points and their dates.
 */
package com.i3t.ecardfid.webservice;

import java.util.Date;

public class ResumoResgate {
	public int idResgate;
	public Integer pontosAdicionaisResgate;
	public Date dataVencimentoPontosAdicionaisResgate;
	public Date dtValidadeResgate;
}
