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

/** A module screen that nothing in the app opens yet, opened from its own entry (BKM-40), the user picker (BKM-44) and the location screen (BKM-46). */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest extends BkJobsSupport {

    private SettingContainActivity open(String type) throws Exception {
        signIn();
        Intent intent = new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, type);
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** BKM-40: the permission overview tells which system permissions the app holds. */
    @Test
    public void permissionOverviewShowsWhatIsGranted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_USER_INFO_PROTECT);
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).getData();
        assertEquals(8, rows.size());
        SystemPermissionVo location = (SystemPermissionVo) rows.get(0);
        SystemPermissionVo camera = (SystemPermissionVo) rows.get(1);
        assertTrue(!camera.getValue().equals(location.getValue()));
    }

    /** BKM-44: the user picker is the offline "select" web app; the people it returns reach the caller. */
    @Test
    public void pickedUsersComeBackFromTheSelectPage() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HashSet<User> picked = new HashSet<>();
        SelectUserHelper.selectUser(host, picked::addAll);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("/mobile/select/index.html") && url.contains("selectedIds=1001"));

        Bundle result = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add("1001");
        ids.add("1002");
        result.putStringArrayList("selectedIds", ids);
        result.putStringArrayList("newSelectedEIdsUids", new ArrayList<>());
        result.putStringArrayList("newSelectedEIdsCids", new ArrayList<>());
        shadowOf(host).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", result));
        idle();
        assertEquals(2, picked.size());
        HashSet<String> uids = new HashSet<>();
        for (User u : picked) uids.add(u.getUid());
        assertTrue(uids.contains("1002"));
    }

    /** BKM-46: a location message opens the place on the map screen with its name and address. */
    @Test
    public void locationIsShownWithItsNameAndAddress() throws Exception {
        signIn();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationInfo place = new LocationInfo(new LatLng(31.23, 121.47), "Head Office", "1 Main Street");
        SelectLocationActivity.launchShowLocation(chat, place, null, null);
        Intent open = nextStarted();
        assertEquals(SelectLocationActivity.class.getName(), open.getComponent().getClassName());
        SelectLocationActivity map = Robolectric.buildActivity(SelectLocationActivity.class, open).setup().get();
        idle();
        assertEquals("Head Office", ((android.widget.TextView) map.findViewById(R.id.show_location_title)).getText().toString());
        assertEquals("1 Main Street", ((android.widget.TextView) map.findViewById(R.id.show_location_sub_title)).getText().toString());
    }
}