package com.i3t.ecardfid.assync;

/**
 * CallBack com método chamado após a execução do @AgendaAsync
 */
public interface AgendaAsyncCallback {
    /**
     * @param novaAgenda se há uma nova agenda disponível
     */
    public void agendaAsyncCallback(boolean novaAgenda);
}
