/*
 * Builds the screen-share settings page as one check box bound to the frame rate stored by
 * PreferenceHelp. The stored rate is read once when the view is made, and a new rate is written on
 * every toggle.
 */
package com.draritec.conference.ui.activity.inconf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draritec.conference.ui.activity.inconf.fragment.BaseConfFragment;
import com.draritec.hongshantongphone.PreferenceHelp;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;

/**
 * The meeting settings page: smooth (more frames) or sharp screen share.
 */
public class ConfSettingView extends BaseConfFragment {

    /**
     * Threshold and value for "smooth". Any stored rate of 25 or more shows the box checked.
     */
    public static final int FPS_SMOOTH = 25;

    public ConfSettingView() {
    }

    public ConfSettingView(BaseActivity parent) {
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final PreferenceHelp help = new PreferenceHelp(inflater.getContext());
        CheckBox smooth = new CheckBox(inflater.getContext());
        smooth.setText(R.string.share_smooth);
        smooth.setChecked(help.getFPS() >= FPS_SMOOTH);
        smooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                // Checking always writes 25, and unchecking writes PreferenceHelp.DEFAULT_FPS. For
                // example, a stored 30 shows checked; unchecking then re-checking leaves 25, not
                // 30.
                help.setFPS(checked ? FPS_SMOOTH : PreferenceHelp.DEFAULT_FPS);
            }
        });
        // root is inherited from BaseConfFragment. The box is appended to it, and root itself is
        // returned as this fragment's view.
        root.addView(smooth);
        return root;
    }
}
