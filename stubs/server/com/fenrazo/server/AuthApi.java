/*
 * 应用后台替身的实名认证接口：查询与提交（身份证号、银行卡号、身份证正反面图片）。
 * state：0 审核中，1 已通过（不能再改），2 未通过（result 为原因）。
 */
package com.fenrazo.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

class AuthApi {

    static void register(final Server s) {
        s.route("/u/userAuth/get", req -> {
            JsonObject auth = s.find("userAuths", "userId", UserApi.str(req.user, "id"));
            return Server.ok("查询成功", auth == null ? null : view(s, auth));
        });
        s.route("/u/userAuth/save", req -> {
            JsonObject auth = s.find("userAuths", "userId", UserApi.str(req.user, "id"));
            if (auth != null && auth.get("state").getAsInt() == 1) {
                return Server.fail("认证已通过，不能修改");
            }
            // 正面在前，反面在后（同名字段 files）
            List<String> images = req.uploads("files");
            if (images.size() != 2) {
                return Server.fail("请上传身份证正反面图片");
            }
            if (req.param("idCardNo").isEmpty() || req.param("bankCard").isEmpty()) {
                return Server.fail("请填写身份证号码和银行卡号码");
            }
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("userId", Server.userId(req.user));
                s.list("userAuths").add(auth);
            }
            auth.addProperty("idCardNo", req.param("idCardNo"));
            auth.addProperty("bankCard", req.param("bankCard"));
            auth.addProperty("cardFront", s.storeUpload(images.get(0), "front"));
            auth.addProperty("cardBack", s.storeUpload(images.get(1), "back"));
            auth.addProperty("state", 0);
            auth.add("result", JsonNull.INSTANCE);
            return Server.ok("提交成功，请等待审核", null);
        });
    }

    /** 图片在种子里是文件名（seed 的 images），上传后是地址 */
    private static JsonObject view(Server s, JsonObject auth) {
        JsonObject v = new JsonObject();
        v.add("bankCard", auth.get("bankCard"));
        v.add("idCardNo", auth.get("idCardNo"));
        v.addProperty("cardFrontUrl", url(s, UserApi.str(auth, "cardFront")));
        v.addProperty("cardBackUrl", url(s, UserApi.str(auth, "cardBack")));
        v.add("state", auth.get("state"));
        v.add("result", auth.get("result"));
        return v;
    }

    private static String url(Server s, String file) {
        return file.isEmpty() ? null : file.startsWith("http") ? file : s.fileUrl(file);
    }
}
