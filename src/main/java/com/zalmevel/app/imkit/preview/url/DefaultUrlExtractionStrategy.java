package com.zalmevel.app.imkit.preview.url;

import com.zalmevel.app.imkit.preview.SearchUrls;
import com.zalmevel.app.imkit.preview.TextCrawler;

import java.util.List;

/**
 * Default implementation, extracts the urls from the provided text and trims the first one.
 */

public class DefaultUrlExtractionStrategy implements UrlExtractionStrategy {

    @Override
    public List<String> extractUrls(String text) {
        // Only the first match is passed through extendedTrim; later entries are returned exactly
        // as matched.
        List<String> urlList = SearchUrls.matches(text);
        if (urlList.size() > 0) {
            String firstUrl = urlList.get(0);
            String extendedTrim = TextCrawler.extendedTrim(firstUrl);
            urlList.set(0, extendedTrim);
        }

        return urlList;
    }
}
