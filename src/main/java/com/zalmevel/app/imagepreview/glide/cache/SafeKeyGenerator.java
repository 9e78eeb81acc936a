/*
 * Turns a Glide Key into a hex SHA-256 string and memoizes up to 1000 results in an LRU cache, so
 * a repeated key skips hashing.
 */
package com.zalmevel.app.imagepreview.glide.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 自定义Key 增加缓存
 */
public class SafeKeyGenerator {
    private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(1000L);

    public String getSafeKey(Key key) {
        String safeKey;
        // The lock covers only cache reads and writes; two threads that miss on the same key both
        // hash it and store the same string.
        synchronized (loadIdToSafeHash) {
            safeKey = loadIdToSafeHash.get(key);
        }
        if (safeKey == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(messageDigest);
                // The 32-byte digest becomes 64 hex characters.
                safeKey = com.bumptech.glide.util.Util.sha256BytesToHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (loadIdToSafeHash) {
                // Ignore the returned previous value.
                loadIdToSafeHash.put(key, safeKey);
            }
        }
        return safeKey;
    }
}
