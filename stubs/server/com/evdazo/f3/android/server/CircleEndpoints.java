package com.evdazo.f3.android.server;

/**
 * Endpoints of the CIRCLES area: circles, their messages, comments, contacts, join and quit.
 */
final class CircleEndpoints {

    private CircleEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(CIRCLES): register the CIRCLES routes with s.route(path, handler).
    }
}
