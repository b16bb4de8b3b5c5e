/*
 * Generic reply envelope that pairs a message code and message text with a typed payload; callers
 * check isSuccess before reading data.
 */
package com.evdazo.f3.android.corea.basentity;

public class Response<T> {
    private String messageCode;
    private String message;
    private T data;

    public Response() {
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True only when the trimmed code is exactly "1": " 1 " passes, while null, "01" or "true"
     * fail.
     */
    public boolean isSuccess() {
        return messageCode != null && "1".equals(messageCode.trim());
    }
}
