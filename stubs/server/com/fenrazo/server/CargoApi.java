/*
 * 应用后台替身的货盘接口：配置（成约金率）、新增港口、船舶联想、货盘保存与查询。
 */
package com.fenrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class CargoApi {

    /** 种子货盘中 "+Nd" 形式的日期换成服务器启动后第 N 天（yyyy-MM-dd） */
    static void init(Server s) {
        for (Map.Entry<String, JsonElement> c : s.db.getAsJsonObject("cargos").entrySet()) {
            for (Map.Entry<String, JsonElement> e : c.getValue().getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("\\+\\d+d")) {
                    long days = Long.parseLong(e.getValue().getAsString().replaceAll("\\D", ""));
                    e.setValue(new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            .format(new Date(s.startTime + days * 86400000L))));
                }
            }
        }
    }

    static void register(final Server s) {
        s.route("/u/common/config", req -> {
            JsonObject content = new JsonObject();
            content.addProperty("bonaScale", UserApi.str(s.db, "bonaScale"));
            return Server.ok("查询成功", content);
        });
        s.route("/u/common/port/addPort", req -> {
            String city = UserApi.str(s.db.getAsJsonObject("portCities"), req.param("portCityCode"));
            String name = req.param("portName");
            if (city.isEmpty() || name.isEmpty()) {
                return Server.fail(city.isEmpty() ? "港口城市不存在" : "请填写港口名称");
            }
            for (JsonElement e : s.list("ports")) {
                JsonObject p = e.getAsJsonObject();
                if (UserApi.str(p, "portCityCode").equals(req.param("portCityCode")) && UserApi.str(p, "portName").equals(name)) {
                    return Server.fail("港口已存在");
                }
            }
            JsonObject port = new JsonObject();
            port.addProperty("portCityCode", req.param("portCityCode"));
            port.addProperty("portName", name);
            port.addProperty("portNo", req.param("portNo").isEmpty() ? "P" + s.nextId("port") : req.param("portNo"));
            s.list("ports").add(port);
            JsonObject content = new JsonObject();
            content.add("portNo", port.get("portNo"));
            content.addProperty("portName", city + " " + name);
            return Server.ok("添加港口成功", content);
        });
        s.route("/o/cargo/getShips", req -> {
            String keyWords = req.param("keyWords").toUpperCase(Locale.ROOT);
            JsonArray names = new JsonArray();
            for (JsonElement e : s.list("ships")) {
                if (!keyWords.isEmpty() && e.getAsString().toUpperCase(Locale.ROOT).contains(keyWords)) {
                    names.add(e);
                }
            }
            return Server.ok(names.toString(), null);
        });
        s.route("/o/cargo/getCargo", req -> {
            JsonObject cargo = s.db.getAsJsonObject("cargos").getAsJsonObject(req.param("cargoId"));
            if (cargo == null) {
                return Server.fail("货盘不存在");
            }
            return Server.ok("查询成功", cargo);
        });
        s.route("/o/cargo/addCargo", req -> {
            if (req.body.size() == 0) {
                return Server.fail("货盘数据为空");
            }
            // 带已有 id 时更新该货盘，否则新建
            JsonObject cargos = s.db.getAsJsonObject("cargos");
            String id = UserApi.str(req.body, "id");
            if (!cargos.has(id)) {
                id = String.valueOf(s.nextId("cargo"));
                req.body.addProperty("id", id);
            }
            cargos.add(id, req.body);
            JsonObject content = new JsonObject();
            content.addProperty("cargoId", id);
            return Server.ok("保存成功", content);
        });
    }
}
