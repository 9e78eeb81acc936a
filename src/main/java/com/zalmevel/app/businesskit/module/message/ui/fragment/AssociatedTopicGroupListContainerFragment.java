/*
 * Hosts the related-topic group list as a child fragment. newInstance stores the Uri in the
 * arguments, and onCreate builds the child and hands it that Uri. onViewCreated then places the
 * child into the fl_root container of the shared container layout.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;

/**
 * 相关话题群聊列表容器
 */
public class AssociatedTopicGroupListContainerFragment extends PBaseFragment {

    private AssociatedTopicGroupListFragment mAssociatedTopicGroupListFragment;
    private final static String EXTRA_URI = "EXTRA_URI";


    public static AssociatedTopicGroupListContainerFragment newInstance(Uri uri) {
        AssociatedTopicGroupListContainerFragment fragment = new AssociatedTopicGroupListContainerFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created once per onCreate, so its Uri must be set here, before
        // onViewCreated commits it. Without arguments, the child receives no Uri and its
        // initFragment has nothing to load.
        mAssociatedTopicGroupListFragment = new AssociatedTopicGroupListFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            mAssociatedTopicGroupListFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace, rather than add, makes a recreated view swap out whatever fragment is already
        // in fl_root instead of stacking another one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, mAssociatedTopicGroupListFragment)
                .commit();
    }

}
