// Stand-in for xUtils' com.lidroid.xutils.exception.HttpException: the failure of an HttpUtils request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * There is no getter here, unlike xUtils' getExceptionCode().
     */
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
