/*
 * Settings screen with one switch that turns a per-user boolean flag on or off in the app cache.
 * The flag's key is a fixed prefix joined with the logged-in user's uid. It is read once when the
 * view is built and written again on every switch change.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.widget.view.SwitchButton;

/**
 * 人脉提醒设置页面
 */
public class ContactRemindSettingActivity extends PBaseActivity {


    SwitchButton mSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_remind_setting);
        initView();
    }

    private void initView() {

        getTopBar().setTitle(R.string.setting_page_crm);

        mSwitchButton = (SwitchButton) (findViewById(R.id.sw_contact_remaind));

        // Because the uid is part of the key, each account keeps its own flag; an account with no
        // stored value reads as true.
        boolean isOpen = AppCacheUtils.get("KEY_MODULE_CRM_IS_OPEN" + LoginClient.getLoginUid(), true);

        // The initial state is set before the listener is attached, so loading the saved value
        // does not trigger a write back to the cache.
        mSwitchButton.setChecked(isOpen, false);

        mSwitchButton.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            // The uid is read again at toggle time rather than captured when the view was built.
            AppCacheUtils.putBoolean("KEY_MODULE_CRM_IS_OPEN" + LoginClient.getLoginUid(), isChecked);

        });

    }
}
