/*
 * Pairs a code with its display text; toString returns the display text, so adapters that draw
 * items with toString, such as ArrayAdapter, show value.
 */
package com.fenrazo.custom;

/**
 * 下拉框选项：key 为代码，value 为显示文字
 */
public class SpinnerItem {

    private String key;
    private String value;

    public SpinnerItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** 下拉框显示 value */
    @Override
    public String toString() {
        return value;
    }
}
