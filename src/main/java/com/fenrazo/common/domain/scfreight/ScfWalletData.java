/*
 * Wallet payment order built from a string-keyed map, reading id, paymentNo and body through
 * MapValues; unlike the company record, id is kept as a String here.
 */
package com.fenrazo.common.domain.scfreight;

import com.fenrazo.common.domain.dto.MapValues;
import java.util.Map;

/**
 * 钱包支付单
 */
public class ScfWalletData {

    private String id;
    private String paymentNo; // 支付单号
    private String body; // 支付说明

    public ScfWalletData(Map<String, Object> map) {
        id = MapValues.str(map, "id");
        paymentNo = MapValues.str(map, "paymentNo");
        body = MapValues.str(map, "body");
    }

    public String getId() {
        return id;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public String getBody() {
        return body;
    }
}
