package com.zalmevel.app.businesskit.module.calendar.fragment;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseFragment;

/**
 * Today's agenda entry of the message center; like TaskMessageListFragment it holds no layout.
 */
public class ScheduleMessageListFragment extends BaseFragment {

    public static ScheduleMessageListFragment getInstance() {
        ScheduleMessageListFragment fragment = new ScheduleMessageListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
