package com.zalmevel.maplocation.autoservice;

import com.zalmevel.app.util.autoservice.ILocationService;
import com.zalmevel.maplocation.location.LatLngUtils;

public class ILocationServiceImp implements ILocationService {
    @Override
    public double[] gcj02ToBd09(double wgLat, double wgLon) {
        // Only forwards the call; the parameter names say wg but the values are treated as GCJ-02.
        return LatLngUtils.gcj02ToBd09(wgLat,wgLon);
    }
}
