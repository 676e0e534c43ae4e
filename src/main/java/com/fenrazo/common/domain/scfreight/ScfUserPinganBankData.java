/*
 * Account-opening id plus the bound card, both exposed by getters only, so unset fields read as
 * null.
 */
package com.fenrazo.common.domain.scfreight;

/**
 * 用户的平安银行开户信息
 */
public class ScfUserPinganBankData {

    private String openId; // 开户id
    private ScfPayCardData payCardData; // 绑定的支付卡

    public String getOpenId() {
        return openId;
    }

    public ScfPayCardData getPayCardData() {
        return payCardData;
    }
}
