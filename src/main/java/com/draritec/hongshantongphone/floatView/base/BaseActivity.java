package com.draritec.hongshantongphone.floatView.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.floatView.float_view.LastWindowInfo;

/**
 * Base of the meeting screens: sets the layout, then initData, then initView; relays the bars and
 * the pages' requests (onCallParentView); knows the 1:1 call kinds; locks or frees the rotation;
 * and asks, before a screen share, for what the share needs (granted/denied).
 * floatWindowType: 10 meeting, 12 meeting while this device shares its screen.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Told whether a screen share may start. */
    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    protected Context mContext;
    protected int floatWindowType = 10;
    private RequestPermissionCallBack mRequestPermissionCallBack;
    private boolean orientationLocked;

    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void hideBottomBar();

    protected abstract void showBottomBar();

    public abstract void onCallParentView(String flag, Object data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutResId());
        initData();
        initView();
    }

    public void setmRequestPermissionCallBack(RequestPermissionCallBack callBack) {
        this.mRequestPermissionCallBack = callBack;
    }

    /**
     * Before a screen share: the share itself asks the user through the system capture prompt, so
     * nothing else is needed here and the share is granted at once.
     */
    public void checkPermissionAndShow() {
        if (mRequestPermissionCallBack == null) {
            return;
        }
        if (isFinishing()) {
            mRequestPermissionCallBack.denied();
        } else {
            mRequestPermissionCallBack.granted();
        }
    }

    /** Closes the small floating window of a share and forgets where it stood. */
    public void closeFloatWindow() {
        floatWindowType = 10;
        LastWindowInfo.getInstance().clear();
    }

    public boolean isP2PChat() {
        int type = ConfAPI.getInstance().confType();
        return type == ConfAPI.CONF_TYPE_P2P_AUDIO || type == ConfAPI.CONF_TYPE_P2P_VIDEO;
    }

    public boolean isP2PVideo() {
        return ConfAPI.getInstance().confType() == ConfAPI.CONF_TYPE_P2P_VIDEO;
    }

    public boolean isP2PAudio() {
        return ConfAPI.getInstance().confType() == ConfAPI.CONF_TYPE_P2P_AUDIO;
    }

    /** Lets the screen follow the sensor. */
    public void openOrietation() {
        orientationLocked = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /** Keeps the screen as it stands now. */
    public void closeOrietation() {
        orientationLocked = true;
        setRequestedOrientation(getOrientationState() == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    /** 1 portrait, 2 landscape. */
    public int getOrientationState() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void hideLoading() {
    }
}
