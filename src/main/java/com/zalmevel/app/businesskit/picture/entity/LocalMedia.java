/*
 * A plain Serializable record of one picked item; a list of them travels back to the caller inside
 * the result Intent. PictureSelectorActivity fills mimeType, path, size, androidQToPath for copied
 * content, and compressPath with compressed when compression succeeds. Every other field keeps its
 * zero or null default unless something else sets it.
 */
package com.zalmevel.app.businesskit.picture.entity;

import java.io.Serializable;

/**
 * A picked picture or video: its path (a file copy for content addresses, see androidQToPath),
 * and the cropped and compressed copies when those were made.
 */
public class LocalMedia implements Serializable {
    private String path;
    /**
     * Set only when a content address had to be copied to the cache, and then equal to path;
     * readers that prefer it fall back to path when it is null.
     */
    private String androidQToPath;
    /**
     * Meaningful only when compressed is true.
     */
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;
    private String mimeType;
    private long duration;
    /**
     * Bytes as reported by File.length at pick time.
     */
    private long size;
    private int width;
    private int height;

    public LocalMedia() {
    }

    /**
     * Leaves every other field at its default, including a size of 0.
     */
    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getAndroidQToPath() { return androidQToPath; }
    public void setAndroidQToPath(String androidQToPath) { this.androidQToPath = androidQToPath; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public boolean isCut() { return cut; }
    public void setCut(boolean cut) { this.cut = cut; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
