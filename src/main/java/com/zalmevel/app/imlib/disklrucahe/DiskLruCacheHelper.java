/*
 * Stores strings and JSON objects on disk under MD5-hashed keys, using a DiskLruCache in its own
 * folder under the app cache directory. Writes go through an editor that is either committed or,
 * after an I/O failure, aborted. Reads and removes turn I/O errors into null or false instead of
 * throwing.
 */
package com.zalmevel.app.imlib.disklrucahe;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Disk cache of small JSON values (user details) over Glide's DiskLruCache, in the app's cache
 * directory. Keys are hashed, since DiskLruCache takes only [a-z0-9_-] keys.
 */
public class DiskLruCacheHelper {
    /**
     * Assumed size of one entry; the cache's byte limit is maxCount times this value.
     */
    private static final int AVERAGE_ENTRY_BYTES = 4 * 1024;
    private final DiskLruCache cache;

    /** Room for about maxCount entries. */
    public DiskLruCacheHelper(Context context, int maxCount) throws IOException {
        File dir = new File(context.getCacheDir(), "im_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // Passes version 1 and one value per entry, which is why every read and write uses index
        // 0. The long cast keeps the product from overflowing int; for example, 500 entries give
        // 2,048,000 bytes.
        cache = DiskLruCache.open(dir, 1, 1, (long) maxCount * AVERAGE_ENTRY_BYTES);
    }

    /**
     * Turns each of MD5's 16 bytes into two lowercase hex digits, so -1 gives ff and 10 gives 0a,
     * for a 32-character key. If hashing fails, the hex form of hashCode is used instead.
     */
    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    public void put(String key, String value) {
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(hash(key));
            // null means another edit of this entry is still open; in that case the value is
            // dropped without notice.
            if (editor == null) {
                return;
            }
            editor.set(0, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    // Releases the entry so that later edits of the same key are not blocked.
                    editor.abortUnlessCommitted();
                } catch (IllegalStateException ignored) {
                    // the editor was already released while committing
                }
            }
        }
    }

    public void put(String key, JSONObject value) {
        // A null object is stored as an empty JSON object.
        put(key, value == null ? "{}" : value.toString());
    }

    public String getAsString(String key) {
        try {
            DiskLruCache.Value value = cache.get(hash(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String s = getAsString(key);
        try {
            // A missing entry and text that does not parse as a JSON object both give null.
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean remove(String key) {
        try {
            return cache.remove(hash(key));
        } catch (IOException e) {
            return false;
        }
    }
}
