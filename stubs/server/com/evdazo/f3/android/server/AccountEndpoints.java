package com.evdazo.f3.android.server;

/**
 * Endpoints of the ACCOUNT/CENTRE area: login, register, logout, OAuth login and bind, profile, points, avatar upload.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(ACCOUNT, CENTRE): register the ACCOUNT and CENTRE routes with s.route(path, handler).
    }
}
