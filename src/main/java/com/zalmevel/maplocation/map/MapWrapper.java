/*
 * Common map operations implemented by AMapWrapper and GoogleMapView. Callers can draw markers and
 * circles, move the camera and register tap and camera listeners through this type alone,
 * whichever map object sits behind it.
 */
package com.zalmevel.maplocation.map;

import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;
import com.zalmevel.maplocation.map.listener.OnMapClickListener;
import com.zalmevel.maplocation.map.listener.OnMarkerClickListener;
import com.zalmevel.maplocation.map.model.CameraUpdate;
import com.zalmevel.maplocation.map.model.CircleOptions;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.map.model.UiSettings;

public interface MapWrapper {

    /**
     * 设置地图显示语言
     */
    void setMapLanguage(MapLanguageEnum mle);

    /**
     * 设置地图被点击事件监听器
     */
    void setOnMapClickListener(OnMapClickListener listener);

    void addCircle(CircleOptions options);

    /**
     * Implementations may return null, and GoogleMapView does.
     */
    Marker addMarker(MarkerOptions options);

    void moveCamera(CameraUpdate update);

    /**
     * In AMapWrapper this is the same immediate move as moveCamera, with the same listener calls.
     */
    void animateCamera(CameraUpdate update);

    void clear();

    UiSettings getUiSettings();

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setInfoWindowAdapter(final InfoWindowAdapter adapter);

    void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener);


}
