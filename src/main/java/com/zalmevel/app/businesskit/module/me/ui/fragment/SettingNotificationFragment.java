/*
 * Settings screen for message notifications: it shows and edits a timed do-not-disturb window, a
 * switch for whether notifications show message details, and a summary of which message types may
 * notify. onViewCreated binds the views, seeds the do-not-disturb state from AppCacheUtils, then
 * replaces it with the server's copy and fetches the notification config. User changes flow from
 * switch listeners and time pickers through modifySetting, setMsgRemindTime and
 * setNotificationConfig to WeaverIMClient, and are mirrored into cache keys that seed the screen
 * next time. The start and end fields and isDoNotDisturbOpen are shared state, so every save sends
 * the whole window and toggle together.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.PickerView.PickMode;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.businesskit.util.PickerView.TimeViewListener;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.fragment.ImkitBaseFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.CfgVo;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.NotificationCfg;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;
import com.zalmevel.teams.permission.RunPermission;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class SettingNotificationFragment extends PBaseFragment {
    private LinearLayout mStartLayout;
    private TextView mStartTv;
    private LinearLayout mEndLayout;
    private TextView mEndTv;
    private TextView mDisturbTv;
    private LinearLayout mTimeLayout;
    private SwitchButton mDisturbButton;

    /**
     * Mirrors the do-not-disturb switch and the KEY_DISTURB_TOGGLE cache entry; setMsgRemindTime
     * sends it as 1 or 0.
     */
    private boolean isDoNotDisturbOpen;
    /**
     * Start of the quiet window in 24-hour time, read from cache in initData and overwritten by
     * the server reply or the start picker.
     */
    private int startHour;
    private int startMinute;
    /**
     * End of the quiet window; like the start fields, these stay in memory so each save can send
     * all four values at once.
     */
    private int endHour;
    private int endMinute;
    /**
     * Kept as a field because the picker's own cancel and finish buttons, built in customLayout,
     * must reach the picker that showTimePickerView returns.
     */
    private TimePickerView startTimePickerView;
    private TimePickerView endTimePickerView;
    private RelativeLayout mRingSetLayout;
    private TextView mRingSetTv;
    private RelativeLayout mCanNotifyMessageLayout;
    private TextView mNewMessageTitle;
    private TextView mNewMessageDesc;
    private TextView mCanNotifyTitle;
    private TextView mCanNotifyDesc;
    private TextView mCanNotifyValue;
    private SwitchButton mNotificationShowDetail;
    private TextView mShowDetailTitle;
    private TextView mShowDetailDesc;

    private RelativeLayout mMessageRemindLayout;
    private RelativeLayout mNotificationManageLayout;
    private RelativeLayout mBatteryLayout;
    private View mMessageBottomLine;

    /**
     * Raw notice value from the server config, parsed as an int by isItemOpen and passed on to the
     * screen that edits allowed message types; null until the first config fetch succeeds.
     */
    private String mSetNotice;

    public static SettingNotificationFragment newInstance() {
        return new SettingNotificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_notification_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initData();
        getNotificationConfig();
    }

    private void init(View view) {
        if (view == null) {
            return ;
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId(mContext,"1778","通知设置"));
        // The default back handling is turned off, so the left button's click in the listener
        // below is what closes the screen.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
        mDisturbTv = view.findViewById(R.id.disturb_tv);
        mRingSetLayout = view.findViewById(R.id.notification_ring_layout);
        mRingSetTv = view.findViewById(R.id.ring_set_tv);
        mCanNotifyMessageLayout = view.findViewById(R.id.can_notify_message_type);
        mNewMessageTitle = view.findViewById(R.id.new_message_title);
        mNewMessageDesc = view.findViewById(R.id.new_message_desc);
        mCanNotifyTitle = view.findViewById(R.id.can_notify_title);
        mCanNotifyDesc = view.findViewById(R.id.can_notify_desc);
        mCanNotifyValue = view.findViewById(R.id.can_notify_value);
        mNotificationShowDetail = view.findViewById(R.id.notification_show_detail);
        mShowDetailTitle = view.findViewById(R.id.show_detail_title);
        mShowDetailDesc = view.findViewById(R.id.show_detail_desc);
        // Each change of the detail switch is sent to the server at once; if the request fails,
        // setNotificationConfig puts the switch back to its old state.
        mNotificationShowDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                setNotificationConfig(isChecked);
            }
        });

        mMessageBottomLine = view.findViewById(R.id.message_bottom_line);
        mMessageRemindLayout = view.findViewById(R.id.setting_message);
        mNotificationManageLayout = view.findViewById(R.id.setting_notification_attend);
        mBatteryLayout = view.findViewById(R.id.battery_setting);

        mDisturbButton = view.findViewById(R.id.sw_not_disturb);
        mTimeLayout = view.findViewById(R.id.time_layout);
        mStartTv = view.findViewById(R.id.tv_times);
        mEndTv = view.findViewById(R.id.tv_timee);
        mStartLayout = view.findViewById(R.id.ll_times);
        mEndLayout = view.findViewById(R.id.ll_timee);

        // Outside the app that Utils.isETApp recognises, the battery entry and the hint under the
        // new-message title are hidden.
        if(!Utils.isETApp(getActivity())){
            mBatteryLayout.setVisibility(View.GONE);
            mNewMessageDesc.setVisibility(View.GONE);
        }

        TextView tvSettingNotDisturb = view.findViewById(R.id.tv_setting_not_disturb);
        TextView tvStartTime = view.findViewById(R.id.tv_start_time);
        TextView tvEndTime = view.findViewById(R.id.tv_end_time);
        TextView tvPushSetting = view.findViewById(R.id.tv_push_settings);

        mDisturbTv.setText(LanguageUtil.getTextFromId(getActivity(),"140469","开启后，在设定时间内将不再接收任何消息通知"));
        tvSettingNotDisturb.setText(LanguageUtil.getTextFromId(getActivity(),"138731","定时免打扰"));
        tvStartTime.setText(LanguageUtil.getTextFromId(getActivity(),"40044","开始时间："));
        tvEndTime.setText(LanguageUtil.getTextFromId(getActivity(),"40045","结束时间："));
        tvPushSetting.setText(LanguageUtil.getTextFromId(getActivity(),"40041","推送设置"));
        mNewMessageTitle.setText(LanguageUtil.getTextFromId(getActivity(), "138728", "新消息通知"));
        mNewMessageDesc.setText(LanguageUtil.getTextFromId(getActivity(), "40042", "可提高消息接收及时性，建议设置"));
        mCanNotifyTitle.setText(LanguageUtil.getTextFromId(getActivity(), "138729", "允许通知的消息"));
        mCanNotifyDesc.setText(LanguageUtil.getTextFromId(getActivity(), "138730", "可设置允许通知的消息类型"));
        mShowDetailTitle.setText(LanguageUtil.getTextFromId(getActivity(), "138732", "通知显示消息详情"));
        mShowDetailDesc.setText(LanguageUtil.getTextFromId(getActivity(), "138734", "关闭后，收到消息时将不再显示发送人及消息内容"));
        mRingSetTv.setText(LanguageUtil.getTextFromId(getActivity(), "138733", "消息提示音（去系统设置）"));

        // A user toggle goes through modifySetting with save set to true, so it updates layout and
        // cache and also pushes the window to the server.
        mDisturbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modifySetting(isChecked, true);
            }
        });

        // Shows the cached toggle before initData and the server reply run.
        boolean isDisturb = AppCacheUtils.get("KEY_DISTURB_TOGGLE", false);
        mDisturbButton.setChecked(isDisturb,false);


        // The ring tone row and the message remind row both open the system notification settings
        // for this app.
        RxBindingUtils.setViewClicks(mRingSetLayout, o -> {
            openNotificationSetting();
        });

        RxBindingUtils.setViewClicks(mCanNotifyMessageLayout, o -> {
            onClickSelectCanNotifyType();
        });

        RxBindingUtils.setViewClicks(mMessageRemindLayout, o -> {
            openNotificationSetting();
        });

        RxBindingUtils.setViewClicks(mNotificationManageLayout, o -> {

        });

        // Sets the picker theme colour on RunPermission before opening the container activity with
        // the TYPE_RUN_PERMISSON module.
        RxBindingUtils.setViewClicks(mBatteryLayout, o -> {
            RunPermission.setPrimaryColor(ThemeUtils.getColorPrimary(mContext));
            SettingContainActivity.launch(getActivity(), "TYPE_RUN_PERMISSON");
        });

        RxBindingUtils.setViewClicks(mStartLayout, o -> {
            startTimeClick();
        });

        RxBindingUtils.setViewClicks(mEndLayout, o -> {
            endTimeClick();
        });

    }

    private void setNotificationConfig(boolean isCheck) {
        // Builds a request for the logged-in user holding a single entry of type "1"; its value is
        // "0" when details are to be shown and "1" when hidden, the reverse of the boolean.
        NotificationCfgParam param = new NotificationCfgParam();
        param.setUser(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
        param.setEtype("0");
        NotificationCfg cfg = new NotificationCfg();
        cfg.setValue(isCheck ? "0" : "1");
        cfg.setType("1");
        List<NotificationCfg> list = new ArrayList<>();
        list.add(cfg);
        param.setCfg(list);

        // The result is delivered on the main thread and bound to the fragment lifecycle, so the
        // callbacks may touch views.
        WeaverIMClient.getInstance().setNotificationConfig(param)
                .compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The cache is written only after the server accepts the change. On
                        // failure the switch is put back, and the cache still holds the old value.
                        AppCacheUtils.putBoolean("KEY_NOTIFICATION_SHOW_DETAIL", isCheck);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reverts the switch to the value it had before the tap and tells the user
                        // the change failed.
                        mNotificationShowDetail.setChecked(!isCheck, false);
                        AppToast.toastShort(LanguageUtil.getTextFromId("40316","设置失败"));
                    }
                });
    }

    private void getNotificationConfig() {
        User user = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
        // Errors go to Functions.emptyConsumer, so a failed fetch leaves the switch and the
        // summary label as they were.
        WeaverIMClient.getInstance().getNotificationConfig(user).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new Consumer<GetNotificationConfigResult>() {
            @Override
            public void accept(GetNotificationConfigResult result) throws Exception {
                // A missing result or config leaves the screen unchanged and mSetNotice at its
                // previous value.
                if (result == null || result.getCfg() == null) {
                    return;
                }
                CfgVo cfgVo = result.getCfg();
                if (TextUtils.isEmpty(cfgVo.getOnoff())) {
                    return;
                }

                // onoff must be numeric; a non-numeric string throws inside the consumer, and that
                // error goes to the stream's error consumer.
                int onOff = Integer.parseInt(cfgVo.getOnoff());
                // Stored before the switch is updated because setCanNotifyDefaultValue, called
                // below, reads it through isItemOpen.
                mSetNotice = cfgVo.getNotice();
                // Both branches write the cache and set the switch, so the cached
                // KEY_NOTIFICATION_SHOW_DETAIL value follows the server each time the config
                // loads.
                if (isNotificationShowDetail(onOff)) {
                    AppCacheUtils.putBoolean("KEY_NOTIFICATION_SHOW_DETAIL", true);
                    mNotificationShowDetail.setChecked(true, false);
                } else {
                    AppCacheUtils.putBoolean("KEY_NOTIFICATION_SHOW_DETAIL", false);
                    mNotificationShowDetail.setChecked(false, false);
                }

                setCanNotifyDefaultValue();

            }
        }, Functions.emptyConsumer());
    }

    /**
     * Converts the numeric onoff value with GroupMapper.transformOnOff and reads the character at
     * index 1; details count as shown only when that character is "0".
     */
    public boolean isNotificationShowDetail(int onOff) {
        String onOffStr = GroupMapper.transformOnOff(onOff);
        return Objects.equals("0", GroupMapper.getCharAt(onOffStr, 1));
    }

    public void openNotificationSetting() {
        // First tries the app notification settings screen, with extras chosen by SDK level:
        // package and CHANNEL_ID from 26 up, app_package and app_uid from 21 to 25, and none below
        // 21.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getActivity().getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT <= 25 && Build.VERSION.SDK_INT >= 21) {
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            }
            getActivity().startActivity(intent);

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivity(intent);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Answers whether the message type at the given position may notify: the character at that
     * index of the transformed mSetNotice must be "0". With no notice loaded every type counts as
     * open, so an empty value reads as all messages allowed.
     */
    public boolean isItemOpen(int index) {
        if(TextUtils.isEmpty(mSetNotice)) {
            return true;
        }

        // A non-numeric mSetNotice makes parseInt throw; when called from the config consumer that
        // error ends in the empty error consumer.
        String onOff = GroupMapper.transformOnOff(Integer.parseInt(mSetNotice));
        return Objects.equals("0", GroupMapper.getCharAt(onOff, index));
    }

    private void setCanNotifyDefaultValue() {
        // Counts positions 1 through 8; position 0 is not checked here. For example, if 3 of the 8
        // positions read "0" the label shows the partial text, 8 gives the all-messages text and 0
        // gives the none text.
        int allMsgLength = 8;
        int openCount = 0;
        for (int i = 1; i <= allMsgLength; i++) {
            boolean itemOpen = isItemOpen(i);
            if (itemOpen) {
                openCount++;
            }
        }


        if (openCount == allMsgLength) {
            mCanNotifyValue.setText(LanguageUtil.getTextFromId("61983", "全部消息"));
        } else if (openCount == 0) {
            mCanNotifyValue.setText(LanguageUtil.getTextFromId("57311", "无"));
        } else {
            mCanNotifyValue.setText(LanguageUtil.getTextFromId("138926", "部分消息"));
        }
    }

    private void setCanNotifyValue(String value) {
        // Shows the value returned by the editing screen at once, then fetches the config again;
        // when that fetch returns, setCanNotifyDefaultValue replaces this text with the label
        // derived from the new notice.
        CommonRequestHelper.getHelper().getNotificationConfig();
        mCanNotifyValue.setText(value);
        getNotificationConfig();
    }

    private void onClickSelectCanNotifyType() {

        FragmentActivity fragmentActivity = getActivity();
        // Only a BaseUIActivity host can say which launch style to use, so any other host makes
        // the row do nothing.
        if (!(fragmentActivity instanceof BaseUIActivity)) {
            return ;
        }

        // In launch mode the editor opens as SettingContainActivity with the current notice as an
        // extra; otherwise CanNotifyMessageFragment is pushed with the same notice.
        boolean isLaunchMode = ((BaseUIActivity) fragmentActivity).isActivityLaunchMode();
        if (isLaunchMode) {
            Intent intent = new Intent(fragmentActivity, SettingContainActivity.class);
            intent.putExtra("EXTRA_SETTING_MODULE_TYPE", "TYPE_SETTING_CAN_NOTIFY_MESSAGE");
            intent.putExtra("TYPE_SETTING_CAN_NOTIFY_NOTICE", mSetNotice);
            new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (data != null) {
                        String value = data.getStringExtra("CAN_NOTIFY_VALUE");
                        if (!TextUtils.isEmpty(value)) {
                            setCanNotifyValue(value);
                        }
                    }
                }
            });

        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CanNotifyMessageFragment.newInstance(mSetNotice), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        String value = bundle.getString("CAN_NOTIFY_VALUE");
                        if (!TextUtils.isEmpty(value)) {
                            setCanNotifyValue(value);
                        }
                    }
                }
            });
        }
    }

    // 打开或者关闭设置
    private void modifySetting(boolean open, boolean save) {
        // Updates memory, the time row's visibility and the cache together; only when save is true
        // does it also send the window to the server, which the server-reply path in initData
        // avoids by passing false.
        isDoNotDisturbOpen = open;
        mTimeLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        AppCacheUtils.putBoolean("KEY_DISTURB_TOGGLE", open);
        if (save) {
            setMsgRemindTime();
        }
    }

    // 保存开始与结束时间
    private void setMsgRemindTime() {
        // Sends the current four time fields and the toggle as one request; success is ignored and
        // errors go to ImkitBaseFragment.showSdkError.
        WeaverIMClient.getInstance().setMsgRemindTimeCfg(startHour, startMinute,
                endHour, endMinute, isDoNotDisturbOpen ? 1 : 0).compose(RxThreadUtils.completableToMain()).as(autoBindLifecycle()).subscribe(Functions.EMPTY_ACTION, ImkitBaseFragment::showSdkError);
    }

    private void initData() {
        // Cached defaults give a window of 23:00 to 08:00 with the switch off until the server
        // replies.
        isDoNotDisturbOpen = AppCacheUtils.get("KEY_DISTURB_TOGGLE", false);
        mDisturbButton.setChecked(isDoNotDisturbOpen, false);
        mTimeLayout.setVisibility(isDoNotDisturbOpen ? View.VISIBLE : View.GONE);
        startHour = AppCacheUtils.get("KEY_DISTURB_START_HOUR", 23);
        startMinute = AppCacheUtils.get("KEY_DISTURB_START_MINUTE", 0);
        endHour = AppCacheUtils.get("KEY_DISTURB_END_HOUR", 8);
        endMinute = AppCacheUtils.get("KEY_DISTURB_END_MINUTE", 0);

        // Times are passed as seconds since midnight, e.g. 23:00 becomes 23*3600 + 0*60 = 82800.
        mStartTv.setText(Utils.formatTime(startHour * 3600 + startMinute * 60));
        mEndTv.setText(Utils.formatTime(endHour * 3600 + endMinute * 60));
        WeaverIMClient.getInstance().getMsgRemindCfg(new ResultCallback<List<DisturbSession>>() {
            @Override
            public void onSuccess(List<DisturbSession> result) {
                // An empty or missing list from the server turns the switch off locally without
                // sending anything back.
                if(result==null||result.isEmpty()){
                    mDisturbButton.setChecked(false, false);
                    modifySetting(false, false);
                    return;
                }
                for (DisturbSession disturbSession : result){
                    // Only the first entry whose session type is 100 is used; the return stops the
                    // loop, and a list without such an entry turns the switch off as in the empty
                    // case.
                    if(disturbSession.getSession_type()==100){
                        // Server times are packed as hour*100 + minute, so a start_time of 2330
                        // gives 2330/100 = 23 and 2330%100 = 30.
                        startHour = (int) disturbSession.getStart_time() / 100;
                        startMinute = (int) disturbSession.getStart_time() % 100;
                        endHour = (int) disturbSession.getEnd_time() / 100;
                        endMinute = (int) disturbSession.getEnd_time() % 100;
                        mStartTv.setText(Utils.pad(startHour) + ":" + Utils.pad(startMinute));
                        mEndTv.setText(Utils.pad(endHour) + ":" + Utils.pad(endMinute));
                        // The server values are cached so the next visit starts from them before
                        // its own fetch completes.
                        AppCacheUtils.putInt("KEY_DISTURB_START_HOUR", startHour);
                        AppCacheUtils.putInt("KEY_DISTURB_START_MINUTE", startMinute);
                        AppCacheUtils.putInt("KEY_DISTURB_END_HOUR", endHour);
                        AppCacheUtils.putInt("KEY_DISTURB_END_MINUTE", endMinute);
                        boolean isChecked = disturbSession.getReminder() == 1;
                        mDisturbButton.setChecked(isChecked, false);
                        // save is false here, so loading the server state does not send it
                        // straight back.
                        modifySetting(isChecked, false);
                        return;
                    }
                }
                mDisturbButton.setChecked(false, false);
                modifySetting(false, false);
            }

            // On error the cached values loaded above stay on screen.
            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        });

    }

    // 开始时间点击
    private void startTimeClick() {
        Calendar selectedDate = Calendar.getInstance();
        // The picker opens on today's date at the current start time.
        selectedDate.set(Calendar.HOUR_OF_DAY, startHour);
        selectedDate.set(Calendar.MINUTE, startMinute);
        startTimePickerView = PickerViewUtil.showTimePickerView(PickMode.Time, -1, selectedDate,
                new TimeViewListener() {

                    @Override
                    public void onDismiss(BasePickerView pickerView) {

                    }

                    @Override
                    public void customLayout(View v) {
                        RxBindingUtils.setViewClicks(v.findViewById(R.id.tv_cancel), o -> {
                            // The guard covers a click arriving while startTimePickerView is still
                            // null, since the field is assigned only when showTimePickerView
                            // returns.
                            if(startTimePickerView!=null){
                                startTimePickerView.dismiss();
                            }
                        });

                        final TextView tvClear = v.findViewById(R.id.tv_clear);
                        // The clear action is hidden, so a quiet window always keeps both times.
                        tvClear.setVisibility(View.GONE);

                        RxBindingUtils.setViewClicks(v.findViewById(R.id.tv_finish), o -> {
                            if(startTimePickerView!=null){
                                // returnData makes the picker call onTimeSelect below before the
                                // dialog is dismissed; cancel only dismisses, so nothing is saved.
                                startTimePickerView.returnData();
                                startTimePickerView.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Only hour and minute are taken from the picked date; the day part is
                        // ignored.
                        startHour = calendar.get(Calendar.HOUR_OF_DAY);
                        startMinute = calendar.get(Calendar.MINUTE);
                        mStartTv.setText(Utils.formatTime(startHour * 3600 + startMinute * 60));
                        AppCacheUtils.putInt("KEY_DISTURB_START_HOUR", startHour);
                        AppCacheUtils.putInt("KEY_DISTURB_START_MINUTE", startMinute);
                        // Saving a new start also resends the current end and toggle, even when
                        // the toggle is off.
                        setMsgRemindTime();
                    }

                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                });

    }

    // 结束时间点击
    private void endTimeClick() {
        Calendar selectedDate = Calendar.getInstance();
        // Mirrors startTimeClick for the end of the window, starting from the current end time.
        selectedDate.set(Calendar.HOUR_OF_DAY, endHour);
        selectedDate.set(Calendar.MINUTE, endMinute);
        endTimePickerView = PickerViewUtil.showTimePickerView(PickMode.Time, -1, selectedDate,
                new TimeViewListener() {

                    @Override
                    public void onDismiss(BasePickerView pickerView) {

                    }

                    @Override
                    public void customLayout(View v) {
                        RxBindingUtils.setViewClicks(v.findViewById(R.id.tv_cancel), o -> {
                            if(endTimePickerView!=null){
                                endTimePickerView.dismiss();
                            }
                        });
                        final TextView tvClear = v.findViewById(R.id.tv_clear);
                        tvClear.setVisibility(View.GONE);

                        RxBindingUtils.setViewClicks(v.findViewById(R.id.tv_finish), o -> {
                            // As with the start picker, returnData triggers onTimeSelect and
                            // cancel leaves the end time unchanged.
                            if(endTimePickerView!=null){
                                endTimePickerView.returnData();
                                endTimePickerView.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        endHour = calendar.get(Calendar.HOUR_OF_DAY);
                        endMinute = calendar.get(Calendar.MINUTE);
                        // Updates the label, caches the new end and sends the full window with the
                        // current toggle.
                        mEndTv.setText(Utils.formatTime(endHour * 3600 + endMinute * 60));
                        AppCacheUtils.putInt("KEY_DISTURB_END_HOUR", endHour);
                        AppCacheUtils.putInt("KEY_DISTURB_END_MINUTE", endMinute);
                        setMsgRemindTime();
                    }

                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

}
