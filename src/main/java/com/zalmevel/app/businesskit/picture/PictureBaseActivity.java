package com.zalmevel.app.businesskit.picture;

import android.os.Bundle;

import androidx.annotation.Nullable;
import com.zalmevel.app.basekit.base.BaseActivity;

import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;

/**
 * Base of the picker's screens: the run's options (config) come with the intent, or defaults.
 * The screens draw themselves, without the app's top bar.
 */
public class PictureBaseActivity extends BaseActivity {

    protected final String TAG = getClass().getSimpleName();
    protected PictureSelectionConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Object extra = getIntent() != null ? getIntent().getSerializableExtra(PictureSelectorActivity.EXTRA_CONFIG) : null;
        if (savedInstanceState != null && savedInstanceState.getSerializable(PictureSelectorActivity.EXTRA_CONFIG) != null) {
            extra = savedInstanceState.getSerializable(PictureSelectorActivity.EXTRA_CONFIG);
        }
        config = extra instanceof PictureSelectionConfig ? (PictureSelectionConfig) extra : new PictureSelectionConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PictureSelectorActivity.EXTRA_CONFIG, config);
    }
}
