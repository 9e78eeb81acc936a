/*
 * Base for fragments driven by one Uri: it is read from the host activity's intent data on a fresh
 * start, or from saved state on restore, saved again in onSaveInstanceState, and given to the
 * subclass's initFragment once the view exists or whenever setUri replaces it afterwards.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public abstract class UriFragment extends ImkitBaseFragment {

    public static final String ETEAMS_URI = "ETEAMS_URI";

    private Uri      mUri;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Uri set through setUri before onCreate is kept rather than overwritten.
        if (null == mUri) {
            if (savedInstanceState == null) {
                mUri = getActivity().getIntent().getData();
            } else {
                mUri = (Uri) savedInstanceState.getParcelable(ETEAMS_URI);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getUri() != null) {
            initFragment(getUri());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ETEAMS_URI, mUri);
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
        if (mViewCreated) {
            initFragment(uri);
        }
    }

    protected abstract void initFragment(Uri uri);
}
