/*
 * Shows a loading indicator whose ClipDrawable level sweeps up and down, driven by a background
 * thread. The worker loop changes mProgress by 100 every 9 ms and posts message 291 to MyHandler,
 * which applies mProgress as the drawable's level on the handler's thread. start() and stop()
 * share the running flag and the worker field. A loop continues only while running is true and its
 * thread is still the stored worker. Visibility changes and attach/detach call start() and stop().
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevel.app.businesskit.R;

import java.lang.ref.WeakReference;

/**
 * 根据progress 裁剪 view --- 实现进度效果
 */

public class ClipLoadingView extends FrameLayout {
    private int mProgress = 0;  // 进度

    private ClipDrawable mClipDrawable;
    private static final int MIN_PROGRESS = 0;
    private static final int MAX_PROGRESS = 10000;
    private boolean running;  // 正在运行
    /**
     * Identity of the current loop thread; a loop whose thread is no longer stored here ends at
     * its next check.
     */
    private volatile Thread worker;
    /**
     * Created in init() on the constructing thread, so level updates run on that thread's Looper,
     * normally the UI thread.
     */
    private Handler handler;
    private Runnable runnable;

    public ClipLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClipLoadingView(Context context) {
        this(context, null);
    }

    public ClipLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // 将布局载入
        View view = LayoutInflater.from(context).inflate(R.layout.eteams_custom_loading, null);
        // The handler and runnable hold the view only weakly, and both must exist before start()
        // below because the loop uses them.
        handler = new MyHandler(this);
        runnable = new MyRunnable(this);
        addView(view);
        ImageView imageView = findViewById(R.id.iv_progress);
        mClipDrawable = (ClipDrawable) imageView.getDrawable();
        // Starts animating as soon as it is built; setVisibility(VISIBLE) replaces the thread.
        start();
    }

    private void start() {
        running = true;
        worker = new Thread(runnable);
        worker.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after onDetachedFromWindow() has stopped the loop restarts it, but only
        // when the view is visible and no loop is running.
        if (getVisibility() == View.VISIBLE && !running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private static class MyHandler extends Handler {
        WeakReference<ClipLoadingView> weakReference;

        MyHandler(ClipLoadingView root) {
            weakReference = new WeakReference<>(root);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClipLoadingView svv = weakReference.get();
            if (svv != null) {
                if (msg.what == 291) {
                    svv.mClipDrawable.setLevel(svv.mProgress);
                }
            }

        }
    }

    private static class MyRunnable implements Runnable {
        WeakReference<ClipLoadingView> weakReference;

        MyRunnable(ClipLoadingView root) {
            weakReference = new WeakReference<>(root);
        }

        @Override
        public void run() {
            // The strong reference taken here is held for the whole loop, so the view stays
            // reachable until running turns false or a newer worker takes over.
            ClipLoadingView svv = weakReference.get();
            if (svv != null) {
                boolean dir = true;
                while (svv.running && svv.worker == Thread.currentThread()) {
                    svv.handler.sendEmptyMessage(291);
                    // drawable getLevel 介于0～10000， 0表示完全裁剪。10000表示完全显示
                    if (svv.mProgress > MAX_PROGRESS) {
                        dir = true;
                    } else if (svv.mProgress < MIN_PROGRESS) {
                        dir = false;
                    }
                    if (dir) {
                        svv.mProgress -= 100;
                    } else {
                        svv.mProgress += 100;
                    }

                    try {
                        // An interruption is only printed; stop() never interrupts the thread, so
                        // the loop ends through the running and worker checks.
                        Thread.sleep(9);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Stopping clears the running flag; the old loop exits once a newer thread replaces it.
            if (running) {
                stop();
            }
            start();
        } else {
            // Any state other than VISIBLE stops the loop.
            stop();
        }
    }

    public void stop(){
        // Resets the level source to 0 and drops queued 291 messages, so no late level update runs
        // after stopping; the worker itself exits at its next loop check.
        mProgress = 0;
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
