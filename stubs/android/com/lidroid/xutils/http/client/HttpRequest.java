/*
 * Working replacement for xUtils 2 (not served by any registry): holds the HttpMethod enum that
 * HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Request methods; name() is the method sent.
     */
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
