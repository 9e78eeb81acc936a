package com.zalmevel.app.imkit.preview;

import android.os.AsyncTask;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared parts of the image picking strategies: the image of the page's meta tags, and the
 * images of its img tags (absolute URLs, at most getImageQuantity(), stopping when the task is
 * cancelled).
 */
public abstract class BaseImagePickingStrategy implements ImagePickingStrategy {

    private int imageQuantity = 5;

    @Override
    public int getImageQuantity() {
        return imageQuantity;
    }

    @Override
    public void setImageQuantity(int maxImages) {
        imageQuantity = maxImages;
    }

    /**
     * A mutable list holding the meta tag image, if any.
     */
    protected List<String> getMetaImage(HashMap<String, String> metaTags) {
        List<String> images = new ArrayList<>();
        if (metaTags != null) {
            String image = metaTags.get("image");
            if (image != null && !image.isEmpty()) {
                images.add(image);
            }
        }
        return images;
    }

    protected List<String> getImagesFromImgTags(AsyncTask task, Document document) {
        List<String> images = new ArrayList<>();
        if (document == null) {
            return images;
        }
        Elements media = document.select("[src]");
        for (Element srcElement : media) {
            if (task != null && task.isCancelled()) {
                break;
            }
            if (images.size() >= imageQuantity) {
                break;
            }
            if ("img".equals(srcElement.tagName())) {
                String src = srcElement.attr("abs:src");
                if (!src.isEmpty() && !images.contains(src)) {
                    images.add(src);
                }
            }
        }
        return images;
    }
}
