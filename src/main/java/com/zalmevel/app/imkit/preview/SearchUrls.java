package com.zalmevel.app.imkit.preview;

import java.net.URL;
import java.util.ArrayList;

/**
 * Class used to find urls from a textual input
 */
public class SearchUrls {

    public static final int ALL = 0;
    public static final int FIRST = 1;

    /**
     * Extracts all the URLs of a space-separated text, returning
     * them in an ArrayList
     *
     * @param text String where to search on
     */
    public static ArrayList<String> matches(String text) {
        return matches(text, ALL);
    }

    /**
     * Extracts the URLs of a space-separated text, returning
     * them in an ArrayList
     *
     * @param q    String where to search on
     * @param mode May be SearchUrls.ALL or SearchUrls.FIRST
     */
    public static ArrayList<String> matches(String q, int mode) {
        ArrayList<String> matches = new ArrayList<String>();
        // Splits only on single spaces, so tabs and newlines stay inside a token. A null q throws.
        String[] parts = q.split(" ");
        for (String text : parts) {
            try {
                // Anything java.net.URL accepts counts, including non-http schemes; tokens with a
                // trailing comma keep it.
                URL url = new URL(text);
                text = url.toString();
                matches.add(text);
            } catch (Exception e) {

            }
            // In FIRST mode the loop stops after the first match, so the list holds at most one
            // element.
            if (mode == SearchUrls.FIRST) {
                if (matches.size() > 0)
                    break;
            }
        }
        return matches;
    }
}
