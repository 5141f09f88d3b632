/*
 * Stand-in for bytedance applog's UriConfig: the report domain, kept but never contacted.
 */
package com.bytedance.applog;

public class UriConfig {

    private final String domain;

    private UriConfig(String domain) {
        this.domain = domain;
    }

    public static UriConfig createByDomain(String domain, String[] reportUrls) {
        return new UriConfig(domain);
    }
}
