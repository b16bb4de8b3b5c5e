package com.evdazo.f3.android.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints of shared parts (picture download and the like).
 */
final class PartsEndpoints {

    private PartsEndpoints() {
    }

    /** A w x h PNG of one colour (rgb 0xRRGGBB); other endpoints use it for their pictures. */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream ho = new DataOutputStream(hdr);
            ho.writeInt(w);
            ho.writeInt(h);
            ho.write(new byte[] {8, 2, 0, 0, 0});
            chunk(o, "IHDR", hdr.toByteArray());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        o.writeInt((int) c.getValue());
    }

    static void register(ReplacementServer s) {
        s.route("img/parts/sample.png", r -> Reply.bytes(png(48, 32, 0x3366CC), "image/png"));
        // EvaluationHttp: review pictures as "image" parts, with the caller's form fields.
        s.route("mealevaluateclient/meal_evaluateclient!uploadImage", r -> {
            List<byte[]> images = r.files("image");
            JSONObject reply = new JSONObject();
            if (images.isEmpty()) {
                reply.put("code", 0);
                reply.put("notice", "请选择图片");
                return Reply.json(reply);
            }
            JSONObject upload = new JSONObject(new LinkedHashMap<String, Object>(r.params()));
            JSONArray urls = new JSONArray();
            synchronized (Data.get()) {
                JSONArray all = Data.get().getJSONArray("evaluationUploads");
                if (all == null) Data.get().put("evaluationUploads", all = new JSONArray());
                for (byte[] image : images) {
                    String path = "img/evaluation/" + all.size() + "_" + urls.size() + ".jpg";
                    s.route(path, q -> Reply.bytes(image, "image/jpeg"));
                    urls.add(s.base() + path);
                }
                upload.put("images", urls);
                all.add(upload);
            }
            reply.put("code", 1);
            reply.put("notice", "上传成功");
            reply.put("data", Collections.singletonMap("Icon", String.join(",", urls.toJavaList(String.class))));
            return Reply.json(reply);
        });
    }
}
