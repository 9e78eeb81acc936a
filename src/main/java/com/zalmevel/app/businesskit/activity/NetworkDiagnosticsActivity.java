/*
 * Opens a network diagnostics screen. start packs a source type and a network location into the
 * Intent. After theming the top bar, initData places a NetworkDiagnosticsContainerFragment built
 * from those extras into the root container.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.module.message.ui.fragment.NetworkDiagnosticsContainerFragment;

public class NetworkDiagnosticsActivity extends PBaseActivity {

    public static final String EXTRA_FROM_TYPE = "EXTRA_FROM_TYPE";
    public static final String EXTRA_NET_LOCATION = "EXTRA_NET_LOCATION";


    public static void start(Context context, int fromType, String netLocation) {
        Intent intent = new Intent(context, NetworkDiagnosticsActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_NET_LOCATION, netLocation);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        this.addFragment();
    }

    private void addFragment() {
        // Missing extras fall back to fromType 0 and a null location.
        int fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        String netLocation = getIntent().getStringExtra(EXTRA_NET_LOCATION);
        FragmentManager fragmentManager = getSupportFragmentManager();
        NetworkDiagnosticsContainerFragment fragment = NetworkDiagnosticsContainerFragment.newInstance(fromType, netLocation);
        // Tagging with the fragment class's simple name lets findFragmentByTag locate it later.
        fragmentManager.beginTransaction().replace(getRootId(), fragment, NetworkDiagnosticsContainerFragment.class.getSimpleName()).commit();
    }

}
