/*
 * Drives a security settings screen where the user turns on one unlock method (pattern,
 * fingerprint or face) and picks how many minutes may pass before verification is needed again.
 * onViewCreated runs init, which binds views, sets localized texts, starts the face status request
 * and calls updateView. It then runs initListener, which wires the row clicks. Every toggle goes
 * through SecurityUtils: a verification or setup step succeeds, the stored strategy type is saved
 * or cleared, and updateView rebuilds all switch states from SecurityUtils. faceStatus is shared
 * state: the network response sets it, and faceVisible and openFaceButton read it.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.me.ui.activity.SetPatternActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.NavBarUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Layout inflation comes from getLayoutId, and the top bar comes from the base fragment. mContext
 * and mActivity are not declared here, so they are inherited.
 */
public class SecuritySettingFragment extends PBaseFragment {

    /**
     * Root of the picker's custom layout, assigned in initLockIntervalView when the picker builds
     * its view.
     */
    private View layout_lock_interval;
    /**
     * Preview label in the picker layout; it shows the entry under the wheel while the user
     * scrolls, before anything is saved.
     */
    private TextView tev_picked_time;
    private SwitchButton patternLockSwitchButton;
    private SwitchButton fingerprintLockSwitchButton;
    private SwitchButton face_verification_switch_button;
    private RelativeLayout mFingerLayout;
    private RelativeLayout mGestureLayout;
    private RelativeLayout face_verificationLayout;
    private RelativeLayout rl_pattern_setting;
    private RelativeLayout rl_number_pick;
    private RelativeLayout mLoginDeviceLayout;
    private RelativeLayout mIdentifyLayout;
    private TextView mIdentifyTv;
    private TextView mIdentifyDesc;

    private TextView tv_number_pick_des;
    /**
     * A new picker is built on every click of the interval row, so this field always points at the
     * most recently opened one.
     */
    private OptionsPickerView<String> timePicker;
    /**
     * Shared by the picker's select and change listeners, which read entries by wheel index, so
     * the list must be filled before the picker is shown.
     */
    private List<String> timelist = new ArrayList<>();
    /**
     * Interval in minutes, with 0 meaning no interval. Because of how getTimeList orders its
     * entries, this value is also the picker index: 5 minutes is index 5.
     */
    private int lockInterval;

    public static SecuritySettingFragment newInstance() {
        return new SecuritySettingFragment();
    }

    /**
     * Stays null until the face status response arrives. "1" and "2" make the face row visible;
     * "1" leads to face collection and "2" to face verification.
     */
    public String faceStatus;//人脸识别开启状态

    /**
     * When null, isSupportFace sends no request, so faceStatus stays null and the face row stays
     * hidden.
     */
    FaceApi faceFactory;//人脸识别API

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; the layout comes from getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first, because the listeners capture the views and fields that init
        // assigns.
        init(view);
        initListener();
    }

    private void init(View view) {
        if (view == null) {
            return;
        }

        //顶部的topbar
        getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "1777", "安全设置"));
        // The default back handling is off, so the LEFT_TYPE click below is what closes the
        // screen, through finish().
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });

        mFingerLayout = view.findViewById(R.id.finger);
        mGestureLayout = view.findViewById(R.id.gestures_password);
        face_verificationLayout = view.findViewById(R.id.face_verification);
        rl_pattern_setting = view.findViewById(R.id.rl_pattern_setting);
        mLoginDeviceLayout = view.findViewById(R.id.setting_login_device);
        rl_number_pick = view.findViewById(R.id.rl_number_pick);
        tv_number_pick_des = view.findViewById(R.id.tv_number_pick);
        mIdentifyLayout = view.findViewById(R.id.setting_identify_information);
        mIdentifyTv = view.findViewById(R.id.tv_setting_identify);
        mIdentifyDesc = view.findViewById(R.id.identify_des_tv);

        patternLockSwitchButton = view.findViewById(R.id.pattern_lock_switch_button);
        // The switches are not clickable, so a tap reaches the enclosing row's click handler.
        // Their checked state changes only through updateView or the explicit toggle in the
        // pattern handler.
        patternLockSwitchButton.setClickable(false);

        fingerprintLockSwitchButton = view.findViewById(R.id.fingerprint_lock_switch_button);
        fingerprintLockSwitchButton.setClickable(false);

        face_verification_switch_button = view.findViewById(R.id.face_verification_switch_button);
        face_verification_switch_button.setClickable(false);

        // Example: a stored 5 shows "5" followed by the minutes text, and a stored 0 shows the
        // no-interval text.
        lockInterval = SecurityUtils.getLockInterval();
        if (lockInterval == 0) {
            tv_number_pick_des.setText(LanguageUtil.getTextFromId("52813", "无间隔"));
        } else {
            tv_number_pick_des.setText(lockInterval + LanguageUtil.getTextFromId("52812", "分钟"));
        }

        TextView tv_set_unlock_pattern = view.findViewById(R.id.tv_set_unlock_pattern);
        TextView tv_pattern = view.findViewById(R.id.tv_pattern);
        TextView tv_finger = view.findViewById(R.id.tv_finger);
        TextView tv_setting_login_device = view.findViewById(R.id.tv_setting_login_device);
        TextView tv_lock_interval = view.findViewById(R.id.tv_lock_interval);
        TextView tev_lock_des = view.findViewById(R.id.tev_lock_des);
        TextView tev_sec_des = view.findViewById(R.id.tev_sec_des);

        tv_set_unlock_pattern.setText(LanguageUtil.getTextFromId(getActivity(),"40283","设置解锁图案"));
        tv_pattern.setText(LanguageUtil.getTextFromId(getActivity(), "40035", "手势密码"));
        tv_finger.setText(LanguageUtil.getTextFromId(getActivity(),"40036","指纹识别"));
        tv_setting_login_device.setText(LanguageUtil.getTextFromId(getActivity(), "129847", "授权设备管理"));
        tv_lock_interval.setText(LanguageUtil.getTextFromId(getActivity(),"52816","验证间隔"));
        tev_lock_des.setText(LanguageUtil.getTextFromId(getActivity(),"52817","设置间隔多久后需要重新验证"));
        tev_sec_des.setText(LanguageUtil.getTextFromId(getActivity(),"52818","开启后每次唤醒时都需要进行相应的验证"));
        mIdentifyTv.setText(LanguageUtil.getTextFromId(getActivity(), "175566", "真实身份认证"));
        mIdentifyDesc.setText(LanguageUtil.getTextFromId(getActivity(), "176511", "设置真实身份认证"));
        // updateView below runs at once while faceStatus is still null, so the face row starts
        // hidden. The network callback calls updateView again once the status is known.
        faceFactory = FaceFactory.getFaceApi();
        setIdentifyVisible();
        isSupportFace();
        updateView();
    }

    /*

    | post_code:

    | post_desc: 控制身份认证设置的展示

    */
    private void setIdentifyVisible() {
        String allowSecondCheck = AppApplication.config.allowSecondCheck;
        // Only the exact value "1" shows the identity row and its description; null, empty or any
        // other value hides both.
        boolean visible = !TextUtils.isEmpty(allowSecondCheck) && "1".equals(allowSecondCheck);
        if (mIdentifyLayout != null) {
            mIdentifyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            mIdentifyDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(mFingerLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // On a device without fingerprint support the click does nothing.
                if (SecurityUtils.supportFingerprint()) {
                    // The requested mode is the opposite of the current switch: checked leads to
                    // CLOSE_CHECK and unchecked to OPEN_CHECK. onSuccess receives a mode back.
                    // OPEN_CHECK stores the fingerprint type and any other mode clears the
                    // strategy. onFail changes nothing.
                    SecurityUtils.SecurityMode mode = (fingerprintLockSwitchButton
                            .isChecked() ? SecurityUtils.SecurityMode.CLOSE_CHECK : SecurityUtils.SecurityMode.OPEN_CHECK);
                    SecurityUtils.checkSecurityStrategy(mode, new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onFail(Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            if (o instanceof SecurityUtils.SecurityMode) {
                                SecurityUtils.SecurityMode mode = (SecurityUtils.SecurityMode) o;
                                if (mode == SecurityUtils.SecurityMode.OPEN_CHECK) {
                                    SecurityUtils.saveSecurityStrategyType("VALUE_FINGERPRINT_LOCK");
                                } else {
                                    SecurityUtils.clearSecurityStrategyType();
                                }
                                updateView();
                            }
                        }
                    });
                }
            }
        });

        RxBindingUtils.setViewClicks(mGestureLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // When pattern lock is on, the current lock must be verified before it is cleared.
                // Otherwise the switch is flipped right away for feedback, and after 200 ms
                // SetPatternActivity is opened for a result.
                if (patternLockSwitchButton.isChecked()) {
                    SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onFail(Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            SecurityUtils.clearSecurityStrategyType();
                            updateView();
                        }
                    });
                } else {
                    patternLockSwitchButton.toggle();
                    MainHandler.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), SetPatternActivity.class);
                            AvoidOnResult avoidOnResult = new AvoidOnResult(getActivity());
                            avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // RESULT_OK stores the pattern type; any other result shows a
                                    // toast instead. updateView then runs either way and resets
                                    // the switch from SecurityUtils, which undoes the early toggle
                                    // when the user cancels.
                                    if (resultCode == Activity.RESULT_OK) {
                                        SecurityUtils.saveSecurityStrategyType("VALUE_PATTERN_LOCK");
                                        rl_pattern_setting.setVisibility(View.VISIBLE);
                                    } else {
                                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "52814", "您还未设置解锁图案！"));
                                    }
                                    updateView();

                                }
                            });
                        }
                    }, 200);

                }
            }
        });

        RxBindingUtils.setViewClicks(face_verificationLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Turning face lock off needs a successful check; turning it on depends on
                // faceStatus, as handled in openFaceButton.
                if (face_verification_switch_button.isChecked()) {
                    SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onSuccess(Object o) {
                            SecurityUtils.clearSecurityStrategyType();
                            updateView();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                        }
                    });
                } else {
                    openFaceButton();
                }
            }
        });

        RxBindingUtils.setViewClicks(rl_pattern_setting, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The current lock is verified before the pattern can be changed, so the pattern
                // editor opens only after a successful check.
                SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
                    @Override
                    public void onFail(Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        SetPatternActivity.startActivity(getActivity());
                    }
                });
            }
        });

        RxBindingUtils.setViewClicks(rl_number_pick, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The select callback maps the wheel index straight to both the label and the
                // stored interval. Example: index 0 saves 0 and shows the no-interval text; index
                // 15 saves 15 and shows "15" plus the minutes text.
                timePicker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String showText = timelist.get(options1);
                        tv_number_pick_des.setText(showText);
                        lockInterval = options1;
                        SecurityUtils.saveLockInterval(options1);
                        SecurityUtils.saveLockIntervalDes(showText);
                        AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "52815", "保存成功"));
                    }
                }).setLayoutRes(R.layout.layout_lock_interval, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Called while the picker is built. It assigns tev_picked_time, which the
                        // change listener below depends on.
                        initLockIntervalView(v);
                    }
                }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        AppLog.e("onOptionsSelectChanged", options1 + "");
                        tev_picked_time.setText(timelist.get(options1));
                    }
                })
                        .setContentTextSize(20)
                        .setItemVisibleCount(7)
                        .isDialog(false)
                        .setCyclic(false, false, false)
                        .setOutSideCancelable(true)
                        .build();

                timePicker.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });

                // getTimeList refills timelist before the wheel reads it. setSelectOptions can
                // take lockInterval directly because index and minutes match.
                timePicker.setPicker(getTimeList());
                timePicker.setSelectOptions(lockInterval);
                timePicker.show();

                // The container's layout params are changed after show(), placing the picker at
                // the bottom end of its frame.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timePicker.getDialogContainerLayout().getLayoutParams();
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            }
        });

        RxBindingUtils.setViewClicks(mLoginDeviceLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 进入设备管理界面
                SettingContainActivity.launch(getActivity(), "TYPE_SETTING_DEVICE_LOCK_MANAGE");
            }
        });

        RxBindingUtils.setViewClicks(mIdentifyLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                WebViewActivity.launch(mActivity, NewAPIConst.getLinkUrl(NewAPIConst.securitySettingUrl));
            }
        });
    }

    /**
     * Builds 31 entries. The loop adds 1 to 30 minutes, then inserting the no-interval text at
     * index 0 shifts them, so index i means i minutes. Clearing first keeps repeated openings from
     * adding entries again.
     */
    private List<String> getTimeList() {
        timelist.clear();
        for (int i = 1; i < 31; i++) {
            timelist.add(i + LanguageUtil.getTextFromId(mContext, "52812", "分钟"));
        }
        timelist.add(0, LanguageUtil.getTextFromId(mContext, "52813", "无间隔"));
        return timelist;
    }

    /**
     * Sets up the custom picker layout. Done calls returnData, which fires the options select
     * listener that saves the choice, and then dismisses the picker. Cancel only dismisses, so
     * nothing is saved.
     */
    private void initLockIntervalView(View view) {
        layout_lock_interval = view;
        tev_picked_time = layout_lock_interval.findViewById(R.id.tev_picked_time);
        TextView tv_finish = layout_lock_interval.findViewById(R.id.tv_finish);
        tv_finish.setText(LanguageUtil.getTextFromId("52849", "完成"));
        tv_finish.setTextColor(ThemeUtils.getColorPrimary(getActivity()));

        TextView tev_cancel = layout_lock_interval.findViewById(R.id.tev_cancel);
        tev_cancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        tev_cancel.setTextColor(ThemeUtils.getColorPrimary(getActivity()));

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.returnData();
                timePicker.dismiss();
            }
        });

        tev_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.dismiss();

            }
        });

        // The bottom margin equals the navigation bar height, and the width matches the top bar's
        // width.
        int height = NavBarUtil.getNavigationBarHeight(getActivity());
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) layout_lock_interval.getLayoutParams();

        linearParams.bottomMargin = height;
        linearParams.width = getTopBar().getWidth();
    }

    /**
     * 更新界面UI
     */
    private void updateView() {
        if (SecurityUtils.isOpenPattern()) {
            patternLockSwitchButton.setChecked(true);
            fingerprintLockSwitchButton.setChecked(false);
            face_verification_switch_button.setChecked(false);
            face_verificationLayout.setVisibility(faceVisible());
            rl_pattern_setting.setVisibility(View.VISIBLE);
        } else if (SecurityUtils.isOpenFinger()) {
            fingerprintLockSwitchButton.setChecked(true);
            patternLockSwitchButton.setChecked(false);
            face_verification_switch_button.setChecked(false);
            face_verificationLayout.setVisibility(faceVisible());
            rl_pattern_setting.setVisibility(View.GONE);
        } else if (SecurityUtils.isOpenFace()) {
            face_verification_switch_button.setChecked(true);
            patternLockSwitchButton.setChecked(false);
            fingerprintLockSwitchButton.setChecked(false);
            rl_pattern_setting.setVisibility(View.GONE);
        } else {
            patternLockSwitchButton.setChecked(false);
            fingerprintLockSwitchButton.setChecked(false);
            face_verification_switch_button.setChecked(false);
            face_verificationLayout.setVisibility(faceVisible());
            rl_pattern_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Returns VISIBLE only when faceStatus is "1" or "2"; null, empty or any other value gives
     * GONE.
     */
    private int faceVisible() {
        if (StringUtil.isNotEmpty(faceStatus) && ("1".equals(faceStatus) || "2".equals(faceStatus))) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /*

    | post_code:

    | post_desc: 判断是否已经录入人脸信息，显示结果

    */
    private void isSupportFace() {
        // Without a face API there is no request, so faceStatus stays null and the face row stays
        // hidden.
        if (faceFactory == null) {
            return;
        }

        // 获取状态
        final AppDialogFragment loadingDialog = DialogUtils.getProgressAppDialogFragment(LanguageUtil.getTextFromId("57057", "正在加载..."));
        loadingDialog.showDialog(mActivity);

        EmOkHttp.get().url(NewAPIConst.getFaceStatusApi).build().enqueue(new JSONCallback() {
            @Override
            public void onError(NetException e) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject, final int i) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }

                    String code = Utils.getDataFromJson(jsonObject, "code");
                    // Only code "200" updates faceStatus, and updateView then re-evaluates the
                    // face row's visibility. Any other code leaves the status and the view as they
                    // were.
                    if ("200".equals(code)) {
                        JSONObject data = Utils.getJSONFromJson(jsonObject, "data");
                        faceStatus = Utils.getDataFromJson(data, "faceStatus");
                        updateView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Status "1" opens face collection with shouldUploadToServer set. Status "2" goes to
     * FaceVertify. Any other status makes the click a no-op.
     */
    private void openFaceButton() {
        if ("1".equals(faceStatus)) {

            // 是否需要上报服务器
            Bundle bundle = new Bundle();
            bundle.putBoolean("shouldUploadToServer", true);

            faceFactory.openFaceCollectionCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject result) {
                    try {
                        // The lock type is stored only for a non-null result whose isSuccess field
                        // is exactly "true"; any other outcome leaves the settings unchanged.
                        if (result != null) {
                            String isSuccess = Utils.getDataFromJson(result, "isSuccess");
                            if ("true".equals(isSuccess)) {
                                SecurityUtils.saveSecurityStrategyType("VALUE_FACE_LOCK");
                                updateView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("2".equals(faceStatus)) {
            FaceVertify(mActivity);
        }
    }

    /**
     * Runs face verification with a localized title. It takes the API from FaceFactory again, not
     * from faceFactory.
     */
    public void FaceVertify(FragmentActivity mActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("title", LanguageUtil.getTextFromId("56682", "人脸识别"));

        FaceFactory.getFaceApi().openFaceCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
            @Override
            public void onActivityResult(JSONObject result) {
                try {
                    // On success it stores the face type and stamps the current time as the last
                    // check, so the interval starts counting from this verification.
                    if ("true".equals(Utils.getDataFromJson(result, "isSuccess"))) {
                        SecurityUtils.saveSecurityStrategyType("VALUE_FACE_LOCK");
                        SecurityUtils.setLastCheckTimeForCurrent();
                        updateView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 0);
    }

    /**
     * Returns true so the base fragment provides the top bar that init configures through
     * getTopBar().
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
