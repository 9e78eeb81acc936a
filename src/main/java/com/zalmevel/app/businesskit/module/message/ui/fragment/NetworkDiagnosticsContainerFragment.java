/*
 * Runs a network diagnosis and shows its progress, section by section, on one screen.
 * onViewCreated builds the sections, registers a connectivity callback and posts handler message
 * 2. Message 2 starts the first run, except in manual mode (fromType 0), where the run waits for
 * an address. netDiagnostics resets the views, creates or reconfigures NetDiagnosticsService and
 * starts it. The service listener routes each DiagnosticsResult by type to an item view and a
 * section log, and holds types 12 and 13 back until the application section reports type 14.
 * handleDiagnosticsEnd joins all section texts into the diagnostics log file, and network changes
 * after init re-run everything through message 1.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.diagnostics.DiagnosticsResult;
import com.zalmevel.app.businesskit.diagnostics.NetDiagnosticsService;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CustomLogUtils;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.view.BaseDiagnosticsView;
import com.zalmevel.app.businesskit.view.BaseInfoDiagnosticsView;
import com.zalmevel.app.businesskit.view.DiagnosticsView;
import com.zalmevel.app.businesskit.view.NetDoctorItemView;
import com.zalmevel.app.businesskit.view.ServiceDiagnosticsView;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断容器界面
 */
public class NetworkDiagnosticsContainerFragment extends BaseFragment {

    /**
     * Holds every result section. In manual mode it stays hidden until an address is diagnosed,
     * and it is hidden again when a network change arrives while the address box is empty.
     */
    private NestedScrollView diagnosticsCotnentLayout;
    //分享、上传日志两个按钮容器
    private LinearLayout bottomBtnLayout;
    //上传日志按钮
    private TextView uploadLogBtn;
    //分享日志按钮
    private TextView shareLogBtn;

    /**
     * Address input row; it is made visible only when fromType is 0.
     */
    private LinearLayout manualDetectionLayout;
    //诊断地址输入框
    private EditText serverAddressEt;
    //在手动检测情况下，点击该按钮开始诊断
    private ImageView diagnosticsGoImg;

    //基础信息容器
    private BaseInfoDiagnosticsView baseInfoDiagnosticsLayout;
    //基础检测容器
    private BaseDiagnosticsView baseDiagnosticsLayout;
    //App服务检测容器
    private ServiceDiagnosticsView appServiceDiagnosticsLayout;
    //IM服务检测容器
    private ServiceDiagnosticsView imServiceDiagnosticsLayout;

    //其他检测项父容器
    private LinearLayout diagnosticsItemsLayout;
    //分割线
    private View bottomDividerView;

    /**
     * Created on the first netDiagnostics call and reused afterwards through setParams; onDestroy
     * stops it and sets it back to null.
     */
    private NetDiagnosticsService netDiagnosticsService;

    //网络诊断来源界面
    private int fromType;
    //诊断地址
    private String netLocation;
    //是否首次展示网络弹窗
    private boolean isFirstShowNetDialog = true;
    //是否首次展示wifi代理弹窗
    private boolean isFirstShowProxyDialog = true;
    /**
     * Only handler message 2 sets this to true. Until then the network callback ignores
     * onAvailable and onLost. Registering a callback can report an already connected network right
     * away, and without this gate that report would start a second run next to the initial one.
     */
    private boolean isInited = false;

    //其他自定义的检测地址
    private List<String> otherService = new ArrayList<>();
    //其他自定义检测的容器
    private List<ServiceDiagnosticsView> otherServiceViews = new ArrayList<>();

    /**
     * Kept so onDestroy can unregister the callback. It stays null below API 21 or when the
     * service lookup returns null, and then nothing is unregistered.
     */
    private ConnectivityManager connMgr;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Stores the source type and address as arguments so they survive fragment recreation;
     * onCreate reads them back under the same two keys.
     */
    public static NetworkDiagnosticsContainerFragment newInstance(int fromType, String location) {
        NetworkDiagnosticsContainerFragment networkDiagnosticsContainerFragment = new NetworkDiagnosticsContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_FROM_TYPE", fromType);
        bundle.putString("EXTRA_NET_LOCATION", location);
        networkDiagnosticsContainerFragment.setArguments(bundle);
        return networkDiagnosticsContainerFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network_diagnostics;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fromType keeps its default of 0, which selects manual mode, and
        // netLocation stays null.
        if (getArguments() != null) {
            fromType = getArguments().getInt("EXTRA_FROM_TYPE", 0);
            netLocation = getArguments().getString("EXTRA_NET_LOCATION");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        diagnosticsItemsLayout = view.findViewById(R.id.diagnostics_items_layout);
        bottomDividerView = view.findViewById(R.id.bottom_divider_view);
        bottomBtnLayout = view.findViewById(R.id.bottom_btn_layout);
        uploadLogBtn = view.findViewById(R.id.upload_log_btn);
        shareLogBtn = view.findViewById(R.id.share_log_btn);

        manualDetectionLayout = view.findViewById(R.id.manual_detection_layout);
        serverAddressEt = view.findViewById(R.id.server_address_et);
        diagnosticsGoImg = view.findViewById(R.id.diagnostics_go_img);

        diagnosticsCotnentLayout = view.findViewById(R.id.diagnostics_cotnent_layout);
        baseInfoDiagnosticsLayout = view.findViewById(R.id.base_info_diagnostics_layout);
        baseDiagnosticsLayout = view.findViewById(R.id.base_diagnostics_layout);
        appServiceDiagnosticsLayout = view.findViewById(R.id.app_service_diagnostics_layout);
        imServiceDiagnosticsLayout = view.findViewById(R.id.im_service_diagnostics_layout);
        // The base-info row with type 17 also acts as a stop control: tapping it stops the running
        // service, and it does nothing before the first run has created one.
        baseInfoDiagnosticsLayout.getViewByType(17).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netDiagnosticsService != null) {
                    netDiagnosticsService.stop();
                }
            }
        });
        getTopBar().setRightText1(LanguageUtil.getTextFromId("161121", "手动"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    AppLandModeManager.getInstance().startNetworkDiagnostics(mActivity, 0, "");
                }
            }
        });
        diagnosticsGoImg.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(20), ThemeUtils.getColorPrimary(mActivity)));
        uploadLogBtn.setText(LanguageUtil.getTextFromId("96226", "上传日志"));
        shareLogBtn.setText(LanguageUtil.getTextFromId("96474", "分享日志"));
        serverAddressEt.setHint(LanguageUtil.getTextFromId("154446", "请输入地址"));
        // fromType 1 and 3 title the first service section as the application service check, and
        // every other value titles it as the current-address check. initDiagnostics makes the same
        // choice for its progress line, so the two places must change together.
        if (fromType == 1 || fromType == 3) {
            appServiceDiagnosticsLayout.setTitle(LanguageUtil.getTextFromId("154434", "应用服务检测"));
        } else {
            appServiceDiagnosticsLayout.setTitle(LanguageUtil.getTextFromId("154432", "当前地址检测"));
        }

        imServiceDiagnosticsLayout.setTitle(LanguageUtil.getTextFromId("154454", "消息服务检测"));
        uploadLogBtn.setTextColor(ThemeUtils.getColorPrimary(mActivity));
        shareLogBtn.setTextColor(ThemeUtils.getColorPrimary(mActivity));
        RxBindingUtils.setViewClicks(diagnosticsGoImg, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                handNetDiagnostics();
            }
        });
        // The upload and share log buttons and their divider show only when LoginClient reports a
        // non-empty login key.
        final boolean isLogin = !TextUtils.isEmpty(LoginClient.getLoginKey());
        bottomBtnLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        bottomDividerView.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        // Only fromType 3 adds extra service sections, one for each non-empty comma-separated
        // entry of Config.and_custom_check_url. otherService and otherServiceViews grow in step,
        // so index k in both lists refers to the same address, and getDiagnosticsView relies on
        // that. Example: "a,,b" adds two views, one for "a" at array index 0 and one for "b" at
        // array index 2.
        if (fromType == 3 && !TextUtils.isEmpty(Config.and_custom_check_url)) {
            String[] customArray = Config.and_custom_check_url.split(",");
            if (customArray != null && customArray.length > 0) {
                for (int i = 0; i < customArray.length; i++) {
                    if (!TextUtils.isEmpty(customArray[i])) {
                        ServiceDiagnosticsView serviceDiagnosticsView = new ServiceDiagnosticsView(mActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margin and title follow the array index: in the "a,,b" example, "a" gets
                        // the shared section title and no gap, while "b" gets a 15dp top gap and a
                        // hidden title.
                        if (i > 0) {
                            layoutParams.setMargins(0, SizeUtils.dp2px(15), 0, 0);
                        }
                        serviceDiagnosticsView.setLayoutParams(layoutParams);
                        if (i == 0) {
                            serviceDiagnosticsView.setTitleVisibility(View.VISIBLE);
                            serviceDiagnosticsView.setTitle(LanguageUtil.getTextFromId("154774", "其他服务检测"));
                        } else {
                            serviceDiagnosticsView.setTitleVisibility(View.GONE);
                        }
                        otherService.add(customArray[i]);
                        diagnosticsItemsLayout.addView(serviceDiagnosticsView);
                        otherServiceViews.add(serviceDiagnosticsView);
                    }
                }
            }
        }

        // fromType 0 is manual mode: manual title, no right-hand button, and the address row
        // shown.
        final boolean isManual = fromType == 0;
        getTopBar().setTitle(LanguageUtil.getTextFromId(isManual ? "154445" : "154444", isManual ? "手动检测" : "网络诊断"));
        getTopBar().setRightViewVisible(isManual ? View.GONE : View.VISIBLE);
        manualDetectionLayout.setVisibility(isManual ? View.VISIBLE : View.GONE);
        // In manual mode the input takes focus at once, but the soft keyboard is requested only
        // 300 ms later through a posted runnable.
        if (manualDetectionLayout.getVisibility() == View.VISIBLE) {
            //手动检测时输入框获取焦点并弹出键盘
            serverAddressEt.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(mActivity);
                }
            }, 300);
        }

        // The keyboard's Go action runs the same path as the round go button; any other editor
        // action is left to default handling.
        serverAddressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handNetDiagnostics();
                    return true;
                }
                return false;
            }
        });

        RxBindingUtils.setViewClicks(uploadLogBtn, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CustomLogUtils.uploadLog(mActivity);
            }
        });

        RxBindingUtils.setViewClicks(shareLogBtn, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CustomLogUtils.shareLog(mActivity);
            }
        });

        // The callback is registered before message 2 is posted, so isInited keeps the callback
        // from starting runs during that gap.
        initNetWorkListener();
        // After about 100 ms on the main looper, message 2 marks the screen initialised and starts
        // the first automatic run.
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /**
     * Hides the keyboard and reads the trimmed input. An empty address only shows a toast;
     * otherwise the address becomes netLocation, which the service is built or reconfigured with.
     */
    private void handNetDiagnostics() {
        KeyboardUtils.hideSoftInput(mActivity);
        String address = serverAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("154446", "请输入地址"));
            return;
        }
        netLocation = address;
        netDiagnostics();
    }

    /**
     * Both onAvailable and onLost post message 1, so after init any network gain or loss re-runs
     * the whole diagnosis. The handler moves that work onto the main looper, because the callbacks
     * do not run on the UI thread.
     */
    private void initNetWorkListener() {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (isInited) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                if (isInited) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        // The callback uses the default NetworkRequest and is registered only on API 21 and later.
        // Any exception is printed and otherwise ignored, so the screen still works without
        // automatic re-runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    connMgr.registerNetworkCallback(networkRequest, networkCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run resets the views first, then checks connectivity and proxy, then starts the
     * service. The checks only show hints and never stop the run.
     */
    private void netDiagnostics() {
        initDiagnostics();
        //判断网络连接、wifi代理
        if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
            // The no-network dialog appears at most once per fragment instance; later offline runs
            // skip it. Its confirm button opens the system wireless settings in a new task.
            if (isFirstShowNetDialog) {
                isFirstShowNetDialog = false;
                DialogUtils.showNomalDialog(getActivity(),
                        LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                        LanguageUtil.getTextFromId(getActivity(), "154451", "检测到网络权限可能未开启，您可以在“设置”中检查网络权限设置"),
                        new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                startActivity(new Intent("android.settings.WIRELESS_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, null
                );
            }
        } else {
            // The proxy check runs only when a connection exists, and its dialog also appears at
            // most once per fragment instance.
            if (isFirstShowProxyDialog && NetworkUtil.isWifiProxy(BaseApplication.getInstance())) {
                isFirstShowProxyDialog = false;
                DialogUtils.showNomalDialog(getActivity(),
                        LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                        LanguageUtil.getTextFromId(getActivity(), "154453", "检测到设置了网络代理，请关闭后重试"),
                        new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                startActivity(new Intent("android.settings.WIRELESS_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        },
                        null);
            }
        }

        // The first run builds the service from the current netLocation, fromType and custom
        // address list. Later runs push the possibly changed address into the same instance
        // instead of creating another.
        if (netDiagnosticsService == null) {
            netDiagnosticsService = new NetDiagnosticsService(mActivity, netLocation, fromType, otherService);
            netDiagnosticsService.setListener(new NetDiagnosticsService.NetDiagnosticsListener() {
                @Override
                public void onItemDiagnosticsComplete(DiagnosticsResult diagnosticsResult) {
                    // A null result is ignored.
                    if (null == diagnosticsResult)
                        return;
                    // Routing by type: 0 to 6 update the base-check item of the same type, and 17
                    // and 18 update the base-info item. 7, 8 and 14 update an item in the service
                    // section chosen by subType. 9 to 13 and 15 only print log lines into that
                    // section, and 16 ends the run.
                    switch (diagnosticsResult.getType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            NetDoctorItemView itemView = baseDiagnosticsLayout.getViewByType(diagnosticsResult.getType());
                            handleItemResult(itemView, baseDiagnosticsLayout, diagnosticsResult);
                            break;
                        case 7:
                        case 8:
                        case 14:
                            ServiceDiagnosticsView diagnosticsView = getDiagnosticsView(diagnosticsResult.getSubType());
                            handleItemResult(diagnosticsView.getViewByType(diagnosticsResult.getType()), diagnosticsView, diagnosticsResult);
                            // Type 14 with subType 0 closes the application section. It prints the
                            // trace heading into that section and then replays every held type 12
                            // and 13 result into its own section, as log lines without an item
                            // view. The list is not emptied here; the next run clears it.
                            if (diagnosticsResult.getType() == 14) {
                                if (diagnosticsResult.getSubType() == 0) {
                                    isAppDiagnosticsEnd = true;
                                    getDiagnosticsView(diagnosticsResult.getSubType()).printResult(LanguageUtil.getTextFromId("154641", "执行traceroute诊断"), 1);
                                    for (int i = 0; i < traceRouteLogList.size(); i++) {
                                        DiagnosticsResult result = traceRouteLogList.get(i);
                                        if (result != null) {
                                            handleItemResult(null, getDiagnosticsView(result.getSubType()), result);
                                        }
                                    }
                                }
                            }
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            // While the application section is still running, types 12 and 13 are
                            // held in traceRouteLogList instead of being printed. A held type 13
                            // still calls handleDiagnosticsEnd at once, which writes the sections'
                            // current contents to the log file.
                            if (diagnosticsResult.getType() == 12 ||
                                    diagnosticsResult.getType() == 13) {
                                if (!isAppDiagnosticsEnd) {
                                    //应用服务检测未结束时先缓存
                                    traceRouteLogList.add(diagnosticsResult);
                                    if (diagnosticsResult.getType() == 13) {
                                        handleDiagnosticsEnd();
                                    }
                                    break;
                                }
                            }
                            // Types 9 to 13 have no item view, so only their log text reaches the
                            // section. Type 13 then also writes the combined log file.
                            handleItemResult(null, getDiagnosticsView(diagnosticsResult.getSubType()), diagnosticsResult);
                            if (diagnosticsResult.getType() == 13) {
                                handleDiagnosticsEnd();
                            }
                            break;
                        case 15:
                            // Type 15 prints its log text at level 1 directly, without the empty
                            // check that handleItemResult makes.
                            getDiagnosticsView(diagnosticsResult.getSubType()).printResult(diagnosticsResult.getLog(), 1);
                            break;
                        case 16:
                            //诊断完成
                            handleDiagnosticsEnd();
                            break;
                        case 17:
                        case 18:
                            NetDoctorItemView itemView1 = baseInfoDiagnosticsLayout.getViewByType(diagnosticsResult.getType());
                            handleItemResult(itemView1, baseInfoDiagnosticsLayout, diagnosticsResult);
                            break;
                    }
                }
            });
        } else {
            netDiagnosticsService.setParams(netLocation, fromType, otherService);
        }
        // Clears the held trace results and the section-end flag before start(), so results left
        // from an earlier run cannot be replayed into the new one.
        traceRouteLogList.clear();
        isAppDiagnosticsEnd = false;
        netDiagnosticsService.start();
    }

    /**
     * Maps subType to a section: 0 is the application section and 1 is the IM section. Other
     * values are offset by NetDiagnosticsService.OTHER_SUBTYPE_START into otherServiceViews, so
     * OTHER_SUBTYPE_START itself selects the first custom view and the next value selects the
     * second. Values below the offset or past the list return null.
     */
    private ServiceDiagnosticsView getDiagnosticsView(int subType) {
        if (subType == 0) {
            return appServiceDiagnosticsLayout;
        } else if (subType == 1) {
            return imServiceDiagnosticsLayout;
        } else {
            int index = subType - NetDiagnosticsService.OTHER_SUBTYPE_START;
            if (index >= 0 && otherServiceViews.size() > index) {
                return otherServiceViews.get(index);
            }
            return null;
        }
    }

    /**
     * Makes the content visible, empties every section and prints a progress heading at level 1
     * into each one. It then sets the DNS and inner-network rows and the IM section visibility,
     * which handleDiagnosticsEnd later reads.
     */
    private void initDiagnostics() {
        if (diagnosticsCotnentLayout.getVisibility() == View.GONE) {
            diagnosticsCotnentLayout.setVisibility(View.VISIBLE);
        }
        baseInfoDiagnosticsLayout.reset();
        baseDiagnosticsLayout.reset();
        appServiceDiagnosticsLayout.reset();
        imServiceDiagnosticsLayout.reset();
        baseInfoDiagnosticsLayout.printResult(LanguageUtil.getTextFromId("86647", "基本信息") + "...", 1);
        baseDiagnosticsLayout.printResult(LanguageUtil.getTextFromId("154438", "基础网络检测") + "...", 1);
        if (fromType == 1 || fromType == 3) {
            appServiceDiagnosticsLayout.printResult(LanguageUtil.getTextFromId("154434", "应用服务检测") + "...", 1);
        } else {
            appServiceDiagnosticsLayout.printResult(LanguageUtil.getTextFromId("154432", "当前地址检测") + "...", 1);
        }
        imServiceDiagnosticsLayout.printResult(LanguageUtil.getTextFromId("154454", "消息服务检测") + "...", 1);
        // Custom sections exist only for fromType 3; they are reset and labelled in the same way
        // as the fixed ones.
        if (otherServiceViews.size() > 0) {
            for (int i = 0; i < otherServiceViews.size(); i++) {
                ServiceDiagnosticsView serviceDiagnosticsView = otherServiceViews.get(i);
                serviceDiagnosticsView.reset();
                serviceDiagnosticsView.printResult(LanguageUtil.getTextFromId("154774", "其他服务检测") + "...", 1);
            }
        }

        //仅在wifi、未知或无网络时展示dns、内网检测
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(BaseApplication.getInstance());
        // The DNS and inner-network rows show for Wi-Fi, unknown or no network and are hidden for
        // any other network type reported by NetworkUtils.
        if (type == NetworkUtils.NetworkType.NETWORK_WIFI ||
                type == NetworkUtils.NetworkType.NETWORK_UNKNOWN ||
                type == NetworkUtils.NetworkType.NETWORK_NO) {
            baseDiagnosticsLayout.getDnsView().setVisibility(View.VISIBLE);
            baseDiagnosticsLayout.getInnerNetView().setVisibility(View.VISIBLE);
        } else {
            baseDiagnosticsLayout.getDnsView().setVisibility(View.GONE);
            baseDiagnosticsLayout.getInnerNetView().setVisibility(View.GONE);
        }

        // The IM section shows only for fromType 3 and only when the cached KEY_LOGIN_RESULT JSON
        // yields a LoginResult. An empty cache value, or a parse that returns null, hides it, and
        // every other fromType hides it as well.
        if (fromType == 3) {
            String data = AppCacheUtils.get("KEY_LOGIN_RESULT", "");
            LoginResult loginResult = TextUtils.isEmpty(data) ? null : (LoginResult) GsonUtil.getObject(data, LoginResult.class);
            if (loginResult != null) {
                imServiceDiagnosticsLayout.setVisibility(View.VISIBLE);
            } else {
                imServiceDiagnosticsLayout.setVisibility(View.GONE);
            }
        } else {
            imServiceDiagnosticsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the item view as passed or failed with the result content when an item view is given.
     * It then appends the result's log text to the section at level 2 on success or level 3 on
     * failure. An empty log adds no line.
     */
    private void handleItemResult(NetDoctorItemView itemView, DiagnosticsView diagnosticsView, DiagnosticsResult diagnosticsResult) {
        boolean isSuccess = diagnosticsResult.isSuccess();
        if (itemView != null) {
            if (isSuccess) {
                itemView.setSuccessContent(diagnosticsResult.getContent());
            } else {
                itemView.setFailedContent(diagnosticsResult.getContent());
            }
        }
        if (!TextUtils.isEmpty(diagnosticsResult.getLog())) {
            diagnosticsView.printResult(diagnosticsResult.getLog(), isSuccess ? 2 : 3);
        }
    }

    /**
     * Joins the section texts in a fixed order (base info, base checks, application section, IM
     * section if visible, then each custom section), separated by newlines, and hands the text to
     * EmLogFileUtils.
     */
    private void handleDiagnosticsEnd() {
        StringBuilder log = new StringBuilder();
        log.append(baseInfoDiagnosticsLayout.getResult());
        log.append("\n" + baseDiagnosticsLayout.getResult());
        log.append("\n" + appServiceDiagnosticsLayout.getResult());
        if (imServiceDiagnosticsLayout.getVisibility() == View.VISIBLE) {
            log.append("\n" + imServiceDiagnosticsLayout.getResult());
        }
        if (otherServiceViews.size() > 0) {
            for (int i = 0; i < otherServiceViews.size(); i++) {
                ServiceDiagnosticsView serviceDiagnosticsView = otherServiceViews.get(i);
                log.append("\n" + serviceDiagnosticsView.getResult());
            }
        }
        EmLogFileUtils.writeNetDiagnosticsLog(log.toString());
    }

    /**
     * Unregisters the network callback and removes pending handler messages, so a delayed message
     * 1 or 2 cannot start a run after destruction. It then stops and drops the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connMgr != null) {
            connMgr.unregisterNetworkCallback(networkCallback);
        }
        handler.removeCallbacksAndMessages(null);
        if (netDiagnosticsService != null) {
            netDiagnosticsService.stop();
            netDiagnosticsService = null;
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Main-looper handler with two messages: 1 is a network change after init, and 2 is the
     * delayed first start posted from onViewCreated.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // In manual mode a network change re-reads the input box, not the last
                    // diagnosed address. An empty box hides the results instead of running; in the
                    // other modes the run repeats with the stored netLocation.
                    if (fromType == 0) {
                        netLocation = serverAddressEt.getText().toString().trim();
                        if (TextUtils.isEmpty(netLocation)) {
                            diagnosticsCotnentLayout.setVisibility(View.GONE);
                        } else {
                            netDiagnostics();
                        }
                    } else {
                        netDiagnostics();
                    }
                    break;
                case 2:
                    isInited = true;
                    // In manual mode the first start only hides the empty result area and waits
                    // for the user to submit an address.
                    if (fromType == 0) {
                        diagnosticsCotnentLayout.setVisibility(View.GONE);
                    } else {
                        netDiagnostics();
                    }
                    break;
            }
        }
    };
    /**
     * Type 12 and 13 results held back while the application section is still running; type 14
     * with subType 0 replays them, and each new run clears the list.
     */
    List<DiagnosticsResult> traceRouteLogList = new ArrayList<>();
    /**
     * Becomes true when the application section reports type 14 with subType 0. After that, type
     * 12 and 13 results are printed right away instead of being held.
     */
    boolean isAppDiagnosticsEnd = false;
}
