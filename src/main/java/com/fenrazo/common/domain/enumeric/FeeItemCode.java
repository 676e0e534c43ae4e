/*
 * Names the two fee items as bare constants with no extra data.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 费用项目
 */
public enum FeeItemCode {
    inaccount, cashsweep
}
