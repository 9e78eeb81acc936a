/*
 * AMapWrapper.moveCamera calls both methods back to back with one position object.
 */
package com.zalmevel.maplocation.map.listener;

import com.zalmevel.maplocation.map.model.CameraPosition;

/**
 * <C> 地图改变监听器
 */

public interface OnCameraChangeListener {
    public void onCameraChange(CameraPosition pos);

    public void onCameraChangeFinish(CameraPosition pos);
}
