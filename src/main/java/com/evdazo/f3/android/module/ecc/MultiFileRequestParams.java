package com.evdazo.f3.android.module.ecc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

import com.evdazo.f3.android.util.async_http.RequestParams;

/**
 * 多文件上传参数. The fields and every file put here (file0, file1, ... as the caller names them)
 * go out together as one multipart/form-data POST through the app's HTTP client, even when no
 * file was picked, so the server always reads the same form. A part whose given content type is
 * not a MIME type (the callers pass "file") gets the type of its bytes (image/jpeg, image/png, ...)
 * or application/octet-stream.
 */
public class MultiFileRequestParams extends RequestParams {

    public MultiFileRequestParams() {
        super();
    }

    @Override
    protected boolean isMultipart() {
        return true;
    }

    @Override
    protected String partContentType(FilePart part, byte[] data) {
        if (part.contentType != null && part.contentType.indexOf('/') > 0) {
            return part.contentType;
        }
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        } catch (IOException ignored) {
        }
        if (type == null && part.fileName != null) {
            type = URLConnection.guessContentTypeFromName(part.fileName);
        }
        return type != null ? type : "application/octet-stream";
    }
}
