/*
 * Test screen built on BaseActivity: the layout comes from getLayoutId and the click wiring from
 * initViews. Its button opens HandWriteActivity through AvoidOnResult with a callback. On an OK
 * result it reads the "bitmap_path" extra, decodes that file and shows it in the image view.
 */
package com.zalmevel.app.businesskit.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.handwrite.R;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;

public class TestHandWriteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the handwrite module's R.
        return R.layout.activity_test_hand_write_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        AppCompatImageView iv_bitmap = findViewById(R.id.iv_bitmap);
        // One intent is built here and reused for every click.
        Intent intent = new Intent(this, HandWriteActivity.class);
        findViewById(R.id.btn_hand_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvoidOnResult avoidOnResult = new AvoidOnResult(mActivty);
                avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A canceled result or missing data leaves the image unchanged.
                        if (null != data && resultCode == RESULT_OK) {
                            // 获取图片
                            String bitmap_path = data.getStringExtra("bitmap_path");
                            if (!TextUtils.isEmpty(bitmap_path)) {
                                // decodeFile returns null when the file is missing or cannot be
                                // decoded; that case is skipped and the previous image stays.
                                Bitmap bitmap = BitmapFactory.decodeFile(bitmap_path);
                                if (bitmap != null) {
                                    iv_bitmap.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
            }
        });

    }
}
