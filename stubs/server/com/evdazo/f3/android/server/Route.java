package com.evdazo.f3.android.server;

/**
 * One endpoint of the replacement server: computes the reply to a request.
 */
@FunctionalInterface
public interface Route {
    Reply handle(Request r) throws Exception;
}
