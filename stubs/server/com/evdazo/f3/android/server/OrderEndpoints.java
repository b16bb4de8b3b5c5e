package com.evdazo.f3.android.server;

/**
 * Endpoints of the BOOKING/ORDERS area: booking options, seat and meal orders, order lists and detail, cancel, pay, review.
 */
final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(ReplacementServer s) {
        // TODO(BOOKING, ORDERS): register the BOOKING and ORDERS routes with s.route(path, handler).
    }
}
