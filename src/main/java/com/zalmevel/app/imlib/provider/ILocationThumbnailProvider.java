package com.zalmevel.app.imlib.provider;

import android.net.Uri;

/**
 * 位置信息
 */
public interface ILocationThumbnailProvider {

    /**
     * @param latitude  纬度
     * @param longitude 经度
     * @param coordType 坐标系类型
     * @return 地址链接
     */
    Uri getLocationPreview(double latitude, double longitude, String coordType);
}
