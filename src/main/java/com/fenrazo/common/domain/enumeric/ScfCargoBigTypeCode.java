/*
 * Three bare constants naming the cargo categories that cargo types group under.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 货物大类：大船货、集装散、集装箱
 */
public enum ScfCargoBigTypeCode {
    bulk, itemBulk, container
}
