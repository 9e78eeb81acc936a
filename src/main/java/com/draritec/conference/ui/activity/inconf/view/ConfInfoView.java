/*
 * Shows four lines of meeting info in one text view. setInfo reads them from the shared conference
 * and user services each time it runs. onCreateView runs it once, and later calls refresh both the
 * stored text and the view.
 */
package com.draritec.conference.ui.activity.inconf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritec.conference.ui.activity.inconf.fragment.BaseConfFragment;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;

/**
 * The meeting info page: meeting name and number, host and number of attendees.
 */
public class ConfInfoView extends BaseConfFragment {

    private TextView tvInfo;
    private String info = "";

    public ConfInfoView() {
    }

    public ConfInfoView(BaseActivity parent) {
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tvInfo = new TextView(inflater.getContext());
        root.addView(tvInfo);
        setInfo();
        return root;
    }

    /** Reads the meeting info again (after a role change). */
    public void setInfo() {
        ConferenceCommonImpl conf = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
        UserCommonImpl users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        ConferenceBean bean = conf.getConfig().getMyConferenceBean();
        String name = bean != null ? bean.getConfName() : "";
        // The id falls back to ConfAPI's id when there is no meeting bean or the bean has no id; a
        // missing bean also leaves the name empty.
        String id = bean != null && bean.getConfId() != null ? bean.getConfId() : ConfAPI.getInstance().getConfId();
        String host = users.getHost().getUsername();
        // For example, name Weekly, id 8801, a host with no name and 5 attendees give the lines
        // Weekly, 8801, an empty line and 5.
        info = name + "\n" + id + "\n" + (host == null ? "" : host) + "\n" + users.getUserNumber();
        // Before the view exists, only the stored text changes.
        if (tvInfo != null) {
            tvInfo.setText(info);
        }
    }

    public String getInfo() {
        return info;
    }
}
