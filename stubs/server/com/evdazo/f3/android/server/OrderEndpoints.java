package com.evdazo.f3.android.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of booking and orders: booking options, dishes, seat and meal orders, order lists and detail, cancel,
 * the pay page (standing in for Alipay), reviews. "orders" keeps each order's state (orderStatus 1 unused, 2 used,
 * 3 cancelled; payStatus 0/1); the names the app shows are computed from it.
 */
final class OrderEndpoints {

    private static final String O = "mealorderclient/meal_orderclient!";

    private OrderEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route(O + "getInitOrderInfo", r -> {
            JSONObject shop = find("shops", "id", r.param("shopId"));
            if (shop == null) return fail("商家不存在");
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"afterNowMinutes", "yysjList", "yyrsCount"}) d.put(k, shop.get(k));
            d.put("yyrlxList", List.of(options(shop, "yyrlxList")));
            d.put("czlxList", List.of(options(shop, "czlxList")));
            JSONObject last = null;
            for (JSONObject o : orders()) if (o.getString("userId").equals(r.param("userId"))) last = o;
            if (last != null) {
                JSONObject y = new JSONObject();
                for (String k : new String[]{"contactType", "tableType", "bespeakPersonCount", "contactName", "contactTel", "orderRemark"}) y.put(k, last.get(k));
                d.put("yyrInfo", y);
            }
            return ok("", d);
        });
        s.route(O + "validateReserveMeal", r -> {
            String err = check(r);
            return err != null ? fail(err) : ok("请选择菜品", null);
        });
        s.route(O + "saveOrderSeat", r -> save(r, null));
        s.route(O + "saveOrderSeatMeal", r -> {
            String[] ids = split(r.param("dishesIds")), counts = split(r.param("dishesCounts"));
            JSONArray dishes = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                JSONObject dish = find("dishes", "dishId", ids[i]);
                int n = i < counts.length && counts[i].matches("\\d+") ? Integer.parseInt(counts[i]) : 0;
                if (dish == null || !dish.getString("shopId").equals(r.param("shopId")) || n <= 0) return fail("菜品有误");
                dishes.add(new JSONObject().fluentPut("dishesName", dish.getString("dishesName"))
                        .fluentPut("dishesPrice", String.format("%.2f", dish.getDoubleValue("price"))).fluentPut("dishesCount", n));
            }
            return dishes.isEmpty() ? fail("请先选择菜品") : save(r, dishes);
        });
        for (Object x : Data.get().getJSONArray("dishes"))
            s.route(((JSONObject) x).getString("attachUrl"), r -> Reply.bytes(PartsEndpoints.png(90, 90, 0xE8A040), "image/png"));
        s.route("mealdishesclient/meal_dishesclient!selectCateAndDish", r -> {
            JSONObject cates = new JSONObject(true);
            synchronized (Data.get()) {
                for (Object x : Data.get().getJSONArray("dishes")) {
                    JSONObject d = (JSONObject) x;
                    if (!d.getString("shopId").equals(r.param("shopId"))) continue;
                    JSONObject v = new JSONObject(true).fluentPutAll(d).fluentPut("attachUrl", System.getProperty("f3.server") + d.getString("attachUrl"));
                    ((JSONArray) cates.computeIfAbsent(d.getString("cateName"), k -> new JSONArray())).add(v);
                }
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (String k : cates.keySet()) list.add(new JSONObject().fluentPut(k, cates.get(k)));
            return ok("", new JSONObject().fluentPut("dataList", list)
                    .fluentPut("dataMap", new JSONObject().fluentPut("showCateName", list.isEmpty() ? null : cates.keySet().iterator().next())));
        });
        s.route(O + "alipayOrder.action", r -> {
            JSONObject o = find("orders", "orderCode", r.param("orderCode"));
            if (o == null) return Reply.html("<p>订单不存在</p>");
            return Reply.html("<p>订单 " + o.getString("orderCode") + " 支付 ¥" + o.getString("orderPrice") + "</p><form method=\"post\" action=\"meal_orderclient!alipayPay.action\">"
                    + "<input type=\"hidden\" name=\"orderCode\" value=\"" + o.getString("orderCode") + "\"/><button>确认支付</button></form>");
        });
        s.route(O + "alipayPay.action", r -> {
            JSONObject o = find("orders", "orderCode", r.param("orderCode"));
            synchronized (Data.get()) {
                if (o == null || o.getIntValue("orderStatus") != 1) return Reply.html("<p>订单不能支付</p>");
                o.put("payStatus", 1);
            }
            return Reply.html("<p>支付成功</p><a href=\"ios://payFinish\">返回</a><script>window.native ? native.success() : location.href='ios://payFinish';</script>");
        });
        s.route(O + "listOrder", r -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject o : orders())
                if (o.getString("userId").equals(r.param("userId")) && o.getString("orderStatus").equals(r.param("orderStatus"))) mine.add(0, view(o));
            return ok("", page(mine, r));
        });
        s.route(O + "cancelOrder", r -> {
            JSONObject o = own(r, "id");
            synchronized (Data.get()) {
                if (o == null || o.getIntValue("orderStatus") != 1 || o.getIntValue("payStatus") == 1) return fail("订单不能取消");
                o.put("orderStatus", 3);
            }
            return ok("订单已取消", null);
        });
        s.route(O + "validateGotoPay", r -> {
            JSONObject o = find("orders", "id", r.param("orderId"));
            if (o == null || o.getIntValue("orderStatus") != 1 || o.getIntValue("bespeakType") != 1) return fail("订单不能支付");
            return o.getIntValue("payStatus") == 1 ? fail("订单已支付") : ok("", null);
        });
        s.route(O + "getOrder", r -> {
            JSONObject o = own(r, "id");
            return o == null ? fail("订单不存在") : ok("", view(o));
        });
        s.route(O + "listOrderDetail", r -> {
            JSONObject o = own(r, "orderId");
            return o == null ? fail("订单不存在") : ok("", page(o.getJSONArray("dishes").toJavaList(JSONObject.class), r));
        });
        s.route("mealevaluateclient/meal_evaluateclient!evaluate", r -> {
            JSONObject o = own(r, "orderId");
            String desc = r.param("evaluateDesc");
            if (o == null || o.getIntValue("orderStatus") != 2 || o.getIntValue("isevaluate") != 0) return fail("订单不能评价");
            if (desc == null || desc.trim().isEmpty() || desc.length() > 80) return fail("请输入评价内容");
            JSONObject user = find("users", "UserId", r.param("userId"));
            JSONArray images = new JSONArray();
            for (String name : r.fileNames()) {
                String path = "img/review_" + o.getString("id") + "_" + name + ".jpg";
                byte[] bytes = r.file(name);
                s.route(path, q -> Reply.bytes(bytes, "image/jpeg"));
                images.add(new JSONObject().fluentPut("url", path));
            }
            JSONObject c = new JSONObject(true).fluentPut("userName", user == null || "true".equals(r.param("isAnonymous")) ? "匿名用户" : user.getString("Name"))
                    .fluentPut("portraitUrl", user == null ? "" : user.getString("Icon")).fluentPut("evaluateStar", parse(r.param("evaluateStar"), 0))
                    .fluentPut("evaluateDesc", desc).fluentPut("createdOn", now()).fluentPut("images", images);
            synchronized (Data.get()) {
                JSONObject shop = find("shops", "id", o.getString("shopId"));
                ((JSONArray) shop.computeIfAbsent("comments", k -> new JSONArray())).add(0, c);
                o.put("isevaluate", 1);
            }
            return ok("评价成功", null);
        });
    }

    /** Creates a seat order (dishes null) or a meal order priced from the server's dishes. */
    private static Reply save(Request r, JSONArray dishes) {
        String err = check(r);
        if (err != null) return fail(err);
        JSONObject shop = find("shops", "id", r.param("shopId"));
        double price = 0;
        for (JSONObject d : dishes == null ? List.<JSONObject>of() : dishes.toJavaList(JSONObject.class))
            price += d.getDoubleValue("dishesPrice") * d.getIntValue("dishesCount");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userId", "shopId", "bespeakTime", "bespeakPersonCount", "contactType", "contactName", "contactTel", "orderRemark", "tableType"})
            o.put(k, r.param(k));
        List<Object> tables = new ArrayList<Object>(options(shop, "czlxList").values());
        int t = parse(r.param("tableType"), 0);
        o.fluentPut("shopName", shop.getString("shopName")).fluentPut("tableTypeName", t >= 0 && t < tables.size() ? tables.get(t) : "")
                .fluentPut("bespeakType", dishes == null ? 0 : 1).fluentPut("orderPrice", String.format("%.2f", price))
                .fluentPut("orderStatus", 1).fluentPut("payStatus", 0).fluentPut("isevaluate", 0).fluentPut("createdOn", now())
                .fluentPut("dishes", dishes == null ? new JSONArray() : dishes);
        synchronized (Data.get()) {
            JSONArray all = Data.get().getJSONArray("orders");
            o.put("id", String.valueOf(all.size() + 1));
            o.put("orderCode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", all.size() + 1));
            all.add(o);
        }
        return ok(dishes == null ? "订座成功" : "下单成功", new JSONObject().fluentPut("orderCode", o.getString("orderCode")));
    }

    /** The booking checks: logged in, a shop, a time after the shop's lead time, people, name and phone. */
    private static String check(Request r) {
        JSONObject shop = find("shops", "id", r.param("shopId"));
        if (isEmpty(r.param("userId"))) return "请先登录";
        if (shop == null) return "商家不存在";
        try {
            Date t = new SimpleDateFormat("yyyy-MM-dd H:mm").parse(String.valueOf(r.param("bespeakTime")));
            if (t.getTime() < System.currentTimeMillis() + (shop.getIntValue("afterNowMinutes") - 1) * 60000L) return "请选择稍后的时间";
        } catch (ParseException e) {
            return "请选择预订时间";
        }
        String n = String.valueOf(r.param("bespeakPersonCount"));
        if (!n.matches("\\d+") || Integer.parseInt(n) < 1 || Integer.parseInt(n) > (shop.containsKey("yyrsCount") ? shop.getIntValue("yyrsCount") : 10)) return "就餐人数有误";
        if (isEmpty(r.param("contactName")) || !String.valueOf(r.param("contactTel")).matches("1\\d{10}")) return "请填写联系人和手机号码";
        return null;
    }

    /** The order with its display names. */
    private static JSONObject view(JSONObject o) {
        JSONObject v = new JSONObject(true).fluentPutAll(o);
        v.remove("dishes");
        boolean meal = o.getIntValue("bespeakType") == 1;
        v.put("bespeakTypeName", meal ? "订座点餐" : "只订座");
        v.put("payStatusName", o.getIntValue("orderStatus") == 3 ? "已取消" : o.getIntValue("payStatus") == 1 ? "已支付" : meal ? "待支付" : "已预订");
        return v;
    }

    private static JSONObject page(List<JSONObject> all, Request r) {
        int size = Math.max(1, parse(r.param("pageSize"), 10)), cur = Math.max(1, parse(r.param("curPage"), 1));
        int total = (all.size() + size - 1) / size;
        return new JSONObject().fluentPut("curPage", cur).fluentPut("totalPage", total)
                .fluentPut("dataList", all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size)));
    }

    /** The shop's options for one kind as one map (the app reads the first item of the list). */
    private static JSONObject options(JSONObject shop, String key) {
        JSONObject all = new JSONObject(true);
        if (shop.containsKey(key)) for (Object m : shop.getJSONArray(key)) all.putAll((JSONObject) m);
        return all;
    }

    private static JSONObject own(Request r, String idParam) {
        JSONObject o = find("orders", "id", r.param(idParam));
        return o != null && o.getString("userId").equals(r.param("userId")) ? o : null;
    }

    private static List<JSONObject> orders() {
        synchronized (Data.get()) {
            return Data.get().getJSONArray("orders").toJavaList(JSONObject.class);
        }
    }

    private static JSONObject find(String key, String field, String value) {
        synchronized (Data.get()) {
            for (Object x : Data.get().getJSONArray(key))
                if (((JSONObject) x).getString(field).equals(value)) return (JSONObject) x;
        }
        return null;
    }

    private static Reply ok(String message, Object data) {
        return Reply.json(new JSONObject().fluentPut("result", true).fluentPut("messageCode", 1).fluentPut("message", message).fluentPut("data", data));
    }

    private static Reply fail(String message) {
        return Reply.json(new JSONObject().fluentPut("result", false).fluentPut("messageCode", 0).fluentPut("message", message));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String[] split(String s) {
        return isEmpty(s) ? new String[0] : s.split(",");
    }

    private static int parse(String s, int def) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : def;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
