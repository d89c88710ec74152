/*
 * Plain data holder with public fields and no methods: a promotion id, validity dates, a hide
 * flag, and lists of texts and images.
 */
package com.i3t.ecardfid.model;

import java.util.Date;
import java.util.List;

public class Promocao {

    public int idPromocao;
    public boolean ocultarPeriodoVigencia;
    public Date dataInicioPromocao;
    public Date dataFimPromocao;
    public List<String> txtsPromocao;
    public Date dtUltimaModificacao;
    public List<byte[]> imgsPromocao;

}
