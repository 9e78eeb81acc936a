/*
 * Shows the other devices on which the current user is logged in, lets the user log one of them
 * out, and toggles mobile notifications while a PC client is online. onViewCreated builds the
 * views, loads the device list once, and registers a notice handler for live status changes. The
 * fragment, the adapter and the handler all share one device list, and each change to it is
 * followed by an adapter notify. appPushConfig stays null until the server returns it. The toggle
 * and the logout action each open a confirmation dialog before calling the IM client, and the
 * handler is unregistered when the view is destroyed.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundFrameLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoginClientListFragment extends BaseFragment {

    public static final String CLIENT_LIST = "dataList";
    /**
     * This is the same list instance that the adapter renders, so every add or remove must be
     * followed by a notify on clientAdapter.
     */
    private final List<UiDeviceInfo> deviceInfoList = new ArrayList<>();
    private RecyclerView clientList;
    private final ClientAdapter clientAdapter = new ClientAdapter(deviceInfoList);


    public static LoginClientListFragment newInstance(List<UiDeviceInfo> list) {
        Bundle args = new Bundle();
        args.putSerializable(CLIENT_LIST, (Serializable) list);
        LoginClientListFragment fragment = new LoginClientListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RoundFrameLayout disturbLayout;
    private ImageView disturbIcon;
    private TextView tvDisturb;
    /**
     * Null until the first getAppPushConfig result arrives. renderDisturbStatus treats 0 as
     * notifications on and any other value as off.
     */
    private Integer appPushConfig;


    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_login_client_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();

        initView(view);
        getDeviceList();
        registerNoticeListener();

    }

    private void registerNoticeListener() {
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops status callbacks from reaching view fields after the
        // view is gone.
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        super.onDestroyView();
    }

    /**
     * Reacts only to changes for the logged-in user. Every entry with the same device type is
     * removed first, so an update replaces the old entry. The new status is added back only if it
     * is logged in (status not 0) and is not this device's own type. Example: a PC entry that gets
     * a status-0 update is removed and not added back; if the list is then empty, the empty page
     * is shown.
     */
    NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onStatusChanged(User user, UiDeviceInfo statusInfo) {
            if (user.isLoginUser()
            ) {
                Iterator<UiDeviceInfo> iterator = deviceInfoList.iterator();
                while (iterator.hasNext()){
                    if(iterator.next().getDeviceType() == statusInfo.getDeviceType()){
                        iterator.remove();
                    }
                }
                if(statusInfo.getLoginStatus() != 0
                        && statusInfo.getDeviceType() != WeaverIMClient.getInstance().getDeviceType()){
                    deviceInfoList.add(statusInfo);
                }
                clientAdapter.notifyDataSetChanged();
                boolean hasPc = false;
                // While any PC is online, the push config is fetched again, and its result makes
                // the disturb controls visible. With no PC left, the controls are hidden.
                for (UiDeviceInfo info: deviceInfoList){
                    if(info.pcOnline()){
                        getAppPushConfig();
                        hasPc = true;
                        break;
                    }
                }
                if(!hasPc){
                    disturbLayout.setVisibility(View.GONE);
                    tvDisturb.setVisibility(View.GONE);
                }
                if(deviceInfoList.isEmpty()){
                    showEmptyPage();
                } else{
                    hideEmptyPage();
                }
            }
        }
    };

    /**
     * Asks for the status of the current user only and uses the first entry that belongs to the
     * logged-in user, then breaks out of the loop. If that entry has a null device list, the loop
     * ends and nothing is added.
     */
    private void getDeviceList(){
        WeaverIMClient.getInstance()
                .getUserStatus(Collections.singletonList(WeaverIMClient.getInstance().getCurrentUserInfo()))
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UiUserStatus>>() {
                    @Override
                    public void accept(List<UiUserStatus> uiUserStatuses) throws Exception {
                        for(UiUserStatus uiUserStatus:uiUserStatuses){
                            if(!uiUserStatus.getUser().isLoginUser()){
                                continue;
                            }
                            List<UiDeviceInfo> temp = uiUserStatus.getDeviceInfoList();
                            if(temp == null){
                                break;
                            }
                            // drop this device and every device that is not logged in
                            Iterator<UiDeviceInfo> iterator = temp.iterator();
                            while (iterator.hasNext()){
                                UiDeviceInfo value = iterator.next();
                                if (value.getDeviceType() == WeaverIMClient.getInstance().getDeviceType()){
                                    iterator.remove();
                                } else if(value.getLoginStatus() == 0){
                                    iterator.remove();
                                }
                            }
                            // addAll appends to whatever deviceInfoList already holds; it does not
                            // replace the contents.
                            deviceInfoList.addAll(temp);
                            clientAdapter.notifyDataSetChanged();

                            boolean hasPc = false;
                            for (UiDeviceInfo info: deviceInfoList){
                                if(info.pcOnline()){
                                    hasPc = true;
                                    break;
                                }
                            }
                            // The push config is fetched only when a PC is online. Otherwise the
                            // disturb controls keep their layout visibility and appPushConfig
                            // stays null.
                            if(hasPc){
                                getAppPushConfig();
                            }
                            break;
                        }
                    }
                }, Throwable::printStackTrace);

    }

    /**
     * On success the value is stored and the controls are rendered. On failure the error is only
     * printed, so if this was the first load, appPushConfig stays null and taps on the toggle do
     * nothing.
     */
    private void getAppPushConfig(){
        WeaverIMClient.getInstance().getAppPushConfig()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        appPushConfig = value;
                        renderDisturbStatus();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 设置颜色
     */
    private void renderDisturbStatus() {
        // Unboxes appPushConfig, so this is called only after a value has been stored. Example: 0
        // gives the primary colour, the disturb icon and the enabled text; 1 gives grey, the other
        // icon and the disabled text.
        boolean open = (appPushConfig == 0);
        disturbLayout.setVisibility(View.VISIBLE);
        tvDisturb.setVisibility(View.VISIBLE);
        disturbLayout.getDelegate().setBackgroundColor(open ? ImThemeUtils.getPrimaryColor(mContext): Color.parseColor("#BBBBBB"));
        disturbIcon.setImageResource(open ? R.drawable.et_ic_disturb : R.drawable.et_ic_dont_disturb);
        tvDisturb.setText(open ? LanguageUtil.getTextFromId("83463", "移动端通知已开启") : LanguageUtil.getTextFromId("83462", "移动端通知已关闭"));
    }

    private void initView(View view) {
        clientList = view.findViewById(R.id.client_list);
        clientList.setLayoutManager(new LinearLayoutManager(getActivity()));
        clientList.setAdapter(clientAdapter);
        getTopBar().setTitle(LanguageUtil.getTextFromId("83442", "已登录设备"));

        disturbLayout = view.findViewById(R.id.et_btnDisturbLayout);
        disturbIcon = view.findViewById(R.id.et_ivDisturb);
        tvDisturb = view.findViewById(R.id.et_tvDisturb);

        disturbLayout.setOnClickListener(v -> confirmAppPushConfig(v));
    }
    /**
     * 打开关闭移动端通知
     */
    private void confirmAppPushConfig(View v) {
        // Taps are ignored until the current setting is known, because the dialog text and the
        // flipped value both depend on it.
        if(appPushConfig == null){
            return;
        }
        EMobileDialog mobileDialog = new EMobileDialog(mContext);
        // When the screenshot config is "1", FLAG_SECURE is set on the dialog window, which blocks
        // screenshots of it.
        if ("1".equals(Config.and_screenshot)) {
            mobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        mobileDialog.setTitleText(LanguageUtil.getTextFromId(mContext,"56799", "温馨提示"))
                .setContentText(appPushConfig == 0
                        ? LanguageUtil.getTextFromId("83467", "关闭后，当电脑端在线时，移动端将不再接收新消息通知！")
                        : LanguageUtil.getTextFromId("83466", "开启后，当电脑端在线时，移动端将正常接收新消息通知！")
                )
                .setTitleContentGravity(Gravity.START)
                .setButtonGravity(Gravity.END)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        switchAppPushConfig();
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId(mContext,"40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean isSure) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void switchAppPushConfig() {
        if(appPushConfig != null){
            // Flips the setting: 0 becomes 1, and any other value becomes 0.
            int flag = appPushConfig == 0 ? 1:0;
            WeaverIMClient.getInstance().setAppPushConfig(flag)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Local state changes only after the server accepts the new value.
                            // Every registered handler is then told about the change, and the
                            // controls are redrawn. Example: a stored 1 sends 0, and the controls
                            // then render as on.
                            appPushConfig = flag;
                            List<NoticeHandler> noticeHandlerList = WeaverIMClient.getNoticeHandlerList();
                            for(NoticeHandler handler:noticeHandlerList){
                                handler.onAppPushConfigChanged(flag);
                            }
                            renderDisturbStatus();
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * 退出登录
     */
    public void kickPc(UiDeviceInfo deviceInfo, int position){
        // Uses a plain callback instead of an Rx chain, so this result is not bound to the
        // fragment lifecycle.
        WeaverIMClient.getInstance().kickOfflineByType(deviceInfo.getDeviceType(), new Callback() {
            @Override
            public void onSuccess() {
                // position is the index captured when the row was bound. The range check skips
                // removal if that index no longer fits the list.
                if (position >= 0 && position < deviceInfoList.size()) {
                    deviceInfoList.remove(position);
                    clientAdapter.notifyItemRemoved(position);
                }
                boolean hasPc = false;
                for (UiDeviceInfo info: deviceInfoList){
                    if(info.pcOnline()){
                        hasPc = true;
                        break;
                    }
                }
                // Once no PC client is left, the notification controls are hidden, since the
                // setting only applies while a PC is online.
                if(!hasPc){
                    disturbLayout.setVisibility(View.GONE);
                    tvDisturb.setVisibility(View.GONE);
                }
                // Marking the device as logged out and broadcasting it also reaches this
                // fragment's own handler while it is registered. That handler removes every entry
                // of this device type and does not add it back, because its status is now 0.
                deviceInfo.setLoginStatus(0);
                List<NoticeHandler> noticeHandlerList = WeaverIMClient.getNoticeHandlerList();
                for(NoticeHandler handler:noticeHandlerList){
                    handler.onStatusChanged(WeaverIMClient.getInstance().getCurrentUserInfo(),deviceInfo);
                }
                if(deviceInfoList.isEmpty()){
                    showEmptyPage();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(errorMsg.getErrorMsg());
            }
        });
    }

    public class ClientAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Holds the fragment's own deviceInfoList by reference, so changes made by the fragment
         * show up after a notify.
         */
        List<UiDeviceInfo> deviceInfo;

        public ClientAdapter(List<UiDeviceInfo> deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.et_list_item_login_client,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UiDeviceInfo deviceInfo = this.deviceInfo.get(position);
            String name = IMUtils.getDeviceTypeTxt(deviceInfo.getDeviceType())  + " "+
                    LanguageUtil.getTextFromId("83443", "已登录");
            // Status 2 adds an away marker in parentheses after the device label.
            if(deviceInfo.getLoginStatus() == 2){
                name += "（" +LanguageUtil.getTextFromId("83444", "离开") + "）";
            }
            holder.client_name.setText(name);
            // A login time of 0 falls back to showing the current time.
            if(0L == deviceInfo.getLoginTime()){
                holder.login_time.setText(DateTimeUtils.getSimpleDateTimeDisplay(System.currentTimeMillis()));
            } else{
                holder.login_time.setVisibility(View.VISIBLE);
                holder.login_time.setText(DateTimeUtils.getSimpleDateTimeDisplay(deviceInfo.getLoginTime()));
            }
            holder.client_logout.setText(LanguageUtil.getTextFromId(getActivity(),"57305", "退出"));
            holder.client_logout.setTextColor(themeUtils.getColorPrimary());
            // A new listener is created on each bind, capturing this row's device and its position
            // at bind time.
            holder.client_logout.setOnClickListener(new logoutListener(deviceInfo, position));
        }

        @Override
        public int getItemCount() {
            // A null list is counted as zero rows.
            if (null != deviceInfo) {
                return deviceInfo.size();
            }
            return 0;
        }
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView client_name;

        private TextView login_time;

        private TextView client_logout;

        public ViewHolder(View itemView) {
            super(itemView);
            client_name = itemView.findViewById(R.id.client_name);
            login_time = itemView.findViewById(R.id.login_time);
            client_logout = itemView.findViewById(R.id.client_logout);
        }
    }

    /**
     * Click listener for a row's logout button. It asks for confirmation, naming the device type,
     * and on confirm calls kickPc with the captured device and position.
     */
    public class logoutListener implements View.OnClickListener {
        private UiDeviceInfo deviceInfo;
        private int position;

        public logoutListener(UiDeviceInfo deviceInfo, int position) {
            this.deviceInfo = deviceInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String msg = LanguageUtil.getTextFromId("79790", "确定要退出")
                    + IMUtils.getDeviceTypeTxt(deviceInfo.getDeviceType())
                    + LanguageUtil.getTextFromId("70122", "端") + "?";
            EMobileDialog dialog = new EMobileDialog(getActivity(), 0);
            // The same screenshot config used by the notification dialog also protects this dialog
            // with FLAG_SECURE.
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog.setTitleText(LanguageUtil.getTextFromId(getActivity(),"40291", "提示"))
                    .setContentText(msg)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            kickPc(deviceInfo, position);
                        }
                    })
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog, boolean isSure) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelText(LanguageUtil.getTextFromId(mContext,"40290", "取消"))
                    .show();
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
