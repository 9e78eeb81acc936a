/*
 * Drives the location picker screens under Robolectric: LocationContainActivity with
 * FragmentGaoDeSelectAdr, GoogleContainActivity with GoogleFragment, and GoogleLocationUtils'
 * current-place lookup. Each picker test creates the activity, injects a device fix through that
 * activity's location service, and then starts and resumes it. It idles the main looper so the
 * fragment can locate and list places. tapRow lays out the list and clicks a row, and the
 * activity's result intent is read back.
 */
package com.zalmevel.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.googlelocation.api.GoogleLocationUtils;
import com.zalmevel.app.googlelocation.api.activity.GoogleContainActivity;
import com.zalmevel.app.googlelocation.api.fragment.GoogleFragment;
import com.zalmevel.app.googlelocation.api.model.GoogleLocationInfo;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.location.GooglePlaces;
import com.zalmevel.maplocation.activity.LocationContainActivity;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.selectlocation.fragment.FragmentGaoDeSelectAdr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The picker screens and the location screen. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // and_virtual is static, so it is reset after every test to keep the "1" set by the mock
        // test from reaching other tests.
        Config.and_virtual = "";
    }

    /** The device's fix, as the location service of that context reports it. */
    private void giveFixNear(Context context, double gcjLat, double gcjLng) {
        // Callers pass GCJ-02 coordinates, which are converted to WGS-84 for the raw GPS fix. The
        // permission is granted on the application, but the LocationManager comes from the given
        // context.
        double[] wgs = LatLngUtils.gcj02ToWgs84(gcjLat, gcjLng);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(wgs[0]);
        l.setLongitude(wgs[1]);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Measures and lays out the list at 480 by 800 so that holders exist. A position that is not
     * laid out has no holder, and the click would throw NullPointerException.
     */
    private static void tapRow(View root, int rvId, int position) {
        RecyclerView rv = root.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickerListsNearbyPlacesAndReturnsTheTappedOne() {
        ActivityController<LocationContainActivity> controller = Robolectric.buildActivity(LocationContainActivity.class,
                new Intent(app, LocationContainActivity.class)).create();
        LocationContainActivity activity = controller.get();
        // The fix is set after create and before start, using the activity as the context.
        giveFixNear(activity, 31.2402, 121.4905);
        controller.start().resume().visible();
        // Each idle runs tasks that earlier tasks posted to the main looper. Repeating it five
        // times lets work queued in several steps finish before the list is read.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        FragmentGaoDeSelectAdr picker = (FragmentGaoDeSelectAdr) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentGaoDeSelectAdr.class.getSimpleName());
        assertEquals("The Bund", picker.getAddressList().get(0).getTitle());
        tapRow(picker.getView(), R.id.rv_address, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationInfo info = shadowOf(activity).getResultIntent().getParcelableExtra(LocationContainActivity.EXTRA_RESULT);
        assertEquals("The Bund", info.getName());
        assertEquals(31.240210, info.getLatLng().latitude, 1e-6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mockLocationRefusesThePicker() {
        // With the value "1", the picker shows an EMobileDialog and stays open instead of
        // finishing.
        Config.and_virtual = "1";
        LocationContainActivity activity = Robolectric.buildActivity(LocationContainActivity.class,
                new Intent(app, LocationContainActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EMobileDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void googlePickerReturnsTheTappedPlace() {
        ActivityController<GoogleContainActivity> controller = Robolectric.buildActivity(GoogleContainActivity.class,
                new Intent(app, GoogleContainActivity.class)).create();
        GoogleContainActivity activity = controller.get();
        giveFixNear(activity, 39.9145, 116.4109);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleFragment picker = (GoogleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GoogleFragment.class.getSimpleName());
        assertEquals("Wangfujing Street", picker.getAddressList().get(0).getTitle());
        tapRow(picker.getView(), com.zalmevel.app.googlelocation.R.id.rv_address, 0);
        GoogleLocationInfo info = shadowOf(activity).getResultIntent().getParcelableExtra(GoogleFragment.EXTRA_RESULT);
        assertEquals("Wangfujing Street", info.getName());
        // The returned latitude is compared with the WGS-84 conversion of the GCJ-02 place. So the
        // Google picker's result is in WGS-84, while the other picker's latitude matches 31.240210
        // directly.
        double[] wgs = LatLngUtils.gcj02ToWgs84(39.914492, 116.410876);
        assertEquals(wgs[0], info.getLatLng().latitude, 1e-6);
    }

    @Test
    public void currentPlaceThroughGoogleAndNoneWithoutPermission() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GooglePlaces[] place = {null};
        // No permission has been granted yet, so the lookup leaves place[0] null. After a fix and
        // permission are given, the same call fills in the name and address.
        new GoogleLocationUtils().getLocation(activity, "key", p -> place[0] = p);
        assertNull(place[0]);
        giveFixNear(activity, 39.9145, 116.4109);
        new GoogleLocationUtils().getLocation(activity, "key", p -> place[0] = p);
        assertEquals("Wangfujing Street", place[0].name);
        assertEquals("Wangfujing Street, Dongcheng District, Beijing", place[0].address);
    }
}
