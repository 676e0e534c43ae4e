/*
 * Ten numbered task status constants carrying no labels or other data.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 任务状态
 */
public enum OrderTaskStatus {
    status1, status2, status3, status4, status5, status6, status7, status8, status9, status10
}
