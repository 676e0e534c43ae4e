/*
 * A single payment mode constant, so values() has length one.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 支付模式
 */
public enum ScfPayModeCode {
    fastpay
}
