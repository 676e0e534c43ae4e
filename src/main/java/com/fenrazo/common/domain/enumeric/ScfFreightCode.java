/*
 * Two bare constants for a freight listing's draft and published states.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 货盘状态：草稿、已发布
 */
public enum ScfFreightCode {
    edit, published
}
