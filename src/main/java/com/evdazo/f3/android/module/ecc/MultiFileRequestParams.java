/*
 * Forces multipart encoding and picks each file part's content type. It uses the declared type if
 * it contains a slash after the first character. Otherwise it sniffs the bytes, then guesses from
 * the file name, and falls back to application/octet-stream.
 */
package com.evdazo.f3.android.module.ecc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

import com.evdazo.f3.android.util.async_http.RequestParams;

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
        // indexOf('/') > 0 rejects a declared type with no slash or with a leading slash, such as
        // "/png".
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
