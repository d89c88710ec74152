/*
 * Formats a double as Brazilian currency with the pt-BR locale, so 1234.5 becomes R$ 1.234,50.
 */
package com.i3t.ecardfid.util;

import java.text.NumberFormat;
import java.util.Locale;

public class DoubleUtil {

    public static String currency(double value) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        return numberFormat.format(value);
    }
}
