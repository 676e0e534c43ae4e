/*
 * Yes or no as constants, each with a one-character Chinese label.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 是否
 */
public enum ScfYesNoCode {
    yes("是"),
    no("否");

    private final String description;

    ScfYesNoCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
