/*
 * Shows the "more results" list for one search category, passing the key, tag id, title, selection
 * flags, resend flag and data type to SearchMoreFragment. The title comes from the dataType extra:
 * the chat, message, contact and system types use localized text looked up by id with a Chinese
 * fallback, the tag type uses the "title_show" extra, and any other value leaves the title null.
 * The callback is stored statically through setCallback before launch.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMoreFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;

/**
 * 查看更多（群聊/联系人/企信消息）
 */
public class SearchMoreActivity extends PBaseActivity {

    /**
     * The callback is static and shared; the last value set applies to every later launch.
     */
    private static Callback<ConversationItem> callback;
    private int dataType;
    private boolean isSelectedMode;
    private boolean isSingleMode;
    private String tagId;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_more_activity_layout);
        Intent intent = getIntent();
        dataType = intent.getIntExtra("dataType", 0);
        key = intent.getStringExtra("key");
        boolean resend_type = intent.getBooleanExtra("resend_type", false);
        // Both selection flags are read only when "isSelectedMode" is present; otherwise both keep
        // their default of false.
        if (intent.hasExtra("isSelectedMode")) {
            isSelectedMode = intent.getBooleanExtra("isSelectedMode", false);
            isSingleMode = intent.getBooleanExtra("isSingleMode", false);
        }
        tagId = intent.getStringExtra("tagId");
        String title = null;
        if (dataType == SearchMainFragment.Chat_type) {//群聊
            title = LanguageUtil.getTextFromId(this, "56598", "群组");
        } else if (dataType == SearchMainFragment.Message_type) {//消息
            title = LanguageUtil.getTextFromId(this, "207696", "消息");
        } else if (dataType == SearchMainFragment.Hrm_type) {//联系人
            title = LanguageUtil.getTextFromId(this, "56596", "联系人");
        } else if (dataType == SearchMainFragment.Agent_type) {//系统
            title = LanguageUtil.getTextFromId(this, "62571", "系统");
        } else if (dataType == SearchMainFragment.Tag_type) {//标签
            title = intent.getStringExtra("title_show");
        }
        // The fragment receives the same static callback regardless of dataType.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_more, SearchMoreFragment.newInstance(key,
                tagId, title, isSelectedMode, isSingleMode, resend_type, dataType, callback)).commit();
    }

    public static void setCallback(Callback<ConversationItem> fragment) {
        SearchMoreActivity.callback = fragment;
    }

}
