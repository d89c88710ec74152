/*
 * Runs the forgot-password flow in the background: asks the server whether the email is registered
 * for the establishment, and only then asks it to send the recovery mail. Three fields record how
 * far the flow got, and onPostExecute maps them to success, email not found or error.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.util.PreferencesUtil;

/**
 * Asyncfied {@linkplain com.i3t.ecardfid.db.RemoteDatabase#checkEmail(int, String, Context)} and
 * {@linkplain com.i3t.ecardfid.db.RemoteDatabase#sendMailForgotPassword(int, String, Context)}.
 * @see RemoteDatabase
 */
public class SendMailAsync extends AsyncTask<Void, Void, Boolean> {
    /**
     * Set when either server call throws.
     */
    private boolean hasErro = false;
    /**
     * Starts true so a failure before or during the check is not reported as "not found".
     */
    private boolean emailAlreadyExists = true;
    private boolean emailSent = false;
    private String email;
    private Context context;
    private SendMailAsyncCallback callback;

    /**
     * Default Constructor.
     * @param email
     * @param callback
     * @param context
     */
    public SendMailAsync(String email, SendMailAsyncCallback callback, Context context) {

        this.email = email;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Runs on a background thread.
     * Calls web service methods.
     * @param voids
     * @return a {@link Boolean}
     */
    @Override
    protected Boolean doInBackground(Void... voids) {

        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);

        try {
            this.emailAlreadyExists = RemoteDatabase.checkEmail(idEstabelecimento, this.email, context);

            // An unregistered email stops the flow before any mail is requested.
            if (!emailAlreadyExists) { return false; }

            this.emailSent = RemoteDatabase.sendMailForgotPassword(idEstabelecimento, this.email, context);

            if (!this.emailSent) { return false; }

        } catch (DatabaseErrorException e) {

            Log.e(SendMailAsync.class.toString(), "" + e.getStackTrace().toString());
            // Flags keep the values set before the exception; if checkEmail threw,
            // emailAlreadyExists is still true.
            this.hasErro = true;

            return false;
        }

        return true;
    }

    /**
     * Callback method.
     * Returns result to the Activity.
     * @param success
     */
    @Override
    protected void onPostExecute(Boolean success) {
        // Checks run in order: success, then not found, then error. Registered email with a failed
        // send gives SEND_MAIL_ERROR; a throwing check also gives SEND_MAIL_ERROR. Every false
        // result reaches one branch.
        if (success) {
            this.callback.sendMailAsyncCallback(SendMailAsyncCallback.SEND_MAIL_SUCCESS);
        } else if (emailAlreadyExists == false) {
            this.callback.sendMailAsyncCallback(SendMailAsyncCallback.SEND_MAIL_EMAIL_NOT_FOUND);
        } else if (hasErro || emailSent == false) {
            this.callback.sendMailAsyncCallback(SendMailAsyncCallback.SEND_MAIL_ERROR);
        }
    }

}
