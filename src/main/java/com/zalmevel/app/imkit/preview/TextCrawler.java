/*
 * Picks the URLs out of a text with a UrlExtractionStrategy, fetches the first one with Jsoup on
 * an AsyncTask and hands a SourceContent to the LinkPreviewCallback. makePreview cancels the
 * earlier task before starting a new one, so getCode holds only the latest request. The title and
 * description come from the page's meta tags, and the title falls back to the HTML title. Images
 * come from the ImagePickingStrategy unless its quantity is NONE. Any error during the fetch is
 * caught and reported as an unsuccessful result.
 */
package com.zalmevel.app.imkit.preview;

import android.os.AsyncTask;

import com.zalmevel.app.imkit.preview.url.DefaultUrlExtractionStrategy;
import com.zalmevel.app.imkit.preview.url.UrlExtractionStrategy;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the first URL of a text in the background and reports the page's title, description and
 * images for a link preview card. Only one preview runs at a time; cancel() drops it.
 */
public class TextCrawler {

    public static final int ALL = -1;
    /**
     * Image quantity that skips image picking entirely.
     */
    public static final int NONE = -2;
    /**
     * Timeout passed to Jsoup for the page request, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10_000;

    private GetCode getCode;
    private UrlExtractionStrategy urlExtractionStrategy = new DefaultUrlExtractionStrategy();
    private ImagePickingStrategy imagePickingStrategy = new DefaultImagePickingStrategy();

    public void setUrlExtractionStrategy(UrlExtractionStrategy strategy) {
        urlExtractionStrategy = strategy;
    }

    public void setImagePickingStrategy(ImagePickingStrategy strategy) {
        imagePickingStrategy = strategy;
    }

    public void makePreview(LinkPreviewCallback callback, String text) {
        // The strategy is read at call time, so a later setImagePickingStrategy does not reach a
        // task already running.
        makePreview(callback, text, imagePickingStrategy);
    }

    public void makePreview(LinkPreviewCallback callback, String text, ImagePickingStrategy strategy) {
        // Cancels the previous preview first, so a slower earlier page cannot report after a newer
        // one.
        cancel();
        getCode = new GetCode(callback, strategy, urlExtractionStrategy);
        getCode.execute(text);
    }

    public void cancel() {
        if (getCode != null) {
            // A cancelled AsyncTask reports through onCancelled instead of onPostExecute, so the
            // callback never hears of a dropped preview.
            getCode.cancel(true);
            getCode = null;
        }
    }

    /**
     * Drops trailing punctuation and blanks a URL picked out of a text may carry.
     */
    public static String extendedTrim(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("\\s+", " ").replace("\n", " ").replace("\r", " ").trim()
                .replaceAll("[,.;:!?)\\]}>\"']+$", "");
    }

    static class GetCode extends AsyncTask<String, Void, SourceContent> {
        private final LinkPreviewCallback callback;
        private final ImagePickingStrategy imagePickingStrategy;
        private final UrlExtractionStrategy urlExtractionStrategy;

        GetCode(LinkPreviewCallback callback, ImagePickingStrategy imagePickingStrategy, UrlExtractionStrategy urlExtractionStrategy) {
            this.callback = callback;
            this.imagePickingStrategy = imagePickingStrategy;
            this.urlExtractionStrategy = urlExtractionStrategy;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPre();
            }
        }

        @Override
        protected SourceContent doInBackground(String... params) {
            SourceContent content = new SourceContent();
            List<String> urls = urlExtractionStrategy.extractUrls(params[0]);
            // No URL: returns the default content with success false, so the callback reports an
            // error.
            if (urls == null || urls.isEmpty()) {
                return content;
            }
            String url = urls.get(0);
            content.setUrl(url);
            // finalUrl is preset to url so it still holds an address if the fetch below throws.
            content.setFinalUrl(url);
            try {
                // Follows redirects; Jsoup throws on network failures and HTTP error statuses, and
                // the catch below handles both.
                Document doc = Jsoup.connect(url).userAgent("Mozilla").timeout(TIMEOUT_MS).followRedirects(true).get();
                content.setFinalUrl(doc.location());
                content.setHtmlCode(doc.html());
                HashMap<String, String> meta = readMeta(doc);
                content.setMetaTags(meta);
                String title = meta.get("title");
                // Example: og:title "News" gives "News"; with no title meta tag, the HTML title
                // element is used.
                content.setTitle(title != null && !title.isEmpty() ? title : doc.title());
                content.setDescription(meta.get("description") == null ? "" : meta.get("description"));
                // The task is passed on so a strategy can stop picking once it is cancelled.
                if (imagePickingStrategy != null && imagePickingStrategy.getImageQuantity() != NONE) {
                    content.setImages(imagePickingStrategy.getImages(this, doc, meta));
                }
                content.setSuccess(true);
            } catch (Throwable t) {
                content.setSuccess(false);
            }
            return content;
        }

        private HashMap<String, String> readMeta(Document doc) {
            HashMap<String, String> meta = new HashMap<>();
            for (Element element : doc.select("meta")) {
                // property is preferred over name, because Open Graph tags use property and
                // Twitter tags use name.
                String key = element.hasAttr("property") ? element.attr("property") : element.attr("name");
                String value = element.attr("content");
                if (key.isEmpty() || value.isEmpty()) {
                    continue;
                }
                key = key.toLowerCase();
                if (key.startsWith("og:")) {
                    key = key.substring(3);
                } else if (key.startsWith("twitter:")) {
                    key = key.substring(8);
                }
                // The first value for each key wins. For example, og:title followed by
                // twitter:title keeps the og: value, and a second image tag is skipped.
                if (!meta.containsKey(key) || key.equals("image")) {
                    if (key.equals("image") && meta.containsKey("image")) {
                        continue;
                    }
                    meta.put(key, "image".equals(key) ? element.absUrl("content").isEmpty() ? value : element.absUrl("content") : value);
                }
            }
            return meta;
        }

        @Override
        protected void onPostExecute(SourceContent result) {
            if (callback != null && !isCancelled()) {
                // The second argument is true when there is no result or it failed.
                callback.onPos(result, result == null || !result.isSuccess());
            }
        }
    }
}
