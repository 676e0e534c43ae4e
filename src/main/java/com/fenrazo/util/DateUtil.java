/*
 * Formats a countdown for display.
 */
package com.fenrazo.util;

import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtil {

    /**
     * 倒计时文字：剩余毫秒数转成 "时:分:秒"，不足一秒按一秒，如 3723000 为 "01:02:03"
     */
    public static String formatCountdown(long ms) {
        // Rounds up to whole seconds, so 1 ms gives "00:00:01" and 0 gives "00:00:00"; hours do
        // not wrap, so 90000000 ms gives "25:00:00".
        long seconds = (ms + 999) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
