/*
 * Holds an image's path and pixel size as MediaUtils.createImage reads them from the file's
 * bounds; the values are fixed after construction.
 */
package com.zalmevel.app.imkit.richText.image;

/**
 * A picture put into rich text: its file and size in pixels.
 */
public class RTImage {

    private final String mFilePath;
    private final int mWidth;
    private final int mHeight;

    public RTImage(String filePath, int width, int height) {
        mFilePath = filePath;
        mWidth = width;
        mHeight = height;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Looks at the file again on each call, so it turns false once the file is gone.
     */
    public boolean exists() {
        return mFilePath != null && new java.io.File(mFilePath).exists();
    }
}
