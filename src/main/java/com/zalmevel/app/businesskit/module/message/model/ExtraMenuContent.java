/*
 * Wraps a single URL string, fixed at construction in a private final field.
 */
package com.zalmevel.app.businesskit.module.message.model;

public class ExtraMenuContent {
    private final String url;

    public ExtraMenuContent(String url) {
        this.url = url;
    }
}
