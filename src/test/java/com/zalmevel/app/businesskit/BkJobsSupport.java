package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The app's own start before a business screen: base data from the server, then a login; and the user's taps. */
public abstract class BkJobsSupport extends BackendTestSupport {

    /** What the start does before the screens run: privacy consent, server base data (offline apps), login, the logged-in flag. */
    protected void signIn() throws Exception {
        // the user agreed to the privacy terms: the third-party SDKs (IM, maps...) start
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", true);
        ((BaseApplication) app).initThird();
        CountDownLatch ready = new CountDownLatch(1);
        InitDataManager.getInstance().init(new BaseDataCallback() {
            @Override
            public void onSuccess() {
                ready.countDown();
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError("base data: " + msg);
            }

            @Override
            public void onCached() {
            }
        });
        await(ready);
        login("alice", "alice-pass");
        LoginClient.saveHasLogin(true);
    }

    /** What a fresh process would not have: the app's IM file links, the cached conversation list, an app lock (other tests run after these in the same process). */
    @After
    public void forgetAppState() {
        WeaverIMClient.registerFileUrlGenerator(null);
        ConversationListFragment.cacheConversationItems = null;
        SecurityUtils.clearSecurityStrategyType();
        PatternLockUtils.clearAllPattern();
    }

    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }

    /** The next Activity the app starts, waiting for the app's background work (up to ~5 s). */
    protected android.content.Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return null;
    }

    protected static void confirmDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        dialog.findViewById(R.id.confirm_button).performClick();
        idle();
    }

    protected static void topBar(BaseFragment page, TopBar.Type type) throws InterruptedException {
        page.getTopBar().getToolBarClickListener().onClick(null, type);
        idle();
    }

    /** Lays the view out at 300x300, touches down at the first point, moves through the others, lifts at the last. */
    protected static void draw(View view, float[]... points) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** Lays a screen out as a phone would (480x800), so pagers and lists create their items. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
