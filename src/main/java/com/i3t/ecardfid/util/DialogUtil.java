/*
 * Builds and shows AlertDialogs with a single OK button whose handler does nothing, so pressing it
 * only dismisses the dialog. Overloads take either resource ids or plain strings for message and
 * title, and showListErrorMessage joins several string ids into one bulleted message before
 * handing it to the string-based showErrorMessage. getErrorMessageDialog returns the dialog
 * unshown, leaving show() to the caller. The contract-ended dialog is the only one whose OK does
 * work: it clears the saved login flag and sends the user back to MainActivity.
 */
package com.i3t.ecardfid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.i3t.ecardfid.MainActivity;
import com.i3t.ecardfid.R;

import java.util.List;

@Deprecated
public class DialogUtil {

    /**
     * Message and title come from string resource ids; the parameter order here is message then
     * title, the reverse of showErrorMessage(Context, int, int).
     */
    public static void showOkButtonMessage(Context context, int messageId, int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId)
                .setTitle(titleId);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            // Empty handler: an AlertDialog dismisses itself after a button click, so nothing else
            // is needed.
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showOkButtonMessage(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exibe a mensagem de erro sem titulo, com o botao 'Ok'
     */
    public static void showNoTitleOkButtonMessage(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exibe a mensagem de erro sem titulo, com o botao 'Ok'
     */
    public static void showNoTitleOkButtonMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exibe a mensagem de erro, titulo por os recursos, com o botao 'Ok'
     */
    public static void showErrorMessage(Context context, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId)
                .setTitle(titleId);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog as showErrorMessage with ids, but not shown; the caller must call show() and can
     * keep the reference to dismiss it later.
     */
    public static AlertDialog getErrorMessageDialog(Context context, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId)
                .setTitle(titleId);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        return builder.create();
    }

    /**
     * Exibe a mensagem de erro, titulo por string e mensagem, com o botao 'Ok'
     */
    public static void showErrorMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exibe uma mensagem de erro com uma lista de mensagens. Recebe uma lista de inteiros, os quais
     * correspondem a ids dos resource strings.
     * Os itens da lista sao separados por quebras de linha e ha um caractere para indicar o inicio de um item.
     * O caractere eh definido no arquivo strings.xml
     */
    public static void showListErrorMessage(Context context, int titleId, List<Integer> messageIds) {
        // A null or empty list shows no dialog at all.
        if(messageIds == null || messageIds.size() <= 0) return;
        Resources resources = context.getResources();
        String prefix = resources.getString(R.string.item_indicator_character) + " ";
        // remove(0) takes the first id out of the caller's list, so the list is one shorter
        // afterwards and must be modifiable; a fixed-size list such as one from Arrays.asList
        // throws here.
        String message = prefix + resources.getString(messageIds.remove(0));
        // Each remaining id adds a new line with the same prefix; ids for texts A, B and C give "x
        // A\nx B\nx C", where x is the item_indicator_character string.
        for(int messageId : messageIds){
            message += "\n" + prefix + resources.getString(messageId);
        }
        DialogUtil.showErrorMessage(context, resources.getString(titleId), message);
    }

    public static void showMensagemContratoInativo(final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stores PERSIST_USER_LOGIN as false in the private preferences file before
                // navigating; commit() writes synchronously, so the flag is saved before
                // MainActivity is started.
                SharedPreferences sp = activity.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("PERSIST_USER_LOGIN", false);
                editor.commit();
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, and
                // finish() also closes the calling activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
