/*
 * 应用后台替身的网页（网页界面加载，公开，无需 bindingCode）：成约金规则、保证金规则、运单详情、货盘详情。
 */
package com.fenrazo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Pages {

    /** 不是网页地址时返回 null */
    static String render(Server s, String uri, Map<String, String> params) {
        switch (uri) {
            case "/protocol/deposit":
                return page("成约金规则", "<p>成约金 = 船舶参考载货量 × " + esc(UserApi.str(s.db, "bonaScale"))
                        + " 元。</p><p>双方确认运单后，成约金自动冻结；运单完成后解冻。</p>");
            case "/protocol/surety":
                return page("保证金规则", "<p>保证金 = 货物数量 × 单价。</p><p>货方未按约定支付运费时，保证金用于赔付船方。</p>");
            case "/o/order/info":
                return orderInfo(s, params.get("oid"));
            case "/o/freight/info":
                return freightInfo(s, params.get("fid"));
            default:
                return null;
        }
    }

    private static String orderInfo(Server s, String oid) {
        StringBuilder rows = new StringBuilder();
        JsonObject first = null;
        for (JsonElement e : s.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (UserApi.str(t, "orderId").equals(oid)) {
                first = first == null ? t : first;
                rows.append(row(UserApi.str(t, "itemContent"), UserApi.str(t, "appShow")));
            }
        }
        if (first == null) {
            return page("运单不存在", "<p>没有运单 " + esc(oid) + "</p>");
        }
        return page("运单 " + esc(oid), "<table>"
                + row("货物", UserApi.str(first, "cargoType") + "." + UserApi.str(first, "cargoName"))
                + row("航线", UserApi.str(first, "startPort") + " → " + UserApi.str(first, "endPort"))
                + row("受载期", UserApi.str(first, "layStartDate") + " ~ " + UserApi.str(first, "layEndDate"))
                + row("承运船舶", UserApi.str(first, "carrierShip"))
                + "</table><h2>任务</h2><table>" + rows + "</table>");
    }

    private static String freightInfo(Server s, String fid) {
        JsonObject cargo = fid == null ? null : s.db.getAsJsonObject("cargos").getAsJsonObject(fid);
        if (cargo == null) {
            return page("货盘不存在", "<p>没有货盘 " + esc(fid) + "</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : cargo.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                rows.append(row(e.getKey(), e.getValue().getAsString()));
            }
        }
        return page("货盘 " + esc(fid), "<table>" + rows + "</table>");
    }

    private static String row(String name, String value) {
        return "<tr><th>" + esc(name) + "</th><td>" + esc(value) + "</td></tr>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
