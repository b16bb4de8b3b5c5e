package com.evdazo.f3.android.server;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.util.SecurityUtil;

/**
 * Endpoints of the app's start-up (client params XML, visit report, auto-login, OAuth app keys,
 * EC params, user sync). State: the "client" key of the data (its "devices" map IMEI -> UserId) and
 * the "visits" the app reported.
 */
final class StartEndpoints {

    /** The key GetClientParams decodes the developer accounts with. */
    static final String DES_KEY = "YOUR_KEY";

    private StartEndpoints() {
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject client() {
        return Data.get().getJSONObject("client");
    }

    /** The user bound to this device, or null. */
    static JSONObject userOfDevice(String imei) {
        return imei == null ? null : user(client().getJSONObject("devices").getString(imei));
    }

    static JSONObject user(String userId) {
        for (Object u : Data.get().getJSONArray("users")) {
            if (userId != null && userId.equals(((JSONObject) u).getString("UserId"))) return (JSONObject) u;
        }
        return null;
    }

    static void register(ReplacementServer s) {
        s.route("app/app_terminal_client!updateEcClientVisitInfo.action", r -> {
            synchronized (Data.get()) {
                JSONArray visits = Data.get().getJSONArray("visits");
                if (visits == null) Data.get().put("visits", visits = new JSONArray());
                visits.add(new JSONObject(new LinkedHashMap<String, Object>(r.params())));
            }
            return Reply.json(o("code", 1));
        });
        s.route("app/app_terminal_client!getEcParams.action", r -> {
            JSONObject c = client();
            if (!c.getString("ecid").equals(r.param("ECID"))) return Reply.json(o("status", -1));
            return Reply.json(o("info", o("registtype", c.getIntValue("registtype"),
                    "msisdntype", c.getIntValue("msisdntype"))));
        });
        s.route("app/app_terminal_login!loginAuthorize.action", r -> client().getString("ecid").equals(r.param("ecid"))
                ? Reply.json(o("status", "1", "data", client().getJSONObject("oauth")))
                : Reply.json(o("status", "-1")));
        s.route("app/app_terminal_client!getClientParam.action", r -> {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
            if (!client().getString("ecid").equals(r.param("ECID"))) {
                return Reply.xml(x.append("<Result>false</Result><Notice>未知的企业</Notice></Response>").toString());
            }
            x.append("<Result>true</Result><Notice>成功</Notice><CentralServer>").append(s.base())
                    .append("</CentralServer><ModuleServer>").append(s.base()).append("</ModuleServer>");
            for (Map.Entry<String, Object> e : client().getJSONObject("params").entrySet()) {
                String v = String.valueOf(e.getValue());
                if (e.getKey().endsWith("DeveloperAccount")) v = SecurityUtil.desEncrypt(v, DES_KEY);
                x.append('<').append(e.getKey()).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</").append(e.getKey()).append('>');
            }
            return Reply.xml(x.append("</Response>").toString());
        });
        s.route("app/app_terminal_login!autoLogin.action", r -> {
            JSONObject u = userOfDevice(r.param("IMEI"));
            return Reply.json(u == null ? o("code", 1, "notice", "设备未绑定用户", "data", o("Status", 1))
                    : o("code", 1, "notice", "自动登录成功", "data", o("Status", 0,
                    "UserId", u.getString("UserId"), "Msisdn", u.getString("Msisdn"))));
        });
        s.route("app/app_terminal_login!syncUser.action", r -> {
            JSONObject u;
            synchronized (Data.get()) {
                u = user(r.param("UserId"));
                if (u != null && r.param("IMEI") != null) client().getJSONObject("devices").put(r.param("IMEI"), u.getString("UserId"));
                if (u == null) u = userOfDevice(r.param("IMEI"));
            }
            return Reply.json(o("code", 1, "notice", "同步成功", "data", o(
                    "UserId", u == null ? "" : u.getString("UserId"), "Msisdn", u == null ? "" : u.getString("Msisdn"))));
        });
    }
}
