/*
 * Covers the maplocation module. This includes opening navigation in an installed map app,
 * conversions between the WGS-84, GCJ-02 and BD-09 coordinate frames, and LocationBuilder's Rx
 * location with its permission and mock checks. It also covers MapSearchClient search and
 * geocoding, AMapWrapper markers and camera, and MapKit's provider choice. giveFix injects a
 * device fix through Robolectric's LocationManager shadow. Location tests idle the main looper
 * before awaiting the observer, so work posted there can emit. The search and address assertions
 * expect fixed places and addresses for the given inputs.
 */
package com.zalmevel.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ILocationService;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;
import com.zalmevel.maplocation.map.AMapWrapper;
import com.zalmevel.maplocation.map.MapView;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.model.CameraPosition;
import com.zalmevel.maplocation.map.model.CameraUpdateFactory;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.search.MapSearchClient;
import com.zalmevel.maplocation.search.MapSearchException;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** Navigation links, coordinates, device location, place search, map, provider. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants fine location on the application, enables GPS, and sets a last known GPS fix in
     * WGS-84 with the current time.
     */
    private void giveFix(double wgsLat, double wgsLng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(wgsLat);
        l.setLongitude(wgsLng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @Test
    public void navigationOpensInstalledMapApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any package with that name is installed, openGaoDeMap returns false. Once one is
        // installed, the marker overload succeeds and starts an intent whose data uses the
        // androidamap scheme.
        assertFalse(MapNavigationUtils.openGaoDeMap(activity, "Bund", 31.24, 121.49));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(MapNavigationUtils.isInstalled(activity, "com.autonavi.minimap"));
        Marker marker = ((AMapWrapper) new MapView(activity).getMap())
                .addMarker(new MarkerOptions().position(new LatLng(31.24, 121.49)).title("Bund").snippet("Huangpu"));
        assertTrue(MapNavigationUtils.openGaoDeMap(activity, marker));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getDataString().startsWith("androidamap://"));
    }

    @Test
    public void locationServiceTakesLongitudeFirst() {
        // The service takes longitude first, while LatLngUtils takes latitude first. Both must
        // give the same BD-09 result within 1e-9. Index 0 of the result is latitude, and
        // converting it back lands within 1e-4 of the starting 39.903740.
        ILocationService service = EmobileServiceLoader.load(ILocationService.class);
        double[] viaService = service.gcj02ToBd09(116.397827, 39.903740);
        double[] direct = LatLngUtils.gcj02ToBd09(39.903740, 116.397827);
        assertEquals(direct[0], viaService[0], 1e-9);
        assertEquals(direct[1], viaService[1], 1e-9);
        double[] back = LatLngUtils.bd09ToGcj02(direct[0], direct[1]);
        assertEquals(39.903740, back[0], 1e-4);
    }

    @Test
    public void wgs84PointShiftsToItsGcj02Place() {
        // This point shifts by about -0.0021236 in latitude (31.1774276 to 31.175304) and
        // +0.0043314 in longitude (121.5272106 to 121.531542).
        double[] gcj = LatLngUtils.wgs84ToGcj02(31.1774276, 121.5272106);
        assertEquals(31.175304, gcj[0], 1e-6);
        assertEquals(121.531542, gcj[1], 1e-6);
    }

    @Test
    public void locatesDeviceInGcj02WithAddress() {
        // The target GCJ-02 point is converted to WGS-84 for the injected fix, so the located
        // result should come back as GCJ-02 within 1e-4 of 39.903740, together with its address.
        double[] wgs = LatLngUtils.gcj02ToWgs84(39.903740, 116.397827);
        giveFix(wgs[0], wgs[1]);
        TestObserver<MapLocation> observer = new LocationBuilder(app).rxLocate().test();
        shadowOf(Looper.getMainLooper()).idle();
        observer.awaitTerminalEvent();
        observer.assertComplete();
        MapLocation location = observer.values().get(0);
        assertEquals(39.903740, location.getLatitude(), 1e-4);
        assertEquals("Dongcheng District, Beijing", location.getAddress());
    }

    @Test
    public void withoutPermissionLocatingFails() {
        // giveFix is not called here, so fine location is never granted and the location stream is
        // expected to end with SecurityException.
        TestObserver<MapLocation> observer = new LocationBuilder(app).rxLocate().test();
        shadowOf(Looper.getMainLooper()).idle();
        observer.awaitTerminalEvent();
        observer.assertError(SecurityException.class);
    }

    @Test
    public void mockedFixIsRefusedUnlessAllowed() {
        giveFix(39.9, 116.4);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location mocked = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The stored fix is replaced with a copy flagged as mock. The default builder then refuses
        // it with SecurityException. With mockEnable(true) and needAddress(false), exactly one
        // value is emitted.
        mocked.setMock(true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, mocked);
        TestObserver<MapLocation> refused = new LocationBuilder(app).rxLocate().test();
        shadowOf(Looper.getMainLooper()).idle();
        refused.awaitTerminalEvent();
        refused.assertError(SecurityException.class);
        TestObserver<MapLocation> allowed = new LocationBuilder(app).mockEnable(true).needAddress(false).rxLocate().test();
        shadowOf(Looper.getMainLooper()).idle();
        allowed.awaitTerminalEvent();
        allowed.assertValueCount(1);
    }

    @Test
    public void searchesPlacesNearbyByKeywordAndGeocodes() {
        MapSearchClient client = new MapSearchClient(app);
        // Searches within 3000 metres of the point. blockingFirst waits for the first emitted
        // result.
        PoiSearchResult nearby = client.search(new PoiSearchParam().nearBy(new LatLng(31.24, 121.49), 3000)).blockingFirst();
        assertEquals("The Bund", nearby.poiItemList.get(0).title);
        assertEquals(1, client.suggestion(new SuggestionParam("railway", "Shanghai")).blockingFirst().dataList.size());
        assertEquals(39.902842, client.address2geo(new Address2GeoParam("Railway Station", "Beijing")).blockingFirst().position.latitude, 1e-6);
        assertEquals("Wangfujing Street, Dongcheng District, Beijing",
                client.geo2address(new Geo2AddressParam(new LatLng(39.9145, 116.4109), 500)).blockingFirst().address);
        // The point (0, 0) is expected to end in MapSearchException rather than an empty address.
        client.geo2address(new Geo2AddressParam(new LatLng(0, 0), 500)).test().assertError(MapSearchException.class);
    }

    @Test
    public void mapKeepsMarkersAndReportsCameraMoves() {
        MapView mapView = new MapView(app);
        AMapWrapper map = (AMapWrapper) mapView.getMap();
        final List<CameraPosition> moves = new ArrayList<>();
        map.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition pos) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition pos) {
                moves.add(pos);
            }
        });
        map.getUiSettings().showZoomControls(false);
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(1, 2)).title("A"));
        assertEquals("A", marker.getTitle());
        // Adding a marker adds one shape to the view's renderer, and removing it later leaves
        // none.
        assertEquals(1, mapView.getRenderer().getShapes().size());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.0, 121.0), 12));
        // The move is read straight after animateCamera, with no looper idling. So
        // onCameraChangeFinish must be called before animateCamera returns, carrying the new
        // target.
        assertEquals(31.0, moves.get(0).target.latitude, 0);
        marker.remove();
        assertTrue(mapView.getRenderer().getShapes().isEmpty());
    }

    @Test
    public void providerChoiceIsKept() {
        // The choice is saved as googlemap, then the public field is overwritten directly. install
        // restores googlemap, so it uses the choice saved by setMapType and not the field's
        // current value. The last line sets amap back for later tests.
        MapKit.setMapType(MapType.googlemap);
        MapKit.mapType = MapType.amap;
        MapKit.install(app);
        assertEquals(MapType.googlemap, MapKit.mapType);
        MapKit.setMapType(MapType.amap);
    }
}
