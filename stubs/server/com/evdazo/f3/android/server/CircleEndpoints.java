package com.evdazo.f3.android.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of the circles (app/snsb/..., JSON with "Result" and "Notice"). A user is in a
 * circle's "members" (auditStatus 1), "applicants" (2) or "refused" (3); joining a circle with
 * "audit" 1 needs review. Users in "circleBlacklist" have state 2. Pictures and voice clips of
 * the circles are served as generated PNGs and WAVs.
 */
final class CircleEndpoints {

    private static final String P = "app/snsb/";

    private CircleEndpoints() {
    }

    static void register(ReplacementServer s) {
        on(s, "GetCircleList", r -> {
            JSONObject user = user("Msisdn", r.param("Msisdn"));
            if (user == null) return fail("用户不存在");
            String uid = user.getString("UserId");
            Map<Integer, Integer> held = new HashMap<Integer, Integer>();
            for (String pair : String.valueOf(r.param("CInfo")).split(",")) {
                String[] kv = pair.split(":");
                if (kv.length == 2) held.put(Integer.valueOf(kv[0].trim()), Integer.valueOf(kv[1].trim()));
            }
            JSONArray list = new JSONArray();
            for (Object o : Data.get().getJSONArray("circles")) {
                JSONObject c = (JSONObject) o;
                int status = status(c, uid), unread = 0, max = held.getOrDefault(c.getInteger("id"), 0);
                if (status == 0 && c.getIntValue("defaultCircle") == 0) continue;
                for (Object m : c.getJSONArray("chats")) if (((JSONObject) m).getIntValue("id") > max) unread++;
                list.add(circle(c, status).fluentPut("noReadCount", status == 1 ? unread : 0));
            }
            return ok("", "UID", uid, "CircleList", list);
        });
        on(s, "GetUserInfo", r -> user("UserId", r.param("UID")) == null ? fail("用户不存在")
                : ok("", "state", blacklisted(r.param("UID")) ? 2 : 0));
        on(s, "GetChatList", r -> {
            JSONObject c = find(r.param("CID"));
            String denied = denied(c, r.param("UID"));
            if (denied != null) return fail(denied);
            JSONArray list = new JSONArray();
            for (Object m : c.getJSONArray("chats")) list.add(0, chat((JSONObject) m, c.getIntValue("id")));
            return ok("", "ChatList", list);
        });
        on(s, "GetCommentList", r -> {
            for (Object c : Data.get().getJSONArray("circles")) {
                for (Object m : ((JSONObject) c).getJSONArray("chats")) {
                    if (!((JSONObject) m).getString("id").equals(r.param("MsgID"))) continue;
                    String denied = denied((JSONObject) c, r.param("UID"));
                    return denied != null ? fail(denied)
                            : ok("", "CommentList", chat((JSONObject) m, ((JSONObject) c).getIntValue("id")).get("commentList"));
                }
            }
            return fail("消息不存在");
        });
        on(s, "GetCircleMembers", r -> {
            JSONObject c = find(r.param("CID"));
            String denied = denied(c, r.param("UID"));
            if (denied != null) return fail(denied);
            JSONArray list = new JSONArray();
            for (Object id : c.getJSONArray("members")) {
                JSONObject u = user("UserId", (String) id);
                if (u != null) list.add(obj("uid", id, "name", u.get("Name"), "avatar", url(u.getString("Icon"))));
            }
            return ok("", "UserList", list);
        });
        on(s, "GetAllCircleList", r -> {
            if (user("UserId", r.param("UID")) == null) return fail("用户不存在");
            JSONArray list = new JSONArray();
            for (Object c : Data.get().getJSONArray("circles")) list.add(circle((JSONObject) c, status((JSONObject) c, r.param("UID"))));
            return ok("", "CircleList", list);
        });
        on(s, "JoinCircle", r -> {
            String uid = r.param("UID");
            JSONObject c = find(r.param("CID"));
            if (c == null || user("UserId", uid) == null) return fail("圈子或用户不存在");
            if (blacklisted(uid)) return fail("您已被列入黑名单");
            int status = status(c, uid);
            if (status == 1 || status == 2 || c.getIntValue("defaultCircle") == 1) return fail(status == 2 ? "申请正在审核中" : "您已加入该圈子");
            c.getJSONArray("refused").remove(uid);
            boolean audit = c.getIntValue("audit") == 1;
            c.getJSONArray(audit ? "applicants" : "members").add(uid);
            return ok(audit ? "申请已提交，请等待审核" : "加入成功", "AuditStatus", audit ? 2 : 1);
        });
        on(s, "QuitCircle", r -> {
            JSONObject c = find(r.param("CID"));
            if (c == null || status(c, r.param("UID")) != 1) return fail("您不是该圈子成员");
            if (c.getIntValue("defaultCircle") == 1) return fail("默认圈子不能退出");
            c.getJSONArray("members").remove(r.param("UID"));
            return ok("退出成功");
        });
        media(s, Data.get().get("circles"));
    }

    private static void on(ReplacementServer s, String action, Route h) {
        s.route(P + action, r -> {
            synchronized (Data.get()) {
                return h.handle(r);
            }
        });
    }

    /** Routes every "img/..." (a PNG) and "voice/..." (a WAV) path named in the data. */
    private static void media(ReplacementServer s, Object v) {
        if (v instanceof JSONArray) for (Object x : (JSONArray) v) media(s, x);
        if (v instanceof JSONObject) for (Object x : ((JSONObject) v).values()) media(s, x);
        if (!(v instanceof String)) return;
        String p = (String) v;
        if (p.startsWith("img/")) s.route(p, r -> Reply.bytes(PartsEndpoints.png(48, 48, p.hashCode() & 0xFFFFFF), "image/png"));
        if (p.startsWith("voice/")) s.route(p, r -> Reply.bytes(wav(), "audio/wav"));
    }

    /** A 0.2 s 440 Hz tone, 8 kHz 8-bit mono. */
    private static byte[] wav() {
        int n = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        return b.array();
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Reply ok(String notice, Object... kv) {
        return Reply.json(obj("Result", true, "Notice", notice).fluentPutAll(obj(kv)));
    }

    private static Reply fail(String notice) {
        return Reply.json(obj("Result", false, "Notice", notice));
    }

    private static JSONObject user(String key, String value) {
        for (Object o : Data.get().getJSONArray("users")) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    private static boolean blacklisted(String uid) {
        return Data.get().getJSONArray("circleBlacklist").contains(uid);
    }

    private static JSONObject find(String cid) {
        for (Object o : Data.get().getJSONArray("circles")) {
            if (((JSONObject) o).getString("id").equals(cid)) return (JSONObject) o;
        }
        return null;
    }

    /** 1 member, 2 under review, 3 refused, 0 none. */
    private static int status(JSONObject c, String uid) {
        return c.getJSONArray("members").contains(uid) ? 1 : c.getJSONArray("applicants").contains(uid) ? 2
                : c.getJSONArray("refused").contains(uid) ? 3 : 0;
    }

    /** Why the user may not read the circle, or null. */
    private static String denied(JSONObject c, String uid) {
        if (c == null) return "圈子不存在";
        if (blacklisted(uid)) return "您已被列入黑名单";
        return status(c, uid) == 1 || c.getIntValue("defaultCircle") == 1 ? null : "您还不是该圈子成员";
    }

    private static JSONObject circle(JSONObject c, int status) {
        return obj("id", c.get("id"), "cname", c.get("cname"), "imgurl", url(c.getString("imgurl")), "description",
                c.get("description"), "auditStatus", status, "defaultCircle", c.get("defaultCircle"), "noReadCount", 0,
                "userCount", c.getJSONArray("members").size());
    }

    /** A message or comment as YYChat reads it. */
    private static JSONObject chat(JSONObject m, int cid) {
        JSONObject u = user("UserId", m.getString("uid"));
        JSONObject o = obj("id", m.get("id"), "cid", cid, "uid", m.get("uid"), "new_UName", u == null ? null : u.get("Name"),
                "new_UAvatar", url(u == null ? null : u.getString("Icon")), "content", m.get("content"),
                "imgUrl", url(m.getString("imgUrl")), "voiceUrl", url(m.getString("voiceUrl")), "addTime", m.get("addTime"));
        if (m.containsKey("comments")) {
            JSONArray list = new JSONArray();
            for (Object x : m.getJSONArray("comments")) list.add(chat((JSONObject) x, cid));
            o.put("commentList", list);
        }
        return o;
    }

    private static String url(String path) {
        return path == null || path.startsWith("http") ? path : System.getProperty("f3.server", "") + path;
    }
}
