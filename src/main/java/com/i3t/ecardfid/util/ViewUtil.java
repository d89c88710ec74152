/*
 * Android view helpers that hide the soft keyboard, recolor form controls throughout a layout, and
 * show a one-button rewards alert whose message is read from preferences. replaceTintView walks
 * the view tree: it tints radio buttons directly and hands each EditText to tintView.
 */
package com.i3t.ecardfid.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.i3t.ecardfid.R;

public class ViewUtil {

    /**
     * Hiding needs the window token of a view in the focused window; a null view does nothing.
     * With HIDE_NOT_ALWAYS the keyboard stays if it was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Requires a background with a constant state. It builds a new drawable from that state, tints
     * it with texto_app_color using SRC_ATOP, which draws the color only over the drawable's own
     * pixels, and installs it.
     */
    @SuppressLint("NewApi")
    private static void tintView(EditText view) {

        Drawable drawable = view.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.texto_app_color),
                PorterDuff.Mode.SRC_ATOP);

        // setBackground exists from API 16; older devices take the setBackgroundDrawable branch,
        // and the NewApi suppression covers this check.
        if (Build.VERSION.SDK_INT >= 16){
            view.setBackground(drawable);
        }
        else{
            view.setBackgroundDrawable(drawable);
        }

    }

    /**
     * Depth-first: the ViewGroup test comes first, so containers are only descended into, never
     * tinted. In the radio tint list, the negated state_checked entry matches unchecked buttons
     * (texto_app_color), while checked ones get colorAccent.
     */
    public static void replaceTintView(ViewGroup viewGroup) {

        for (int idx = 0; idx < viewGroup.getChildCount(); idx++){

            View view = viewGroup.getChildAt(idx);

            if (view instanceof ViewGroup) {
                replaceTintView((ViewGroup) view);
            }
            else if (view instanceof AppCompatRadioButton){

                ((AppCompatRadioButton)view).setSupportButtonTintList(
                        new ColorStateList(
                                new int[][]{
                                        new int[]{-android.R.attr.state_checked},
                                        new int[]{android.R.attr.state_checked}
                                },
                                new int[]{
                                        ContextCompat.getColor(view.getContext(), R.color.texto_app_color),
                                        ContextCompat.getColor(view.getContext(), R.color.colorAccent)
                                }
                        )
                );

            }
            else if(view instanceof EditText ){

                tintView((EditText)view);
            }
        }
    }

    public interface DismissCallback
    {
        void dismissCallback();
    }

    /**
     * The dialog cannot be cancelled, so back and outside touches do nothing. The empty listener
     * is enough because AlertDialog closes itself after a button's onClick. This dialog is
     * separate from the one tracked in ViewUtils.
     */
    public static void showRecompensasMsg(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(PreferencesUtil.getRecompensasAlertValue(context))
                .setCancelable(false)
                .setTitle(context.getString(R.string.recompensas))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
