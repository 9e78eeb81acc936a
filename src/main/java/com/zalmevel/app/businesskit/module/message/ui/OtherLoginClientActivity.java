/*
 * Shows the signed-in devices screen: onCreate places an OtherLoginClientFragment in the root
 * container under a themed top bar, then sets the translated title.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imkit.fragment.OtherLoginClientFragment;
import com.zalmevel.app.util.language.LanguageUtil;

public class OtherLoginClientActivity extends PBaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(-1);
        themeTopBar();
        getSupportFragmentManager().beginTransaction().replace(getRootId(), new OtherLoginClientFragment()).commit();
        getTopBar().setTitle(LanguageUtil.getTextFromId("83442", "已登录设备"));
    }
}
