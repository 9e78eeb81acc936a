package com.zalmevel.app.basekit.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDisposeConverter;
import com.zalmevel.app.util.rx.RxLifecycleUtils;

/**
 * Base of the app's screens: the frame of BaseUIActivity (top bar, state pages, two panes), plus
 * the screen as context, building from a layout in steps, themed top bar, Rx subscriptions bound
 * to the screen's life, keyboard.
 */
public abstract class BaseActivity extends BaseUIActivity {
    protected Context mContext;
    protected FragmentActivity mActivty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        mActivty = this;
        super.onCreate(savedInstanceState);
        // The screen is built in steps: its layout (when it gives one), views, data, listeners.
        // A screen restored by the system is finished by BaseUIActivity and builds nothing.
        if (isFinishing()) {
            return;
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setListener();
    }

    /**
     * The screen's layout; 0 when the screen sets its content itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void setListener() {
    }

    /**
     * The context to hand to system services that need a screen (for example printing).
     */
    public Context getTempContext() {
        return this;
    }

    /**
     * Gives the top bar the colours of the current theme.
     */
    protected void themeTopBar() {
        if (themeUtils != null) {
            themeUtils.themeTopBar(this, getTopBar());
        }
    }

    /**
     * Ends an Rx subscription when the screen is destroyed.
     */
    protected <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return RxLifecycleUtils.autoBindLifecycle(this);
    }

    protected <T> AutoDisposeConverter<T> untilBindLifecycle(Lifecycle.Event endEvent) {
        return RxLifecycleUtils.untilBindLifecycle(this, endEvent);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
