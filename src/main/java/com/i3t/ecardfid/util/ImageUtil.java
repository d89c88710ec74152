package com.i3t.ecardfid.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Classe para manipulação de imagens
 */

public class ImageUtil {

    /**
     * Converte uma imagem para preto e branco
     * @param drawable recebe o Drawable da imagem
     * @return retonra um Drawable da nova imagem em preto e branco
     */
    public static Drawable convertToGrayscale(Drawable drawable) {

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        drawable = drawable.mutate();
        drawable.setColorFilter(cf);

        return drawable;
    }

}
