package com.evdazo.f3.android.server;

/**
 * Endpoints of the NEWS area: news list, news detail and pictures.
 */
final class NewsEndpoints {

    private NewsEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(NEWS): register the NEWS routes with s.route(path, handler).
    }
}
