/*
 * A FrameLayout that owns a MapRenderer and hands out one lazily built AMapWrapper over itself as
 * its MapWrapper. getMapAsync answers at once on the calling thread, and the lifecycle methods
 * only track the created flag and, on destroy, clear the renderer.
 */
package com.zalmevel.maplocation.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalmevel.maplocation.map.listener.MapLifecycle;
import com.zalmevel.maplocation.map.listener.OnMapReadyCallback;
import com.zalmevel.maplocation.standin.MapRenderer;

/**
 * The map view of the chosen provider. The provider's renderer is the stand-in MapRenderer, which
 * keeps camera, markers and circles; getMap() gives the MapWrapper that works on it.
 */
public class MapView extends FrameLayout implements MapLifecycle {

    private final MapRenderer renderer = new MapRenderer();
    /**
     * Built on the first getMap and reused after that, so all callers share one wrapper; onDestroy
     * keeps it.
     */
    private AMapWrapper mapWrapper;
    /**
     * True from onCreate until onDestroy; getMap and the renderer work whatever its value.
     */
    private boolean created;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapper getMap() {
        if (mapWrapper == null) {
            mapWrapper = new AMapWrapper(this);
        }
        return mapWrapper;
    }

    public MapRenderer getRenderer() {
        return renderer;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback != null) {
            // The callback runs before getMapAsync returns, receiving this view.
            callback.onMapReady(this);
        }
    }

    public boolean isCreated() {
        return created;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        created = false;
        // Besides resetting created, destroy clears the renderer that the wrapper works on.
        renderer.clear();
    }
}
