/*
 * Full-screen screen that either shows a given location or lets the user pick one, by placing a
 * SelectLocationContainerFragment into R.id.content_view. launchShowLocation packs a location, a
 * chat message and a chat target into the Intent with launch type 1. initData then sets the
 * layout, and addFragment reads those extras back. When the and_virtual config is "1" and the
 * device location is mocked, a dialog is shown instead, confirming it finishes the activity, and
 * no fragment is added.
 */
package com.zalmevel.app.businesskit.module.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.maplocation.location.LocationUtils;
import com.zalmevel.maplocation.map.model.LocationInfo;

public class SelectLocationActivity extends PBaseActivity {

    /**
     * The extra keys written here must match the ones addFragment reads.
     */
    public static void launchShowLocation(Context context, LocationInfo latLng,
            UIMessage uiMessage, ChatTarget chatTarget) {
        Intent intent = new Intent(context, SelectLocationActivity.class);
        intent.putExtra("EXTRA_PARCELABLE_UI_MESSAGE", uiMessage);
        intent.putExtra("EXTRA_PARCELABLE_UI_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_SHOW_LAT_LNG", latLng);
        // 1: 展示位置
        intent.putExtra("EXTRA_LAUNCH_TYPE", 1);
        context.startActivity(intent);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set first, because the fragment transaction in addFragment targets
        // R.id.content_view inside it.
        setContentView(R.layout.show_location_layout);
        addFragment();
    }

    private void addFragment() {
        // Comparing from the "1" literal makes a null config value count as off rather than throw.
        if ("1".equals(Config.and_virtual) && LocationUtils.isMockLocation(mContext)) {
            EMobileDialog dialog = new EMobileDialog(SelectLocationActivity.this);
            // When the and_screenshot config is "1", FLAG_SECURE keeps the dialog window out of
            // screenshots and screen recordings.
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // The dialog shows only a confirm button, and its listener dismisses the dialog and
            // then ends the activity.
            dialog.setTitleText(
                    LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(
                            LanguageUtil.getTextFromId("102359", "禁止使用虚拟定位方式来获取位置信息"))
                    .showConfirmButton(true)
                    .showCancelButton(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }).setEMCanceledOnTouchOutside(false).setEMCancelable(false).show();
            // Returning here means no fragment is ever added while mock location is detected.
            return;

        }

        final FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        SelectLocationContainerFragment selectLocationContainerFragment;
        // 启动类型默认为2（选择位置），1为展示位置
        if (intent != null && intent
                .getIntExtra("EXTRA_LAUNCH_TYPE", 2)
                == 1) {
            // Each missing extra comes back as null from getParcelableExtra and is passed on to
            // showLocation as null.
            selectLocationContainerFragment = SelectLocationContainerFragment.showLocation(
                    (LocationInfo) intent.getParcelableExtra("EXTRA_SHOW_LAT_LNG"),
                    (UIMessage) intent.getParcelableExtra("EXTRA_PARCELABLE_UI_MESSAGE"),
                    (ChatTarget) intent.getParcelableExtra("EXTRA_PARCELABLE_UI_CHAT_TARGET")
            );
        } else {
            selectLocationContainerFragment = new SelectLocationContainerFragment();
        }
        // Replace removes any fragment already in the container, and the class-name tag lets that
        // fragment be found again later. The commit runs asynchronously.
        fm.beginTransaction().replace(R.id.content_view, selectLocationContainerFragment,
                SelectLocationContainerFragment.class.getSimpleName()).commit();
    }
}
