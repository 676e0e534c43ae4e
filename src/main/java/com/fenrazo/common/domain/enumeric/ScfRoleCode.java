/*
 * Two bare constants for the cargo-side and ship-side user roles.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 用户角色：货方、船方
 */
public enum ScfRoleCode {
    cargo, ship
}
