/*
 * Result codes that the registration tasks send through registerAsyncCallback, plus a separate
 * hook for an unconfirmed account.
 */
package com.i3t.ecardfid.assync;

public interface CreateNewUserAsyncCallback {
    int REGISTER_SUCCESS = 0;
    int REGISTER_CPF_EXISTS = 1;
    int REGISTER_EMAIL_EXISTS = 2;
    int REGISTER_ERROR = 3;
    int FINAL_CONTRATO = -1;
    void registerAsyncCallback(int result);
    void erroContaConfirmada();
}
