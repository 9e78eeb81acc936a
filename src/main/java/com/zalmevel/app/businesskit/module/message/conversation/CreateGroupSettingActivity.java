/*
 * Builds the launch intent for the group type settings screen and, once started, hosts a
 * CreateGroupSettingContainerFragment built from that intent's extras. getActivityIntent writes
 * the CreateGroupParam and the topic-only flag under two literal keys, and addFragment reads them
 * back under the same literals, so the keys must be renamed in both places together.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

/**
 * sg group type setting container
 */
public class CreateGroupSettingActivity extends PBaseActivity {

    /**
     * create activity intent
     *
     * @param param               param
     * @param isOnlyCreateTopic   is only create topic group
     */
    public static Intent getActivityIntent(Context context, CreateGroupParam param,
                                           boolean isOnlyCreateTopic) {
        // A null context yields an empty Intent with no target class and no extras, so the caller
        // gets no exception.
        if (context != null) {
            Intent intent = new Intent(context, CreateGroupSettingActivity.class);
            intent.putExtra("EXTRA_CREATE_GROUP_PARAM", param);
            intent.putExtra("EXTRA_IS_ONLY_TOPIC_GROUP", isOnlyCreateTopic);
            return intent;
        }
        return new Intent();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // If the intent lacks the extras, the param arrives as null and the flag falls back to
        // false.
        CreateGroupSettingContainerFragment fragment = CreateGroupSettingContainerFragment.newInstance(
                getIntent().getParcelableExtra("EXTRA_CREATE_GROUP_PARAM"),
                getIntent().getBooleanExtra("EXTRA_IS_ONLY_TOPIC_GROUP", false));
        // replace, not add, swaps out whatever fragment already sits in that container, and the
        // fragment is tagged with its simple class name.
        fm.beginTransaction().replace(R.id.content_view, fragment
                ,
                fragment.getClass().getSimpleName()
        ).commit();
    }
}
