/*
 * Shows the search detail list, building SearchDetailFragment from the search_key, search_title,
 * data_type (default 0) and msg_type (default -1) extras plus the statically stored callback.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailActivity extends PBaseActivity {

    /**
     * The callback is static and shared by all instances, so setCallback must be called before
     * launch; a later call replaces it for every subsequent onCreate, including recreation.
     */
    private static Callback<ConversationItem> callback;
    private List<CustomSearchModel> data = new ArrayList<>();
    private int dataType;
    private String click_search_key;
    private int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_detail_activity_layout);
        Intent intent = getIntent();
        click_search_key = intent.getStringExtra("search_key");
        String title = intent.getStringExtra("search_title");
        dataType = intent.getIntExtra("data_type", 0);
        msgType = intent.getIntExtra("msg_type", -1);
        // The fragment is built anew on every onCreate, using the callback current at that moment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_detail_search, SearchDetailFragment
                .newInstance(callback, click_search_key, title, dataType, msgType)).commit();
    }

    public static void setCallback(Callback<ConversationItem> callback) {
        SearchDetailActivity.callback = callback;
    }


}
