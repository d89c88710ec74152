/*
 * Holds one booking record as plain fields, filled either through the full constructor or through
 * the no-argument constructor plus setters. compareTo is the only logic and acts as an equality
 * test over data, horaInicio, horaFim, idRecurso and numLoja. status, idNo, nome and nomeAgenda
 * take no part in it, so two records that differ only in those fields compare as 0.
 */
package com.i3t.ecardfid.model.json;

import java.util.Date;

public class Agendamento implements Comparable {

    private Date data;
    private String horaInicio;
    private String horaFim;
    private Integer status;
    private Integer idNo;
    private Integer idRecurso;
    private Integer numLoja;
    private String nome;
    private String nomeAgenda;

    public Agendamento() {
    }

    public Agendamento(Date data, String horaInicio, String horaFim, Integer status, Integer idNo, Integer idRecurso, Integer numLoja, String nome, String nomeAgenda) {
        this.data = data;
        this.horaInicio = horaInicio;
        this.horaFim = horaFim;
        this.status = status;
        this.idNo = idNo;
        this.idRecurso = idRecurso;
        this.numLoja = numLoja;
        this.nome = nome;
        this.nomeAgenda = nomeAgenda;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIdNo() {
        return idNo;
    }

    public void setIdNo(Integer idNo) {
        this.idNo = idNo;
    }

    public Integer getIdRecurso() {
        return idRecurso;
    }

    public void setIdRecurso(Integer idRecurso) {
        this.idRecurso = idRecurso;
    }

    public Integer getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(Integer numLoja) {
        this.numLoja = numLoja;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeAgenda() {
        return nomeAgenda;
    }

    public void setNomeAgenda(String nomeAgenda) {
        this.nomeAgenda = nomeAgenda;
    }

    // 0 when date, time range, resource and store match; 1 otherwise
    @Override
    public int compareTo(@android.support.annotation.NonNull Object compareTo) {
        // A null argument or any object that is not an Agendamento lands here and yields -1
        // instead of throwing.
        if (!(compareTo instanceof Agendamento)) {
            return -1;
        }
        Agendamento compare = ((Agendamento) compareTo);
        // data is matched to the millisecond, so the same day at 09:00 and at 09:01 counts as
        // different. intValue() compares the Integer fields by number rather than by reference. A
        // null in any of these five fields on either object throws NullPointerException.
        if (data.compareTo(compare.getData()) == 0
                && (horaInicio.compareTo(compare.horaInicio) == 0 && horaFim.compareTo(compare.horaFim) == 0)
                && idRecurso.intValue() == compare.getIdRecurso().intValue()
                && numLoja.intValue() == compare.getNumLoja().intValue()) {
            return 0;
        } else
            return 1;
    }

}
