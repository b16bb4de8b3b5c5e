package com.evdazo.f3.android.server;

/**
 * Endpoints of the SHOPS area: shop list and search, cache expiry, banners, shop detail and comments, map URL, dishes.
 */
final class ShopEndpoints {

    private ShopEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(SHOPS): register the SHOPS routes with s.route(path, handler).
    }
}
