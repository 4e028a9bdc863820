package com.vallavan.snapmp3;

import java.text.DecimalFormat;

/** Byte counts as readable text. */
public class Converter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** For example 1536 gives "1.5 KB"; 0 and below give "0 B". */
    public static String koko(long size) {
        if (size <= 0) {
            return "0 B";
        }
        // The unit is the whole part of log base 1024 of the size, capped at TB. For example, 2048
        // gives 1 (KB), and 1024^5 or more stays in TB.
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), UNITS.length - 1);
        // One decimal at most, with digit grouping in the default locale. For example, 2048 gives
        // "2 KB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + UNITS[unit];
    }
}
