/*
 * Plain data holder for an agenda entry: a list of texts, a list of image bytes, start and end
 * dates, a last-modified date and an id.
 */
package com.i3t.ecardfid.model;

import java.util.Date;
import java.util.List;

public class Agenda {

    public List<String> txtsAgenda;
    public List<byte[]> imgsAgenda;
    public Date dataInicioAgenda;
    public Date dataFimAgenda;
    public Date dtUltimaModificacao;
    public int idAgenda;
}
