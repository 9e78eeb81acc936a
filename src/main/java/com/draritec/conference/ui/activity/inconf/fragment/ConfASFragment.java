package com.draritec.conference.ui.activity.inconf.fragment;

import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;

/**
 * The page of a desktop that another attendee shares.
 */
public class ConfASFragment extends BaseConfFragment {

    private boolean viewed;

    public ConfASFragment() {
    }

    public ConfASFragment(BaseActivity parent) {
        super(parent);
    }

    /** Nothing is being shared by anyone else. */
    public boolean isEmpty() {
        return !CommonFactory.getInstance().getSdCommon().isRemoteSharing();
    }

    /** The share has been shown at least once. */
    public boolean isViewed() {
        return viewed;
    }

    public void doSetView() {
    }

    public void doShowView() {
        viewed = true;
        call("action_share2as", null);
    }

    public void dohideView() {
    }
}
