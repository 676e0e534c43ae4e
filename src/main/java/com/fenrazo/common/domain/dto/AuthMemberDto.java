/*
 * Read-only identity verification record, filled once from a content map through MapValues. Absent
 * text keys become null and an absent state becomes 0.
 */
package com.fenrazo.common.domain.dto;

import java.util.Map;

/**
 * 用户实名认证信息
 */
public class AuthMemberDto {

    private String bankCard; // 银行卡号
    private String idCardNo; // 身份证号
    private String cardFrontUrl; // 身份证正面
    private String cardBackUrl; // 身份证反面
    private int state; // 1 审核中不可修改，2 已审核
    private String result; // 审核结果

    public AuthMemberDto(Map<String, Object> map) {
        bankCard = MapValues.str(map, "bankCard");
        idCardNo = MapValues.str(map, "idCardNo");
        cardFrontUrl = MapValues.str(map, "cardFrontUrl");
        cardBackUrl = MapValues.str(map, "cardBackUrl");
        // state arrives as a Double such as 2.0 and num truncates it to 2. A missing key gives 0,
        // which is neither listed state.
        state = MapValues.num(map, "state");
        result = MapValues.str(map, "result");
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getCardFrontUrl() {
        return cardFrontUrl;
    }

    public String getCardBackUrl() {
        return cardBackUrl;
    }

    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }
}
