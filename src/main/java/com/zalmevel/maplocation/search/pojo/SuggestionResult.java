/*
 * Suggestion entries, filled in place into a list that starts empty.
 */
package com.zalmevel.maplocation.search.pojo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
    public final List<SuggestionData> dataList = new ArrayList<>();
}
