package com.evdazo.f3.android.server;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of the account: login, register, change password, complete the account, change
 * phone, OAuth login or bind, logout, the push unbind at logout; and, standing in for the
 * sign-in platforms, WeChat's sns/oauth2/access_token and sns/userinfo and Weibo's 2/users/show.json.
 * Users are the "users" of f3-data.json; these endpoints own their UserId, Msisdn, Password,
 * HasPassword, HasPhone and *_openid fields.
 */
final class AccountEndpoints {

    /** WeChat access tokens handed out, to the openid each stands for. */
    private static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<String, String>();

    private AccountEndpoints() {
    }

    static void register(ReplacementServer s) {
        String login = "app/app_terminal_login!", user = "app/app_terminal_user!";
        s.route(login + "login.action", r -> {
            JSONObject u = find("Msisdn", r.param("Msisdn"));
            if (u == null) return fail("该手机号未注册");
            if (empty(r.param("Password")) || !r.param("Password").equals(u.getString("Password"))) return fail("密码错误");
            return ok("登录成功", account(u));
        });
        s.route(login + "regist.action", r -> {
            if (empty(r.param("Msisdn")) || empty(r.param("Password"))) return fail("请输入手机号和密码");
            synchronized (Data.get()) {
                if (find("Msisdn", r.param("Msisdn")) != null) return fail("该手机号已注册");
                return ok("注册成功", account(newUser(r.param("Msisdn"), r.param("Password"), "", "")));
            }
        });
        s.route(login + "changePassword.action", r -> {
            synchronized (Data.get()) {
                JSONObject u = find("UserId", r.param("UserId"));
                if (u == null || !u.getString("Msisdn").equals(r.param("Msisdn"))) return fail("账号不存在");
                if (!u.getString("Password").equals(r.param("OldPassword"))) return fail("原密码错误");
                if (empty(r.param("Password"))) return fail("请输入新密码");
                u.put("Password", r.param("Password"));
                u.put("HasPassword", 1);
                return ok("密码修改成功", null);
            }
        });
        s.route(user + "completeUserInfo.action", r -> {
            synchronized (Data.get()) {
                JSONObject u = find("UserId", r.param("UserId"));
                if (u == null) return fail("账号不存在");
                if (empty(r.param("Msisdn")) || empty(r.param("Password"))) return fail("请输入手机号和密码");
                JSONObject other = find("Msisdn", r.param("Msisdn"));
                if (other != null && other != u) return fail("该手机号已被其他账号使用");
                u.put("Msisdn", r.param("Msisdn"));
                u.put("Password", r.param("Password"));
                u.put("HasPassword", 1);
                u.put("HasPhone", 0);
                return ok("账号已完善", account(u));
            }
        });
        s.route(user + "changePhone.action", r -> {
            synchronized (Data.get()) {
                JSONObject u = find("UserId", r.param("UserId"));
                if (u == null) return fail("账号不存在");
                if (!u.getString("Password").equals(r.param("Password"))) return fail("密码错误");
                if (empty(r.param("NewMsisdn")) || find("Msisdn", r.param("NewMsisdn")) != null) return fail("该手机号已被其他账号使用");
                u.put("Msisdn", r.param("NewMsisdn"));
                return ok("手机号已更换", account(u));
            }
        });
        s.route(login + "logout.action", r -> {
            synchronized (Data.get()) {
                JSONObject u = find("UserId", r.param("UserId"));
                if (u == null) return fail("账号不存在");
                // the device no longer signs this user in at start-up (autoLogin in StartEndpoints)
                JSONObject c = Data.get().getJSONObject("client"), dev = c == null ? null : c.getJSONObject("devices");
                if (dev != null && u.getString("UserId").equals(dev.getString(r.param("IMEI")))) dev.remove(r.param("IMEI"));
                return ok("注销成功", null);
            }
        });
        // PlatformType 6 WeChat, 7 QQ, 8 Sina: binds the identity to the signed-in UserId (moving it
        // from any other user), or signs in its user, made on first sight.
        s.route(login + "oathLogin.action", r -> {
            String type = r.param("PlatformType"), id = r.param("OpenId");
            String field = "6".equals(type) ? "weixinopen_openid" : "7".equals(type) ? "qq_openid" : "8".equals(type) ? "sina_openid" : null;
            if (field == null || empty(id)) return fail("第三方账号无效");
            synchronized (Data.get()) {
                JSONObject u = find("UserId", r.param("UserId"));
                JSONObject owner = find(field, id);
                if (u == null) {
                    u = owner != null ? owner : newUser("", "", r.param("NickName"), r.param("Avatar"));
                } else if (owner != null && owner != u) {
                    owner.put(field, "");
                }
                u.put(field, id);
                return ok("登录成功", account(u));
            }
        });
        s.route("app/app_terminal_push!bindBaiduPush.action", r -> {
            synchronized (Data.get()) {
                JSONObject u = find("Msisdn", r.param("LoginMsisdn"));
                if (u != null) u.put("BaiduChannelId", r.param("baidu_channelid"));
                return Reply.xml("<Response><Result>" + (u != null) + "</Result><Notice>" + (u != null ? "成功" : "用户不存在") + "</Notice></Response>");
            }
        });
        s.route("sns/oauth2/access_token", r -> {
            String code = r.param("code");
            if (empty(r.param("appid")) || empty(r.param("secret")) || code == null || !code.startsWith("wxcode_")) {
                return Reply.json(JSONObject.parseObject("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
            }
            String openid = "o" + code.substring(7).toLowerCase(), token = UUID.randomUUID().toString().replace("-", "");
            WX_TOKENS.put(token, openid);
            return Reply.json(new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200)
                    .fluentPut("openid", openid).fluentPut("scope", "snsapi_userinfo"));
        });
        s.route("sns/userinfo", r -> {
            String openid = r.param("openid");
            if (openid == null || !openid.equals(WX_TOKENS.get(String.valueOf(r.param("access_token"))))) {
                return Reply.json(JSONObject.parseObject("{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}"));
            }
            return Reply.json(new JSONObject().fluentPut("openid", openid).fluentPut("nickname", "微信用户" + openid.substring(1, 7))
                    .fluentPut("headimgurl", avatar(openid)));
        });
        s.route("2/users/show.json", r -> {
            String uid = r.param("uid"), token = r.param("access_token");
            if (empty(uid) || token == null || !token.startsWith("2.00" + uid)) {
                return Reply.json(JSONObject.parseObject("{\"error\":\"invalid_access_token\",\"error_code\":21332}")).status(HttpURLConnection.HTTP_BAD_REQUEST);
            }
            return Reply.json(new JSONObject().fluentPut("id", Long.parseLong(uid)).fluentPut("idstr", uid)
                    .fluentPut("name", "微博用户" + uid.substring(uid.length() - 4)).fluentPut("profile_image_url", avatar(uid)));
        });
        s.route("oauth/avatar.png", r -> Reply.bytes(PartsEndpoints.png(100, 100, String.valueOf(r.param("id")).hashCode() & 0xffffff), "image/png"));
    }

    private static String avatar(String id) {
        return System.getProperty("f3.server") + "oauth/avatar.png?id=" + id;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject find(String field, String value) {
        if (empty(value)) return null;
        synchronized (Data.get()) {
            for (Object o : Data.get().getJSONArray("users")) {
                if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new user with the next UserId; no phone means HasPhone 1 (not bound). */
    private static JSONObject newUser(String msisdn, String password, String name, String icon) {
        JSONArray users = Data.get().getJSONArray("users");
        int next = 10001;
        for (Object o : users) next = Math.max(next, ((JSONObject) o).getIntValue("UserId") + 1);
        JSONObject u = new JSONObject(true).fluentPut("UserId", String.valueOf(next)).fluentPut("Msisdn", msisdn)
                .fluentPut("Password", password).fluentPut("HasPassword", empty(password) ? 0 : 1)
                .fluentPut("Name", name).fluentPut("Icon", icon).fluentPut("PointNum", "0").fluentPut("SignPointNum", 10)
                .fluentPut("PhonePublic", 0).fluentPut("HasPhone", empty(msisdn) ? 1 : 0)
                .fluentPut("sina_openid", "").fluentPut("weixinopen_openid", "").fluentPut("qq_openid", "");
        users.add(u);
        return u;
    }

    private static JSONObject account(JSONObject u) {
        return new JSONObject(true).fluentPut("UserId", u.getString("UserId")).fluentPut("Msisdn", u.getString("Msisdn"))
                .fluentPut("UserName", u.getString("Name"))
                .fluentPut("HasPassword", u.containsKey("HasPassword") ? u.getIntValue("HasPassword") : empty(u.getString("Password")) ? 0 : 1);
    }

    private static Reply ok(String notice, Object data) {
        return Reply.json(new JSONObject(true).fluentPut("code", 1).fluentPut("notice", notice).fluentPut("data", data));
    }

    private static Reply fail(String notice) {
        return Reply.json(new JSONObject(true).fluentPut("code", 0).fluentPut("notice", notice));
    }
}
