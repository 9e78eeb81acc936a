/*
 * Hosts the IM search screen, a SearchMainFragment placed in fl_search. setCallback stores a
 * result callback and a session type in static fields that onCreate hands to the fragment, so it
 * has to run before the activity starts. onBackPressed either finishes the screen, first steps a
 * WebViewFragment back through its history, or removes a right-side fragment while the app
 * fragment manager holds any.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.web.WebViewFragment;

public class SearchImActivity extends PBaseActivity {
    public static final String HEADER_ID = "-1";
    public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
    /**
     * Static, so this value is shared across instances and stays set for later launches until
     * setCallback replaces it.
     */
    private static Callback<ConversationItem> callback;
    private static int SearchSessionType;
    private SearchMainFragment fragment;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchImActivity.class));
    }

    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchImActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        context.startActivity(intent);
    }

    /**
     * Call this before launch(). If it is never called, onCreate passes null and 0, the field
     * defaults, to the fragment.
     */
    public static void setCallback(Callback<ConversationItem> callback, int SearchSessionType) {
        SearchImActivity.callback = callback;
        SearchImActivity.SearchSessionType = SearchSessionType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_search_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = SearchMainFragment.newInstance(SearchImActivity.callback, SearchImActivity.SearchSessionType);
        fragmentManager.beginTransaction().replace(R.id.fl_search, fragment).commit();
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // In activity launch mode, back always hides the soft keyboard and finishes, skipping
            // the fragment checks below.
            if (isActivityLaunchMode()) {
                KeyboardUtils.closeSoftKeyboard(this);
                finish();
                return;
            }
            // With no app fragments registered, back leaves the activity unless the current
            // fragment is a WebView with history. Otherwise removeRightFragment() runs and the
            // activity stays.
            if (AppFragmentInterfaceManager.getInstance().getAppFragments().size() <= 0) {
                if (getCurrentFragment() instanceof WebViewFragment) {
                    /*webview可后退时先后退*/
                    if (((WebViewFragment) getCurrentFragment()).canGoBack()) {
                        ((WebViewFragment) getCurrentFragment()).goBack();
                        return;
                    }
                    finish();
                } else {
                    finish();
                }
            } else {
                removeRightFragment();
            }
        } catch (Exception e) {
            // Any exception from these checks is printed and swallowed, so the back press may then
            // have no effect.
            e.printStackTrace();
        }
    }

    @Override
    public boolean enableShowEmptyHead() {
        return false;
    }

    @Override
    public boolean LanscapeSplitScreenEnabled() {
        return true;
    }
}
