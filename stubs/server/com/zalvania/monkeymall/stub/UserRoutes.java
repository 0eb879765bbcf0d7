package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/** The backend's /user endpoints: SMS codes, registration, logins, password, profile and WeChat binding. */
class UserRoutes {
    private final ShopServer server;
    private final Random random = new Random();

    UserRoutes(ShopServer server) {
        this.server = server;
        server.route("/user/isRegister", call -> {
            if (server.find("users", "phone", call.arg("phone")) != null) {
                throw new Refused(0, "已注册");
            }
            return null; // code 1: not registered
        });
        server.route("/user/getCode", call -> {
            if (call.arg("phone").isEmpty()) {
                throw new Refused(0, "手机号不能为空");
            }
            server.smsCodes.put(call.arg("phone"), String.valueOf(100000 + random.nextInt(900000)));
            return null;
        });
        server.route("/user/regLogin", call -> {
            checkCode(call);
            if (server.find("users", "phone", call.arg("phone")) != null) {
                throw new Refused(0, "手机号已注册");
            }
            String phone = call.arg("phone");
            return login(newUser().put("phone", phone).put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4))));
        });
        server.route("/user/phoneLogin", call -> {
            checkCode(call);
            return login(registered(call.arg("phone")));
        });
        server.route("/user/login", call -> {
            JSONObject user = server.find("users", "phone", call.arg("phone"));
            if (user == null || user.optString("pwd").isEmpty() || !user.optString("pwd").equals(call.arg("pwd"))) {
                throw new Refused(0, "账号或密码错误");
            }
            return login(user);
        });
        server.route("/user/forgetPwd", call -> {
            checkCode(call);
            if (call.arg("pwd").isEmpty()) {
                throw new Refused(0, "密码不能为空");
            }
            registered(call.arg("phone")).put("pwd", call.arg("pwd"));
            return null;
        });
        server.route("/user/setPwd", call -> {
            if (call.arg("pwd").isEmpty()) {
                throw new Refused(0, "密码不能为空");
            }
            call.user().put("pwd", call.arg("pwd"));
            return 1;
        });
        server.route("/user/detail", call -> new JSONObject()
                .put("hasUnionId", !call.user().optString("unionid").isEmpty())
                .put("user", shown(call.user())));
        server.route("/user/upUserInfo", call -> {
            JSONObject user = call.user();
            String[][] fields = {{"nickname", "nickName"}, {"hearImg", "headImageUrl"}, {"sex", "sex"}};
            for (String[] field : fields) {
                if (!call.arg(field[0]).isEmpty()) { // "" leaves the field unchanged
                    user.put(field[1], call.arg(field[0]));
                }
            }
            return null;
        });
        server.route("/user/bindWx", call -> {
            JSONObject user = call.user();
            JSONObject other = wxUser(call);
            if (other != null && other != user) {
                throw new Refused(0, "该微信已绑定其他账号");
            }
            user.put("unionid", call.arg("unionid")).put("wxNickName", call.arg("name"));
            return null;
        });
        server.route("/user/firstWxLogin", call -> {
            JSONObject user = wxUser(call);
            if (user == null) {
                throw new Refused(0, "微信未注册");
            }
            return login(user);
        });
        server.route("/user/wxRegLogin", call -> {
            if (wxUser(call) != null) {
                throw new Refused(0, "微信已注册");
            }
            return login(newUser().put("unionid", call.arg("unionid")).put("wxNickName", call.arg("name"))
                    .put("nickName", call.arg("name")).put("headImageUrl", call.arg("iconurl")).put("sex", call.arg("gender")));
        });
    }

    /** the code sent to the phone, used once */
    private void checkCode(ShopServer.Call call) throws Refused {
        if (call.arg("code").isEmpty() || !call.arg("code").equals(server.smsCodes.get(call.arg("phone")))) {
            throw new Refused(0, "验证码错误");
        }
        server.smsCodes.remove(call.arg("phone"));
    }

    private JSONObject registered(String phone) throws Exception {
        JSONObject user = server.find("users", "phone", phone);
        if (user == null) {
            throw new Refused(0, "手机号未注册");
        }
        return user;
    }

    private JSONObject wxUser(ShopServer.Call call) throws Exception {
        if (call.arg("unionid").isEmpty()) {
            throw new Refused(0, "微信信息错误");
        }
        return server.find("users", "unionid", call.arg("unionid"));
    }

    private JSONObject newUser() throws JSONException {
        JSONArray users = server.table("users");
        int id = 0;
        for (int i = 0; i < users.length(); i++) {
            id = Math.max(id, users.getJSONObject(i).optInt("id"));
        }
        JSONObject user = new JSONObject(users.getJSONObject(0).toString()); // the seed user's fields, emptied
        for (String field : new String[]{"phone", "pwd", "nickName", "headImageUrl", "wxNickName", "unionid"}) {
            user.put(field, "");
        }
        users.put(user.put("id", id + 1).put("isNew", true));
        return user;
    }

    /** a login reply: a new token and the user */
    private JSONObject login(JSONObject user) throws JSONException {
        return new JSONObject().put("token", server.login(user)).put("user", shown(user));
    }

    /** the user as the app sees it: without password and union id */
    private static JSONObject shown(JSONObject user) throws JSONException {
        JSONObject shown = new JSONObject(user.toString());
        shown.remove("pwd");
        shown.remove("unionid");
        return shown;
    }
}
