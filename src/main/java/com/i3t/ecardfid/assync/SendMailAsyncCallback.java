package com.i3t.ecardfid.assync;

/**
 * Asyncfied {@linkplain com.i3t.ecardfid.db.RemoteDatabase#checkEmail(int, String, android.content.Context)} and
 * {@linkplain com.i3t.ecardfid.db.RemoteDatabase#sendMailForgotPassword(int, String, android.content.Context)}.
 * @see com.i3t.ecardfid.db.RemoteDatabase
 */
public interface SendMailAsyncCallback {
    int SEND_MAIL_SUCCESS = 0;
    int SEND_MAIL_FAIL = 1;
    int SEND_MAIL_EMAIL_NOT_FOUND = 2;
    int SEND_MAIL_ERROR = 3;

    /**
     * Receives SEND_MAIL_SUCCESS, SEND_MAIL_EMAIL_NOT_FOUND or SEND_MAIL_ERROR from SendMailAsync.
     */
    void sendMailAsyncCallback(int result);
}
