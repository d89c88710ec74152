/*
 * Image view that, once it has a drawable, reports a measured size of half the width offered by
 * its parent and the full offered height; with no drawable it falls back to the standard ImageView
 * measurement.
 */
package com.i3t.ecardfid.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ResizableImageView extends ImageView{

    LinearLayout.LayoutParams layoutParams;

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This field is not read anywhere in the class.
        layoutParams = new LinearLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        /**
         * Definicao de imagem de fundo da imagem ocorre corretamente apenas apos a leitura da imagem, ajustar a dimensão aqui
         */
        Drawable background = getDrawable();
        if (background != null) {
            // MeasureSpec.getSize ignores the mode, so an offered width of 800 gives a measured
            // width of 400, even when the spec is only an upper bound.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heigth = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width / 2, heigth);
        } else {
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
