/*
 * A fragment whose only view is a full-size FrameLayout created in code, into which it places a
 * WebViewFragment built from its own arguments. The container id is generated per instance and
 * kept in the saved state, so the child fragment manager finds the same container after
 * recreation. Callers reach the inner page through getWebViewFragment once the view exists.
 */
package com.zalmevel.app.web.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.web.WebViewFragment;

/**
 * Hosts a WebViewFragment as the right-hand page of the tablet (landscape) layout.
 */
public class WebViewContainerFragment extends Fragment {

    private WebViewFragment mWebViewFragment;
    /**
     * Generated in code because there is no layout XML; onCreate replaces it with the saved value
     * so the id stays the same across recreation.
     */
    private int mContainerId = View.generateViewId();

    public static WebViewContainerFragment newInstance(String url, String title, boolean isUserOutTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("IS_USER_OUT_TITLE", isUserOutTitle);
        return newInstance(bundle);
    }

    public static WebViewContainerFragment newInstance(Bundle bundle) {
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored id must be set before onCreateView gives it to the layout.
            mContainerId = savedInstanceState.getInt("container_id", mContainerId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container_id", mContainerId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is built in code, so it needs both an explicit id and layout params
        // filling the parent.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(mContainerId);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new WebViewFragment is created on every onViewCreated, from the same arguments bundle.
        // replace swaps out any child the fragment manager restored into the container, so only
        // one is ever attached.
        mWebViewFragment = WebViewFragment.newInstance(getArguments());
        getChildFragmentManager().beginTransaction().replace(mContainerId, mWebViewFragment).commit();
    }

    /**
     * null until onViewCreated has run.
     */
    public WebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }
}
