/*
 * Hosts a TopicDetailFragment as a child fragment and passes it the Uri given to newInstance. The
 * Uri goes into the arguments. onCreate builds the child and hands it the Uri, onViewCreated
 * places it into fl_root, and goBack forwards back presses to the child.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;

public class TopicDetailContainerFragment extends PBaseFragment {

    public static final int REQUEST_CODE_ADD_MEMBER = 1;

    private static final String EXTRA_URI = "EXTRA_URI";
    private TopicDetailFragment topicDetailFragment;

    public static TopicDetailContainerFragment newInstance(Uri uri) {

        Bundle args = new Bundle();

        TopicDetailContainerFragment fragment = new TopicDetailContainerFragment();
        args.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new child is built on every onCreate; the replace in onViewCreated swaps it into
        // fl_root, replacing whatever fragment is there.
        topicDetailFragment = new TopicDetailFragment();
        if (getArguments() != null) {
            topicDetailFragment.setUri((Uri) getArguments().getParcelable(EXTRA_URI));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getChildFragmentManager().beginTransaction().replace(R.id.fl_root,topicDetailFragment).commit();

    }
    public void goBack(){
        if (topicDetailFragment != null) {
            topicDetailFragment.onBackClick();
        }
    }
}
