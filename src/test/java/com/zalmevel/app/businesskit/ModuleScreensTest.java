/*
 * Robolectric tests that open module screens and check what they show or hand back: setting pages
 * built inside SettingContainActivity from a module-type extra, the web-based user picker, the
 * location view and picker, the map setting page, and the pick-user contract. Every test signs in,
 * either directly or through open. This class wraps the inherited signIn so that repeated calls
 * within one test reach the parent only once. Results are read through Robolectric shadows
 * (started intents, result codes and result intents) and, for the map page, through static state
 * such as the current map type and the cached key.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.app.businesskit.module.me.model.SystemPermissionVo;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Module screens: some that nothing in the app opens yet, opened from their own entry, the user picker, the location screen, the map setting. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest extends BkJobsSupport {

    /**
     * JUnit creates a new instance for each test, so this flag only stops a second sign-in within
     * the same test; pickedMapIsKept, for example, calls signIn directly and then again through
     * open.
     */
    private boolean signedIn;

    @Override
    protected void signIn() throws Exception {
        // The flag is set only after the parent call returns, so if the parent throws, the flag
        // stays false and the next call tries again.
        if (!signedIn) super.signIn();
        signedIn = true;
    }

    /**
     * Signs in, then starts the container with the given module type and runs it through setup. It
     * calls idle and then layout on the decor view before returning, so pending posted work has
     * run and the views the caller looks up are laid out.
     */
    private SettingContainActivity open(String type) throws Exception {
        signIn();
        Intent intent = new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, type);
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** The permission overview tells which system permissions the app holds. */
    @Test
    public void permissionOverviewShowsWhatIsGranted() throws Exception {
        // With camera granted and fine location denied, the two rows must differ in value; the
        // page is expected to list location at row 0 and camera at row 1 out of eight rows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_USER_INFO_PROTECT);
        // The adapter is cast to BaseQuickAdapter so its backing data list can be counted and read
        // directly instead of through view holders.
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).getData();
        assertEquals(8, rows.size());
        SystemPermissionVo location = (SystemPermissionVo) rows.get(0);
        SystemPermissionVo camera = (SystemPermissionVo) rows.get(1);
        // The two values are compared with each other rather than with fixed texts, so the check
        // holds whatever wording the page uses for granted and denied.
        assertTrue(!camera.getValue().equals(location.getValue()));
    }

    /** The user picker is the offline "select" web app; the people it returns reach the caller. */
    @Test
    public void pickedUsersComeBackFromTheSelectPage() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HashSet<User> picked = new HashSet<>();
        // The helper starts a page instead of returning users, so picked stays empty until a
        // result is delivered to the host.
        SelectUserHelper.selectUser(host, picked::addAll);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // Before anything is picked, the URL is already expected to carry selectedIds=1001.
        assertTrue(url, url.contains("/mobile/select/index.html") && url.contains("selectedIds=1001"));

        // This builds the reply the page gives: a Bundle under EXTRA_DATA holding the selectedIds
        // list plus two empty id lists, delivered with RESULT_OK as the answer to the page intent.
        Bundle result = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add("1001");
        ids.add("1002");
        result.putStringArrayList("selectedIds", ids);
        result.putStringArrayList("newSelectedEIdsUids", new ArrayList<>());
        result.putStringArrayList("newSelectedEIdsCids", new ArrayList<>());
        shadowOf(host).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", result));
        idle();
        // Two ids in gives two users out; requiring 1002 shows that the set holds the new pick and
        // not just the preselected 1001.
        assertEquals(2, picked.size());
        HashSet<String> uids = new HashSet<>();
        for (User u : picked) uids.add(u.getUid());
        assertTrue(uids.contains("1002"));
    }

    /** A location message opens the place on the map screen with its name and address. */
    @Test
    public void locationIsShownWithItsNameAndAddress() throws Exception {
        signIn();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationInfo place = new LocationInfo(new LatLng(31.23, 121.47), "Head Office", "1 Main Street");
        // The call only starts SelectLocationActivity; the activity is then built from that same
        // intent so that its title and subtitle views can be read.
        SelectLocationActivity.launchShowLocation(chat, place, null, null);
        Intent open = nextStarted();
        assertEquals(SelectLocationActivity.class.getName(), open.getComponent().getClassName());
        SelectLocationActivity map = Robolectric.buildActivity(SelectLocationActivity.class, open).setup().get();
        idle();
        assertEquals("Head Office", ((android.widget.TextView) map.findViewById(R.id.show_location_title)).getText().toString());
        assertEquals("1 Main Street", ((android.widget.TextView) map.findViewById(R.id.show_location_sub_title)).getText().toString());
    }

    /** Picking a place: the device is located and confirming sends that place back. */
    @Test
    public void locatedPlaceIsSentBack() throws Exception {
        signIn();
        // Both location permissions are granted before the activity is created; the fix simulated
        // below then becomes the located place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SelectLocationActivity map = Robolectric.buildActivity(SelectLocationActivity.class, new Intent(app, SelectLocationActivity.class)).setup().get();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.49);
        // simulateLocation hands the fix to listeners registered on the shadow LocationManager,
        // and idle lets the activity handle it.
        shadowOf((android.location.LocationManager) map.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // Presses the right top-bar button of the container fragment, found by its tag; this
        // confirms the pick and sets the result intent.
        topBar((com.zalmevel.app.basekit.base.BaseFragment) map.getSupportFragmentManager().findFragmentByTag("SelectLocationContainerFragment"),
                com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        LocationInfo picked = shadowOf(map).getResultIntent().getParcelableExtra("EXTRA_RESULT");
        // A tolerance of 0.01 around 31.24 checks that the simulated fix came back.
        assertEquals(31.24, picked.getLatLng().latitude, 0.01);
    }

    /** A map the team allows, picked on the map setting page, becomes the app's map and is kept. */
    @Test
    public void pickedMapIsKept() throws Exception {
        signIn();
        // The map setting is fetched through the shared helper instance, which the page built
        // below reads from.
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getDefaultMapSettingData(); // as the main screen does
        // Polls at most 50 idle rounds until the data is set; if it never arrives, the loop just
        // ends and the assertions below fail.
        for (int i = 0; i < 50 && com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMapSettingVoData() == null; i++) idle();
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SWITCH_MAP);
        android.view.ViewGroup maps = activity.findViewById(R.id.map_container_layout);
        // Two maps allowed by the team give two child views; the child at index 1 is clicked.
        assertEquals(2, maps.getChildCount());
        maps.getChildAt(1).performClick(); // Tencent
        idle();
        com.zalmevel.app.basekit.base.BaseFragment page = null;
        // The SwitchMapFragment is found by type among the activity's fragments; if none matches,
        // page stays null and topBar receives null.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalmevel.app.businesskit.module.me.ui.fragment.SwitchMapFragment) page = (com.zalmevel.app.basekit.base.BaseFragment) f;
        }
        topBar(page, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        // Confirming must update both the static map type and the cached KEY_MAP_TYPE value, and
        // then finish the activity.
        assertEquals(com.zalmevel.maplocation.MapType.txmap, com.zalmevel.maplocation.MapKit.mapType);
        assertEquals("txmap", com.zalmevel.app.util.cache.AppCacheUtils.get("KEY_MAP_TYPE", ""));
        assertTrue(activity.isFinishing());
    }

    /** A team setting that allows maps but names no default one still opens the map page with its maps. */
    @Test
    public void mapPageOpensWithoutADefaultMap() throws Exception {
        signIn();
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getDefaultMapSettingData();
        for (int i = 0; i < 50 && com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMapSettingVoData() == null; i++) idle();
        // Clears the default map on the same cached object the page reads, so the page is built
        // with allowed maps but no default.
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMapSettingVoData().setDefaultMap(null);
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SWITCH_MAP);
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.map_container_layout)).getChildCount());
    }

    /** The version history page opens from its own entry with its title and list. */
    @Test
    public void versionHistoryOpens() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_UPDATE_INFO);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list must use VersionUpdateInfoAdapter; this shows that the entry type chose the
        // version history page.
        assertTrue(list.getAdapter() instanceof com.zalmevel.app.businesskit.module.me.adapter.VersionUpdateInfoAdapter);
        assertEquals(0, list.getAdapter().getItemCount()); // nothing in the tree fills it
    }

    /** The simple pick-user screen, started through its contract, hands back what was picked (nothing: its list is never filled). */
    @Test
    public void pickUserScreenHandsBackItsPick() throws Exception {
        signIn();
        com.zalmevel.app.businesskit.module.employee.fake.PickUserContract contract = new com.zalmevel.app.businesskit.module.employee.fake.PickUserContract();
        // The contract turns a PickUserParam into the start intent; selectAll() is the param used
        // here.
        Intent intent = contract.createIntent(app, com.zalmevel.app.businesskit.module.employee.fake.PickUserParam.selectAll());
        com.zalmevel.app.businesskit.module.employee.fake.PickUserActivity screen =
                Robolectric.buildActivity(com.zalmevel.app.businesskit.module.employee.fake.PickUserActivity.class, intent).setup().get();
        // Calls the top bar's click listener directly with a null view and RIGHT_TYPE_1; the
        // screen must then finish with RESULT_OK.
        screen.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // parseResult reads back the result intent the screen set; since nothing was picked, the
        // parsed list is empty.
        assertTrue(contract.parseResult(Activity.RESULT_OK, shadowOf(screen).getResultIntent()).isEmpty());
        // a cancelled pick gives an empty list too
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, null).isEmpty());
    }
}
