/*
 * Swaps the clicked view's image for the ic_like drawable; the view is cast, so attach this
 * listener only to an ImageButton.
 */
package com.i3t.ecardfid.util;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.i3t.ecardfid.R;

public class CheckBoxImageButtonOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ((ImageButton)v).setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_like));
    }
}
