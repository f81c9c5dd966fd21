/*
 * Immutable holder for one image URI string.
 */
package com.telvilio.loyalty.model;

public class ImageUri {
    public final String uri;

    public ImageUri(String uri) {
        this.uri = uri;
    }
}
