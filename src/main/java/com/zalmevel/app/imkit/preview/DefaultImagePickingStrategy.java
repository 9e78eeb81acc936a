package com.zalmevel.app.imkit.preview;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

/**
 * Strategy used by default. It uses the images found in the meta tags if there are any;
 * otherwise it falls back to the images from the img tags of the document.
 */
class DefaultImagePickingStrategy extends BaseImagePickingStrategy {

    @Override
    public List<String> getImages(AsyncTask task, Document document, HashMap<String, String> meta) {
        // getMetaImage must return a mutable list, since img tag images are added to it in place.
        List<String> images = getMetaImage(meta);
        // Img tags are scanned only when the meta tags give no image.
        if (images.isEmpty()) {
            images.addAll(getImagesFromImgTags(task, document));
        }
        return images;
    }
}
