/*
 * Screen for forwarding messages or picking conversations. The static launchers and
 * getActivityIntent put an operate type and a payload into the intent. addFragment reads them back
 * to build one MessageForwardContainerFragment, which also handles back presses while visible. The
 * back-finish flag, set only by the boolean launcher, feeds isActivityLaunchMode.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;

import java.util.ArrayList;

public class MessageForwardActivity extends PBaseActivity {
    public static final String OPERATE_TYPE_BACK_FINISH = "OPERATE_TYPE_BACK_FINISH";
    private boolean backFinish;
    private MessageForwardContainerFragment fragment;

    public static void launch(Activity activity, ForwardMsgParam forwardMsgParam) {
        launch(activity, forwardMsgParam, false);
    }

    /**
     * A null activity is ignored, and a failing startActivity is printed and logged rather than
     * thrown.
     */
    public static void launch(Activity activity, ForwardMsgParam forwardMsgParam, boolean backFinish) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, (Class<?>) MessageForwardActivity.class);
        intent.putExtra("EXTRA_OPERATE_TYPE", "OPERATE_TYPE_FORWARD");
        intent.putExtra("EXTRA_FORWARD_MSG_PARAM", forwardMsgParam);
        intent.putExtra(OPERATE_TYPE_BACK_FINISH, backFinish);
        LogUtils.d(MainActivity.TAG, "launch MessageForwardActivity...");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(MainActivity.TAG, e.getMessage());
        }
    }

    /**
     * Passes a caller-chosen operate type and never sets the back-finish extra, so backFinish
     * stays false.
     */
    public static void launch(Activity activity, ForwardMsgParam forwardMsgParam, String operateType) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, (Class<?>) MessageForwardActivity.class);
        intent.putExtra("EXTRA_OPERATE_TYPE", operateType);
        intent.putExtra("EXTRA_FORWARD_MSG_PARAM", forwardMsgParam);
        LogUtils.d(MainActivity.TAG, "launch MessageForwardActivity...");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(MainActivity.TAG, e.getMessage());
        }
    }

    /**
     * Unlike the overloads above, this one carries a MsgObject and a title, and exceptions from
     * startActivity reach the caller.
     */
    public static void launch(Activity activity, MsgObject msgObject, String operationTitle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, (Class<?>) MessageForwardActivity.class);
        intent.putExtra("EXTRA_OPERATE_TYPE", "OPERATE_TYPE_FORWARD");
        intent.putExtra("EXTRA_MSG_OBJECT", msgObject);
        intent.putExtra("EXTRA_OPERATION_TITLE", operationTitle);
        activity.startActivity(intent);
    }

    /**
     * Only builds the intent for the select-conversation-only mode; the caller starts it. A null
     * activity yields an empty Intent with no component.
     */
    public static Intent getActivityIntent(Activity activity, ArrayList<User> innerUsers, ArrayList<User> externalUsers, ArrayList<String> groups, MsgObject msgObject) {
        if (activity == null) {
            return new Intent();
        }
        Intent intent = new Intent(activity, (Class<?>) MessageForwardActivity.class);
        intent.putExtra("EXTRA_OPERATE_TYPE", "OPERATE_TYPE_ONLY_SELECT_CONVERSATION");
        intent.putExtra("EXTRA_USER_INNER_LIST", innerUsers);
        intent.putExtra("EXTRA_USER_EXTERNAL_LIST", externalUsers);
        intent.putExtra("EXTRA_GROUP_LIST", groups);
        intent.putExtra("EXTRA_MSG_OBJECT", msgObject);
        return intent;
    }

    @Override
    protected void initData(Bundle bundle) {
        try {
            // A failure to set the white window background is only printed, so the screen still
            // loads.
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (getIntent() != null) {
            // Same key as OPERATE_TYPE_BACK_FINISH; defaults to false when absent.
            this.backFinish = getIntent().getBooleanExtra("OPERATE_TYPE_BACK_FINISH", false);
            String stringExtra = getIntent().getStringExtra("EXTRA_OPERATE_TYPE");
            if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(stringExtra)) {
                this.fragment = MessageForwardContainerFragment.newInstance(stringExtra, getIntent().getParcelableArrayListExtra("EXTRA_USER_INNER_LIST"), getIntent().getParcelableArrayListExtra("EXTRA_USER_EXTERNAL_LIST"), getIntent().getStringArrayListExtra("EXTRA_GROUP_LIST"), (MsgObject) getIntent().getParcelableExtra("EXTRA_MSG_OBJECT"));
            } else {
                // In forward mode, a ForwardMsgParam and a MsgObject are each optional. When both
                // are present, the MsgObject branch runs last and its fragment wins.
                ForwardMsgParam forwardMsgParam = (ForwardMsgParam) getIntent().getParcelableExtra("EXTRA_FORWARD_MSG_PARAM");
                if (forwardMsgParam != null) {
                    this.fragment = MessageForwardContainerFragment.newInstance(stringExtra, forwardMsgParam);
                }
                MsgObject msgObject = (MsgObject) getIntent().getParcelableExtra("EXTRA_MSG_OBJECT");
                if (msgObject != null) {
                    this.fragment = MessageForwardContainerFragment.newInstance(stringExtra, msgObject, getIntent().getStringExtra("EXTRA_OPERATION_TITLE"));
                }
            }
        }
        // With no intent or no usable payload, no fragment is added, and back presses fall through
        // to the default handling.
        if (this.fragment != null) {
            supportFragmentManager.beginTransaction().replace(getRootId(), this.fragment, this.fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    public boolean isActivityLaunchMode() {
        // Adds backFinish on top of whatever the base class reports.
        return super.isActivityLaunchMode() || this.backFinish;
    }

    @Override
    public void onBackPressed() {
        // While the fragment is visible it decides what back means; otherwise the default back
        // behavior applies.
        if (this.fragment != null && this.fragment.isVisible()) {
            this.fragment.onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared-cache flag under KEY_IS_FROM_SHARE_ACTIVITY whenever this screen is
        // destroyed.
        AppCacheUtils.putBoolean("KEY_IS_FROM_SHARE_ACTIVITY", false);
    }
}
