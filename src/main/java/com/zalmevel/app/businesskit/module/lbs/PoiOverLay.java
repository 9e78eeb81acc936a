/*
 * Draws a list of points of interest on a map as markers and keeps them paired by index, so the
 * marker at position i in mPoiMarkList was built from the item at position i in mPoiItemList.
 * addToMap adds one marker per item, removeFromMap deletes them all, and zoomToSpan moves the
 * camera to fit the items. getPoiIndex, getPoiItem and getPoiMark translate between markers,
 * indices and items. Subclasses can override getTitle, getSnippet and getBitmapDescriptor to
 * change each marker per index.
 */
package com.zalmevel.app.businesskit.module.lbs;

import com.zalmevel.maplocation.map.MapWrapper;
import com.zalmevel.maplocation.map.model.BitmapDescriptor;
import com.zalmevel.maplocation.map.model.CameraUpdateFactory;
import com.zalmevel.maplocation.map.model.LatLngBounds;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.search.pojo.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverLay {

    private final List<Marker> mPoiMarkList = new ArrayList<>();
    private final List<PoiItem> mPoiItemList;
    private final MapWrapper mapWrapper;
    private final BitmapDescriptor bitmapDescriptor;

    public PoiOverLay(List<PoiItem> poiList, MapWrapper mapWrapper, BitmapDescriptor bitmapDescriptor) {
        this.mPoiItemList = poiList;
        this.mapWrapper = mapWrapper;
        this.bitmapDescriptor = bitmapDescriptor;
    }


    /**
     * 添加Marker到地图中。
     */
    public void addToMap() {
        // Any throwable stops the loop and is only printed; markers added before it stay listed,
        // so the index pairing still holds for that prefix. Call removeFromMap before calling this
        // again, otherwise a second set of markers is appended past the item count.
        try {
            for (int i = 0; i < mPoiItemList.size(); i++) {
                Marker marker = mapWrapper.addMarker(getMarkerOptions(i));
                mPoiMarkList.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 去掉PoiOverlay上所有的Marker。
     */
    public void removeFromMap() {
        // The list is cleared, so a later addToMap starts again at index 0 and stays paired with
        // mPoiItemList.
        for (Marker mark : mPoiMarkList) {
            mark.remove();
        }
        mPoiMarkList.clear();
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan() {

        try {
            // A null or empty list leaves the camera where it is.
            if (mPoiItemList != null && mPoiItemList.size() > 0) {
                if (mapWrapper == null) {
                    return;
                }
                // A single item is centred at zoom level 18, because bounds around one point have
                // no span; two or more items are fitted inside bounds that include all of them,
                // with padding 5.
                if (mPoiItemList.size() == 1) {
                    mapWrapper.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(mPoiItemList.get(0).position, 18));
                } else {
                    LatLngBounds bounds = getLatLngBounds();
                    mapWrapper.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the bounds once per item position, so the result is the smallest box that contains
     * every point.
     */
    private LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        for (int i = 0; i < mPoiItemList.size(); i++) {
            bounds.include(mPoiItemList.get(i).position);
        }
        return bounds;
    }

    /**
     * The position comes straight from the item, while the title, snippet and icon go through the
     * overridable hooks.
     */
    private MarkerOptions getMarkerOptions(int index) {
        return new MarkerOptions().position(mPoiItemList.get(index).position)
                .title(getTitle(index)).snippet(getSnippet(index))
                .icon(getBitmapDescriptor(index));
    }

    /**
     * By default every index shares the single descriptor given to the constructor.
     */
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        // 自定义点标记样式时重写此方法
        return bitmapDescriptor;
    }


    protected String getTitle(int index) {
        return mPoiItemList.get(index).title;
    }

    protected String getSnippet(int index) {
        return mPoiItemList.get(index).snippet;
    }

    /**
     * 返回marker对应的poi序号。
     *
     * @param marker 地图上的marker。
     * @return poi的序号，未找到返回-1。
     */
    public int getPoiIndex(Marker marker) {
        // This is a linear search using Marker.equals; it returns -1 for a marker from elsewhere,
        // and also for any marker after removeFromMap has emptied the list.
        for (int i = 0; i < mPoiMarkList.size(); i++) {
            if (mPoiMarkList.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回第index的poi的信息。
     *
     * @param index 第几个poi。
     * @return poi的信息，越界返回null。
     */
    public PoiItem getPoiItem(int index) {
        if (index < 0 || index >= mPoiItemList.size()) {
            return null;
        }
        return mPoiItemList.get(index);
    }

    public Marker getPoiMark(int index) {
        // Bounds are checked against the marker list, which stays empty until addToMap runs.
        if (index < 0 || index >= mPoiMarkList.size()) {
            return null;
        }
        return mPoiMarkList.get(index);
    }
}
