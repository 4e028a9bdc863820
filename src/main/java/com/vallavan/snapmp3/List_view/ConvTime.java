/*
 * Formats a duration in milliseconds, given as a float, as HH:MM:SS. For example, 3,723,500.5 is
 * truncated to 3,723,500, which gives 1 hour, 62 − 60 = 2 minutes and 3,723 − 3,720 = 3 seconds,
 * so the result is "01:02:03".
 */
package com.vallavan.snapmp3.List_view;

import java.util.concurrent.TimeUnit;

public class ConvTime {
    public static String mConvTime(float duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours((long) duration),
                TimeUnit.MILLISECONDS.toMinutes((long) duration) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours((long) duration)),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes((long) duration)));
    }
}
