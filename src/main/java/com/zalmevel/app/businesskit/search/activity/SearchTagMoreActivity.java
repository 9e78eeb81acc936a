/*
 * Shows more groups for one tag, building SearchTagMoreFragment from the key, title_show and
 * resend_type extras and the callback stored statically through setCallback.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchTagMoreFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;

/**
 * Description:标签更多界面
 */

public class SearchTagMoreActivity extends PBaseActivity {

    /**
     * The callback is static, so it must be set before launch, and it stays set for later
     * launches.
     */
    private static Callback<ConversationItem> callback;
    private String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_more_activity_layout);
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        boolean resend_type = intent.getBooleanExtra("resend_type", false);
        String title_show = intent.getStringExtra("title_show");
        // This screen reuses the layout and container id of the "more results" screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_more, SearchTagMoreFragment.newInstance(key,title_show, resend_type,callback)).commit();
    }

    public static void setCallback(Callback<ConversationItem> fragment) {
        SearchTagMoreActivity.callback = fragment;
    }
}
