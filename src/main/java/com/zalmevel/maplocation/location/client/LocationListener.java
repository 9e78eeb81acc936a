/*
 * Push-style callback receiving each MapLocation update.
 */
package com.zalmevel.maplocation.location.client;

import com.zalmevel.maplocation.location.pojo.MapLocation;

public interface LocationListener {
    void onLocationChanged(MapLocation location);
}
