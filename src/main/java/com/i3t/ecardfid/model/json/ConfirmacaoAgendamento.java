package com.i3t.ecardfid.model.json;

import java.util.ArrayList;
import java.util.Date;

/**
 * Wrapper de um servico agendado.
 */
public class ConfirmacaoAgendamento {

    /**
     * Data/Hora da requisicao do servico agendado
     */
    private Date dataHoraRequisicao;

    /**
     * Lista de código de serviços agendados
     */
    private ArrayList<Integer> servicosAgendados;

    public Date getDataHoraRequisicao() {
        return dataHoraRequisicao;
    }

    public void setDataHoraRequisicao(Date dataHoraRequisicao) {
        this.dataHoraRequisicao = dataHoraRequisicao;
    }

    /**
     * Returns the stored list itself, not a copy. Null until set.
     */
    public ArrayList<Integer> getServicosAgendados() {
        return servicosAgendados;
    }

    /**
     * The list is kept as passed, so later edits by the caller are seen here.
     */
    public void setServicosAgendados(ArrayList<Integer> servicosAgendados) {
        this.servicosAgendados = servicosAgendados;
    }
}
