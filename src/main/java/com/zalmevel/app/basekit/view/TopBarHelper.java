package com.zalmevel.app.basekit.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Access to the title part of a TopBar: title and subtitle views, the anchor under the middle,
 * and the secret-chat and video-meeting icons beside the title.
 */
public class TopBarHelper {
    private final TopBar topBar;

    TopBarHelper(TopBar topBar) {
        this.topBar = topBar;
    }

    public TextView getTitleView() {
        return topBar.titleView;
    }

    public TextView getSubTitleView() {
        return topBar.subTitleView;
    }

    public View getViewAnchorMiddle() {
        return topBar.anchorMiddle;
    }

    public void setChatSecretViewDrawable(int resId) {
        setIcon(topBar.secretView, resId);
    }

    public void setChatSecretViewGone() {
        topBar.secretView.setVisibility(View.GONE);
    }

    public void setChatVideoMeetingViewDrawable(int resId) {
        setIcon(topBar.videoMeetingView, resId);
    }

    public void setVideoMeetingViewGone() {
        topBar.videoMeetingView.setVisibility(View.GONE);
    }

    private void setIcon(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
