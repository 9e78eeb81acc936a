package com.zalmevel.app.imkit.listener;

import java.util.List;

/**
 * Receives the image URLs that may be opened in the large-image viewer.
 */
public interface OnGalleryClick {

    /**
     * 图片聊天 点击气泡事件
     * urls : 可查看的大图集合
     */
    void onGalleryClick(List<String> urls);
}
