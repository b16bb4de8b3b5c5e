package com.evdazo.f3.android.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.basentity.Response;

public class JsonUtils<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "JsonUtils");
            t.setDaemon(true);
            return t;
        }
    });

    public JsonUtils() {
    }

    public Future<Response<T>> execute(final String json, final Class<T> cls) {
        return EXECUTOR.submit(new Callable<Response<T>>() {
            @Override
            public Response<T> call() throws Exception {
                return parse(json, cls);
            }
        });
    }

    private Response<T> parse(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            throw new IllegalArgumentException("empty json");
        }
        JSONObject object = JSON.parseObject(json);
        Response<T> response = new Response<T>();
        response.setMessageCode(object.getString("messageCode"));
        response.setMessage(object.getString("message"));
        Object data = object.get("data");
        if (data instanceof JSONObject) {
            response.setData(((JSONObject) data).toJavaObject(cls));
        } else if (data instanceof String && ((String) data).trim().length() > 0) {
            response.setData(JSON.parseObject((String) data, cls));
        } else if (data != null) {
            response.setData(JSON.parseObject(JSON.toJSONString(data), cls));
        }
        return response;
    }
}
