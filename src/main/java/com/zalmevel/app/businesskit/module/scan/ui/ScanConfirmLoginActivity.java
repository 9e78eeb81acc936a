/*
 * Confirmation screen shown after the phone scans a PC login code, displayed full screen without a
 * top bar. Tapping login sends a GET to the URL from the intent and reacts to the numeric "code"
 * in the JSON reply. Cancel and close only go back. onCreate must bind the views in initView
 * before init sets the heading text.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * @Description 手机扫码登录PC确认页
 */
public class ScanConfirmLoginActivity extends PBaseActivity {

  /**
   * Intent extra key for the confirmation URL read in onCreate.
   */
  public static final String EXTRA_URL = "EXTRA_URL";

  public static final String CLIENT_PC = "pc";

  private TextView mConfirmTv;
  private TextView mConfirmLoginTv;
  private TextView mCancelTv;
  private ImageView mCloseTv;
  private String mUrl;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scan_confirm_login_layout);
    initView();
    mUrl = getIntent().getStringExtra(EXTRA_URL);
    init();
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  private void initView() {
    mConfirmTv = findViewById(R.id.pc_confirm_text);
    mConfirmLoginTv = findViewById(R.id.confirm_login);
    mCancelTv = findViewById(R.id.confirm_cancel);
    mCloseTv = findViewById(R.id.close);
    // Rounded background with radius 12 in the theme's primary colour.
    mConfirmLoginTv.setBackground(Utils.getGradientDrawable(12, ThemeUtils.getColorPrimary(mContext)));
    RxBindingUtils.setViewClicks(mConfirmLoginTv, new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        onClickLogin();
      }
    });
    RxBindingUtils.setViewClicks(mCancelTv, new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        onBackPressed();
      }
    });
    RxBindingUtils.setViewClicks(mCloseTv, new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        onBackPressed();
      }
    });
    initMultiLanguage();
  }

  //  ForeignLanguageId:66277 登录
  //  ForeignLanguageId:40290 取消
  //  ForeignLanguageId:72659 PC版登录确认
  private void initMultiLanguage() {
    // Each text is looked up by its language id, with the Chinese string as fallback.
    mConfirmLoginTv.setText(LanguageUtil.getTextFromId(this, "66277", "登录"));
    mCancelTv.setText(LanguageUtil.getTextFromId(this, "40290", "取消"));
  }

  private void init() {
    mConfirmTv.setText(LanguageUtil.getTextFromId(this, "72659", "PC版登录确认"));
  }

  void onClickLogin() {
    // With no URL, tapping login does nothing.
    if(!TextUtils.isEmpty(mUrl)) {
      AppRxTask.doWork(new AppCommonCallback<String>() {
        @Override
        public String doWork() throws Exception {
          // Runs synchronously inside the task and returns the response body as a string.
          return EmOkHttp.get().url(mUrl).build().execute();
        }
      }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<String>() {
        @Override
        public void onSuccess(String s) {
          try {
            JSONObject json = new JSONObject(s);
            // optInt yields 0 when "code" is missing or not numeric, so such a reply takes the
            // success branch.
            int code = json.optInt("code");
            // On success the screen closes without setting a result.
            if(code == 0) {
              AppToast.toastShort(R.string.switch_account_login_success);
              onBackPressed();
              return;
            }
            // -1 means the code expired and any other non-zero value is a failure; both set
            // RESULT_OK and close.
            if (code == -1) {
              AppToast.toastShort(R.string.scan_confirm_time_out);
            } else {
              AppToast.toastShort(R.string.scan_confirm_fail);
            }
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK,intent);
            onBackPressed();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFail(Throwable throwable) {
          // A network failure shows a toast and keeps the screen open so the user can tap again.
          AppToast.toastShort(R.string.scan_confirm_fail);
        }
      });
    }
  }
}
