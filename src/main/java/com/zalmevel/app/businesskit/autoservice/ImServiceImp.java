/*
 * Implements the util-layer ImService by passing the file-preview and ignore-change calls to
 * business-kit helpers. It also builds the emoji row for a popup menu: a PopMenuEmojiView is
 * inserted first in the given LinearLayout, its clicks are forwarded to the caller's listener, and
 * expanding it hides the container's other children.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.imkit.widget.PopMenuEmojiView;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;

public class ImServiceImp implements ImService {
    @Override
    public boolean isFileCanPreview(String fileName) {
        return CommonRequestHelper.isFileCanPreview(fileName);
    }

    @Override
    public void setIgnoreChange(boolean ignoreChange) {
        SecurityUtils.setIgnoreChange(ignoreChange);
    }

    @Override
    public void addPopMenuEmojiView(LinearLayout emojiLayoutContainer, int itemSize, boolean isShowExpand, PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener) {
        // With a null container no view is created and the listener is never attached.
        if (emojiLayoutContainer == null) {
            return;
        }
        PopMenuEmojiView mPopMenuEmojiView = new PopMenuEmojiView(emojiLayoutContainer.getContext(), isShowExpand);
        mPopMenuEmojiView.setPopMenuEmojiViewClickListener(new PopMenuEmojiViewClickListener() {
            @Override
            public void onEmojiClick(String str) {

                if (mPopMenuEmojiViewClickListener != null) {
                    mPopMenuEmojiViewClickListener.onEmojiClick(str);
                }

            }

            @Override
            public void onExpandClick(boolean isExpand) {

                if (mPopMenuEmojiViewClickListener != null) {
                    mPopMenuEmojiViewClickListener.onExpandClick(isExpand);
                }

                // The divider is hidden only when there are no other menu items and expand is not
                // shown. This repeats the initial rule below, so the state set at creation is kept
                // after each toggle.
                if (itemSize <= 0 && !isShowExpand) {
                    mPopMenuEmojiView.hideDivide();
                } else {
                    mPopMenuEmojiView.showDivide();
                }
                // 展开表情时隐藏其他菜单项
                for (int i = 0; i < emojiLayoutContainer.getChildCount(); i++) {
                    View view = emojiLayoutContainer.getChildAt(i);
                    if (!(view instanceof PopMenuEmojiView)) {
                        view.setVisibility(isExpand ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
        if (itemSize <= 0 && !isShowExpand) {
            mPopMenuEmojiView.hideDivide();
        } else {
            mPopMenuEmojiView.showDivide();
        }
        // Index 0 puts the emoji row above the menu items already in the container.
        emojiLayoutContainer.addView(mPopMenuEmojiView, 0);
        ViewGroup.LayoutParams layoutParams = emojiLayoutContainer.getLayoutParams();
        // The container width is fixed at 300dp, converted to pixels, and getLayoutParams must
        // return existing params before this line runs.
        layoutParams.width = SizeUtils.dp2px(300);
        emojiLayoutContainer.setLayoutParams(layoutParams);
    }
}
