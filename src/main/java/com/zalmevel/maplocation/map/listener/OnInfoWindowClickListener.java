/*
 * AMapWrapper.addMarker copies this onto each marker when it creates it.
 */
package com.zalmevel.maplocation.map.listener;

import com.zalmevel.maplocation.map.model.Marker;

/**
 * <C> 信息窗口点击监听器接口
 */

public interface OnInfoWindowClickListener {
     void onInfoWindowClick(final Marker marker);
}
