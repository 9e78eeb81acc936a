/*
 * Sample activity built on BaseActivity's template hooks. getLayoutId supplies the layout, and
 * initViews sets the top bar's right text and an image. initData and setListener only call their
 * super implementations.
 */
package com.zalmevel.app.businesskit.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;

public class TestActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getTopBar().setRightText1("rightText1");
        ImageView imageView = findViewById(R.id.et_image);
        // The ImageView looked up by id is given a fixed drawable resource.
        imageView.setImageResource(R.drawable.current_tenant);


    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void setListener() {
        super.setListener();

    }
}
