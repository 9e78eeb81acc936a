/*
 * Holds the result of one link preview fetch. Every field starts as false, an empty string or an
 * empty collection, so a fetch that fails or finds no URL still gives non-null values unless a
 * setter is handed null. TextCrawler sets url and finalUrl from the text first, then html, meta
 * tags, title, description and images from the page, and sets success only once all of that has
 * finished.
 */
package com.zalmevel.app.imkit.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the link preview read from a page: its title, description, address and the images chosen
 * for the card.
 */
public class SourceContent {

    /**
     * Stays false when the text held no URL or the fetch threw, so callers check it before using
     * the page fields.
     */
    private boolean success = false;
    private String htmlCode = "";
    private String raw = "";
    private String title = "";
    private String description = "";
    private String url = "";
    /**
     * Address after redirects (the loaded document's location); it equals url when the fetch
     * fails.
     */
    private String finalUrl = "";
    private String cannonicalUrl = "";
    private List<String> images = new ArrayList<>();
    /**
     * Keys are lower case with any og: or twitter: prefix removed, so og:image is stored as image.
     */
    private HashMap<String, String> metaTags = new HashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public void setCannonicalUrl(String cannonicalUrl) {
        this.cannonicalUrl = cannonicalUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public HashMap<String, String> getMetaTags() {
        return metaTags;
    }

    public void setMetaTags(HashMap<String, String> metaTags) {
        this.metaTags = metaTags;
    }
}
