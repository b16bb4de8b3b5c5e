package com.evdazo.f3.android.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of the shops: shop list and search, cache expiry, banners, shop detail and comments, map URL,
 * and the pictures and pages (adverts, map) that their replies link to.
 */
final class ShopEndpoints {

    private static ReplacementServer server;

    private ShopEndpoints() {
    }

    static void register(ReplacementServer s) {
        server = s;
        JSONObject d = Data.get();
        s.route("mealshopclient/meal_shopclient!listShop", ShopEndpoints::listShop);
        s.route("mealshopclient/meal_shopclient!getMealAdvertCompany", r -> {
            synchronized (d) {
                JSONArray list = banners(d.getJSONArray("adverts"));
                int n = Math.min(list.size(), num(r.param("pageSize"), 10));
                return Reply.json(obj("result", true, "data", obj("dataList", list.subList(0, n))));
            }
        });
        s.route("mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire", r -> {
            JSONObject m = d.getJSONObject("modified");
            return Reply.json(obj("messageCode", "1", "carousel", expired(r.param("carouselCacheTime"), m.getString("carousel")),
                    "shopList", expired(r.param("shopListCacheTime"), m.getString("shopList"))));
        });
        s.route("mealmapclient/meal_map_client!getMapUrl", r -> {
            String address = r.param("address"), lat = r.param("lat"), lng = r.param("lng");
            boolean known = !empty(address) || !Double.isNaN(dbl(lat)) && !Double.isNaN(dbl(lng));
            return Reply.json(obj("result", known, "url", known ? abs("mealmapclient/map.html?address=" + enc(address)
                    + "&lat=" + enc(lat) + "&lng=" + enc(lng)) : ""));
        });
        s.route("mealmapclient/map.html", r -> page(r.param("address"), "经度 " + r.param("lng") + "，纬度 " + r.param("lat")));
        s.route("mealshopclient/meal_shopclient!detail", r -> {
            synchronized (d) {
                JSONObject shop = shop(r.param("shopId"));
                if (shop == null) return Reply.json(obj("messageCode", "0", "message", "商家不存在"));
                JSONObject info = obj("banners", banners(shop.getJSONArray("banners")), "starRate", shop.getFloatValue("starRate"));
                for (String k : new String[] {"shopTel", "shopAddress", "shopDesc", "businessTime", "lat", "lng"}) info.put(k, shop.getString(k));
                return Reply.json(obj("messageCode", "1", "message", "", "data", info));
            }
        });
        s.route("mealshopclient/meal_shopclient!listComment", r -> {
            List<JSONObject> items = new ArrayList<JSONObject>();
            synchronized (d) {
                JSONObject shop = shop(r.param("shopId"));
                if (shop == null) return Reply.json(obj("result", false));
                for (Object o : list(shop, "comments")) {
                    JSONObject c = (JSONObject) o;
                    JSONArray images = new JSONArray();
                    for (Object i : list(c, "images")) images.add(obj("url", abs(((JSONObject) i).getString("url"))));
                    items.add(obj("evaluateStar", c.getFloatValue("evaluateStar"), "userName", c.getString("userName"),
                            "createdOn", c.getString("createdOn"), "evaluateDesc", c.getString("evaluateDesc"),
                            "images", images, "portraitUrl", abs(c.getString("portraitUrl"))));
                }
            }
            items.sort(Comparator.comparing((JSONObject c) -> String.valueOf(c.getString("createdOn"))).reversed());
            return Reply.json(obj("result", true, "data", paged(items, r, "items")));
        });
        // the pictures and advert pages named in the data
        for (Object o : d.getJSONArray("adverts")) {
            JSONObject a = (JSONObject) o;
            picture(s, a.getString("photoUrl"));
            s.route(a.getString("linkUrl"), r -> page(a.getString("title"), a.getString("content")));
        }
        for (Object o : d.getJSONArray("shops")) {
            JSONObject shop = (JSONObject) o;
            picture(s, shop.getString("shopLogo"));
            for (Object b : list(shop, "banners")) picture(s, ((JSONObject) b).getString("photoUrl"));
            for (Object c : list(shop, "comments")) {
                picture(s, ((JSONObject) c).getString("portraitUrl"));
                for (Object i : list((JSONObject) c, "images")) picture(s, ((JSONObject) i).getString("url"));
            }
        }
    }

    /** Shops whose name holds shopName (home: ShopName); given lat/lng, with distances in km, nearest first. */
    private static Reply listShop(Request r) {
        String name = empty(r.param("shopName")) ? r.param("ShopName") : r.param("shopName");
        name = name == null ? "" : name.trim().toLowerCase();
        double lat = dbl(r.param("lat")), lng = dbl(r.param("lng"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        synchronized (Data.get()) {
            for (Object o : Data.get().getJSONArray("shops")) {
                JSONObject shop = (JSONObject) o;
                if (!shop.getString("shopName").toLowerCase().contains(name)) continue;
                JSONObject row = obj("id", shop.getString("id"), "shopName", shop.getString("shopName"),
                        "shopAddress", shop.getString("shopAddress"),
                        "address", shop.containsKey("address") ? shop.getString("address") : shop.getString("shopAddress"),
                        "shopLogo", abs(shop.getString("shopLogo")), "lat", shop.getString("lat"), "lng", shop.getString("lng"));
                if (located) {
                    double la = Math.toRadians(dbl(shop.getString("lat"))), dLat = la - Math.toRadians(lat);
                    double dLng = Math.toRadians(dbl(shop.getString("lng")) - lng);
                    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
                    row.put("distance", Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0);
                }
                rows.add(row);
            }
        }
        if (located) rows.sort(Comparator.comparingDouble(row -> row.getDoubleValue("distance")));
        return Reply.json(obj("result", true, "messageCode", "1", "message", "", "data", paged(rows, r, "dataList")));
    }

    /** {curPage, totalPage, key: the rows of page curPage (from 1) of size pageSize}. */
    private static JSONObject paged(List<JSONObject> all, Request r, String key) {
        int cur = Math.max(1, num(r.param("curPage"), 1)), size = Math.max(1, num(r.param("pageSize"), 10));
        int from = Math.min(all.size(), (cur - 1) * size);
        return obj("curPage", cur, "totalPage", (all.size() + size - 1) / size,
                key, new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** A cache time (yyyy-MM-dd HH:mm:ss) is expired when it is missing, malformed or before the data's change time. */
    private static boolean expired(String cacheTime, String changed) {
        return cacheTime == null || !cacheTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") || cacheTime.compareTo(changed) < 0;
    }

    private static JSONArray banners(JSONArray data) {
        JSONArray list = new JSONArray();
        for (Object o : data == null ? new JSONArray() : data) {
            list.add(obj("photoUrl", abs(((JSONObject) o).getString("photoUrl")), "linkUrl", abs(((JSONObject) o).getString("linkUrl"))));
        }
        return list;
    }

    private static JSONObject shop(String id) {
        for (Object o : Data.get().getJSONArray("shops")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    private static JSONArray list(JSONObject o, String key) {
        return o.containsKey(key) ? o.getJSONArray(key) : new JSONArray();
    }

    private static void picture(ReplacementServer s, String path) {
        if (!empty(path) && !path.startsWith("http")) {
            s.route(path, r -> Reply.bytes(PartsEndpoints.png(48, 32, path.hashCode() & 0xFFFFFF), "image/png"));
        }
    }

    private static Reply page(String title, String text) {
        return Reply.html("<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    private static String abs(String path) {
        return empty(path) || path.startsWith("http") ? path : server.base() + path;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
