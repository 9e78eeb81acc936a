/*
 * Test screen with four buttons that open the face service in different ways. The verify and
 * collection buttons start it with request codes, and their results come back through
 * onActivityResult. The two "results" buttons pass Activity Result API launchers, whose callbacks
 * show the outcome instead. Every button looks up FaceApi on each click. A null service shows a
 * "no face service" toast, and a false return from the open call shows an "open failed" toast.
 */
package com.zalmevel.app.businesskit.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

public class TestBaiduFaceActivity extends FragmentActivity {
    /**
     * The two request codes let onActivityResult tell a verification result from a collection
     * result.
     */
    private static final int FACE_VERTIFY_REQUSET_CODE = 100;
    private static final int FACE_COLLECTION_REQUSET_CODE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_baiduface_layout);

        findViewById(R.id.baidu_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    boolean result = faceApi.openFace(TestBaiduFaceActivity.this, FACE_VERTIFY_REQUSET_CODE, 0, 0);
                    if (!result) AppToast.toastLong("人脸识别打开失败 ");
                } else {
                    AppToast.toastLong("没有人脸服务");
                }
            }
        });

        findViewById(R.id.baidu_face_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    boolean result = faceApi.openFaceCollection(TestBaiduFaceActivity.this, FACE_COLLECTION_REQUSET_CODE);
                    if (!result) AppToast.toastLong("人脸识别打开失败 ");
                } else {
                    AppToast.toastLong("没有人脸服务");
                }
            }
        });

        /**
         * 结果回调
         */
        findViewById(R.id.baidu_face_results).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    // Passes a launcher instead of a request code, so this result arrives in
                    // faceVertifyLanucher's callback rather than in onActivityResult.
                    boolean result = faceApi.openFaceResults(TestBaiduFaceActivity.this, faceVertifyLanucher, 0, 0);
                    if (!result) AppToast.toastLong("人脸识别打开失败 ");
                } else {
                    AppToast.toastLong("没有人脸服务");
                }
            }
        });

        findViewById(R.id.baidu_collection_results).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    boolean result = faceApi.openFaceCollectionResults(TestBaiduFaceActivity.this, faceCollectionLanucher);
                    if (!result) AppToast.toastLong("人脸识别打开失败 ");
                } else {
                    AppToast.toastLong("没有人脸服务");
                }
            }
        });
    }

    /**
     * 人脸结果
     */
    class ResultContract extends ActivityResultContract<Intent, Intent> {

        /**
         * createIntent returns the caller's intent unchanged, so the face service builds the whole
         * launch intent. parseResult drops the result code and returns the raw data, so the
         * callbacks decide success only from the "isSuccess" extra.
         */
        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        @Override
        public Intent parseResult(int resultCode, Intent intent) {
            return intent;
        }
    }

    /**
     * Registered in a field initializer, that is while the activity is being constructed, which
     * meets the Activity Result API rule that launchers be registered before the activity is
     * started.
     */
    ActivityResultLauncher faceVertifyLanucher = registerForActivityResult(new ResultContract(), new ActivityResultCallback<Intent>() {
        @Override
        public void onActivityResult(Intent intent) {
            // A missing result intent or a missing "isSuccess" extra both count as failure.
            if (intent != null && intent.getBooleanExtra("isSuccess", false)) {
                AppToast.toastLong("人脸识别成功  Results API");
            } else {
                AppToast.toastLong("人脸识别失败  Results API");
            }
        }
    });

    ActivityResultLauncher faceCollectionLanucher = registerForActivityResult(new ResultContract(), new ActivityResultCallback<Intent>() {
        @Override
        public void onActivityResult(Intent intent) {
            if (intent != null && intent.getBooleanExtra("isSuccess", false)) {
                AppToast.toastLong("人脸搜集成功  Results API");
            } else {
                AppToast.toastLong("人脸搜集失败  Results API");
            }
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FACE_VERTIFY_REQUSET_CODE) {
            // Verification succeeds only with RESULT_OK, a non-null intent and "isSuccess" true. A
            // canceled result therefore lands in the failure branch.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isSuccess", false)) {
                AppToast.toastLong("人脸识别成功");
            } else {
                AppToast.toastLong("人脸识别失败");
                if (data != null) {
                    int vertifyFailedCount = data.getIntExtra("vertifyFailedCount", 0);
                    int liveFailedCount = data.getIntExtra("liveFailedCount", 0);
                }
            }
        } else if (requestCode == FACE_COLLECTION_REQUSET_CODE) {
            // Collection success is judged from the result code alone; no extras are read.
            if (resultCode == RESULT_OK) {
                // The success text is looked up by id, with the Chinese string as fallback.
                AppToast.toastLong(LanguageUtil.getTextFromId("110613", "人脸采集成功"));
            } else {
                AppToast.toastLong("人脸采集失败");
            }
        }
        // The result is still passed to the base class after the toasts, which lets
        // FragmentActivity route results to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
