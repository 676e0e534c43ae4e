/*
 * Bank card details with getters only; nothing here assigns the fields, so they stay null unless
 * set reflectively.
 */
package com.fenrazo.common.domain.scfreight;

/**
 * 支付卡
 */
public class ScfPayCardData {

    private String plantBankId; // 银行机构代码
    private String plantBankName; // 银行名称
    private String accNo; // 卡号尾号

    public String getPlantBankId() {
        return plantBankId;
    }

    public String getPlantBankName() {
        return plantBankName;
    }

    public String getAccNo() {
        return accNo;
    }
}
