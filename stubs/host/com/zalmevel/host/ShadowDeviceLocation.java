// Stand-in for the device's position behind LocationManager: Robolectric keeps a last position for each
// LocationManager object (one for every Activity, service and the application), while a device has one.
// Where the host puts the device (at()), each enabled provider of every LocationManager gives it as its
// last known position, unless a position was given to that object itself.
package com.zalmevel.host;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowDeviceLocation extends ShadowLocationManager {
    private static volatile Location here;

    /** The host puts the device here. */
    public static void at(Location location) {
        here = location;
    }

    @Implementation
    @Override
    protected Location getLastKnownLocation(String provider) {
        Location known = super.getLastKnownLocation(provider);
        if (known != null || here == null || !isProviderEnabled(provider)) {
            return known;
        }
        Location fix = new Location(here);
        fix.setProvider(provider);
        return fix;
    }
}
