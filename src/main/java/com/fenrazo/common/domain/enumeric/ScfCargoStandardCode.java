/*
 * Four packaging specs, each carrying a Chinese display label that getDescription returns.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 包装规格
 */
public enum ScfCargoStandardCode {
    bag("袋装"),
    box("箱装"),
    bundle("捆装"),
    bare("裸装");

    private final String description;

    ScfCargoStandardCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
