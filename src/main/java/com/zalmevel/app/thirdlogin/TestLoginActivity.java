/*
 * Starts WeChat, QQ and Weibo login from three buttons, and shows a long toast only when a login
 * succeeds. The QQ and Weibo services are looked up once in onCreate and may be null. When either
 * is null, its button does nothing. The same null check guards onActivityResult, which passes
 * every activity result on to both services. WeChat goes through its manager singleton directly,
 * with no lookup and no null check.
 */
package com.zalmevel.app.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.thirdlogin.wechat.WeChatLoginManage;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;
import com.zalmevel.app.util.toast.AppToast;

public class TestLoginActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and read by the QQ click handler and by onActivityResult; null when the
     * loader finds no implementation.
     */
    private IThirdLoginQQService mThirdLoginQQService;
    private IThirdLoginWeiBoService mThirdLoginWeiBoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_login_demo_layout);

        // Both loads must happen before the listeners below can run, since the click handlers read
        // these fields.
        mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
        mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);

        findViewById(R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is anonymous, so it holds this activity through
                // TestLoginActivity.this for its toast. Cancel and error return without any
                // visible result.
                WeChatLoginManage.getInstance().weChatLogin(new ThirdLoginCallBack() {
                    @Override
                    public void onThirdLoginSuccess(ThirdInfoVo thirdInfoVo) {
                        AppToast.toastLong(TestLoginActivity.this, "wechat_login:" + "onThirdLoginSuccess");
                    }

                    @Override
                    public void onThirdLoginCancel() {

                    }

                    @Override
                    public void onThirdLoginError() {

                    }
                });
            }
        });

        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no QQ implementation, the click is silently ignored.
                if (mThirdLoginQQService != null) {
                    mThirdLoginQQService.qqLogin(new ThirdLoginCallBack() {
                        @Override
                        public void onThirdLoginSuccess(ThirdInfoVo thirdInfoVo) {
                            AppToast.toastLong(TestLoginActivity.this, "qq_login:" + "onThirdLoginSuccess");
                        }

                        @Override
                        public void onThirdLoginCancel() {

                        }

                        @Override
                        public void onThirdLoginError() {

                        }
                    });
                }
            }
        });

        findViewById(R.id.webo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the QQ button: without a Weibo service the click does nothing.
                if (mThirdLoginWeiBoService != null) {
                    mThirdLoginWeiBoService.weiBoLogin(new ThirdLoginCallBack() {
                        @Override
                        public void onThirdLoginSuccess(ThirdInfoVo thirdInfoVo) {
                            AppToast.toastLong(TestLoginActivity.this, "webo_login:" + "onThirdLoginSuccess");
                        }

                        @Override
                        public void onThirdLoginCancel() {

                        }

                        @Override
                        public void onThirdLoginError() {

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are not filtered by requestCode here; each non-null service receives every
        // result and must tell its own request apart.
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.handleQQActivityResult(requestCode, resultCode, data);
        }

        if (mThirdLoginWeiBoService != null) {
            mThirdLoginWeiBoService.handleWeiBoActivityResult(requestCode, resultCode, data);
        }
    }
}
