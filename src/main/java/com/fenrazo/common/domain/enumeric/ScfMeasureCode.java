/*
 * Four measurement units, each returning its Chinese label from getDescription.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 计量单位，teu 仅用于集装箱
 */
public enum ScfMeasureCode {
    ton("吨"),
    cube("立方米"),
    piece("件"),
    teu("标箱");

    private final String description;

    ScfMeasureCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
