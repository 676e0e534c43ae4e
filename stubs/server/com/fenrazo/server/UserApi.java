/*
 * 应用后台替身的用户接口：登录、退出、修改资料、头像上传、企业列表、消息确认。
 */
package com.fenrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserApi {

    /** 登录回复中用户的字段 */
    private static final String[] USER_KEYS = {"id", "loginName", "trueName", "nickName", "mobile", "email", "idCardNo", "userLogo", "role"};
    /** userUpdate 可改的字段 */
    private static final String[] UPDATE_KEYS = {"loginName", "trueName", "nickName", "mobile", "email", "idCardNo"};

    static void register(final Server s) {
        s.publicRoute("/u/user/login", req -> {
            String loginName = str(req.body, "loginName");
            JsonObject user = s.find("users", "loginName", loginName);
            if (loginName.isEmpty() || user == null || !user.get("password").getAsString().equals(str(req.body, "password"))) {
                return Server.fail("用户名或密码错误");
            }
            JsonObject content = new JsonObject();
            content.addProperty("bindingCode", s.login(user));
            content.add("user", userView(s, user));
            return Server.ok("登录成功", content);
        });
        s.route("/u/user/logout", req -> {
            s.logout(req.bindingCode);
            return Server.ok("退出成功", null);
        });
        s.route("/u/user/userUpdate", req -> {
            JsonObject holder = s.find("users", "loginName", str(req.body, "loginName"));
            if (holder != null && holder != req.user) {
                return Server.fail("登录名已被使用");
            }
            for (String key : UPDATE_KEYS) {
                if (req.body.has(key)) {
                    req.user.addProperty(key, str(req.body, key));
                }
            }
            return Server.ok("修改成功", userView(s, req.user));
        });
        s.route("/u/user/upload/logo", req -> {
            String tmp = req.files.get("file");
            if (tmp == null) {
                return Server.fail("请选择头像图片");
            }
            String url = s.storeUpload(tmp, "logo" + Server.userId(req.user));
            req.user.addProperty("userLogo", url);
            return Server.ok(url, null);
        });
        s.route("/u/user/company/companyList", req -> {
            JsonArray companies = new JsonArray();
            for (JsonElement e : s.list("companies")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("userId").getAsLong() == Server.userId(req.user)
                        && (req.param("roleCodeStr").isEmpty() || req.param("roleCodeStr").equals(c.get("roleCode").getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.add("id", c.get("id"));
                    item.add("compName", c.get("compName"));
                    companies.add(item);
                }
            }
            JsonObject content = new JsonObject();
            content.add("companyDatas", companies);
            return Server.ok("查询成功", content);
        });
        s.route("/message/confirm", req -> {
            if (req.param("msgId").isEmpty()) {
                return Server.fail("缺少消息id");
            }
            JsonObject confirm = new JsonObject();
            confirm.addProperty("msgId", req.param("msgId"));
            confirm.addProperty("userId", Server.userId(req.user));
            s.list("confirmedMessages").add(confirm);
            return Server.ok("消息已确认", null);
        });
    }

    static JsonObject userView(Server s, JsonObject user) {
        JsonObject view = new JsonObject();
        for (String key : USER_KEYS) {
            view.add(key, user.get(key));
        }
        // 种子里的头像是文件名（seed 的 images），上传后是地址
        String logo = str(user, "userLogo");
        if (!logo.isEmpty() && !logo.startsWith("http")) {
            view.addProperty("userLogo", s.fileUrl(logo));
        }
        return view;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
