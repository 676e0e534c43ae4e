/*
 * Two bare constants naming the kinds of wallet account.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 钱包账户类型：商户（转入）、普通（转出）
 */
public enum ScfAccountTypeCode {
    merchant, general
}
