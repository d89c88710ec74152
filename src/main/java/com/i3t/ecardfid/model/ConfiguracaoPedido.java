/*
 * Order settings for one store of an establishment on one weekday: start and end hours as strings,
 * and a freight value. The accessors only read and write fields. Nothing here checks the hour
 * string format, the weekday range, or that the start comes before the end.
 */
package com.i3t.ecardfid.model;

public class ConfiguracaoPedido {

    private int numEstabelecimento;
    private int numLoja;
    private int diaSemena;
    private String horaInicio;
    private String horaFim;
    /**
     * Held as double, so freight amounts are floating point, not exact decimals.
     */
    private double frete;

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

    public int getDiaSemena() {
        return diaSemena;
    }

    public void setDiaSemena(int diaSemena) {
        this.diaSemena = diaSemena;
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

    public double getFrete() {
        return frete;
    }

    public void setFrete(double frete) {
        this.frete = frete;
    }
}
