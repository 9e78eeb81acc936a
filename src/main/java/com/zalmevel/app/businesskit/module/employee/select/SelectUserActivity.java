/*
 * Hosts the user-selection flow. The launch methods put a SelectUserParam into the intent under
 * EXTRA_PARAM, start this activity for a result, and play a slide transition. On init, the
 * activity builds a SelectUserContainerFragment from that param and places it in content_view.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectUserContainerFragment;
import com.zalmevel.app.imkit.utils.Utility;

public class SelectUserActivity extends PBaseActivity {

    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    public static final String EXTRA_USER_IDS = "USER_IDS";

    /**
     * overridePendingTransition must come right after startActivityForResult so that the custom
     * slide applies to this launch.
     */
    public static void launch(Activity activity, int requestCode, SelectUserParam param) {
        Intent intent = new Intent(activity, SelectUserActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    /**
     * The fragment variant starts the activity from the fragment, so the result goes back to that
     * fragment, and it animates through the fragment's context.
     */
    public static void launch(Fragment fragment, int requestCode, SelectUserParam param) {
        Intent intent = new Intent(fragment.getContext(), SelectUserActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        fragment.startActivityForResult(intent, requestCode);
        Utility.animateActivityInOut(fragment.getContext());
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The param is read back from the intent under the same key the launch methods used.
        SelectUserContainerFragment fragment = SelectUserContainerFragment.newInstance((SelectUserParam) getIntent().getParcelableExtra(EXTRA_PARAM));
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace rather than add, so a fragment already in content_view is swapped out instead of
        // stacked, and the class's simple name is used as its tag.
        ft.replace(R.id.content_view, fragment, fragment.getClass().getSimpleName()).commit();
    }
}
