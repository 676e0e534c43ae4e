/*
 * Collects small helpers. The foreground, top-activity and running checks delegate to
 * GlobalApplication. The rest validate keywords with a regular expression, round numbers half-up
 * through BigDecimal, and colour keyword matches in a SpannableString.
 */
package com.fenrazo.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenrazo.common.GlobalApplication;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串与应用状态工具
 */
public class StringUtil {

    /** 字母、数字和汉字 */
    private static final Pattern KEYWORD = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$");

    /** 应用是否有窗口在前台 */
    public static boolean isAppForeground() {
        return GlobalApplication.getInstance().isForeground();
    }

    /** 最上面的窗口 */
    public static Activity getTopActivity() {
        return GlobalApplication.getInstance().getTopActivity();
    }

    /** 指定包名的应用是否在运行（本应用：还有存活的窗口） */
    public static boolean isAppRunning(Context context, String packageName) {
        // Returns false for any other package name, whether or not that app is running; for this
        // app it depends only on live activities.
        return context.getPackageName().equals(packageName) && GlobalApplication.getInstance().hasActivities();
    }

    /** 关键字只含字母、数字和汉字 */
    public static boolean isValidKeyword(String keyword) {
        return keyword != null && KEYWORD.matcher(keyword).matches();
    }

    /** 四舍五入保留 scale 位小数 */
    public static double round(double value, int scale) {
        // Going through Double.toString rounds the printed decimal rather than the exact binary
        // value, so round(2.675, 2) gives 2.68 and not 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 把 text 中出现的每个关键字标成 color */
    public static SpannableString highlight(int color, String text, String[] keywords) {
        SpannableString spannable = new SpannableString(text);
        for (String keyword : keywords) {
            // An empty keyword is skipped because every search would match at the same index, and
            // the next search would start at index plus 0, looping forever.
            if (keyword == null || keyword.isEmpty()) continue;
            int index = text.indexOf(keyword);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the end of each match, so matches never overlap: in
                // "aaa" the keyword "aa" marks only the first two characters.
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        return spannable;
    }
}
