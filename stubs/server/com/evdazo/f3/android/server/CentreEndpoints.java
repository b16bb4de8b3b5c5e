package com.evdazo.f3.android.server;

import java.net.HttpURLConnection;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of the personal centre (user info, points, sign-in, avatar upload, feedback, version check).
 * Each user's point awards are kept in its "PointRecords" ({Type, PointNum, Time}); PointType 0 is the daily
 * sign-in (SignPointNum points), 5..8 the shares (Weibo, WeChat, Moments, QQ; points in "sharePoints"),
 * each awarded once a day.
 */
final class CentreEndpoints {

    private static final String[] SHARE = {"WeiBo", "WeiXin", "WeiXinFriends", "Qq"};
    private static final String[] KIND = {"签到", "", "", "", "", "分享到新浪微博", "分享给微信好友", "分享到朋友圈", "分享到QQ"};

    private CentreEndpoints() {
    }

    static void register(ReplacementServer s) {
        for (Object o : Data.get().getJSONArray("users")) {
            String icon = ((JSONObject) o).getString("Icon");
            if (icon != null && icon.startsWith("img/")) {
                s.route(icon, r -> Reply.bytes(PartsEndpoints.png(64, 64, icon.hashCode() & 0xffffff), "image/png"));
            }
        }
        String u = "app/app_terminal_user!";
        s.route(u + "getUserInfo.action", r -> {
            JSONObject user = user(r.param("UserId"));
            if (user == null) return reply(0, "用户不存在", null);
            JSONObject d = (JSONObject) user.clone();
            d.remove("Password");
            d.remove("PointRecords");
            String icon = user.getString("Icon");
            d.put("Icon", icon == null || icon.isEmpty() || icon.startsWith("http") ? icon : s.base() + icon);
            d.put("SignIn", awarded(user, 0) ? 1 : 0);
            return reply(1, "", d);
        });
        s.route(u + "updateUserInfo.action", r -> {
            JSONObject user = user(r.param("UserId"));
            if (user == null) return reply(0, "用户不存在", null);
            synchronized (Data.get()) {
                for (String k : new String[] {"Name", "Signature", "Icon"}) if (r.param(k) != null) user.put(k, r.param(k));
                for (String k : new String[] {"Sex", "PhonePublic"}) if (r.param(k) != null) user.put(k, Integer.valueOf(r.param(k)));
            }
            return reply(1, "修改成功", null);
        });
        s.route(u + "feedback.action", r -> {
            String content = r.param("Content");
            if (content == null || content.trim().isEmpty()) return reply(0, "请输入反馈内容", null);
            synchronized (Data.get()) {
                JSONArray list = Data.get().getJSONArray("feedback");
                if (list == null) Data.get().put("feedback", list = new JSONArray());
                list.add(new JSONObject(true).fluentPut("UserId", r.param("UserId")).fluentPut("Contact", r.param("Contact"))
                        .fluentPut("Content", content).fluentPut("Time", now()));
            }
            return reply(1, "提交成功，感谢您的反馈", null);
        });
        s.route("app/upload!index.action", r -> {
            JSONObject user = user(r.param("UserId"));
            byte[] image = r.file("image");
            if (user == null || image == null || image.length == 0) return reply(0, "上传图片失败", null);
            String path = "upload/avatar_" + user.getString("UserId") + "_" + System.nanoTime() + ".jpg";
            s.route(path, q -> Reply.bytes(image, "image/jpeg"));
            return reply(1, "上传成功", new JSONObject().fluentPut("Icon", s.base() + path));
        });
        s.route("app/point!getPoint.action", r -> {
            JSONObject user = user(r.param("UserId"));
            if (user == null) return reply(0, "用户不存在", null);
            JSONObject d = new JSONObject().fluentPut("PointNum", user.getString("PointNum"));
            for (int t = 5; t <= 8; t++) {
                d.put("Share" + SHARE[t - 5] + "PointNum", points(user, t));
                d.put("isTodayShare" + SHARE[t - 5], awarded(user, t) ? 1 : 0);
            }
            return reply(1, "", d);
        });
        s.route("app/point!updatePoint.action", r -> {
            JSONObject user = user(r.param("UserId"));
            int type = r.param("PointType") == null ? -1 : Integer.parseInt(r.param("PointType"));
            String add = user == null || type < 0 || type >= KIND.length || KIND[type].isEmpty() ? null : points(user, type);
            if (add == null) return reply(0, "无效的积分请求", null);
            synchronized (Data.get()) {
                if (awarded(user, type)) return reply(0, type == 0 ? "今天已经签到过了，明天再来吧" : "今天已分享过，明天再来吧", null);
                user.put("PointNum", String.valueOf(user.getIntValue("PointNum") + Integer.parseInt(add)));
                JSONArray records = user.getJSONArray("PointRecords");
                if (records == null) user.put("PointRecords", records = new JSONArray());
                records.add(new JSONObject(true).fluentPut("Type", type).fluentPut("PointNum", add).fluentPut("Time", now()));
            }
            return reply(1, type == 0 ? "签到成功" : "分享成功", new JSONObject().fluentPut("PointNum", add));
        });
        s.route("user_center!pointListLayOut.action", r -> {
            JSONObject user = user(r.param("userId"));
            if (user == null) return Reply.html("<html><body>用户不存在</body></html>").status(HttpURLConnection.HTTP_NOT_FOUND);
            StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的积分</title></head><body><h3>当前积分：")
                    .append(user.getString("PointNum")).append("</h3><ul>");
            JSONArray records = user.getJSONArray("PointRecords");
            for (int i = records == null ? -1 : records.size() - 1; i >= 0; i--) {
                JSONObject p = records.getJSONObject(i);
                h.append("<li>").append(p.getString("Time")).append(' ').append(KIND[p.getIntValue("Type")])
                        .append(" +").append(p.getString("PointNum")).append("</li>");
            }
            return Reply.html(h.append(records == null || records.isEmpty() ? "<li>暂无积分记录</li>" : "").append("</ul></body></html>").toString());
        });
        s.route("app/app_terminal_version!checkVersion.action", r -> {
            JSONObject v = Data.get().getJSONObject("version");
            String code = r.param("VersionCode");
            boolean newer = code == null || v.getIntValue("VersionCode") > Integer.parseInt(code);
            return reply(1, newer ? "发现新版本" : "当前已是最新版本", v);
        });
    }

    private static JSONObject user(String id) {
        if (id == null) return null;
        synchronized (Data.get()) {
            for (Object o : Data.get().getJSONArray("users")) {
                if (id.equals(((JSONObject) o).getString("UserId"))) return (JSONObject) o;
            }
        }
        return null;
    }

    private static String points(JSONObject user, int type) {
        return type == 0 ? user.getString("SignPointNum") : Data.get().getJSONObject("sharePoints").getString(String.valueOf(type));
    }

    private static boolean awarded(JSONObject user, int type) {
        JSONArray records = user.getJSONArray("PointRecords");
        String today = now().substring(0, 10);
        for (int i = 0; records != null && i < records.size(); i++) {
            JSONObject p = records.getJSONObject(i);
            if (p.getIntValue("Type") == type && p.getString("Time").startsWith(today)) return true;
        }
        return false;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Reply reply(int code, String notice, JSONObject data) {
        return Reply.json(new JSONObject(true).fluentPut("code", code).fluentPut("notice", notice).fluentPut("data", data));
    }
}
