/*
 * Shows a group's QR code. startActivity packs the group id, name, avatar URI string and
 * outer-join flag into extras. onCreate unpacks them into a GroupQrCodeFragment in the root
 * container and then sets the translated title.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imkit.fragment.GroupQrCodeFragment;
import com.zalmevel.app.util.language.LanguageUtil;

public class GroupQrCodeActivity extends PBaseActivity {
    private static final String AVATAR_URI = "avatarUri";
    private static final String GROUP_ENABLE_OUTER_JOIN = "groupEnableOuterJoin";
    private static final String GROUP_ID = "groupId";
    private static final String GROUP_NAME = "groupName";
    private String TAG = GroupQrCodeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(-1);
        themeTopBar();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("groupName");
        // Missing extras default to group id -1 and outer join enabled. The avatar travels as a
        // string and is parsed back into a Uri here.
        supportFragmentManager.beginTransaction().replace(getRootId(), GroupQrCodeFragment.newInstance(intent.getLongExtra("groupId", -1L), stringExtra, Uri.parse(intent.getStringExtra(AVATAR_URI)), intent.getBooleanExtra(GROUP_ENABLE_OUTER_JOIN, true))).commit();
        getTopBar().setTitle(LanguageUtil.getTextFromId("91973", "群二维码"));
    }

    public static void startActivity(Context context, long groupId, String groupName, Uri avatarUri, boolean enableOuterJoin) {
        Intent intent = new Intent(context, (Class<?>) GroupQrCodeActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        // When launched through this method, a null avatar is stored as an empty string, so the
        // extra is present for Uri.parse on the receiving side.
        intent.putExtra(AVATAR_URI, avatarUri != null ? avatarUri.toString() : "");
        intent.putExtra(GROUP_ENABLE_OUTER_JOIN, enableOuterJoin);
        context.startActivity(intent);
    }
}
