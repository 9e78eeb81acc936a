/*
 * Serializable bean for an image attached to a comment, holding its id, name, full and thumbnail
 * URLs and its pixel size, with plain getters and setters.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * An image attached to a comment.
 */
public class ChatImage implements Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * thumbUrl is independent of url; nothing here falls back from one to the other when either is
     * null.
     */
    private String thumbUrl;
    /**
     * width and height default to 0 when unset, so any aspect-ratio math on them must guard
     * against dividing by 0.
     */
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
