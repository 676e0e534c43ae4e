/*
 * Domestic or foreign trade, each carrying the Chinese label that getDescription returns.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 贸易类型
 */
public enum ScfTradeTypeCode {
    domestic("内贸"),
    foreign("外贸");

    private final String description;

    ScfTradeTypeCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
