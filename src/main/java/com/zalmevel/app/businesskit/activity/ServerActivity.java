/*
 * Lets the user type, scan or pick a server address, checks it by loading the app's base data, and
 * on success saves the host and opens the login screen. changeHost normalises the typed text into
 * the shared static NewAPIConst.HOST, and initBaseData then calls InitDataManager. If that fails,
 * replaceProtocol switches between https and http and the attempt repeats; once both have failed,
 * a chain of probe requests (isEM7, isEM6, isEC9, isEC8) decides which dialog or error page to
 * show. A dropdown list fed from the datas field merges account history from the local database
 * with paged results from a remote search API. The top bar also opens whichever VPN login is
 * available.
 */
package com.zalmevel.app.businesskit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.model.AccountServer;
import com.zalmevel.app.businesskit.model.AccountServerList;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.view.LoadMoreListView;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.bean.LoginBeforeTipVo;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.widget.view.LoadingButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter and the search callbacks share the datas list. NewAPIConst.HOST is global state that
 * this class rewrites on every validation and protocol switch, so the host the rest of the app
 * uses changes even when an attempt fails.
 */
public class ServerActivity extends PBaseActivity {
    /**
     * Lets onResume call setWidth only the first time. After that, onConfigurationChanged keeps
     * the widths up to date.
     */
    private boolean isFirst = true;
    private View server_layout;
    private ImageView imgCammer,selectButton,clearAllButton;
    private LinearLayout mScanLayout;
    private LinearLayout mClearLayout;
    private EditText server_edit;
    private LoadingButton btn_login;
    private boolean isFromAccountManage;//是否从帐号管理页进来的
    private boolean isNotShowBack;
    private VPNApi sangforVPNApi; // 深信服VPN
    private VPNApi topsecVPNApi; // 天融信VPN
    // portrait and horizontal tempView
    private View mIconHorTempView, mIconVerTempView, mEditHorTempView,mEditVerTempView;

    /**
     * Backing list for SelectAdapter. getAllLocalData replaces the reference outright, while
     * geMultiServerAPI clears it and appends to it in place. The adapter reads the field on every
     * call, so both styles work with notifyDataSetChanged.
     */
    private ArrayList<AccountServer> datas = new ArrayList<AccountServer>();
    private boolean isShowPop;
    private boolean isForceClose; //是否强制关闭列表
    /**
     * History rows that match the current keyword. They are fetched only for page 1 and placed
     * ahead of the network records.
     */
    private ArrayList<AccountServer> localAccountData; //本地数据
    private List<AccountServer> netData; //网络数据

    private static final String PROTOCOL_HTTPS = "https";

    private static final String PROTOCOL_HTTP = "http";

    private TextView tvNoDatas;
    private LoadMoreListView listView;
    private SelectAdapter selectAdapter;
    /**
     * Set back to 1 whenever the input text differs from currentKeyWords. The load-more listener
     * increments it before requesting the next page.
     */
    private int pageNum = 1; //页数
    /**
     * Keyword of the latest search, also used by SelectAdapter to highlight matches.
     * getAllLocalData sets it to an empty string, which turns highlighting off.
     */
    private String currentKeyWords; //当前请求关键字
    /**
     * Set when a list row is clicked. While it is non-null, a successful initBaseData stores its
     * user name and password in the history table against the host.
     */
    private AccountServer currAccountServer;
    /**
     * Turned on by requestBefore when a failing host is a subdomain, and never turned off in this
     * class. While it is true, replaceProtocol leaves the input box alone and retries call
     * initBaseData directly.
     */
    private boolean isCurrentMultiDomain = false; // 当前是否为多租户状态
    private SharedPreferences renhnetPre;
    private TextView rightText2;
    private boolean renhnet1;
    private boolean renhnet2;
    /**
     * True only for attempts started by clicking a list row. It is passed on to
     * H5LoginActivity.openLoginApp and reset after a success.
     */
    private boolean isAutoLogin = false; //是否是自动登录的请求
    /**
     * Set on the first failure and never cleared in this class. After any failure, a later success
     * no longer clears the stored multi-domain value.
     */
    private boolean hasTryFail = false; //是否请求失败过

    /**
     * Collects the protocol of every initBaseData attempt. Once it holds both "https" and "http"
     * for a host that is not a subdomain, failures go to the probe chain instead of another
     * switch, and the list is cleared.
     */
    private List<String> protocolTryList = new ArrayList<>(); //协议验证的集合
    /**
     * Every host initBaseData has attempted. replaceProtocol checks it to notice that a switched
     * subdomain host has already been tried.
     */
    private List<String> mHasCheckedList = new ArrayList<>(); //已经验证过的协议请求地址

    @Override
    protected int getLayoutId() {
        return R.layout.server_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent licenceAuthorizeIntent = getIntent();
        if (licenceAuthorizeIntent != null) {
            if (licenceAuthorizeIntent.getBooleanExtra("isAutoToVPN", false)) {
                if(renhnet1) {
                    sangforVPNApi.openVPNLoginAcitivity(ServerActivity.this, null);
                } else {
                    topsecVPNApi.openVPNLoginAcitivity(ServerActivity.this, null);
                }
            }
        }
    }

    @Override
    public void initTopBar() {
        // The preferences and the two VPN APIs set up here are read later by gotoVpnPage,
        // initData, setVpnData and dealWithLoginBefore. Either API may be null when the factory
        // provides none.
        renhnetPre = getSharedPreferences("renhnet", Context.MODE_PRIVATE);
        sangforVPNApi = VPNFactory.getSangforVPNApi();
        topsecVPNApi = VPNFactory.getTopsecVPNApi();
        isNotShowBack = getIntent().getBooleanExtra("SERVER_ACTIVITY_IS_NOT_SHOW_BACK", false);
        // Only the back icon is hidden. The listener below still finishes the activity on a
        // LEFT_TYPE click.
        if (isNotShowBack && getTopBar() != null) {
            getTopBar().setBackImageVisibility(View.GONE);
        }
        getTopBar().setDefaultBack(false);
        getTopBar().setColorFilterInt(getColor(R.color.black))
                .setTitle("")
                .setTitleTextColor(R.color.black)
                .setTopBarBackground(getColor(R.color.white))
                .setRightText1("VPN").setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                switch (type) {
                    case LEFT_TYPE:
                        ServerActivity.this.finish();
                        break;
                    case RIGHT_TEXT_1: //VPN
                        gotoVpnPage();
                        break;
                    // The second right-hand text starts out hidden. It only appears after the
                    // input contains the R.string.k_invisible text (see afterTextChanged), and
                    // then opens NetVertifyActivity.
                    case RIGHT_TEXT_2:
                        Intent intent = new Intent(ServerActivity.this, NetVertifyActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        TextView rightView = getTopBar().getRightText1();
        rightView.setTextColor(Color.parseColor("#FF5D9CEC"));

        // With neither VPN available, the VPN entry is hidden, so gotoVpnPage cannot be reached
        // from the top bar.
        if(sangforVPNApi == null && topsecVPNApi == null) {
            rightView.setVisibility(View.GONE);
        }

        rightText2 = getTopBar().getRightText2();
        if (rightText2 != null) {
            rightText2 = getTopBar().getRightText2();
            rightText2.setTextColor(Color.parseColor("#FF5D9CEC"));
            rightText2.setText(getString(R.string.k_vertify));
            rightText2.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses a VPN login. If only one API exists, that one opens. If both exist, the renhnet1
     * preference wins, then renhnet2, and with neither set the user picks from a dialog. If
     * neither API exists, nothing happens. The preference flags are reread on every call.
     */
    private void gotoVpnPage() {
        renhnet1 = renhnetPre.getBoolean("renhnet1", false);
        renhnet2 = renhnetPre.getBoolean("renhnet2", false);
        if (sangforVPNApi != null && topsecVPNApi == null) {
            sangforVPNApi.openVPNLoginAcitivity(mActivty, null);
        } else if ((sangforVPNApi == null && topsecVPNApi != null)) {
            topsecVPNApi.openVPNLoginAcitivity(mActivty, null);
        } else if (sangforVPNApi != null && topsecVPNApi != null) {
            if(renhnet1) {
                sangforVPNApi.openVPNLoginAcitivity(mActivty, null);
            } else {
                if (renhnet2) {
                    topsecVPNApi.openVPNLoginAcitivity(mActivty, null);
                } else {
                    chooseVpn(); //当两个VPN都有的时候，并且都没有勾选，出dialog让用户先选择
                }
            }
        }
    }

    /**
     * Offers both VPNs in a dialog. Position 0 opens the first API and any other position opens
     * the second, so the order of listData must match.
     */
    private void chooseVpn() {
        ArrayList<String> listData = new ArrayList<>();
        listData.add(getResources().getString(R.string.sangfor_vpn));
        listData.add(getResources().getString(R.string.topsec_vpn));
        EMobileDialog conmmonDialog = new EMobileDialog(this, 8);
        conmmonDialog.setListData(listData)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String item) {
                        if(position == 0) {
                            sangforVPNApi.openVPNLoginAcitivity(mActivty, null);
                        } else {
                            topsecVPNApi.openVPNLoginAcitivity(mActivty, null);
                        }
                    }
                });
        conmmonDialog.show();
    }

    @Override
    public void finish() {
        AccountHistorySqlHelper.getHelper().closeDB();
        super.finish();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        if (getIntent() != null){
            isFromAccountManage = getIntent().getBooleanExtra("IS_FROM_ACCOUNT_MANAGE", false);
        }

        // Four spacer views, one pair per orientation. setTempView shows the pair for the current
        // orientation.
        mIconHorTempView = findViewById(R.id.hor_icon_top);
        mIconVerTempView = findViewById(R.id.ver_icon_top);
        mEditHorTempView = findViewById(R.id.hor_edit_top);
        mEditVerTempView = findViewById(R.id.ver_edit_top);

        server_layout = findViewById(R.id.server_layout);
        selectButton = (ImageView) findViewById(R.id.selectButton);
        mClearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        mScanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        server_edit = (EditText) findViewById(R.id.server_edit);
        btn_login = (LoadingButton) findViewById(R.id.btn_login);
        btn_login.setText(R.string.ok);
        imgCammer = (ImageView) findViewById(R.id.img_input_cammer);
        clearAllButton = (ImageView) findViewById(R.id.clearAllButton);

        // Must run before setTempView and before the first setWidth, because it assigns the
        // listView and tvNoDatas fields that setWidth and showPop use.
        initPop();
        setTempView();

        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), new ImageView[]{clearAllButton});
        mClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (server_edit != null){
                    server_edit.setText("");
                }
            }
        });

        // Fills the box with the host cached under "host" by the last successful check, falling
        // back to the current NewAPIConst.HOST. A stored multi-domain value, when non-empty, takes
        // priority.
        String lastInputAddress = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        server_edit.setText(lastInputAddress);  //输入框中默认填入上次输入的信息
        if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
            server_edit.setText(Utils.getMultiDomain());
        }
        initLoadingButton();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTempView();
        setWidth();
        if(listView != null) {
            boolean visible = listView.getVisibility() == View.VISIBLE;
            if(visible) {
                if(datas.size() > 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPop(View.VISIBLE);
                        }
                    }, 300);
                }
            }
        }
    }

    private void setTempView() {
        int type = getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            mIconVerTempView.setVisibility(View.GONE);
            mIconHorTempView.setVisibility(View.VISIBLE);
            mEditVerTempView.setVisibility(View.GONE);
            mEditHorTempView.setVisibility(View.VISIBLE);
        } else {
            mIconVerTempView.setVisibility(View.VISIBLE);
            mIconHorTempView.setVisibility(View.GONE);
            mEditVerTempView.setVisibility(View.VISIBLE);
            mEditHorTempView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the input row, the list and the confirm button the same width. In portrait on a phone
     * it is screen width minus 30dp; for example, a 1080 px screen at density 3 gives 1080 − 90 =
     * 990 px. In landscape, or on a pad, it is a fixed 410dp, or 750dp on a pad in landscape. The
     * row and the button also get a 44dp height. Both branches set the same fields; only the width
     * differs.
     */
    private void setWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) server_layout.getLayoutParams();
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btn_login.getLayoutParams();
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        //竖屏时宽度为屏幕宽度减去左右margin
        Configuration configuration = getResources().getConfiguration();
        int currentWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isPad()) {
            if (isPad() && ScreenUtils.isLandscape()) {
                currentWidth = SizeUtils.dp2px(750);
            } else {
                currentWidth = SizeUtils.dp2px(410);
            }
            params.width = currentWidth;
            params.height = SizeUtils.dp2px(44);
            server_layout.setLayoutParams(params);
            listParams.width = currentWidth;
            listView.setLayoutParams(listParams);
            btnParams.width = currentWidth;
            btnParams.height = SizeUtils.dp2px(44);
            btn_login.setLayoutParams(btnParams);
        } else {
            params.width = currentWidth;
            params.height = SizeUtils.dp2px(44);
            server_layout.setLayoutParams(params);
            listParams.width = currentWidth;
            listView.setLayoutParams(listParams);
            btnParams.width = currentWidth;
            btnParams.height = SizeUtils.dp2px(44);
            btn_login.setLayoutParams(btnParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isFirst) {
            setWidth();
            isFirst = false;
        }
    }

    /**
     * 替换协议
     */
    private void replaceProtocol() {
        NewAPIConst.HOST_BEFORE = NewAPIConst.HOST;
        String currentProtocol = getCurrentProtocol();
        if (PROTOCOL_HTTPS.equals(currentProtocol)) {
            NewAPIConst.HOST = NewAPIConst.HOST.replaceFirst(PROTOCOL_HTTPS, PROTOCOL_HTTP);
        } else if (PROTOCOL_HTTP.equals(currentProtocol)) {
            NewAPIConst.HOST = NewAPIConst.HOST.replaceFirst(PROTOCOL_HTTP, PROTOCOL_HTTPS);
        }
        if (mHasCheckedList.contains(NewAPIConst.HOST) && isSubDomain()) {
            int index = NewAPIConst.HOST.lastIndexOf("/");
            NewAPIConst.HOST = NewAPIConst.HOST.substring(0, index);
        }
        // In multi-domain mode the box keeps what the user typed. Otherwise it shows the switched
        // host, so the next performClick validates that host.
        if (!isCurrentMultiDomain) {
            server_edit.setText(NewAPIConst.HOST);
        }
    }

    private boolean isSubDomain() {
        return Utils.isSubDomain(NewAPIConst.HOST);
    }

    /**
     * 获取当前请求使用的协议
     *
     * @return
     */
    private String getCurrentProtocol() {
        String currentProtocol = "";
        if (!TextUtils.isEmpty(NewAPIConst.HOST)) {
            String[] split = NewAPIConst.HOST.split("://");
            if (split.length > 0) {
                currentProtocol = split[0];
            }
        }
        return currentProtocol;
    }

    /**
     * 两个协议是否都请求过
     *
     * @return
     */
    private boolean isProtocolAllTry() {
        return protocolTryList.contains(PROTOCOL_HTTPS) && protocolTryList.contains(PROTOCOL_HTTP) && !isSubDomain();
    }

    private void initLoadingButton() {

        // Validation happens first: changeHost writes NewAPIConst.HOST and returns true to abort.
        // The 1500 ms delay gives the button's shrink animation time to run before the request.
        // initBaseData's failure path reuses this listener through performClick.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (changeHost()) {
                    return;
                }
                btn_login.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAutoLogin = false;
                        initBaseData();
                    }
                },1500);
            }
        });

        if(null !=getPageThemeInfo()){
            getPageThemeInfo();
        }
        // Resets the button to its idle state before its loading visuals are set up.
        btn_login.cancel();
        btn_login.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // The spinner stroke is 14% of the text size, so 20 px text gives a 2.8 px stroke. The end
        // icon below is twice the text size.
        btn_login.getLoadingDrawable().setStrokeWidth(btn_login.getTextSize()*0.14f);
        btn_login.getLoadingDrawable().setColorSchemeColors(btn_login.getTextColors().getDefaultColor());
        btn_login.setEnableShrink(true);
        btn_login.setDisableClickOnLoading(true);
        btn_login.setShrinkDuration(450);
        btn_login.setLoadingPosition(0);
        //可以设置结束时显示的图标
        btn_login.setSuccessDrawable(R.drawable.ic_duigou);
        btn_login.setFailDrawable(R.drawable.ic_fail);
        //设置结束图标的保持时长
        btn_login.setEndDrawableKeepDuration(900);
        //是否开启动画恢复
        btn_login.setEnableRestore(true);
        btn_login.setLoadingEndDrawableSize((int)(btn_login.getTextSize() * 2f));

        // Asks for the camera permission and, once it is granted, starts the scanner service found
        // by EmobileServiceLoader. If no service is found, nothing happens. A non-empty scan
        // result replaces the box text and moves the cursor to the end; scan failures are ignored.
        mScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EMobilePermission()
                        .setTipsText(LanguageUtil.getTextFromId("40291", getString(R.string.et_tips)))
                        .setConfirmText(LanguageUtil.getTextFromId("1771", getString(R.string.title_setting)))
                        .setCancelText(LanguageUtil.getTextFromId("40290", getString(R.string.cancel)))
                        .setRemindMsg(LanguageUtil.getTextFromId("140635", getString(R.string.camera_permission_notify_content)))
                        .setContext(mActivty)
                        .setPermission(Manifest.permission.CAMERA)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                IOpenScanningService openScanningService = EmobileServiceLoader.load(IOpenScanningService.class);
                                if (null != openScanningService)
                                    openScanningService.startScanningForResult(mActivty, new CommonCallback<String, Throwable>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (!TextUtils.isEmpty(result)){
                                                server_edit.setText(result);
                                                setServerSelectionEnd();
                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable e) {
                                        }
                                    });
                            }

                            @Override
                            public void onAtLeastOneDeny(String... deniedPermissions) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("207373",  "申请失败"));
                                return;
                            }
                        }).request();
            }
        });
        // Gaining focus shows the clear button when there is text, and loads the full local
        // history into the dropdown. Losing focus hides the clear button. Any exception is only
        // printed.
        server_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (mClearLayout != null && server_edit.getText().length()>0) {
                            mClearLayout.setVisibility(View.VISIBLE);
                        }
                        getAllLocalData();
                    } else {
                        if (mClearLayout != null) {
                            mClearLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        server_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty text disables the confirm button and greys it out; any text enables it. This
            // also runs for programmatic setText calls, such as after a list click or a protocol
            // switch.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    btn_login.setEnabled(false);
                    btn_login.setBackgroundColor(getColor(R.color.group_tag_exited));
                    mClearLayout.setVisibility(View.GONE);
                } else {
                    btn_login.setEnabled(true);
                    btn_login.setBackgroundColor(getColor(R.color.color_FF6DA7FF));
                    mClearLayout.setVisibility(View.VISIBLE);
                }
                // A different keyword means the next search must start from page 1. Load-more
                // paging keeps pageNum only while the text stays the same.
                if (!TextUtils.equals(s.toString(), currentKeyWords)) { //改变了关键字，重置分页
                    pageNum = 1;
                }
                // Any text change clears the forced-close flag. That includes the setText that
                // onItemClick makes right after setting the flag.
                if (isForceClose) { //手动点了列表中其中一条数据后，重置强制关闭标记
                    isForceClose = false;
                }

                // Once the input contains this string, the second top-bar text is shown. The
                // watcher never hides it again.
                if (s != null && s.toString().contains(ServerActivity.this.getString(R.string.k_invisible))) {
                    if (rightText2 != null) {
                        rightText2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


       // Handles only the search action, but returns true for every action, so the keyboard's
       // default handling never runs. A full URL, as matched by Patterns.WEB_URL, connects
       // directly. Other non-blank text runs a remote search with the current pageNum. Blank text
       // shows the whole local history. The keyboard is hidden in all three cases.
       server_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Matcher m = Patterns.WEB_URL.matcher(server_edit.getText().toString());
                    boolean googleurl = m.matches();
                    if (googleurl) {
                        showPop(View.GONE);
                        if (!changeHost()) {
                            if (btn_login != null) {
                                btn_login.start();
                                isAutoLogin = false;
                                initBaseData();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(server_edit.getText().toString().trim())) {
                            if (tvNoDatas != null) {
                                // Switches the empty-state text to the "no search result" message
                                // and keeps it hidden; showPop decides later whether it appears.
                                tvNoDatas.setVisibility(View.GONE);
                                tvNoDatas.setText(R.string.search_no_result);
                            }
                            geMultiServerAPI(server_edit.getText().toString(), pageNum);
                        } else {
                            getAllLocalData();
                        }
                    }
                    hideKeyboard(server_edit);
                }
                return true;
            }
        });
    }

    /**
     * Puts the cursor after the last character. Empty text returns early, and exceptions are only
     * printed.
     */
    private void setServerSelectionEnd() {
        try {
            if (server_edit != null && server_edit.getText().toString().length() == 0){
               return;
            }
            if (server_edit != null){
                server_edit.setSelection(server_edit.getText().toString().length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called on every failed attempt. For a subdomain host, it turns on multi-domain mode the
     * first time and stores the host through Utils.putMultiDomain. For any other host, it stores
     * an empty value. Once multi-domain mode is on, later subdomain failures leave the stored
     * value as it is.
     */
    private void requestBefore() {
        if (isSubDomain()) {
            if (!isCurrentMultiDomain) { //当前不是多租户控制
                isCurrentMultiDomain = true;
                Utils.putMultiDomain(NewAPIConst.HOST);
            }
        }
        if (!isSubDomain()) {
            Utils.putMultiDomain("");
        }
    }

    /**
     * 检查输入host的合法性，合法则设置为当前host
     *
     * @return true: 不合法
     */
    private boolean changeHost() {
        String url = server_edit.getText().toString();
        Matcher m = Patterns.WEB_URL.matcher(url);
        boolean googleurl = m.matches();
        if (googleurl) {
            NewAPIConst.HOST = url;
        } else {
            AppToast.toastLong(this, getString(R.string.input_rule_error));
            return true;
        }
        if (StringUtil.isEmpty(NewAPIConst.HOST)) {
            AppToast.toastLong(this, getString(R.string.input_hint));
            return true;
        }
        NewAPIConst.HOST = NewAPIConst.HOST.trim();
        NewAPIConst.HOST = Utils.formatServerUrl(NewAPIConst.HOST);
        // startsWith("http") also accepts "https", so only a value with no scheme at all gets the
        // prefix.
        if (!NewAPIConst.HOST.startsWith("http")) {
            NewAPIConst.HOST = PROTOCOL_HTTPS + "://" + NewAPIConst.HOST;
            server_edit.setText(NewAPIConst.HOST);
        }
        if (NewAPIConst.HOST.endsWith("/")) {
            try {
                // Trailing slashes are removed one at a time, so a host ending in "//" loses both.
                while (NewAPIConst.HOST.endsWith("/")) {
                    NewAPIConst.HOST = NewAPIConst.HOST.substring(0, NewAPIConst.HOST.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            server_edit.setText(NewAPIConst.HOST);
        }
        // This last check runs on the text as typed, not on the normalised host.
        if (!RegexUtils.isURL(url)) {
            AppToast.toastLong(this, getString(R.string.url_verify_remind));
            return true;
        }
        return false;
    }

    /**
     * 结束H5webview的登录界面
     */
    private void finishH5LoginActivity(){
        Stack<Activity> currentStack = AppActivityManager.getInstance().getActivityStack();
        if (currentStack!=null && !currentStack.isEmpty()){
            for(int i=0;i<currentStack.size();i++){
                Activity currenyActivity = currentStack.get(i);
                if (currenyActivity instanceof H5LoginActivity){
                    currenyActivity.finish();
                }
            }
        }
    }

    /**
     * Cancels the spinner only while it is loading, so calling this twice is harmless.
     */
    private void dismissLoading() {
        if (btn_login.isIsloading()) {
            btn_login.cancel();
        }
    }

    /**
     * The 1500 ms delay keeps the spinner running while another screen opens in front of this one.
     */
    private void dismissLoadingWithDelay() {
        btn_login.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 1500);
    }

    /**
     * 登录前处理
     */
    private boolean dealWithLoginBefore() {
        LoginBeforeVpnInfo vpnInfo = InitDataManager.getInstance().getVpnInfo();
        if (!LoginClient.hasLogin() && Constants.isNeedDealWithLoginBefore) {
            Constants.isNeedDealWithLoginBefore = false;
            LoginBeforeTipVo tipVo = InitDataManager.getInstance().getTipVo();
            //根据返回值的类型，展示不同的样式
            if (tipVo != null) {
                String flag = tipVo.getFlag();
                if (!TextUtils.isEmpty(tipVo.getTipMsg()) && "1".equals(flag)) {//自由文案
                    AppToast.toastLong(tipVo.getTipMsg());
                    dismissLoading();
                }
                if (!TextUtils.isEmpty(tipVo.getTipUrl()) && "2".equals(flag)) {//自定义地址
                    OfflineAppHelper.openWebView(ServerActivity.this, tipVo.getTipUrl());
                    dismissLoadingWithDelay();
                }
                if ("0".equals(flag)) {
                    // 继续登陆
                } else {
                    return true;
                }
            }
            if (vpnInfo != null) {
                if (!TextUtils.isEmpty(vpnInfo.getLoginUrl())) {
                    server_edit.setText(vpnInfo.getLoginUrl());
                    NewAPIConst.HOST = vpnInfo.getLoginUrl();
                }
                if (sangforVPNApi != null && "1".equals(vpnInfo.getEnable()) && !TextUtils.isEmpty(vpnInfo.getVpnPath())) {
                    gotoVpnPage();
                    dismissLoadingWithDelay();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化应用基础数据（包括输入的服务器验证在内）
     */
    private void initBaseData() {
        try {
            OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());
            protocolTryList.add(getCurrentProtocol());
            mHasCheckedList.add(NewAPIConst.HOST);
            AppLog.i("----initBaseData-----", NewAPIConst.HOST);
            InitDataManager.getInstance().init(new BaseDataCallback() {
                @Override
                public void onSuccess() {
                    // After any failure, the multi-domain value stored by requestBefore is kept,
                    // even on success.
                    if (!hasTryFail) { //只有成功了，才进行多租户申请清除操作
                        Utils.putMultiDomain("");
                    }

                    // Checked before the host is saved or login opens, so a tip or VPN redirect
                    // replaces the normal flow completely.
                    if (dealWithLoginBefore()) {
                        return;
                    }

                    if (!isCurrentMultiDomain) { //如果不是多租户模式，把当前host填入输入框
                        server_edit.setText(NewAPIConst.HOST);
                    }
                    if (btn_login.isIsloading()) {
                        btn_login.complete(true);
                    }
                    if (currAccountServer != null) {
                        // In multi-domain mode, the history row is stored against the cached
                        // subdomain when there is one, instead of NewAPIConst.HOST.
                        String tempHost = NewAPIConst.HOST;
                        if (isCurrentMultiDomain) {
                            String subDomain = AppCacheUtils.get(CacheType.DEFAULT, "KEY_MUL_SUB_DOMAIN", "");
                            if (!TextUtils.isEmpty(subDomain)) {
                                tempHost = subDomain;
                            }
                        }
                        AccountHistorySqlHelper.getHelper().insertAccountHistory(ServerActivity.this, tempHost, currAccountServer.getUserName(), currAccountServer.getUserPwd());
                    }
                    // The saved host is what initViews fills into the box on the next visit.
                    AppCacheUtils.putString(CacheType.DEFAULT, "host", NewAPIConst.HOST);
                    // From account management, old login screens are finished, a fresh one is
                    // opened and this screen closes. Otherwise, login opens on top and this screen
                    // stays in the back stack.
                    if(isFromAccountManage){
                        Constants.isNeedResetSwitchState=true;
                        finishH5LoginActivity();
                        H5LoginActivity.openLoginApp(ServerActivity.this,isAutoLogin,null,true);
                        finish();
                    }else {
                        H5LoginActivity.openLoginApp(ServerActivity.this,isAutoLogin);
                    }
                    if(isAutoLogin) {
                        isAutoLogin = false;
                    }
                }

                @Override
                public void onFail(String info) {
                    // Marks the failure and updates multi-domain mode before deciding whether to
                    // retry, because isSubDomain and isCurrentMultiDomain shape the retry below.
                    hasTryFail = true;
                    requestBefore();
                    if (btn_login.isIsloading()) { //修改请求地址后不转圈，直接显示原状态
                        btn_login.cancel();
                    }
                    if (isProtocolAllTry()) { // 两个协议均请求失败
                        // Clearing the list means a later retry from the error page starts a fresh
                        // two-protocol cycle.
                        protocolTryList.clear();
                        isOtherVersionApp(info); //是否为EM7 App
                    } else {
                        replaceProtocol();
                        // In multi-domain mode the box still holds the original text, so clicking
                        // the button would validate the wrong host. The retry therefore calls
                        // initBaseData directly with the switched HOST.
                        if (isCurrentMultiDomain) {
                            initBaseData();
                        } else {
                            btn_login.performClick();
                        }
                    }
                }

                @Override
                public void onCached() {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            if (btn_login.isIsloading()) {
                btn_login.cancel();
            }
            AppToast.toastLong(this, getString(R.string.url_verify_remind));
        }
    }

    /**
     * 是否为EM7的APP
     */
    private void isOtherVersionApp(String info) {
        isEM7(info);
    }

    /**
     * 是否为EM7的APP
     */
    private void isEM7(String info) {
        final String url = NewAPIConst.HOST_BEFORE + NewAPIConst.request_Address_EM7;
        EmOkHttp.get().url(url).addParams("client_type", "3").addParams("device_type", "1")
                .build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int errorCode) {
                Log.e("isOtherVersionApp", "onResponse:" + jsonObject.toString());
                if (jsonObject != null && jsonObject.optInt("errcode") == 0) {
                    JSONObject dataJsonObject = Utils.getJSONFromJson(jsonObject, "clientDownload");
                    String downloadUrl = Utils.getDataFromJson(dataJsonObject, "android_link");
                    String isPrivate = Utils.getDataFromJson(dataJsonObject, "android_private");
                    if ("1".equals(isPrivate)) {
                        showDownloadDialog(true, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153929", "是Emobile7 App地址，是否前往下载Emobile7 App?"),
                                downloadUrl, ServerActivity.this, true, false);
                    } else { // 未设置私有，需要判断是否已安装Emobile7 App再提示
                        if (FileUtils.checkPackage("com.zalmevel.emobile7", ServerActivity.this)) {
                            showDownloadDialog(false, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153931", "是EMobile7 App地址，请前往Emobile7 App进行使用"),
                                    downloadUrl, ServerActivity.this, true, false);
                        } else {
                            showDownloadDialog(true, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153929", "是Emobile7 App地址，是否前往下载Emobile7 App?"),
                                    downloadUrl, ServerActivity.this, true, false);
                        }
                    }
                } else {
                    showDownloadDialog(false, NewAPIConst.HOST_BEFORE  +LanguageUtil.getTextFromId(ServerActivity.this, "153931", "是EMobile7 App地址，请前往Emobile7 App进行使用"),
                            url, ServerActivity.this, true, false);
                }
            }

            @Override
            public void onError(NetException e) {
                Log.e("isOtherVersionApp", "onError:" + e.getMessage());
                isEM6(info);
            }
        });
    }

    /**
     * 是否为EM6的APP
     */
    private void isEM6(String info) {
        final String url = NewAPIConst.HOST_BEFORE + NewAPIConst.request_Address_EM6;
        EmOkHttp.get().url(url).addParams("clienttype", "android").addParams("method", "getconfig")
                .build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int errorCode) {
                String downloadUrl = Utils.getDataFromJson(jsonObject, "m_client_downloadurl_android");
                if (jsonObject != null && StringUtil.isNotEmpty(downloadUrl)) {
                    //EM6 只判断接口是否返回了下载地址
                    showDownloadDialog(true, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153932", " 是Emobile6 App地址，是否前往下载Emobile6 App?"),
                            downloadUrl, ServerActivity.this, true, false);
                } else {
                    showDownloadDialog(false, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153933", " 是Emobile6 App地址，请前往Emobile6 App进行使用"),
                            downloadUrl, ServerActivity.this, true, false);
                }
            }

            @Override
            public void onError(NetException e) {
                Log.e("isOtherVersionApp2", url + "onError2:" + e.getMessage());
                isEC9(info);
            }
        });
    }

    /**
     * 是否为ecology9
     */
    private void isEC9(String info) {
        final String url = NewAPIConst.HOST_BEFORE + NewAPIConst.request_Address_EC9;
        EmOkHttp.get().url(url).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int errorCode) {
                if (jsonObject != null && jsonObject.optInt("errcode") == 0) {
                    showDownloadDialog(false, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153934", "是ecology地址，请在PC上访问"), url,
                            ServerActivity.this, false, false);
                }
            }

            @Override
            public void onError(NetException e) {
                Log.e("isOtherVersionApp3", url + "onError3:" + e.getMessage());
                isEC8(info);
            }
        });
    }

    /**
     * 是否为ecology8，都不是则显示网络错误页
     */
    private void isEC8(String info) {
        final String url = NewAPIConst.HOST_BEFORE + NewAPIConst.request_Address_EC8;
        EmOkHttp.get().url(url).build().enqueue(new StringCallback() {
            @Override
            public void onResponse(String s, int errorCode) {
                Log.e("isOtherVersionApp4", "onResponse4:" + s);
                showDownloadDialog(false, NewAPIConst.HOST_BEFORE + LanguageUtil.getTextFromId(ServerActivity.this, "153934", "是ecology地址，请在PC上访问"), url,
                        ServerActivity.this, false, false);
            }

            @Override
            public void onError(NetException e) {
                Log.e("isOtherVersionApp4", url + "onResponse4:" + e.getMessage());
                showNetWorkErrorPage(true, true, true, true, new BaseUIActivity.OnNetWorkErrorCallBack() {
                    @Override
                    public void onClickWatchReason(TextView textView) {
                        textView.setText(info);
                    }

                    @Override
                    public void onClickLoadAgain() {
                        btn_login.start();
                        initBaseData();
                    }

                    @Override
                    public void onClickEnterAgain() {
                        hideNetWorkErrorPage();
                    }

                    @Override
                    public void onClickNetworkDiagnostics() {
                        hideKeyboard(server_edit);
                        AppLandModeManager.getInstance().startNetworkDiagnostics(ServerActivity.this, 1,server_edit.getText().toString());
                    }
                });
            }
        });
    }

    /**
     * Shows a prompt whose confirm text reads "download" when isHaveDownloadurl is set; cancelable
     * controls the cancel button. On confirm, isOpen launches a fixed component in a new task.
     * Otherwise, when a download URL applies, it opens url with ACTION_VIEW, and any exception,
     * such as no app to handle it, is only printed.
     */
    private void showDownloadDialog(boolean isHaveDownloadurl, String content, String url, Context ct,
                                    boolean cancelable, boolean isOpen) {
        String confirmBtnText = LanguageUtil.getTextFromId("40060", "确定");
        if (isHaveDownloadurl) confirmBtnText = LanguageUtil.getTextFromId("207374", "下载");
        EMobileDialog conmmonDialog = new EMobileDialog(ServerActivity.this, 0);
        conmmonDialog.setTitleText(LanguageUtil.getTextFromId("40290", "提示"))
                .setContentText(content)
                .showConfirmButton(true)
                .showCancelButton(cancelable)
                .setCancelText(LanguageUtil.getTextFromId("207374",  "取消"))
                .setConfirmText(confirmBtnText)
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog mEmobileDialog, boolean isCancel) {
                        mEmobileDialog.dismiss();
                    }
                })
                .showConfirmButton(true)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog mEmobileDialog) {
                        mEmobileDialog.dismiss();
                        if (isOpen) {
                            Intent intent = new Intent();
                            ComponentName cn = new ComponentName("com.zalmevel.emobile7'", "weaver.fw.com.WelcomeActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(cn);
                            ct.startActivity(intent);
                        } else {
                            if (isHaveDownloadurl) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(url);
                                    intent.setData(uri);
                                    ct.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        conmmonDialog.show();
    }


    /**
     * Always hides the empty-state text first. Asking for VISIBLE with no data shows that text in
     * place of the list. Otherwise the list changes only when its visibility differs, and
     * isForceClose turns any such change into GONE.
     */
    private void showPop(int visibility) {
        tvNoDatas.setVisibility(View.GONE);
        if (visibility != View.VISIBLE || datas.size() > 0) {
            if (listView != null && listView.getVisibility() != visibility) {
                if (isForceClose) {
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(visibility);
                }
            }
        } else {
            listView.setVisibility(View.GONE);
            tvNoDatas.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            Rect rectf = new Rect();
            listView.getGlobalVisibleRect(rectf);
            if (!rectf.contains((int) event.getX(), (int) event.getY())) {
                showPop(View.GONE);
                if (server_edit != null) {
                    server_edit.clearFocus();
                }
                return true;
            }
        } else if (tvNoDatas != null && tvNoDatas.getVisibility() == View.VISIBLE) {
            if (server_edit != null) {
                server_edit.clearFocus();
            }
        }
        return super.onTouchEvent(event);
    }

    private void initPop() {
        tvNoDatas = (TextView) findViewById(R.id.tv_no_datas);
        listView = (LoadMoreListView) findViewById(R.id.poplist);
        // Load-more reuses currentKeyWords, so paging continues the last remote search even if the
        // box text has since changed.
        listView.setOnILoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void loadData() {
                    pageNum++;
                    geMultiServerAPI(currentKeyWords, pageNum);

            }
        });
        selectAdapter = new SelectAdapter();
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are read straight from datas, because SelectAdapter.getItem returns null.
                currAccountServer = datas.get(i);
                isForceClose = true;
                server_edit.setText(currAccountServer.getServerAddr());
                setServerSelectionEnd();
                // Servers that need a VPN open the VPN login with their address and reload the
                // history instead of connecting. Other servers are validated and connected at
                // once, with isAutoLogin set.
                if (currAccountServer.getEnableVpn() == 1) { //该服务器地址需要进行vpn连接
                    setVpnData(currAccountServer.getVpnAddr(), currAccountServer.getLogoutVpnOa() == 1); //注销Oa
                    getAllLocalData();
                } else {
                    if (changeHost()) {
                        return;
                    }
                    showPop(View.GONE);
                    btn_login.start();
                    isAutoLogin = true;
                    initBaseData();
                }
                if (server_edit != null) {
                    server_edit.clearFocus();
                }
            }
        });
    }

    /**
     * 多租户进行服务器地址搜索的api
     *
     * @param keyWords 关键字
     * @param pageNum  页数
     */
    private void geMultiServerAPI(String keyWords, int pageNum) {
        currentKeyWords = keyWords;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("quickCondition", keyWords);
            jsonObject.put("pageSize", 30);
            jsonObject.put("pageNum", pageNum);
            String url;
            if (NewAPIConst.HOST.equals("https://search.tenant.example")) {
                url = NewAPIConst.serverSearchAPI;
            } else {
                url = "https://search.tenant.example" + NewAPIConst.serverSearchAPI;
            }

            EmOkHttp.postJson().url(url).content(jsonObject.toString()).build().enqueue(new StringCallback() {
                @Override
                public void onResponse(String s, int errorCode) {
                    // Page 1 reloads the matching local history, so the list becomes local rows
                    // followed by network rows. Later pages only append network rows.
                    if (pageNum == 1) {
                        localAccountData = getLocalAccountData(keyWords);
                    }
                    AccountServerList t = new Gson().fromJson(s, AccountServerList.class);
                    if (t != null && t.isStatus() && t.getCode() == 200) {
                        if (listView != null) {
                            netData = t.getData().getRecords();
                            if (pageNum == 1) { //第一页，重置
                                datas.clear();
                                if (localAccountData != null) {
                                    datas.addAll(localAccountData);
                                }
                            }

                            // A short page ends paging. For example, 25 records disables
                            // load-more, while exactly 30 keeps it on; if the next page is then
                            // empty, that request disables it.
                            if (netData != null && netData.size() < 30) { //返回数据小于pageSize，关闭加载
                                listView.setCanLoadMore(false);
                            } else {
                                listView.setCanLoadMore(true);
                            }
                            datas.addAll(netData);

                            selectAdapter.notifyDataSetChanged();
                            showPop(View.VISIBLE);
                            listView.loadFinish();
                        }
                    }else if(t!=null && t.getCode() != 200){
                        AppToast.toastShort(t.getMsg());
                    }
                }

                @Override
                public void onError(NetException e) {
                    listView.loadFinish();
                    ArrayList<AccountServer> netLocalData = getLocalAccountData(keyWords);
                    datas.clear();
                    datas.addAll(netLocalData);
                    selectAdapter.notifyDataSetChanged();
                    showPop(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isContains(ArrayList<AccountServer> datas, AccountServer accountServer) {
        boolean isContains = false;
        for (AccountServer data : datas) {
            if (accountServer.getServerAddr().equals(data.getServerAddr())) {
                return true;
            }
        }
        return isContains;
    }

    /**
     * 设置vpn相关的信息，使得在地址输入页面自动进行vpn连接
     *
     * @param vpnAddr         vpn地址
     * @param logoutClearSxfPsw Oa是否和vpn绑定 ， true 清除登陆密码
     */
    private void setVpnData(String vpnAddr, boolean logoutClearSxfPsw) {
        if (sangforVPNApi != null) {
            Bundle bundle = new Bundle();
            String vpnPath = vpnAddr;
            String vpnName = "";
            String vpnPassword = "";
            bundle.putString("renhnet11", vpnPath);
            bundle.putString("renhnet12", vpnName);
            bundle.putString("renhnet13", vpnPassword);
            bundle.putBoolean("vpnlogoutClearSxfPsw", logoutClearSxfPsw);
            sangforVPNApi.openVPNLoginAcitivity(this, bundle);
        }
    }

    /**
     * 根据关键字从本地数据库查询历史帐号的数据
     *
     * @param key
     */
    private ArrayList<AccountServer> getLocalAccountData(String key) {
        String[] whereArgs = new String[]{"%" + key + "%"};
        ArrayList<AccountServer> localData = AccountHistorySqlHelper.getHelper().queryBySqlToModel(this,"select * from jihhjpij where ngidasgh like ? order by recoderId desc ", whereArgs);

        if (localData != null) {
            Iterator<AccountServer> iterator;
            for (iterator = localData.iterator(); iterator.hasNext(); ) {
                AccountServer modle = iterator.next();
                String password = modle.getUserPwd();
                if (StringUtil.isNotEmpty(modle.getUserName())) { //替换掉name为空的
                    modle.setUserPwd(StringUtil.isEmpty(password) ? "" : AppEncrptyUtils.getDecrypty(password));
                } else {
                    iterator.remove();
                }
            }

        }
        return localData;
    }

    /**
     * Shows the whole history without a keyword, filtered and decrypted as in getLocalAccountData,
     * and sets the empty-state text to the "no history" message. The query runs through
     * AppTask.doTask. The result replaces datas, with currentKeyWords cleared so rows are not
     * highlighted. Errors are ignored.
     */
    private void getAllLocalData() {
        if (tvNoDatas != null) {
            tvNoDatas.setText(R.string.search_no_history_record);
        }
        AppTask.doTask(this, new Callable<ArrayList<AccountServer>>() {
            @Override
            public ArrayList<AccountServer> call() throws Exception {
                ArrayList<AccountServer> localData = AccountHistorySqlHelper.getHelper().queryBySqlToModel(ServerActivity.this, "select * from jihhjpij order by recoderId desc ", null);

                if (localData != null) {
                    Iterator<AccountServer> iterator;
                    for (iterator = localData.iterator(); iterator.hasNext(); ) {
                        AccountServer modle = iterator.next();
                        String password = modle.getUserPwd();
                        if (StringUtil.isNotEmpty(modle.getUserName())) { //替换掉name为空的
                            modle.setUserPwd(StringUtil.isEmpty(password) ? "" : AppEncrptyUtils.getDecrypty(password));
                        } else {
                            iterator.remove();
                        }
                    }

                }
                return localData;
            }
        }, new Callback<ArrayList<AccountServer>>() {
                    @Override
                    public void onCallback(ArrayList<AccountServer> data) {
                        currentKeyWords = "";
                        datas = data;
                        selectAdapter.notifyDataSetChanged();
                        showPop(View.VISIBLE);
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                    }
                }

        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needTopBar() {
        return true;
    }

    /**
     * Reads the enclosing datas field on every call, so replacing the list and calling
     * notifyDataSetChanged shows the new rows.
     */
    class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(ServerActivity.this, R.layout.activity_accout_history_item, null);
                holder.lelUser = (LinearLayout) view.findViewById(R.id.lel_user);
                holder.user_name_text = (TextView) view.findViewById(R.id.user_name_text);
                holder.user_name_desc = (TextView) view.findViewById(R.id.user_name_desc);
                holder.user_name = (TextView) view.findViewById(R.id.user_name);
                holder.server_add_text = (TextView) view.findViewById(R.id.server_add_text);
                holder.server_add = (TextView) view.findViewById(R.id.server_add);
                holder.last_logined = (TextView) view.findViewById(R.id.last_logined);
                holder.delete_server = view.findViewById(R.id.delete_server);
                holder.tv_team_code = (TextView) view.findViewById(R.id.tv_team_code);
                holder.layout_team_code = view.findViewById(R.id.layout_team_code);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final AccountServer account = datas.get(position);
            if (TextUtils.isEmpty(account.getTeamName())) {
                holder.user_name_text.setVisibility(View.GONE);
                holder.user_name_desc.setVisibility(View.GONE);
                if (TextUtils.isEmpty(account.getUserName())) {
                    holder.user_name.setVisibility(View.GONE);
                } else {
                    holder.user_name.setText(getResources().getString(R.string.member_account) + ":" + account.getUserName());
                    holder.user_name.setVisibility(View.VISIBLE);
                }
            } else { //服务器名称
                SpannableStringBuilder spanTeamName = getSpannableText(account.getTeamName(), currentKeyWords);
                holder.user_name_text.setText(spanTeamName);
                holder.user_name_desc.setVisibility(View.VISIBLE);
                holder.user_name_text.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(account.getUserName())) {
                    holder.user_name.setVisibility(View.GONE);
                } else {
                    holder.user_name.setText("(" + getResources().getString(R.string.member_account) + ":" + account.getUserName() + ")");
                    holder.user_name.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.isEmpty(account.getTeamCode())) { //服务器编码
                holder.layout_team_code.setVisibility(View.GONE);

            } else {
                SpannableStringBuilder spanTeamCode = getSpannableText(account.getTeamCode(), currentKeyWords);
                holder.tv_team_code.setText(spanTeamCode);
                holder.layout_team_code.setVisibility(View.VISIBLE);
            }
            SpannableStringBuilder spanServerAddr = getSpannableText(account.getServerAddr(), currentKeyWords); //服务器地址
            holder.server_add.setText(spanServerAddr);
            // Network results cannot be deleted; history rows get a delete button that asks for
            // confirmation first.
            if (account.isNet()) { //网络爬下来的数据，不存在删除操作
                holder.delete_server.setVisibility(View.GONE);
            } else {
                holder.delete_server.setVisibility(View.VISIBLE);
                holder.delete_server.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog(account);
                    }
                });
            }
            return view;

        }

        /**
         * On confirm, deletes the history row with the same recoderId through AppTask.doTask. Only
         * after that succeeds is the item removed from datas and the list refreshed; failures are
         * shown by AppExceptionManager.
         */
        private void deleteDialog(final AccountServer account) {
            EMobileDialog conmmonDialog = new EMobileDialog(mContext, 0);
            conmmonDialog.setTitleText(ServerActivity.this.getResources().getString(R.string.et_tips))
                    .setContentText(ServerActivity.this.getResources().getString(R.string.delete_desc_text))
                    .showConfirmButton(true)
                    .setConfirmText(ServerActivity.this.getResources().getString(R.string.sure_busnesskit))
                    .setCancelText(ServerActivity.this.getString(R.string.cancel))
                    .showCancelButton(true)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog mEmobileDialog) {
                            mEmobileDialog.dismissWithAnimation();
                            AppTask.doTask(ServerActivity.this, new Callable<Boolean>() {
                                        @Override
                                        public Boolean call() throws Exception {
                                            String[] whereArgs = new String[]{account.getRecoderId()};
                                            AccountHistorySqlHelper.getHelper().delete(ServerActivity.this, "jihhjpij", " recoderId=? ", whereArgs);
                                            return true;
                                        }
                                    }, new Callback<Boolean>() {
                                        @Override
                                        public void onCallback(Boolean data) {
                                            datas.remove(account);
                                            notifyDataSetChanged();
                                        }
                                    }, new Callback<Exception>() {
                                        @Override
                                        public void onCallback(Exception e) {
                                            AppExceptionManager.getInstance().showToast(e);
                                        }
                                    }

                            );
                        }
                    });
            conmmonDialog.show();
        }

        /**
         * 设置字体颜色
         *
         * @param text       原文
         * @param keyWorlds  关键字
         * @return
         */
        public SpannableStringBuilder getSpannableText(String text, String keyWorlds) {
            SpannableStringBuilder stylebuilder = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(keyWorlds) && !TextUtils.isEmpty(text)) {
                String regex = keyWorlds.toLowerCase();
                text = text.toLowerCase();
                // 关键字按字面匹配
                Pattern pattern = Pattern.compile(Pattern.quote(regex));
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2196F3"));
                    stylebuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return stylebuilder;
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls when a row view
     * is reused.
     */
    class Holder {
        LinearLayout lelUser; //用户名 + 密码
        TextView user_name; //成员帐号
        TextView user_name_text; //用户名(服务器名称)
        TextView user_name_desc; //服务器名称
        TextView server_add_text; //服务器编码
        TextView server_add; //服务器地址
        TextView last_logined; //最后一次登录信息
        View delete_server; //删除图标
        TextView tv_team_code;
        View layout_team_code;
    }
}
