package com.zalmevel.app.web.model;

import java.util.List;

/**
 * The JSON of the page's previewImage call: the image shown first, all images, and the menu items
 * ("save", "share").
 */
public class PreViewModel {
    public String current;
    public List<String> urls;
    public List<String> menu;
}
