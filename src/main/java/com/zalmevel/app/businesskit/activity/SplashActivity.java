/*
 * Full-screen splash page that styles itself from the cached WelcomeInfo: its text, colours and
 * background image. It shows a per-second countdown with an optional skip label. When the
 * countdown ends or skip is tapped, it goes to GuideActivity and finishes itself. The static
 * getWelcome fetches the welcome config, downloads its background image to a local file and saves
 * the result to the cache, which the next loadData reads. The static launch either refreshes an
 * existing MainActivity through an event or starts MainActivity.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.RxNetCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends PBaseActivity {
    private static final String TAG = "SplashActivity";
    private View relBg;

    private ImageView mImageView;
    private TextView tev_welcome_speech_txt;
    /**
     * These defaults are replaced in loadData from the cached config.
     */
    private boolean mDisplaySkip = true;
    private long mCountDownLeft = 2000;
    private TextView mTvCountDown;
    /**
     * Set on the first skip tap so that later taps do nothing; onDestroy resets it.
     */
    private volatile boolean clickSkip = false;

    private Disposable disposable;

    /**
     * If the caller is already MainActivity, it posts a RefreshPage event instead of starting a
     * second instance; otherwise it starts MainActivity and asks the manager to finish an
     * activity.
     */
    public static void launch(Activity activity) {
        boolean mainActivity = activity instanceof MainActivity;
        if (mainActivity) {
            EventBus.getDefault().post(new RefreshPage());
        } else {
            //启动main 并关闭当前的 activity
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            AppActivityManager.getInstance().finishActivity();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        relBg = findViewById(R.id.rel_bg);
        mImageView = findViewById(R.id.imageView);
        tev_welcome_speech_txt = findViewById(R.id.tev_welcome_speech_txt);
        mTvCountDown = findViewById(R.id.tvCountDown);
        //点击跳过倒计时
        mTvCountDown.setOnClickListener(this::skipCountDown);

        loadData();
    }


    private void loadData() {
        // If nothing is cached, a new WelcomeInfo with default values is used instead.
        WelcomeInfo welcomeInfo = CacheAPI.getSyn(WelcomeInfo.class);
        if (welcomeInfo == null) {
            welcomeInfo = new WelcomeInfo();
        }
        // A welcomeSkip value of 2 hides the skip label and disables the skip tap; any other value
        // enables both.
        mDisplaySkip = welcomeInfo.getWelcomeSkip() != 2;
        // welcomeTime is in seconds and is cast to long before multiplying: 5 becomes 5000 ms, and
        // 0 falls back to 2000 ms below.
        mCountDownLeft = ((long) welcomeInfo.getWelcomeTime()) * 1000;
        AppLog.d(TAG, "mCountDownLeft = " + mCountDownLeft + " mDisplaySkip = " + mDisplaySkip);
        if (mCountDownLeft == 0) {
            mCountDownLeft = 2000;
        }

        // 系统背景文字
        try {
            if (!TextUtils.isEmpty(welcomeInfo.getWelcomeSpeechTxt())) {
                tev_welcome_speech_txt.setText(welcomeInfo.getWelcomeSpeechTxt());
                String welcomeSpeechColor = welcomeInfo.getWelcomeSpeechColor();
                if (!TextUtils.isEmpty(welcomeSpeechColor)) {
                    tev_welcome_speech_txt.setTextColor(Color.parseColor(welcomeSpeechColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(welcomeInfo.getWelcomeBgColor())) {
                relBg.setBackgroundColor(Color.parseColor(welcomeInfo.getWelcomeBgColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //加载显示图片
        String imageUrl = welcomeInfo.getWelcomeBgImg();
        AppLog.d("AppGlide.loadImage", "url = " + imageUrl);
        AppGlide.loadImage(mContext,
                true,
                imageUrl,
                mImageView,
                R.drawable.apploading, null, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        rxInterval();
    }

    private void rxInterval() {
        AppLog.d(TAG, "rxInterval() ");
        // Integer division drops any part of a second, so 2500 ms becomes a countdown of 2.
        long countDownTime = this.mCountDownLeft / 1000;
        setCountDownText(countDownTime);
        // The interval emits 0, 1, 2 and so on, one per second, with the first after one second.
        // For a countdown of 3, the text goes 3s, then 2s, 1s, 0s, and at o=3 the next page opens,
        // about four seconds in.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that cancelCount can stop the timer on skip
                        // or destroy.
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull Long o) {
                        AppLog.d(TAG, "o = " + o);
                        if (o >= countDownTime || disposable.isDisposed()) {
                            // 避免已经手动取消过
                            startMainActivity(mActivty, false);
                            cancelCount();
                        } else {
                            // Subtracting one more shows the seconds left after this tick: at o=0
                            // with a countdown of 3, the text shows 2.
                            setCountDownText(countDownTime - o - 1);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                    }
                });
    }

    private void setCountDownText(long leftTime) {
        // The skip label comes from shared preferences when present, with the language table's
        // text as the fallback.
        String skipString = SharedPreferencesUtil.getString(UtilContext.getApp(), "String_skip");
        if (TextUtils.isEmpty(skipString)) {
            skipString = LanguageUtil.getTextFromId("207507", "跳出");
        }
        // The result reads "<label> 3s" when skip is enabled and just "3s" when it is not.
        mTvCountDown.setText((mDisplaySkip ? skipString + " " : "") + leftTime + "s");
    }

    private void skipCountDown(View view) {
        // Taps are ignored when skip is hidden or has already been handled.
        if (mDisplaySkip && !clickSkip) {
            clickSkip = true;
            cancelCount();
            AppLog.d(TAG, " 点击跳过 startMainActivity()");
            startMainActivity(this, false);
        }
    }

    private void cancelCount() {
        try {
            // The disposable is null until the interval subscribes, so this check guards a skip or
            // destroy that happens before that.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取欢迎页配置信息
     */
    public static Single<WelcomeInfo> getWelcome() {
        // This is a GET on the welcome API; a NET_DATA_NULL message returns the cached copy
        // instead of the response data.
        return EmOkHttp.get()
                .url(NewAPIConst.welcomeInfoAPI)
                .build()
                .toBaseSingle(new BaseResponse<WelcomeInfo>() {
                }, new Function<BaseResponse<WelcomeInfo>, WelcomeInfo>() {
                    @Override
                    public WelcomeInfo apply(@NonNull BaseResponse<WelcomeInfo> response) throws Exception {
                        if (RxNetCallback.NET_DATA_NULL.equals(response.getMsg())) {
                            return CacheAPI.getSyn(WelcomeInfo.class);
                        } else {
                            return response.getData();
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<WelcomeInfo, WelcomeInfo>() {
                    @Override
                    public WelcomeInfo apply(@NonNull WelcomeInfo welcomeInfo) throws Exception {
                        // The current activity serves as the context for the synchronous image
                        // download below.
                        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                        AppLog.d(TAG, "startMainActivity()");
                        // 背景图：reset 重置为默认，否则下载图片
                        String image = welcomeInfo.getWelcomeBgImg();
                        // The value "reset" swaps in the fixed default image address; any other
                        // value is downloaded as given.
                        if ("reset".equals(image)) {
                            //重置默认
                            image = "https://www.app.example/static/img/logindesign/apploading.png";
                        }
                        AppLog.d(TAG, "welcomeInfo = " + GsonUtil.toJson(welcomeInfo));
                        File file = null;
                        if (!TextUtils.isEmpty(image)) {
                            // The download blocks, which is why the map runs after
                            // observeOn(Schedulers.io()); the value is first passed through
                            // getPhotoUrl.
                            file = AppGlide.downloadOnlySyn(activity, NewAPIConst.getPhotoUrl(image));
                        }
                        // With no image or a failed download the field becomes empty; otherwise it
                        // holds the local path, which loadData passes to AppGlide.
                        if (file == null) {
                            welcomeInfo.setWelcomeBgImg("");
                        } else {
                            welcomeInfo.setWelcomeBgImg(file.getAbsolutePath());
                        }
                        // Saving makes the updated config, including the local image path,
                        // available to loadData on the next splash.
                        CacheAPI.save(welcomeInfo);
                        return welcomeInfo;
                    }
                })
                .compose(RxThreadUtils.singleToMain());
    }

    /**
     * Both the countdown end and the skip tap come here; it opens GuideActivity and then has the
     * manager finish the current activity.
     */
    private static void startMainActivity(Activity activity, boolean shouldGuide) {
        AppLog.d(TAG, "startMainActivity()");
        AppCacheUtils.get("KEY_ENTER_WELCOME", false);
        GuideActivity.launch(activity);
        //remove splash activity
        AppActivityManager.getInstance().finishActivity();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping the timer here prevents a tick after destroy from opening the next page.
        clickSkip = false;
        this.cancelCount();
    }
}
