/*
 * Static readers that turn one value of a parsed content map into the type a field needs. Every
 * reader starts from str, so a number is first written as plain text and then parsed back.
 */
package com.fenrazo.common.domain.dto;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 从 ConvertData 解析出的 Map 中取值：数字为 Double，按所需类型转换；枚举按名称
 */
public final class MapValues {

    private MapValues() {
    }

    /** 文本；整数的 Double 去掉“.0” */
    public static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Double) {
            // 12.0 gives "12", 1.50 gives "1.5", and 1.0E7 gives "10000000" instead of scientific
            // notation.
            return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
        }
        return value == null ? null : value.toString();
    }

    public static double dbl(Map<String, Object> map, String key) {
        String value = str(map, key);
        // A missing key or empty text gives 0. Other non-numeric text throws
        // NumberFormatException.
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    public static int num(Map<String, Object> map, String key) {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) dbl(map, key);
    }

    /** 缺省为 null */
    public static Long lng(Map<String, Object> map, String key) {
        String value = str(map, key);
        // Parsing through double rounds any long above 2^53 to the nearest double.
        return value == null || value.isEmpty() ? null : (long) Double.parseDouble(value);
    }

    /** 缺省或空文本为 null */
    public static <E extends Enum<E>> E enumOf(Class<E> type, Map<String, Object> map, String key) {
        String value = str(map, key);
        // The text must match a constant name exactly, case included, or Enum.valueOf throws
        // IllegalArgumentException.
        return value == null || value.isEmpty() ? null : Enum.valueOf(type, value);
    }
}
