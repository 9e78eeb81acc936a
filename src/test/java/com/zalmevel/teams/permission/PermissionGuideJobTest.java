/*
 * Checks the per-brand permission steps (auto-start, notifications, battery) that PermissionData
 * holds, then shows them through GuidePermissionsFragment. The brand comes from the static
 * BrandInfo.brand, and the title colour comes from RunPermission. The test changes that static
 * field and puts it back afterwards.
 */
package com.zalmevel.teams.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.teams.permission.constant.BrandInfo;
import com.zalmevel.teams.permission.ui.GuidePermissionsFragment;
import com.zalmevel.teams.permission.utils.PermissionData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The steps to allow auto-start, notifications and battery use, per phone brand. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideJobTest {

    /**
     * The brand seen before the test; BrandInfo.brand is static, so without restoring it a later
     * test in the same process would see "xiaomi".
     */
    private final String brand = BrandInfo.brand;

    @After
    public void tearDown() {
        BrandInfo.brand = brand;
    }

    @Test
    public void guideListsTheStepsOfTheBrand() {
        PermissionData huawei = PermissionData.get("HUAWEI");
        // Huawei has four auto-start steps and five notification steps, and as many battery steps
        // as Honor.
        assertEquals(4, huawei.auto.size());
        assertEquals(5, huawei.notification.size());
        assertEquals(PermissionData.get("honor").battery.size(), huawei.battery.size());
        // An unknown brand still yields a PermissionData with an empty list, not null, since
        // isEmpty is called on it.
        assertTrue(PermissionData.get("unknown-brand").auto.isEmpty());

        // Set before the fragment exists, because the child count expected below is computed from
        // Xiaomi's steps.
        BrandInfo.brand = "xiaomi";
        // An opaque green that the first title's text colour must match exactly.
        RunPermission.setPrimaryColor(0xFF00AA00);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidePermissionsFragment guide = new GuidePermissionsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        // commitNow attaches the fragment at once; idling the main looper runs any work it posted,
        // so the step views exist before they are counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LinearLayout steps = guide.getView().findViewById(R.id.ll_guide_container);
        TextView firstTitle = (TextView) steps.getChildAt(0);
        assertEquals(0xFF00AA00, firstTitle.getCurrentTextColor());
        PermissionData xiaomi = PermissionData.get("xiaomi");
        // Three children besides the steps, plus two per step. With 2 auto-start, 1 notification
        // and 3 battery steps, the container would hold 3 + 2 * 6 = 15.
        int expected = 3 + 2 * (xiaomi.auto.size() + xiaomi.notification.size() + xiaomi.battery.size());
        assertEquals(expected, steps.getChildCount());
    }
}
