/*
 * Test screen with two buttons. Each click builds a fresh FloatData with a label and URL and adds
 * it to the PageFloatManage singleton, so repeated clicks add again.
 */
package com.zalmevel.app.businesskit.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.domain.FloatData;

public class TestFloatViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids come from the util module's R, not this module's.
        setContentView(R.layout.test_float_view_layout);
        findViewById(R.id.btn_add_baidu).setOnClickListener(v -> {
            FloatData floatData = new FloatData();
            floatData.setContent("百度");
            floatData.setUrl("https://www.baidu.com");
            PageFloatManage.getInstance().addFloatDataList(floatData);
        });

        findViewById(R.id.btn_add_bing).setOnClickListener(v -> {
            FloatData floatData = new FloatData();
            floatData.setContent("必应");
            floatData.setUrl("https://cn.bing.com");
            PageFloatManage.getInstance().addFloatDataList(floatData);
        });
    }
}
