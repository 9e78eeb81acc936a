/*
 * A chat settings screen with a single switch that chooses whether the Enter key sends a message.
 * The switch starts from the cached boolean under "KEY_SETTING_ENTER_SEND" (false when unset) and
 * writes each change straight back to that key, with no confirm step.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.view.SwitchButton;

public class ChatSetFragment extends PBaseFragment {
    private SwitchButton sw_send_style;

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_chat;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        init(rootView);
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * 控件初始化
     */
    private void init(View containerView) {
        if (containerView != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "57257", "聊天"));
            // The default back behaviour is turned off; the left button calls finish() itself.
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View view, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE) {
                        finish();
                    }
                }
            });
        }
        sw_send_style = (SwitchButton) containerView.findViewById(R.id.sw_send_style);
        TextView tvSendStyle = (TextView) containerView.findViewById(R.id.tv_send_style);
        tvSendStyle.setText(LanguageUtil.getTextFromId(getActivity(), "156964", "回车键发送消息"));

        // 切换消息发送方式
        boolean isEnterSend = AppCacheUtils.get("KEY_SETTING_ENTER_SEND", Boolean.valueOf(false)).booleanValue();
        // The saved value is applied before the listener is attached, so restoring it cannot
        // trigger a redundant write.
        sw_send_style.setChecked(isEnterSend, false);
        sw_send_style.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once, so leaving the screen needs no save step.
                AppCacheUtils.putBoolean("KEY_SETTING_ENTER_SEND", Boolean.valueOf(isChecked));
            }
        });
    }
}
