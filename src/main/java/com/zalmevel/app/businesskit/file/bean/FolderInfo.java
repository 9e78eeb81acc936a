/*
 * A device folder with its name, path and the files found in it.
 */
package com.zalmevel.app.businesskit.file.bean;

import java.util.List;

/**
 * A folder of files found on the device.
 */
public class FolderInfo {
    private String name;
    private String path;
    /**
     * Starts as an empty list, so getImages returns null only after setImages(null).
     */
    private List<FileInfo> images = new java.util.ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<FileInfo> getImages() {
        return images;
    }

    public void setImages(List<FileInfo> images) {
        this.images = images;
    }
}
