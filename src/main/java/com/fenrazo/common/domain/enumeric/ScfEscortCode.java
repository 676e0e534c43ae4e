/*
 * Cargo-escort options with Chinese labels; noEscort must stay second to remain the noted default.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 货物安全管理，第2项（不押运）为默认
 */
public enum ScfEscortCode {
    escort("派人押运"),
    noEscort("不押运");

    private final String description;

    ScfEscortCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
