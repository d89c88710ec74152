/*
 * Shows the app's modal dialogs: a progress box, an OK box and a yes/no box, each built from its
 * own layout, plus a contract-ended alert that logs the user out. The custom dialogs share the
 * static dialog field. Each show method first calls removerDialog, then creates, fills, stores and
 * shows a new one, so a progress box stays open until the next message or removerDialog. Overloads
 * taking int ids resolve them with activity.getString; where a value is not given they pass null
 * button text and requestId -1. Clicks report back through DialogOkCallback, DialogSimNaoCallback
 * or DismissCallback.
 */
package com.i3t.ecardfid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.i3t.ecardfid.MainActivity;
import com.i3t.ecardfid.R;

public class ViewUtils {

    /**
     * Only one custom dialog is tracked at a time. Each show method dismisses the previous one
     * first. The static field keeps the owning activity
     * reachable until it is replaced.
     */
    private static Dialog dialog;


    /**
     * Only dismisses: the field keeps pointing at the closed dialog, so a repeat call dismisses it
     * again. Any exception is printed and swallowed, so the show methods still go on to build the
     * next dialog.
     */
    public static void removerDialog(){

        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Uses a plain AlertDialog outside the tracked field, so removerDialog never closes it. It
     * keeps the default cancelable setting, so the back key closes it without logging out.
     */
    public static void exibirMensagemContratoInativo(final Activity activity){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears PERSIST_USER_LOGIN in the private preferences file before navigating;
                // apply writes to disk asynchronously.
                SharedPreferences.Editor edit = activity.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
                edit.putBoolean("PERSIST_USER_LOGIN", false);
                edit.apply();

                Intent intent = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are finished; finish also closes this activity if it is not
                // one of those.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The full OK-dialog builder that the other OK overloads delegate to, except the
     * DismissCallback pair. callback may be null, and a null buttonText keeps the layout's own
     * label.
     */
    public static void exibirMensagemOk(final String title, final String text,
                                         String buttonText, final int requestId, final DialogOkCallback callback,
                                         final Activity activity){

        removerDialog();

        dialog = new Dialog(activity);
        // Android requires requestWindowFeature before setContentView and throws if the order is
        // reversed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_dialog_layout);

        // With cancel disabled, the button is the only way the user can close the dialog.
        dialog.setCancelable(false);

        final TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(title);

        final TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(text);

        final Button dialog_button = (Button)dialog.findViewById(R.id.dialog_buttonOK);

        final Dialog okDialog = dialog;
        dialog_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The listener closes the dialog it was created for. Dismissing before the
                // callback lets the callback open another dialog, which replaces this one in the
                // field, without this handler closing it.
                okDialog.dismiss();

                // requestId is echoed back so one callback can tell its prompts apart; overloads
                // that take no requestId pass -1.
                if(callback != null){
                    callback.dialogOkCallback(requestId);
                }

            }

        });

        if(buttonText != null) {
            dialog_button.setText(buttonText);
        }

        dialog.show();


    }

    public static void exibirMensagemOk(final int title, final int text, final Activity activity){
        exibirMensagemOk(activity.getString(title),activity.getString(text), null, -1, null, activity);
    }

    public static void exibirMensagemOk(final int title, final int text, final int button, final Activity activity){
        exibirMensagemOk(activity.getString(title),activity.getString(text), activity.getString(button), -1, null, activity);
    }

    public static void exibirMensagemOk(final int title, final int text, final int requestId, final DialogOkCallback callback, final Activity activity){
        exibirMensagemOk(activity.getString(title), activity.getString(text), null, requestId, callback, activity);
    }

    public static void exibirMensagemOk(final int title, final int text, final int button, final int requestId, final DialogOkCallback callback,
                                         final Activity activity){
        exibirMensagemOk(activity.getString(title), activity.getString(text), activity.getString(button), requestId, callback, activity);
    }

    public static void exibirMensagemOk(final String title, final String text,
                                        final String buttonText, final Activity activity){
        exibirMensagemOk(title, text, buttonText, -1, null, activity);
    }

    public static void exibirMensagemOk(final String title, final String text,
                                        final Activity activity){

        exibirMensagemOk(title, text, null, -1, null, activity);

    }

    public static void exibirMensagemOk(final String title, final String text, final int requestId, final DialogOkCallback callback, final Activity activity){

        exibirMensagemOk(title, text, null, requestId, callback, activity);

    }


    /**
     * Has no buttons and cannot be cancelled, so only removerDialog or another show method closes
     * it.
     */
    public static void exibirMensagemAguarde(final String title, final String text, final Activity activity){

        removerDialog();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_layout);
        dialog.setCancelable(false);

        final TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(title);

        final TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(text);

        dialog.show();


    }

    public static void exibirMensagemAguarde(final int title, final int text, final Activity activity){
        exibirMensagemAguarde(activity.getString(title), activity.getString(text), activity);
    }

    /**
     * Both buttons call callback without a null check, so it must be non-null.
     */
    public static void exibirMensagemSimNao(final String title, final String text,
                                             final String buttonSim, final String buttonNao, final int requestId,
                                             final DialogSimNaoCallback callback, final Activity activity){

        removerDialog();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sim_nao_dialog_layout);

        dialog.setCancelable(false);

        final TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(title);

        final TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(text);

        final Button dialogButtonSim = (Button)dialog.findViewById(R.id.dialog_buttonSim);

        dialogButtonSim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Dismisses whatever dialog the static field holds at click time, then reports
                // true with requestId.
                dialog.dismiss();
                callback.dialogSimNaoCallback(true, requestId);

            }

        });

        final Button dialogButtonNao = (Button)dialog.findViewById(R.id.dialog_buttonNao);

        dialogButtonNao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same as the Yes button, but reports false.
                dialog.dismiss();
                callback.dialogSimNaoCallback(false, requestId);

            }

        });

        // A null label keeps the layout's default text; the String overload without button labels
        // relies on this.
        if(buttonSim != null)
            dialogButtonSim.setText(buttonSim);

        if(buttonNao != null)
            dialogButtonNao.setText(buttonNao);

        dialog.show();


    }

    public static void exibirMensagemSimNao(final String title, final String text, final int requestId, final DialogSimNaoCallback callback,
                                             final Activity activity){
        exibirMensagemSimNao(title, text, null, null, requestId, callback, activity);
    }

    public static void exibirMensagemSimNao(final int title, final int text, final int requestId, final DialogSimNaoCallback callback,
                                             final Activity activity){
        exibirMensagemSimNao(activity.getString(title), activity.getString(text), null, null, requestId, callback, activity);
    }

    public static void exibirMensagemSimNao(final int title, final int text,
                                             final int buttonSim, final int buttonNao, final int requestId,
                                             final DialogSimNaoCallback callback, final Activity activity){
        exibirMensagemSimNao(activity.getString(title), activity.getString(text),
                activity.getString(buttonSim), activity.getString(buttonNao), requestId, callback, activity);
    }

    /**
     * sim is true for the Yes button and false for No; requestId is the value passed to the show
     * call.
     */
    public interface DialogSimNaoCallback
    {
        void dialogSimNaoCallback(boolean sim, int requestId);
    }

    public interface DialogOkCallback
    {
        void dialogOkCallback(int requestId);
    }

    public interface DismissCallback
    {
        void dismissCallback();
    }

    /**
     * Resolves both ids with activity.getString and delegates to the String variant.
     */
    public static void exibirMensagemOk(final int title, final int text, final DismissCallback callback, final Activity activity){
        exibirMensagemOk(activity.getString(title), activity.getString(text), callback, activity);
    }

    /**
     * The earlier dialog is dismissed before the field is overwritten. callback must not be null.
     */
    public static void exibirMensagemOk(final String title, final String text,
                                        final DismissCallback callback, final Activity activity){

        removerDialog();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_dialog_layout);

        dialog.setCancelable(false);

        final TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(title);

        final TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(text);

        final Button dialog_button = (Button)dialog.findViewById(R.id.dialog_buttonOK);

        dialog_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Dismissing here fires the OnDismissListener set below, which runs the callback.
                dialog.dismiss();

            }

        });

        dialog.show();

        // Registering after show still works because the dismissal comes later. The listener fires
        // on any dismissal, including when a later show method's removerDialog closes this dialog,
        // so the callback can run without the user pressing OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                callback.dismissCallback();
            }
        });
    }
}
