/*
 * Plain holder for institutional content: a list of image bytes, a text and a last-modified date.
 */
package com.i3t.ecardfid.model;

import java.util.Date;
import java.util.List;

public class Institucional {

    public List<byte[]> imgs;
    public String texto;
    public Date dataUltimaModificacao;
}
