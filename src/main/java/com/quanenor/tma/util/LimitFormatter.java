package com.quanenor.tma.util;

import java.util.Locale;

/**
 * Formats amount limits: whole amounts, a range of two, or one amount with two decimals.
 */
public class LimitFormatter {

    /** The whole amount from, or the range "from - to" when to is above it. */
    public static String format(double from, double to) {
        // Locale.US keeps the output free of locale digits and separators. For example, (12, 30)
        // gives "12 - 30" and (30, 30) gives "30".
        String text = String.format(Locale.US, "%.0f", from);
        if (to > from) {
            text += " - " + String.format(Locale.US, "%.0f", to);
        }
        return text;
    }

    public static String formatDecimal(double value) {
        // For example, 7.5 gives "7.50", with a dot whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }
}
