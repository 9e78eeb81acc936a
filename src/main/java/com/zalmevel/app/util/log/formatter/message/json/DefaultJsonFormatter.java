/*
 * Chooses by the first non-blank character: { is parsed as an object and [ as an array, both
 * indented by four spaces. Parse failures and any other text return the input unchanged, and null
 * returns "null".
 */
package com.zalmevel.app.util.log.formatter.message.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pretty-prints a JSON text; other text is returned unchanged.
 */
public class DefaultJsonFormatter {
    private static final int INDENT = 4;

    public String format(String json) {
        if (json == null) return "null";
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) return new JSONObject(trimmed).toString(INDENT);
            if (trimmed.startsWith("[")) return new JSONArray(trimmed).toString(INDENT);
        } catch (Exception ignored) {
        }
        return json;
    }
}
