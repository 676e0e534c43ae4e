/*
 * 应用后台替身的钱包接口：账户余额、支付密码是否已设、发起支付、资金归集（出金账户 → 入金账户）。
 */
package com.fenrazo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class WalletApi {

    static void register(final Server s) {
        s.route("/p/wallet/getAccoutNum", req -> {
            JsonObject wallet = s.find("wallets", "userId", UserApi.str(req.user, "id"));
            if (wallet == null) {
                return Server.fail("钱包账户不存在");
            }
            JsonObject content = new JsonObject();
            for (String key : new String[]{"in_totalBalance", "in_totalTranOutAmount", "out_totalBalance", "out_totalTranOutAmount"}) {
                content.add(key, wallet.get(key));
            }
            return Server.ok("查询成功", content);
        });
        s.route("/p/payPwd/findPwd", req -> Server.ok("查询成功", new com.google.gson.JsonPrimitive(!UserApi.str(req.user, "payPwd").isEmpty())));
        s.route("/p/pinganpay/payAction", req -> {
            JsonElement money = req.body.get("payMoney");
            double amount = money == null || money.isJsonNull() ? 0 : money.getAsDouble();
            if (amount <= 0) {
                return Server.fail("支付金额有误");
            }
            String feeItem = UserApi.str(req.body, "feeItem");
            if (feeItem.equals("cashsweep") && !enough(s, req.user, amount)) {
                return Server.fail("出金账户余额不足");
            }
            String body = feeItem.equals("cashsweep") ? "资金归集" + amount + "元" : feeItem + " " + amount + "元";
            JsonObject content = new JsonObject();
            content.add("walletData", createPayment(s, req.user, feeItem, amount, body, UserApi.str(req.body, "orderId")));
            return Server.ok("支付单已生成", content);
        });
        s.route("/p/pinganpay/cashSweep", req -> {
            JsonObject payment = s.find("payments", "id", UserApi.str(req.body, "walletId"));
            if (payment == null || payment.get("userId").getAsLong() != Server.userId(req.user)) {
                return Server.fail("支付单不存在");
            }
            if (!"new".equals(UserApi.str(payment, "status"))) {
                return Server.fail("该支付单已完成");
            }
            String payPwd = UserApi.str(req.user, "payPwd");
            if (payPwd.isEmpty()) {
                return Server.fail("请先设置支付密码");
            }
            if (!payPwd.equals(UserApi.str(req.body, "pwd"))) {
                return Server.fail("支付密码错误");
            }
            double amount = payment.get("amount").getAsDouble();
            if ("cashsweep".equals(UserApi.str(payment, "feeItem"))) {
                if (!enough(s, req.user, amount)) {
                    return Server.fail("出金账户余额不足");
                }
                JsonObject wallet = s.find("wallets", "userId", UserApi.str(req.user, "id"));
                add(wallet, "out_totalBalance", -amount);
                add(wallet, "out_totalTranOutAmount", -Math.min(amount, wallet.get("out_totalTranOutAmount").getAsDouble()));
                add(wallet, "in_totalBalance", amount);
                add(wallet, "in_totalTranOutAmount", amount);
            }
            payment.addProperty("status", "done");
            return Server.ok("归集成功", null);
        });
    }

    /** 生成一笔待支付的支付单，返回 walletData{id, paymentNo, body} */
    static JsonObject createPayment(Server s, JsonObject user, String feeItem, double amount, String body, String orderId) {
        long n = s.nextId("payment");
        JsonObject payment = new JsonObject();
        payment.addProperty("id", "W" + n);
        payment.addProperty("paymentNo", String.format("PAY%08d", n));
        payment.addProperty("body", body);
        payment.addProperty("userId", Server.userId(user));
        payment.addProperty("feeItem", feeItem);
        payment.addProperty("amount", amount);
        payment.addProperty("orderId", orderId);
        payment.addProperty("status", "new");
        s.list("payments").add(payment);
        JsonObject walletData = new JsonObject();
        for (String key : new String[]{"id", "paymentNo", "body"}) {
            walletData.add(key, payment.get(key));
        }
        return walletData;
    }

    private static boolean enough(Server s, JsonObject user, double amount) {
        JsonObject wallet = s.find("wallets", "userId", UserApi.str(user, "id"));
        return wallet != null && wallet.get("out_totalBalance").getAsDouble() >= amount;
    }

    /** 金额按分计算，避免浮点尾数 */
    private static void add(JsonObject wallet, String key, double delta) {
        BigDecimal sum = wallet.get(key).getAsBigDecimal().add(BigDecimal.valueOf(delta)).setScale(2, RoundingMode.HALF_UP);
        wallet.addProperty(key, sum.doubleValue());
    }
}
