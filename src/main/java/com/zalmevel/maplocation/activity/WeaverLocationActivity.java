/*
 * Shows weaver_location_layout and tries to tint the status bar a fixed colour; a failure there is
 * logged and ignored, so the screen still opens.
 */
package com.zalmevel.maplocation.activity;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.maplocation.R;

public class WeaverLocationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weaver_location_layout);
        try {
            setStatusBarColor("#3F51B5");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
