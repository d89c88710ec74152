/*
 * Outcome codes for sending a contact message; note that success is 1 and failure is 0.
 */
package com.i3t.ecardfid.assync;

public interface EnviarMensagemFaleConoscoAsyncCallback {
    int RESULT_OK = 1;
    int RESULT_FAIL = 0;

    void enviarMensagemFaleConoscoAsyncCallback(int result);
}
