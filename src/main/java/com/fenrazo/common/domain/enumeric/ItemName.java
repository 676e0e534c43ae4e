/*
 * Lists the five task item kinds as plain constants without labels.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 任务项目：合同、提示、评价、上传磅单、运费
 */
public enum ItemName {
    contract, tips, evaluate, upload, freight
}
