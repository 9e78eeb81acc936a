package com.zalmevel.app.util.cache;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmevel.app.imlib.utils.UriDeserializer;
import com.zalmevel.app.imlib.utils.UriSerializer;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion through one shared Gson.
 */
public class GsonUtil {

    /** Addresses (android.net.Uri, such as a user's avatar) are written as their text and read back with Uri.parse. */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .registerTypeHierarchyAdapter(Uri.class, new UriSerializer())
            .registerTypeHierarchyAdapter(Uri.class, new UriDeserializer()).create();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T getObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** Like getObject, but a malformed message gives null instead of an exception. */
    public static <T> T getObjectForParser(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads a JSON array into a list of clazz; a null or empty input gives an empty list. */
    public static <T> ArrayList<T> getObjects(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return list;
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonArray()) return list;
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(gson.fromJson(item, clazz));
        }
        return list;
    }

    public static JSONObject toJSONObject(Object object) {
        try {
            return new JSONObject(gson.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static String encode(Object object) {
        return gson.toJson(object);
    }

    public static <T> T decode(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
