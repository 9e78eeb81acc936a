/*
 * Image span that draws a bitmap loaded and scaled from an RTImage's file path. It keeps that
 * image, its path and a changeable media id so they can be looked up later.
 */
package com.zalmevel.app.imkit.richText.spans;

import androidx.annotation.NonNull;

import com.zalmevel.app.imkit.richText.api.RTApi;
import com.zalmevel.app.imkit.richText.image.MediaUtils;
import com.zalmevel.app.imkit.richText.image.RTImage;

public class ImageSpan extends android.text.style.ImageSpan {
    private String path;

    protected final RTImage mMedia;
    private String mediaId;

    public ImageSpan(@NonNull RTImage media, String mediaId) {
        // The bitmap is built from the file path before any field is set, because the super call
        // must come first.
        super(RTApi.getApplicationContext(), MediaUtils.resetScaleBitmap(media.getFilePath()));
        mMedia = media;
        this.path = media.getFilePath();
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return this.path;
    }

    public RTImage getMedia() {
        return mMedia;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

}
