/*
 * Reads the shared message and title from the Intent, shows the title in the top bar and, on first
 * creation only, places GroupShareDetailFragment in the root container with both values.
 */
package com.zalmevel.app.businesskit.share.activity;

import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.share.fragment.GroupShareDetailFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * A shared group card opened from a message: its details and the join button
 * (GroupShareDetailFragment).
 */
public class GroupShareDetailActivity extends PBaseActivity {
    public static final String SHARE_MESSAGE = "SHARE_MESSAGE";
    public static final String SHARE_TITLE = "SHARE_TITLE";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(-1);
        themeTopBar();
        UIMessage message = getIntent().getParcelableExtra(SHARE_MESSAGE);
        String title = getIntent().getStringExtra(SHARE_TITLE);
        // A missing title is shown as an empty string.
        getTopBar().setTitle(title == null ? "" : title);
        // On recreation the fragment manager restores the fragment by itself, and replacing again
        // would rebuild it and drop its state.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getRootId(), GroupShareDetailFragment.newInstance(message, title)).commit();
        }
    }
}
