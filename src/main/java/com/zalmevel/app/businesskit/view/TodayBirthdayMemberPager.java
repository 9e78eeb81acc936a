/*
 * Builds one page of the birthday dialog: a horizontally centred row holding one inflated item per
 * given user, each showing the user's name and avatar and opening that user's card when tapped.
 * The whole layout is built once in the constructor, so the list passed in fixes the page's
 * contents.
 */
package com.zalmevel.app.businesskit.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 今日寿星显示页
 */
public class TodayBirthdayMemberPager extends FrameLayout {
    private final List<UserInfo> userList;
    /**
     * Kept so the click handler can open the card from this activity.
     */
    private Activity mActivity;

    public TodayBirthdayMemberPager(@NonNull Activity context, List<UserInfo> userList) {
        super(context);
        this.mActivity = context;
        this.userList = userList;
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content and is centred, so a page with fewer users sits in the middle.
        FrameLayout.LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.setLayoutParams(linearLayoutParams);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < userList.size(); i++) {
            UserInfo userInfo = userList.get(i);
            // Inflating with linearLayout as root attaches the item and returns the root, so the
            // new item is fetched by index next; this relies on each inflate adding exactly one
            // child.
            inflater.inflate(R.layout.list_item_today_birthday, linearLayout);
            View item = linearLayout.getChildAt(i);
            TextView tvName = item.findViewById(R.id.tvName);
            tvName.setText(userInfo.getName());
            ImageView ivAvatar = item.findViewById(R.id.avatar);
            UserInfoRenderTask.with(getContext())
                    .render(userInfo, ivAvatar);
            // Clicks go through RxBindingUtils; a failure while opening the card is caught and
            // printed so it does not reach the click stream.
            RxBindingUtils.setViewClicks(item, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    try {
                        OfflineAppHelper.openCard(userInfo.getCid(), userInfo.getUid(), mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        addView(linearLayout);
    }
}
