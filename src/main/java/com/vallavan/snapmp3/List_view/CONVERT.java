/*
 * Formats a millisecond count as zero-padded hours:minutes:seconds.
 */
package com.vallavan.snapmp3.List_view;

class CONVERT {
    CONVERT() {
    }

    /**
     * For example, 3,723,000 ms gives hours 1, minutes 2 and seconds 3, so the result is
     * "01:02:03". Hours are not wrapped, so 100 hours prints "100". A null argument throws
     * NullPointerException on unboxing.
     */
    public static String getTimeString(Long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }
}
