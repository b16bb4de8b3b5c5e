package com.evdazo.f3.android.server;

import java.net.HttpURLConnection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of the news: the article of a msgID and the news files (carousel pictures and
 * article photos, Thumb=1 for a thumbnail) of Data "news".
 */
final class NewsEndpoints {

    private static final String FILE = "app/news!getFile.action";

    private NewsEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("app/news!getNewsContent.action", r -> {
            JSONArray data = new JSONArray();
            synchronized (Data.get()) {
                for (Object o : Data.get().getJSONArray("news")) {
                    JSONObject n = (JSONObject) o;
                    if (!n.getString("msgID").equals(r.param("MsgID"))) continue;
                    JSONArray files = new JSONArray();
                    for (Object id : n.getJSONArray("photos")) {
                        String url = s.base() + FILE + "?FileID=" + id;
                        files.add(new JSONObject().fluentPut("fileUrl", url + "&Thumb=1").fluentPut("originalUrl", url));
                    }
                    data.add(new JSONObject().fluentPut("title", n.get("title")).fluentPut("addTime", n.get("addTime"))
                            .fluentPut("content", n.get("content")).fluentPut("shareUrl", s.base() + n.get("shareUrl"))
                            .fluentPut("imagefile", files));
                }
            }
            return Reply.json(new JSONObject().fluentPut("Result", !data.isEmpty())
                    .fluentPut("Notice", data.isEmpty() ? "该新闻不存在" : "").fluentPut("Data", data));
        });
        s.route(FILE, r -> {
            String id = String.valueOf(r.param("FileID"));
            synchronized (Data.get()) {
                for (Object o : Data.get().getJSONArray("news")) {
                    JSONObject n = (JSONObject) o;
                    if (id.equals(n.getString("iconFileID")) || n.getJSONArray("photos").contains(id)) {
                        boolean thumb = "1".equals(r.param("Thumb"));
                        return Reply.bytes(PartsEndpoints.png(thumb ? 90 : 480, thumb ? 90 : 240,
                                id.hashCode() * 0x9E3779 & 0xFFFFFF), "image/png");
                    }
                }
            }
            return Reply.text("no such file: " + id).status(HttpURLConnection.HTTP_NOT_FOUND);
        });
    }
}
