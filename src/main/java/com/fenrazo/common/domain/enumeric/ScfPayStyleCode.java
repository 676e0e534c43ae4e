/*
 * Four freight payment styles with Chinese labels; unloadPay must stay fourth to remain the noted
 * default.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 运费支付方式，第4项（卸完付清）为默认
 */
public enum ScfPayStyleCode {
    prepay("预付全款"),
    partPrepay("预付部分"),
    loadPay("装完付清"),
    unloadPay("卸完付清");

    private final String description;

    ScfPayStyleCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
