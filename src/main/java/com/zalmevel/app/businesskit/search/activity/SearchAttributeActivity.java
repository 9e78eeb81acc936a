/*
 * Hosts the advanced-search screen, choosing its fragment from the "search_advance_type" extra,
 * which defaults to 1. Type 1 shows the general attribute fragment with SearchAdvanceParam
 * options, and type 2 shows the message fragment with MsgAdvanceParam options. Both fragments
 * receive the fragment stored through setSearchDetailFragment, so callers must set it before
 * starting this activity.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;

/**
 * Description:搜索属性页（高级搜索）
 */

public class SearchAttributeActivity extends PBaseActivity {
    /**
     * The static reference outlives each activity instance and is never cleared here; each launch
     * uses whatever was set last.
     */
    private static BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_attribute_activity_layout);
        Intent intent = getIntent();
        int searchAdvanceType = intent.getIntExtra("search_advance_type", 1);
        Parcelable options = null;
        BaseFragment fg = null;
        if (searchAdvanceType == 1) {//通用
            options = intent.getParcelableExtra("search_advance_options");
            // For type 1 the stored fragment is cast to SearchDetailFragment, so anything else
            // stored there throws ClassCastException.
            fg = SearchAttributeFragment.newInstance((SearchAdvanceParam) options, (SearchDetailFragment) fragment);
        } else if (searchAdvanceType == 2) {//消息
            options = intent.getParcelableExtra("search_advance_options");
            fg = SearchMsgAdvanceFragment.newInstance((MsgAdvanceParam) options, fragment);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_attribute_search, fg).commit();
    }

    public static void setSearchDetailFragment(BaseFragment fm) {
        fragment = fm;
    }

}
