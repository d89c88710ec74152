package com.i3t.ecardfid.view.widget;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies one typeface to every TextView, including subclasses such as EditText and Button, in a
 * view tree.
 */
public class FontChangeCrawler {
    private Typeface typeface;
    public FontChangeCrawler(AssetManager assets, String typefacePath) {
        typeface = Typeface.createFromAsset(assets, typefacePath);
    }


    public FontChangeCrawler(Typeface typeface) {
        this.typeface = typeface;
    }

    /*
    Given a view, will replace the font recursively for all child views.
    If the view is not a ViewGroup and not a TextView, it will be ignored.
    */
    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View v = viewTree.getChildAt(i);
            // ViewGroup is tested first so containers are descended into rather than styled.
            if (v instanceof ViewGroup)
                replaceFonts((ViewGroup) v);
            else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int type = tv.getInputType();

                // Exact match only: a text-password field with any extra flag or other password
                // variation still gets the typeface.
                if(type != (InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD))
                    ((TextView) v).setTypeface(typeface);
            }
        }
    }
}
