package com.evdazo.f3.android.server;

/**
 * Endpoints of the START area: start-up (client params XML, visit report, auto-login, OAuth app keys, EC params).
 */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(START): register the START routes with s.route(path, handler).
    }
}
