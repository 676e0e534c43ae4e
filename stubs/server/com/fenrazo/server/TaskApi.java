/*
 * 应用后台替身的任务接口：任务列表（进行中/已结束、分页）、确认、取消、支付。
 */
package com.fenrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class TaskApi {

    /** 任务行的字段（OrderListDto 读取的键）；其余字段（cargoUserId、shipUserId、expireInMinutes、amount）只在服务器内部 */
    private static final String[] DTO_KEYS = {"orderId", "orderPayId", "cargoType", "cargoName", "appShow", "carrierShip",
            "cargoCompany", "cargoUserName", "shipCompany", "shipUserName", "layStartDate", "layEndDate", "startPort", "endPort",
            "itemName", "itemContent", "taskStatus", "taskType", "expireTime", "fromUserRole", "fromUserId", "toUserId"};
    /** 进行中的任务状态 */
    private static final List<String> RUNNING = Arrays.asList("status1", "status4", "status8", "status10");

    /** 补上 taskDefaults 的字段与双方 id；合同的到期时间相对服务器启动时间 */
    static void init(Server s) {
        for (JsonElement e : s.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : s.db.getAsJsonObject("taskDefaults").entrySet()) {
                if (!t.has(d.getKey())) {
                    t.add(d.getKey(), d.getValue());
                }
            }
            boolean byCargo = "cargo".equals(str(t, "fromUserRole"));
            t.addProperty("fromUserId", str(t, byCargo ? "cargoUserId" : "shipUserId"));
            t.addProperty("toUserId", str(t, byCargo ? "shipUserId" : "cargoUserId"));
            if (t.has("expireInMinutes")) {
                t.addProperty("expireTime", s.startTime + t.get("expireInMinutes").getAsLong() * 60000L);
            }
        }
    }

    static void register(final Server s) {
        s.route("/o/task/taskList", req -> {
            int type, pageNo, pageSize;
            try {
                type = Integer.parseInt(req.param("type"));
                pageNo = Integer.parseInt(req.param("pageNo"));
                pageSize = Integer.parseInt(req.param("pageSize"));
            } catch (NumberFormatException e) {
                return Server.fail("参数错误");
            }
            if ((type != 0 && type != 1) || pageNo < 1 || pageSize < 1) {
                return Server.fail("参数错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (onSide(t, req.user, req.param("role")) && RUNNING.contains(str(t, "taskStatus")) == (type == 1)) {
                    rows.add(t);
                }
            }
            JsonArray datas = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
                datas.add(view(rows.get(i)));
            }
            JsonObject content = new JsonObject();
            content.addProperty("total", (rows.size() + pageSize - 1) / pageSize);
            content.add("datas", datas);
            return Server.ok("查询成功", content);
        });
        s.route("/o/task/sure", req -> {
            JsonObject t = task(s, req);
            String item = t == null ? "" : str(t, "itemName");
            if (t == null || !"status1".equals(str(t, "taskStatus")) || !(item.equals("contract") || item.equals("tips"))
                    || !str(t, "fromUserRole").equals(req.param("role")) || !onSide(t, req.user, req.param("role"))) {
                return Server.fail("该任务不能确认");
            }
            if (item.equals("contract") && t.has("expireTime") && t.get("expireTime").getAsLong() <= System.currentTimeMillis()) {
                return Server.fail("运单已过期");
            }
            t.addProperty("taskStatus", "status2");
            t.addProperty("appShow", item.equals("contract") ? "运单已确认" : "已确认");
            JsonObject content = null;
            if (item.equals("tips")) {
                content = evaluation(s, t, req.user);
            }
            return Server.ok("确认成功", content);
        });
        s.route("/o/task/cancel", req -> {
            JsonObject t = task(s, req);
            if (t == null || !"contract".equals(str(t, "itemName")) || !"status1".equals(str(t, "taskStatus"))
                    || !ownTask(t, req.user)) {
                return Server.fail("该运单不能取消");
            }
            t.addProperty("taskStatus", "status3");
            t.addProperty("appShow", "运单已取消");
            return Server.ok("取消成功", null);
        });
        s.route("/o/task/pay", req -> {
            JsonObject t = task(s, req);
            if (t == null || !"status4".equals(str(t, "taskStatus")) || !ownTask(t, req.user)) {
                return Server.fail("该任务不能支付");
            }
            t.addProperty("taskStatus", "status5");
            t.addProperty("appShow", "已支付" + str(t, "itemContent"));
            JsonObject content = "freight".equals(str(t, "itemName")) ? evaluation(s, t, req.user) : new JsonObject();
            content.add("walletData", WalletApi.createPayment(s, req.user, str(t, "itemName"),
                    t.has("amount") ? t.get("amount").getAsDouble() : 0, str(t, "itemContent"), str(t, "orderId")));
            return Server.ok("支付已提交", content);
        });
    }

    /** 按 orderPayId 找任务，orderId 须一致 */
    private static JsonObject task(Server s, Server.Req req) {
        JsonObject t = s.find("tasks", "orderPayId", req.param("orderPayId"));
        return t != null && str(t, "orderId").equals(req.param("orderId")) ? t : null;
    }

    /** 用户以该角色在这笔运单上 */
    private static boolean onSide(JsonObject t, JsonObject user, String role) {
        String key = "cargo".equals(role) ? "cargoUserId" : "ship".equals(role) ? "shipUserId" : null;
        return key != null && t.has(key) && t.get(key).getAsLong() == Server.userId(user);
    }

    /** 任务由该用户一方办理 */
    private static boolean ownTask(JsonObject t, JsonObject user) {
        String role = str(user, "role");
        return role.equals(str(t, "fromUserRole")) && onSide(t, user, role);
    }

    /** 为这笔运单生成待评价任务（已有则不再生成），返回 {evaTaskId} */
    private static JsonObject evaluation(Server s, JsonObject from, JsonObject user) {
        JsonObject content = new JsonObject();
        for (JsonElement e : s.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if ("evaluate".equals(str(t, "itemName")) && str(t, "orderId").equals(str(from, "orderId"))
                    && str(t, "fromUserId").equals(str(user, "id"))) {
                return content;
            }
        }
        JsonObject eva = from.deepCopy();
        eva.remove("expireInMinutes");
        eva.remove("amount");
        eva.addProperty("orderPayId", String.valueOf(s.nextId("task")));
        eva.addProperty("itemName", "evaluate");
        eva.addProperty("itemContent", "评价");
        eva.addProperty("taskStatus", "status10");
        eva.addProperty("taskType", 0);
        eva.addProperty("expireTime", 0);
        eva.addProperty("appShow", "待评价");
        eva.addProperty("fromUserRole", str(user, "role"));
        eva.addProperty("fromUserId", str(user, "id"));
        eva.addProperty("toUserId", str(user, "id").equals(str(from, "fromUserId")) ? str(from, "toUserId") : str(from, "fromUserId"));
        JsonArray tasks = new JsonArray();
        tasks.add(eva);
        tasks.addAll(s.list("tasks"));
        s.db.add("tasks", tasks);
        content.addProperty("evaTaskId", str(eva, "orderPayId"));
        return content;
    }

    /** 只含 OrderListDto 的键；没有的数字键给 0，其余给 null */
    private static JsonObject view(JsonObject t) {
        JsonObject v = new JsonObject();
        for (String key : DTO_KEYS) {
            JsonElement value = t.get(key);
            if (value == null && (key.equals("taskType") || key.equals("expireTime"))) {
                v.addProperty(key, 0);
            } else {
                v.add(key, value == null ? JsonNull.INSTANCE : value);
            }
        }
        return v;
    }

    private static String str(JsonObject o, String key) {
        return UserApi.str(o, key);
    }
}
