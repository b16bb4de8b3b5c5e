package com.evdazo.f3.android.server;

/**
 * Endpoints of the PARTS area: shared parts (picture download and the like).
 */
final class PartsEndpoints {

    private PartsEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(PARTS): register the PARTS routes with s.route(path, handler).
    }
}
