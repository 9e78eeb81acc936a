package com.zalmevel.app.businesskit.picture;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;

/**
 * Base of the picker's screens: the run's options (config) come with the intent, or defaults.
 */
public class PictureBaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected PictureSelectionConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        Object extra = getIntent() != null ? getIntent().getSerializableExtra(PictureSelectorActivity.EXTRA_CONFIG) : null;
        if (savedInstanceState != null && savedInstanceState.getSerializable(PictureSelectorActivity.EXTRA_CONFIG) != null) {
            extra = savedInstanceState.getSerializable(PictureSelectorActivity.EXTRA_CONFIG);
        }
        config = extra instanceof PictureSelectionConfig ? (PictureSelectionConfig) extra : new PictureSelectionConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PictureSelectorActivity.EXTRA_CONFIG, config);
    }
}
