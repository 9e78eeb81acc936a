package com.zalmevel.app.imkit.preview.url;

import java.util.List;

/**
 * Allows for different implementations to extract URLs from the text source.
 * 从文本源提取 URL
 */

public interface UrlExtractionStrategy {

    /**
     * 提取文本中的 URLs
     *
     * @param text
     * @return urlList
     */
    List<String> extractUrls(String text);
}
