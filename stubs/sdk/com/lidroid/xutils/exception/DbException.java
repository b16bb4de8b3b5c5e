// Stand-in for xUtils' com.lidroid.xutils.exception.DbException: a checked failure of a DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
