/*
 * Hosts the conversation screen in a ConversationContainerFragment, which is looked up by its
 * class simple name whenever the activity needs it. initData reads the launch extras and data URI
 * and adds the fragment. New intents, the back key and back presses are forwarded to that
 * fragment. Touches, focus loss and orientation changes post NotifyPopStateChange events on the
 * default EventBus so that open popups are dismissed.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话Activity
 */
public class ConversationActivity extends PBaseActivity {
    private Bundle bundle;
    private Uri uri;
    /**
     * The last seen orientation, set in initIntent; it is -1 until then.
     */
    private int lastConfig = -1;
    /**
     * Null until addFragment runs, which is why each handler checks it.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        initIntent();
        addFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the existing fragment instead of creating a new one; nothing happens if the
        // fragment has not been added.
        if (null != fragmentManager) {
            ConversationContainerFragment fragment = (ConversationContainerFragment) fragmentManager.findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
            if (fragment != null) {
                fragment.getIntentData();
                fragment.setupViews();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment is found, the back key is consumed here and the superclass handler is
        // not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != fragmentManager) {
                ConversationContainerFragment fragment = (ConversationContainerFragment) fragmentManager.findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.onBackClick();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initIntent() {
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            uri = getIntent().getData();
        }
        // Stored so that onConfigurationChanged reacts only when the orientation actually differs.
        lastConfig = getResources().getConfiguration().orientation;
    }

    private void addFragment() {
        fragmentManager = getSupportFragmentManager();
        ConversationContainerFragment fragment = ConversationContainerFragment.newInstance(bundle, uri);
        fragmentManager.beginTransaction().replace(getRootId(), fragment, ConversationContainerFragment.class.getSimpleName()).commit();
    }


    @Override
    public void onBackPressed() {
        //先关闭相关Fragment ，如多选
        if (null != fragmentManager) {
            ConversationContainerFragment fragment = (ConversationContainerFragment) fragmentManager.findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
            // If exitSelectMode returns true, the press was used to leave select mode and the
            // activity stays open; otherwise the default back handling runs.
            if (fragment != null && fragment.conversationFragment != null && fragment.conversationFragment.exitSelectMode()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Each finger-down posts the delayed dismissal event before the touch is delivered.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPopDelayed"));
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus)
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of orientation posts the event; other configuration changes pass through.
        if (lastConfig != newConfig.orientation) {
            lastConfig = newConfig.orientation;
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
