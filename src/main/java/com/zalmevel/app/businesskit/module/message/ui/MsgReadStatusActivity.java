/*
 * Hosts MsgReadStatusFragment under a themed top bar and acts as its behavior listener. The
 * listener is registered before the commit, so row clicks come back here.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imkit.fragment.MsgReadStatusFragment;
import com.zalmevel.app.imkit.listener.MsgReadStatusBehaviorListener;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.util.language.LanguageUtil;

public class MsgReadStatusActivity extends PBaseActivity implements MsgReadStatusBehaviorListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(-1);
        themeTopBar();
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "54928", "消息接收人列表"));
        MsgReadStatusFragment msgReadStatusFragment = new MsgReadStatusFragment();
        msgReadStatusFragment.setBehaviorListener(this);
        getSupportFragmentManager().beginTransaction().replace(getRootId(), msgReadStatusFragment).commit();
    }

    @Override
    public void onReadStatusClick(ReadStatus readStatus) {
        if (readStatus != null && readStatus.user != null) {
            OfflineAppHelper.openCard(readStatus.user.getCid(), readStatus.user.getUid(), this);
        }
    }
}
