/*
 * Which side, cargo or ship, bears the fill freight charge, with a Chinese label for each.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 补空费承担方
 */
public enum ScfFillFreightCode {
    cargo("货方承担"),
    ship("船方承担");

    private final String description;

    ScfFillFreightCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
