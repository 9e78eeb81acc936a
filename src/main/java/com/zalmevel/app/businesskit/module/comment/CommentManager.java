/*
 * A process-wide singleton extending BaseManager, created lazily on the first getInstance call; it
 * declares no behaviour of its own.
 */
package com.zalmevel.app.businesskit.module.comment;

import com.zalmevel.app.businesskit.manager.BaseManager;

public class CommentManager extends BaseManager {

    private CommentManager() { }

    public static CommentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CommentManager INSTANCE = new CommentManager();
    }

}
