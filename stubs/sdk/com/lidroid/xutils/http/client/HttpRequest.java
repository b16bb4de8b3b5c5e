// Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET exists here. xUtils' enum also has POST, PUT, DELETE and others.
         */
        GET("GET");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
