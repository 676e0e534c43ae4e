/*
 * Tax-inclusion options, none or 3, 6 or 9 percent, each with a Chinese label.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 含税率
 */
public enum ScfTaxRateCode {
    noTax("不含税"),
    tax3("含税3%"),
    tax6("含税6%"),
    tax9("含税9%");

    private final String description;

    ScfTaxRateCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
