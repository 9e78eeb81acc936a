/*
 * Process-wide registry pairing each request sequence id with a callback object and a tag, kept in
 * two concurrent maps that register and unregister update together.
 */
package com.zalmevel.app.imlib.sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存所有接口调用回调映射表
 */
public class CallbackMap {

    private static final ConcurrentHashMap<Long, Object> sCallbackMap =
        new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<Long, String> sCallbackTagMap =
        new ConcurrentHashMap<>();

    /**
     * Neither callback nor tag may be null, because ConcurrentHashMap rejects null values;
     * registering a seqId again replaces both entries.
     */
    public static void registerCallback(long seqId, String tag, Object callback) {
        sCallbackMap.put(seqId, callback);
        sCallbackTagMap.put(seqId, tag);
    }

    public static Object getCallback(long seqId) {
        return sCallbackMap.get(seqId);
    }

    public static void unregisterCallback(long seqId) {
        sCallbackMap.remove(seqId);
        sCallbackTagMap.remove(seqId);
    }

    public static String getCallbackTag(long seqId){
        return sCallbackTagMap.get(seqId);
    }

    /**
     * True means no callback is held for seqId; it turns false after registerCallback and true
     * again after unregisterCallback.
     */
    public static boolean validateSeqId(long seqId) {
        return sCallbackMap.get(seqId) == null;
    }

}
