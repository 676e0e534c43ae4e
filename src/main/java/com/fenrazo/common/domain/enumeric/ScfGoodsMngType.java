/*
 * Who manages the goods, owner or carrier, each with a Chinese label from getDescription.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 货物管理形式
 */
public enum ScfGoodsMngType {
    owner("货主自管"),
    carrier("船方代管");

    private final String description;

    ScfGoodsMngType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
