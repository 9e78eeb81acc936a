package com.zalmevel.app.imkit.preview;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

/**
 * Contains the algorithm used to find images inside of an HTML document that will later be used for
 * the link preview.
 */
public interface ImagePickingStrategy {

    /**
     * @return The maximum number of images that should be kept on the results list.
     */
    int getImageQuantity();

    /**
     * Changes the number of images that should be kept on the results list.
     *
     * @param maxImages The maximum number of images that should be kept on the results list.
     */
    void setImageQuantity(int maxImages);

    /**
     * Chooses the images of the HTML document for the link preview.
     *
     * @param task       Task extracting the HTML
     * @param content    Parsed HTML document
     * @param attributes Map containing the tag attributes found on the search process.
     * @return List of the image links for the preview.
     */
    List<String> getImages(AsyncTask task, Document content, HashMap<String, String> attributes);
}
