/*
 * Test screen that opens ColorPickActivity through AvoidOnResult and shows the returned
 * "selectColor" string in a text view. The result arrives as an observable rather than through
 * onActivityResult.
 */
package com.zalmevel.app.businesskit.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.ColorPickActivity;
import com.zalmevel.app.util.avoidOnResult.ActivityResultInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.rx.BaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TestColorPickActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_color_pick_layout);
        Button btn_color_pick = findViewById(R.id.btn_color_pick);
        TextView color_callback = findViewById(R.id.color_callback);
        btn_color_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestColorPickActivity.this, ColorPickActivity.class);
                // A new AvoidOnResult is made on each click. The result is observed on the main
                // thread because the handler sets text on a view.
                AvoidOnResult avoidOnResults = new AvoidOnResult(TestColorPickActivity.this);
                avoidOnResults.startForResult(intent).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ActivityResultInfo>() {
                    @Override
                    public void onSuccess(ActivityResultInfo result) {
                        // A non-OK result or missing data leaves the text view as it was.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                String selectColor = data.getStringExtra("selectColor");
                                // Only strings longer than six characters are shown, so "#FF0000"
                                // (7 chars) is displayed while "FF0000" (6 chars) gives the error
                                // text.
                                if (!TextUtils.isEmpty(selectColor) && selectColor.length() > 6) {
                                    color_callback.setText("颜色返回： " + selectColor);
                                } else {
                                    color_callback.setText("颜色返回有问题");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
            }
        });
    }
}
