/*
 * Goods attribute, general or dangerous, each carrying a Chinese display label via getDescription.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 货物属性
 */
public enum ScfGoodsTypeCode {
    general("普通货物"),
    dangerous("危险品");

    private final String description;

    ScfGoodsTypeCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
