package com.draritec.conference.ui.activity.inconf.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.draritec.hongshantongphone.floatView.base.BaseActivity;

/**
 * Common part of the meeting pages: each page reports to the meeting screen through
 * onCallParentView, and shows or hides the bars when tapped.
 */
public class BaseConfFragment extends Fragment {

    protected BaseActivity parent;
    protected FrameLayout root;
    protected boolean barsShown = true;

    public BaseConfFragment() {
    }

    public BaseConfFragment(BaseActivity parent) {
        this.parent = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (parent == null && getActivity() instanceof BaseActivity) {
            parent = (BaseActivity) getActivity();
        }
        root = new FrameLayout(inflater.getContext());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("action_changebars", null);
            }
        });
        return root;
    }

    protected void call(String action, Object data) {
        if (parent != null) {
            parent.onCallParentView(action, data);
        }
    }

    public void changeOrietation(Configuration newConfig) {
    }

    public void onChangeBars(boolean show) {
        barsShown = show;
    }

    public boolean isBarsShown() {
        return barsShown;
    }

    /** Back pressed on this page: false when the page used it itself, true to ask to leave the meeting. */
    public boolean getOnBackPressed() {
        return true;
    }
}
