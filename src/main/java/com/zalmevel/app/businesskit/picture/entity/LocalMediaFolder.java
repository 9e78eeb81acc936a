/*
 * A plain mutable bean for one entry of a folder list, holding its name, path, cover image path,
 * item count and selection flag. Unlike LocalMedia it is not Serializable, so it cannot be passed
 * as a Serializable extra.
 */
package com.zalmevel.app.businesskit.picture.entity;

/**
 * A media folder in the picker's folder list.
 */
public class LocalMediaFolder {
    private String name;
    private String path;
    private String firstImagePath;
    /**
     * Stored as given; nothing here derives it from the folder's contents.
     */
    private int imageNum;
    /**
     * Nothing here keeps the flag unique across folders; the caller decides which entry is
     * checked.
     */
    private boolean checked;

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

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
