/*
 * Shows a 260dp-wide popup whose text carries an emoji image at its top left, and dims the
 * activity behind it. The dimming view is added to the activity's content frame while the popup is
 * being constructed, not when it is shown, and the overridden dismiss removes it again. show
 * anchors the popup below a given view.
 */
package com.zalmevel.app.imkit.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.util.utils.Utils;

public class WorkConditionPopupWindow extends PopupWindow {
    private final Activity activity;
    private final String content;
    private final String emoName;

    private FrameLayout decorFrameLayout;
    private View blurView;

    public WorkConditionPopupWindow(Activity activity, String content, String emoName) {
        this.activity = activity;
        this.content = content;
        this.emoName = emoName;
        this.setWidth(Utils.dip2px(activity, 260f));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_work_condition_layout, null);
        this.setContentView(view);
        this.setOutsideTouchable(true);
        initView(view);
    }

    private void initView(View view) {
        if (view == null || activity == null) return;
        TextView tvContent = view.findViewById(R.id.tv_content);
        if(!TextUtils.isEmpty(content)) {
            //显示emo
            ImageInTextUtil imageInTextUtil = new ImageInTextUtil();
            // The drawable is looked up by resource name from emoName, and 50 is passed through to
            // ImageInTextUtil along with it.
            tvContent.setText(imageInTextUtil.getSpannableStringWithImageOnTopLeft(content, Utils.getDrawableResIdFromName(emoName), 50));
        }
        // The overlay fills android.R.id.content with a translucent colour so it covers the
        // activity's views beneath the popup.
        if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            decorFrameLayout = activity.getWindow()
                    .getDecorView()
                    .findViewById(android.R.id.content);
            blurView = new View(activity);
            blurView.setBackgroundResource(R.color.color_99000000);
            blurView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decorFrameLayout.addView(blurView);
        }
    }

    public void show(View view) {
        if (view == null) return;
        // The x offset of minus 130dp, half the popup width, places the popup's centre on the
        // anchor's left edge, directly below the anchor.
        this.showAsDropDown(view, -SizeUtils.dp2px(130f), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null checks cover the case where no decor view was available and so no overlay was
        // added.
        if (decorFrameLayout != null && blurView != null) {
            decorFrameLayout.removeView(blurView);
        }
    }
}
