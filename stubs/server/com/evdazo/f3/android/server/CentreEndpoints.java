package com.evdazo.f3.android.server;

/**
 * Endpoints of the CENTRE area: the personal centre (user info, points, sign-in, avatar upload, feedback, version check).
 */
final class CentreEndpoints {

    private CentreEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(CENTRE): register the CENTRE routes with s.route(path, handler).
    }
}
