/*
 * Extends WeaverCache so that create fills a key by calling the subclass's obtainValue with the
 * chat target recorded for that key. Callers use get(ReplyRevokeItemKey), which stores the message
 * id and its target in itemKeys before the base lookup. In background mode create queues
 * obtainValue on a single worker thread and returns the base create result at once. Otherwise
 * obtainValue runs on the calling thread and its value is returned.
 */
package com.zalmevel.app.imkit.revoke.cache;

import android.content.Context;

import com.zalmevel.app.imkit.revoke.ReplyRevokeItemKey;
import com.zalmevel.app.imlib.domain.ChatTarget;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装缓存
 */
public abstract class WeaverRevokeCache<K, V> extends WeaverCache<K, V> {

    private Context mContext;

    private boolean mInBackground = false;

    /**
     * 消息 id 与其会话目标的对应关系
     */
    private final LinkedHashMap<String, ChatTarget> itemKeys = new LinkedHashMap<>();

    /**
     * Created only in background mode and null otherwise, so executeCacheProvider needs
     * mInBackground to be true.
     */
    private ExecutorService executorService;

    /**
     * @param mInBackground ， 是放在后台异步获取，还是放在当前线程获取<br>
     */
    public WeaverRevokeCache(Context context, int maxSize, boolean mInBackground) {
        super(maxSize);
        this.mContext = context;
        this.mInBackground = mInBackground;
        if (mInBackground) {
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    public WeaverRevokeCache(Context context, int maxSize) {
        this(context, maxSize, false);
    }

    @Override
    protected V create(final K key) {
        if (key == null) return null;

        if (mInBackground) {
            executeCacheProvider(key);
            return super.create(key);
        } else {
            return obtainValue(key, itemKeys.get(key));
        }
    }

    public void executeCacheProvider(final K key) {
        executorService.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The worker reads the target under the itemKeys lock, and the value
                        // obtainValue returns is discarded here.
                        obtainValue(key, targetOf(key));
                    }
                });
    }

    private ChatTarget targetOf(K key) {
        synchronized (itemKeys) {
            return itemKeys.get(key);
        }
    }

    public V get(ReplyRevokeItemKey reviewKey) {
        // 记录消息对应的会话目标，供 obtainValue 使用
        synchronized (itemKeys) {
            // Only the first target seen for a message id is kept; a later call with another
            // target for the same id does not replace it.
            if (!itemKeys.containsKey(reviewKey.messageId)) {
                itemKeys.put(reviewKey.messageId, reviewKey.chatTarget);
            }
        }
        // The message id is the cache key, so K is expected to be String; this cast is unchecked.
        return super.get((K) reviewKey.messageId);
    }

    /**
     * 当缓存中没有找到时调用，具体去哪里找到结果返回，由各个子类实现
     *
     * @param key
     * @param chatTarget
     */
    public abstract V obtainValue(K key, ChatTarget chatTarget);
}
