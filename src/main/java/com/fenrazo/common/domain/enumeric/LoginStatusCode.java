/*
 * Two plain constants that tell a logged-out state from a logged-in one.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 登录状态
 */
public enum LoginStatusCode {
    noLogin, login
}
