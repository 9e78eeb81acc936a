/*
 * Shows the results of an advanced search over all messages, passing the "msg_advance" options and
 * the "chatTarget" extra to SearchResultFragment. Either extra is null when the intent does not
 * carry it.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchResultFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;

/**
 * Description:全部消息高级搜索的结果界面
 */

public class SearchResultActivity extends PBaseActivity {
    private ChatTarget chatTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity_layout);
        Intent intent = getIntent();
        MsgAdvanceParam options = intent.getParcelableExtra("msg_advance");
        // The target is kept in a field, but it is only read to build the fragment.
        chatTarget = intent.getParcelableExtra("chatTarget");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_seach_result, SearchResultFragment.newInstance(chatTarget, options)).commit();
    }
}
