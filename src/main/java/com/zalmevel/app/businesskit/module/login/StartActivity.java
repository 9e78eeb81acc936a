/*
 * Decides where each launch of the app goes next, and prepares shared state on the way. onCreate
 * records link data and a session id from the intent, then posts message 100 so doWork runs after
 * creation ends. doWork checks the signing certificate and requires a stored privacy-consent flag,
 * showing startDialog until that flag is set. nextDo asks for phone and storage permissions below
 * API 30, then dealNext restores a flagged VPN login before confirmOnCrate routes to the running
 * task, the splash, the H5 login or the server screen. The fields mThirdDataStr and
 * isSingleLoginDealWith carry the link state from onCreate through initBaseData to the routing
 * branches and their callbacks.
 */
package com.zalmevel.app.businesskit.module.login;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.businesskit.model.WXBaseInfoVo;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.model.AccountVo;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.HistoryAccountUtils;
import com.zalmevel.app.businesskit.util.MD5;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.api.EBookHandWriteFactory;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.GetPrivacyInfoUtils;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IHuaweiInitService;
import com.zalmevel.app.util.autoservice.IXunFeiMainService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.ebook.EBookHandWriteApi;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.thirdlogin.utils.LoginConstants;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.UMengtUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * Intent extra name. A non-empty value is saved both as the login key and as the OkHttp token
     * before any routing runs, so a caller can hand over an existing session.
     */
    public static final String ETEAM_SID = "ETEAM_SID";

    public static final String ACTION_NEED_SWITCH_LANGUAGE = "ACTION_NEED_SWITCH_LANGUAGE";

    private RxPermissions mRxPermission;
    /**
     * Filled in doWork before any permission prompt can answer, so the deny toasts in nextDo and
     * accessPermission show the resource text rather than this empty default.
     */
    private String mFilePermissionDenyText="";
    /**
     * Runs on the main thread. Message 100 starts doWork once onCreate has returned. Message 101
     * closes the app two seconds after the storage warning appears, unless the warning's button
     * removes it first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                doWork();
            }else if(msg.what==101){
                AppActivityManager.getInstance().finishActivity();
            }
        }
    };
    /**
     * Loaded in onCreate and may be null when no implementation is found. setAutoInitEnabled
     * checks for null, so calls made without a provider do nothing.
     */
    private IHuaweiInitService mHuaweiInitService;

    /**
     * Data URI string of the launching intent. A non-empty value means another app opened this one
     * through a link; it feeds isSingleNotNeedReLogin, the server check in initBaseData and the
     * auto-login params.
     */
    private String mThirdDataStr;
    /**
     * Set only by initBaseData when the link needs a fresh login. confirmOnCrate reads it right
     * after calling initBaseData and stops routing, leaving the InitDataManager success callback
     * to open the login screen.
     */
    private boolean isSingleLoginDealWith = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language warm-up and the e-book probe both run before super.onCreate. A failing
        // probe is only logged and leaves Constants.isUserEbook unchanged.
        initDefaultMultiLan();
        EBookHandWriteApi eBookHandWriteApi = null;
        try {
            eBookHandWriteApi = EBookHandWriteFactory.getEBookHandWriteApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(eBookHandWriteApi != null){
            Constants.isUserEbook = true;
        }

        super.onCreate(savedInstanceState);

        // mThirdDataStr is assigned inside the test itself. Constants.isFromSingleLogin is only
        // ever set to true in this class and is never cleared here.
        if(getIntent()!=null && !TextUtils.isEmpty(mThirdDataStr = getIntent().getDataString())){
            Constants.isFromSingleLogin = true;
        }
        // Intents carrying a google.message_id extra, as Firebase Cloud Messaging notification
        // taps do, get all their extras forwarded to EmptyActivity. This activity still continues
        // its own start-up afterwards.
        if(getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get("google.message_id") != null){
            Intent it = new Intent(this,EmptyActivity.class);
            it.putExtras(getIntent().getExtras());
            startActivity(it);
        }
        Utils.setIsAppGrap();
        mRxPermission = new RxPermissions(this);
        // A null external cache directory means shared storage is unavailable, and both the dialog
        // button and the delayed message 101 end the app. The button clears all pending messages
        // first, so message 101 cannot fire a second close after the user has tapped.
        if (getExternalCacheDir()==null) {
            DialogUtils.showStorageNew(this, getResources().getString(R.string.et_tips), getResources().getString(R.string.storage_warning), getResources().getString(R.string.sure_busnesskit),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            handler.removeCallbacksAndMessages(null);
                            AppActivityManager.getInstance().finishActivity();
                        }
                    });
            handler.sendEmptyMessageDelayed(101,2000);
        }else{
            try{
                Intent intent = getIntent();
                String sid = intent.getStringExtra(ETEAM_SID);
                if(!TextUtils.isEmpty(sid)){
                    LoginClient.saveLoginKey(sid);
                    EmOkHttp.initOkhttpToken(sid);
                }

                // isFromApp=true marks a launch from inside the app and skips the duplicate-start
                // check below.
                boolean isFromApp = false;
                if (intent != null) {
                    isFromApp = intent.getBooleanExtra("isFromApp",false);
                }
                // On an outside launch without link data, the check looks for a MainActivity on
                // the stack that has finished onCreate. If one exists and KEY_RE_INIT_APP is
                // false, this activity finishes at once. The return also skips message 100, so
                // none of doWork's setup runs.
                if(!isFromApp){
                    boolean isOncreate = false;
                    for (Activity activity: AppActivityManager.getInstance().getActivityStack()){
                        if (activity instanceof MainActivity && ((MainActivity) activity).isOncreate) {
                            isOncreate = true;
                        }
                    }
                    if(TextUtils.isEmpty(mThirdDataStr)){
                        if(isOncreate&&!(AppCacheUtils.get("KEY_RE_INIT_APP",false))){
                            setTheme(R.style.welcomezhemkill);
                            finish();
                            return;
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Loaded before message 100 is posted, so doWork, initThird and the Disagree button
            // can already reach it.
            mHuaweiInitService = EmobileServiceLoader.load(IHuaweiInitService.class);
            // Posted rather than called directly, so doWork runs after onCreate completes, on a
            // later pass of the main loop.
            handler.sendEmptyMessage(100);
            QuickSetFragment.addDefaultShortcutInfo(this);
            // getWXAppInfo starts background and network work. A synchronous failure there is only
            // logged and does not stop start-up.
            try {
                getWXAppInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when a user is already logged in. On the disk I/O executor it loads the cached
     * multi-language table for the saved languageID and the header data, so onCreate does not wait
     * on disk reads. Failures while scheduling the task are logged.
     */
    private void initDefaultMultiLan() {

        try {
            if(LoginClient.hasLogin()){
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.i("initDefaultMultiLan", "initDefaultMultiLan");
                        String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
                        LanguageUtil.setMultiLanguageCacheDataToHashMap(UtilContext.getApp(), languageId);
                        JsLoginHelper.initClassicsHeaderData();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the cached screenshot setting into AppApplication.config, with "0" as the default
     * when nothing is cached. confirmOnCrate calls it on the logged-in path before the splash
     * opens.
     */
    private void setIsAppForbidScreenShoot(){
        String screen = AppCacheUtils.get("KEY_SET_APP_FORBID_SCREEN","0");
        AppApplication.config.and_screenshot = screen;
    }

    /**
     * First registers the shared OkHttp builder with FileDownloader, fills the deny text and
     * clears the cached user data. A signature mismatch shows a dialog whose button closes the
     * app, and the return skips the consent check entirely. Once consent is stored, third-party
     * initialisation and nextDo run directly; otherwise startDialog asks first, and its Agree
     * button runs the same two steps.
     */
    private void doWork() {
        FileDownloader.setupOnApplicationOnCreate(getApplication())
                .connectionCreator(new OkHttp3Connection.Creator(EmOkHttp.getInstance().getOkHttpClientBuilder()));
        mFilePermissionDenyText = getPermissionText();

        AppCache.removeUserCache();

        if (isTwickPack()) {
            DialogUtils.showNomalDialog(this, LanguageUtil.getTextFromId("40291", "提示"), LanguageUtil.getText(this, "keystore_error"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            AppActivityManager.getInstance().finishActivity();
                        }
                    }, null);
            return;
        }

        if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", false)) {
            initThird();
            nextDo();
        } else {
            startDialog();
        }
    }

    /**
     * Re-enables auto initialisation on the loaded service before AppApplication.initThird runs.
     * The Disagree button does the opposite with false.
     */
    private void initThird() {
        setAutoInitEnabled(true);
        AppApplication.getInstance().initThird();
    }

    private void setAutoInitEnabled(boolean isEnable) {
        if (mHuaweiInitService != null) {
            mHuaweiInitService.setAutoInitEnabled(this, isEnable);
        }
    }

    /**
     * Takes the issuer DN of the first signing certificate, hashes it with the local MD5 class and
     * compares the result case-insensitively with the value chosen by package name. It returns
     * true, meaning a mismatch, when the two differ. A package name outside the list is compared
     * against the empty string. Any exception while reading signatures or parsing the certificate
     * is logged and yields false.
     */
    private boolean isTwickPack() {
        try {
            getApplicationInfo();
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
            String dn = certificate.getIssuerDN().toString();
            MD5 md5 = new MD5();
            String ret = md5.getMD5ofStr(dn);
            String token = "";
            if ("com.zalmevel.teams".equals(getPackageName())) {
                token = "8C3AA8C3D4A20DFC04AEEB9E020E10F1";
            } else if ("com.zalmevel.teems".equals(getPackageName())) {
                token = "4A73BF5B440C5E3595E57236D97D69BC";
            } else if ("com.zalmevel.emobile10".equals(getPackageName())){
                token = "8E59286328657F45A0100BBD8F9B8C57";
            } else if ("com.zalmevel.eoffice11".equals(getPackageName())){
                token = "2D7EB1A990A519012759DF1285E64C0A";
            }else if ("com.onde.gdccspace".equals(getPackageName())){
                token = "B58D62B0A6707F90EAE8C8573F1EB2D1";
            }
            if (!token.equalsIgnoreCase(ret)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Installs activity_login but hides R.id.all, so no form shows while routing runs;
     * confirmOnCrate may still click R.id.login inside it. On API 30 and above the prompt is
     * skipped and dealNext runs at once. Below that, dealNext waits for the prompt's answer. A
     * denial or cancel continues with a toast when AppApplication.controlEnterApp is set;
     * otherwise the app shows the permission toast and closes.
     */
    private void nextDo(){
        String text = getFileTextDesc();
        try{
            setContentView(R.layout.activity_login);
        }catch (Exception e){
            e.printStackTrace();
        }

        findViewById(R.id.all).setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            dealNext();
        }else{
            new EMobilePermission()
                    .setContext(this)
                    .setRemindMsg(text)
                    .setPermission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppApplication.controlEnterApp) {
                                AppToast.toastLong(mFilePermissionDenyText);
                                dealNext();
                                return;
                            } else {
                                toastPermissionFun();
                                AppActivityManager.getInstance().finishActivity();
                                return;
                            }
                        }
                    })

                    .setTouchOutSide(false)
                    .setCancelAble(false)
                    .setCallBack(new PermissionCallBack() {

                        @Override
                        public void onAllGrant() {
                            dealNext();
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            if (AppApplication.controlEnterApp) {
                                AppToast.toastLong(mFilePermissionDenyText);
                                dealNext();
                                return;
                            } else {
                                toastPermissionFun();
                                AppActivityManager.getInstance().finishActivity();
                                return;
                            }
                        }

                    })
                    .request();
            }
        // request() only opens the prompt, so on older APIs this local conversation load starts
        // before dealNext has run.
        initLocalConversations();
    }

    /**
     * Clears the shared cache first, so a failed or slow query leaves null rather than an older
     * list. Results arrive on the main thread, and the subscription is bound to this activity's
     * lifecycle.
     */
    private void initLocalConversations() {
        ConversationListFragment.cacheConversationItems = null;
        WeaverIMClient.getInstance().getLocalConversationList().compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new Consumer<List<ConversationItem>>() {
            @Override
            public void accept(List<ConversationItem> conversationItems) throws Exception {
                ConversationListFragment.cacheConversationItems = conversationItems;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds the non-cancelable privacy consent dialog. The content is set on the window after
     * show(), because an AlertDialog installs its own layout when first shown and would replace
     * one set earlier. Language codes 7 and 9 take their texts from string resources; 8, 100 and
     * any other value use inline text.
     */
    private void startDialog() {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            TextView txtInfo = window.findViewById(R.id.tv_content);
            TextView txtTitle =  window.findViewById(R.id.tv_title);
            TextView txtCancel = window.findViewById(R.id.tv_cancel);
            TextView txtAgree = window.findViewById(R.id.tv_agree);
            String content;
            String localLanguage = Language.getLocalLanguage();
            if ("7".equals(localLanguage)) {
                txtTitle.setText(getResources().getString(R.string.label_start_warn_tip));
                txtAgree.setText(getResources().getString(R.string.label_start_agree));
                txtCancel.setText(getResources().getString(R.string.label_start_disagree));
                content = String.format(getResources().getString(R.string.label_start_policy), getResources().getString(R.string.app_name));
            } else if ("8".equals(localLanguage)) {
                txtTitle.setText("Welcome to GDCC Space");
                txtCancel.setText("Disagree");
                txtAgree.setText("Agree");
                content = "Thank you for supporting " + getResources().getString(R.string.app_name) + ".By clicking \"Agree\" , you are confirming that you have read and agree to our《Terms of Use》and《Privacy Policy》.These helps you to understand our services including collection, processing and accessibility to personal information.";
            }  else if ("9".equals(localLanguage)) {
                txtTitle.setText(getResources().getString(R.string.label_start_warn_tip));
                txtAgree.setText(getResources().getString(R.string.label_start_agree));
                txtCancel.setText(getResources().getString(R.string.label_start_disagree));
                content = String.format(getResources().getString(R.string.label_start_policy), getResources().getString(R.string.app_name));
            } else if ("100".equals(localLanguage)) {
                txtTitle.setText("ยินดีต้อนรับเข้าสู่ GDCC Space");
                txtCancel.setText("ไม่เห็นด้วย");
                txtAgree.setText("เห็นด้วย");
                content = "ขอขอบคุณที่ใช้บริการ" + getResources().getString(R.string.app_name) + "กด \"ยอมรับ\" เพื่อเริ่มต้นใช้งาน โปรดอ่านและทำความเข้าใจ《เงื่อนไขการให้บริการ》และ《นโยบายความเป็นส่วนตัว》เพื่อให้ทราบถึงการให้บริการของเรา รวมทั้งแนวทางในการรวบรวม การประมวลผล และ การเข้าถึงข้อมูลส่วนตัวของท่าน.";
            } else {
                txtTitle.setText("Welcome to GDCC Space");
                txtCancel.setText("Disagree");
                txtAgree.setText("Agree");
                content = "Thank you for supporting " + getResources().getString(R.string.app_name) + ".By clicking \"Agree\" , you are confirming that you have read and agree to our《Terms of Use》and《Privacy Policy》.These helps you to understand our services including collection, processing and accessibility to personal information.";
            }
            // Turns the first two 《…》 pairs into links: the first opens serverUrl and the second
            // opens protocolUrl. setSpan's end is exclusive, so end + 1 includes the closing
            // bracket. For example, with 《 at 40 and 》 at 53, the span covers 40 through 53. The
            // text must therefore contain two such pairs.
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(content);

            int start1 = content.indexOf("《");
            int end1 = content.indexOf("》");
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.launch(StartActivity.this, NewAPIConst.serverUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.image_edit_new_materialcolorpicker__blue));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan1, start1, end1 + 1, 0);

            // 找到第二个《和 》的启始位置
            int start2 = content.indexOf("《", start1 + 1);
            // Both searches start past the first pair, so the same brackets are not found again.
            int end2 = content.indexOf("》", end1 + 1);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.launch(StartActivity.this, NewAPIConst.protocolUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.image_edit_new_materialcolorpicker__blue));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, start2, end2 + 1, 0);

            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it, the
            // spans would only change the text color.
            txtInfo.setMovementMethod(LinkMovementMethod.getInstance());
            txtInfo.setText(spannableString, TextView.BufferType.SPANNABLE);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagree disables auto initialisation and closes the app without storing
                    // consent, so the dialog appears again on the next launch.
                    setAutoInitEnabled(false);
                    dlg.cancel();
                    AppActivityManager.getInstance().finishActivity();
                }
            });

            txtAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Initialisation failures are only logged, so consent is still stored. The
                    // flag is written before nextDo, so later launches go straight through doWork.
                    // The dialog is cancelled only after nextDo has set the content view.
                    try {
                        initThird();
                        IXunFeiMainService xunFeiMainService = EmobileServiceLoader.load(IXunFeiMainService.class);
                        if (xunFeiMainService != null) {
                            xunFeiMainService.initSpeechUtility(StartActivity.this, "appid=YOUR_XUNFEI_APP_ID");
                        }
                        UMengtUtil.initUmeng(StartActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", true);
                    nextDo();
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * Reads two VPN flags from the "renhnet" preferences, and with neither set, routing continues
     * directly. Otherwise the first flag selects getSangforVPNApi and the second selects
     * getTopsecVPNApi, the first winning when both are set. The stored user and password are
     * decrypted before reLoginVPN. Success continues routing, failure opens ServerActivity with
     * isAutoToVPN, and cancel opens it without that extra.
     */
    private void dealNext() {
        SharedPreferences sp = getSharedPreferences("renhnet",0);
        boolean isLoginVPN = sp.getBoolean("renhnet1",false);
        boolean isLoginVPProxy = sp.getBoolean("renhnet2",false);
        if (!isLoginVPN && !isLoginVPProxy) {
            confirmOnCrate();
            saveUniqueKeyToFile();
        }else{
            VPNApi vpnApi = null;
            if (isLoginVPN) {
                vpnApi = VPNFactory.getSangforVPNApi();
            }else if (isLoginVPProxy) {
                vpnApi = VPNFactory.getTopsecVPNApi();
            }
            if (vpnApi != null) {
                String vpnServer = "";
                String vpnUser = "";
                String vpnPass = "";
                if (isLoginVPN) {
                    vpnServer = sp.getString("renhnet11","");
                    vpnUser = sp.getString("renhnet12","");
                    vpnPass = sp.getString("renhnet13","");
                } else if (isLoginVPProxy) {
                    vpnServer = sp.getString("renhnet21","");
                    vpnUser = sp.getString("renhnet22","");
                    vpnPass = sp.getString("renhnet23","");
                }
                vpnUser = AppEncrptyUtils.getDecrypty(vpnUser);
                vpnPass = AppEncrptyUtils.getDecrypty(vpnPass);
                vpnApi.reLoginVPN(StartActivity.this, new VPNLoginResult() {
                    @Override
                    public void afterVPNLoginSuccess() {
                        confirmOnCrate();
                        saveUniqueKeyToFile();
                    }

                    @Override
                    public void afterVPNLoginFailed() {
                        Intent intent = new Intent(StartActivity.this,ServerActivity.class);
                        intent.putExtra("isAutoToVPN",true);
                        startActivity(intent);
                        AppActivityManager.getInstance().finishActivity();
                    }

                    @Override
                    public void afterVPNLoginCancel() {
                        Intent intent = new Intent(StartActivity.this,ServerActivity.class);
                        startActivity(intent);
                        AppActivityManager.getInstance().finishActivity();
                    }

                    @Override
                    public void afterVPNLogoutSuccess() {

                    }
                },vpnServer,vpnUser,vpnPass);

            }else{
                // With no implementation available, both flags are cleared so later launches skip
                // the VPN step, and routing continues.
                AppToast.toastLong(LanguageUtil.getTextFromId("207545","没有深信服VPN服务"));
                sp.edit().putBoolean("renhnet1",false).putBoolean("renhnet2",false).apply();
                confirmOnCrate();
                saveUniqueKeyToFile();
            }
        }
    }


    /**
     * Runs only when storage permission is held. On a background task it reuses the key from the
     * unique-key file, or generates and writes a new one when the file is empty, then caches the
     * key under KEY_UNIQUE_CONTENT_KEY. Errors reach the empty onFail and are ignored.
     */
    private void saveUniqueKeyToFile(){
        try{
            if(KeyUtils.hasPermissionOfStorage()){
                AppRxTask.doWork(new AppCommonCallback<String>() {
                            @Override
                            public String doWork() throws Exception {
                                String uniqueKey = FileIOUtils.readFile2String(AppFileUtils.getUniqueKeyFilePath());
                                if (!TextUtils.isEmpty(uniqueKey)) {
                                    AppCacheUtils.putString(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", uniqueKey);
                                }else {
                                    uniqueKey = KeyUtils.genUniqueKey();
                                    FileIOUtils.writeFileFromString(AppFileUtils.getUniqueKeyFilePath(), uniqueKey);
                                    AppCacheUtils.putString(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", uniqueKey);
                                }
                                return "";
                            }
                        }).compose(RxThreadUtils.<String>observableToMain())
                        .as(autoBindLifecycle())
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onFail(Throwable e) {
                            }
                        });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the login app ids and secrets from GetPrivacyInfoUtils according to the package name.
     * Other packages keep the current LoginConstants values, and the third branch sets only the
     * WeChat pair.
     */
    private void resetDefaultWXInfo() {
        if(getPackageName().equals("com.zalmevel.teams")){
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getPlayStoreWXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getPlayStoreWXAppSecret();
            LoginConstants.LOGIN_QQ_ID = GetPrivacyInfoUtils.getPlayStoreQQId();
            LoginConstants.LOGIN_WEIBO_KEY = GetPrivacyInfoUtils.getPlayStoreWeiBoId();
        }else if(getPackageName().equals("com.zalmevel.teems")){
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getInsideWXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getInsideWXAppSecret();
            LoginConstants.LOGIN_QQ_ID = GetPrivacyInfoUtils.getInsideQQId();
            LoginConstants.LOGIN_WEIBO_KEY = GetPrivacyInfoUtils.getInsideWeiBoId();
        }else if(getPackageName().equals("com.zalmevel.emobile10")){
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getE10WXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getE10WXAppSecret();
        }
    }

    /**
     * The defaults are set synchronously first, so the login screens have values even if the
     * request never completes. The background request fetches the app id. On failure the last
     * cached WXBaseInfoVo is used; on success the new value replaces the cache. Only a non-empty
     * app id overrides LOGIN_WECHAT_APP_ID. The request through CommonRequestHelper starts at
     * once, alongside this task.
     */
    private void getWXAppInfo() {

        resetDefaultWXInfo();
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() {
                WXBaseInfoVo baseInfoVo = null;
                try {
                    baseInfoVo = EmOkHttp.get().url(NewAPIConst.getWXAppIdApi)
                            .addParams("devType", Utils.getDevType())
                            .addParams("clientVersion", Utils.getVersion())
                            .addParams("clientTag", Utils.getClientTag(StartActivity.this))
                            .addParams("clientPackage", StartActivity.this.getPackageName())
                            .build().executeReturnBean(new BaseResponse<WXBaseInfoVo>() {
                            });
                } catch (Exception e) {

                    e.printStackTrace();
                }
                if (baseInfoVo == null) {
                    baseInfoVo = CacheAPI.getSyn(WXBaseInfoVo.class);
                } else {
                    CacheAPI.save(baseInfoVo);
                }

                if (baseInfoVo != null) {
                    AppLog.i("getWXAppInfo", "AppId:" + baseInfoVo.getAppid());
                }
                if (baseInfoVo != null && !TextUtils.isEmpty(baseInfoVo.getAppid()))
                    LoginConstants.LOGIN_WECHAT_APP_ID = baseInfoVo.getAppid();
                return "";
            }
        }).compose(RxThreadUtils.<String>observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });

        CommonRequestHelper.getHelper().getWXAppInfo();
    }

    /**
     * True when a link launched the app and does not match the logged-in account and host, meaning
     * the link must go through login again.
     */
    private boolean isSingleLoginDealWith(){
        return !TextUtils.isEmpty(mThirdDataStr) && !isSingleNotNeedReLogin();
    }

    /**
     * Looks through up to 100 running tasks and brings the first one whose top activity belongs to
     * this package to the front. Any exception is only logged.
     */
    private void setTopApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : infos) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    am.moveTaskToFront(info.id, 0);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order: the autoLogin extra, forced relogin, direct server selection, host
     * restore, and then the routing branches.
     */
    private void confirmOnCrate() {

        // With autoLogin set, routing is left to the click handler of R.id.login in the hidden
        // layout, so nextDo must have set the content view first.
        if(getIntent() !=null && getIntent().getBooleanExtra("autoLogin",false)){
            findViewById(R.id.login).performClick();
            return;
        }

        // A config value of "1" clears the logged-in flag, so the branches below treat the user as
        // logged out.
        if ("1".equals(Config.and_force_relogin)) {
            LoginClient.saveHasLogin(false);
        }

        if (Utils.isDirectGoToServer()) {
            gotoServerActivity();
            return;
        }

        String host = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);

        // The cached host is adopted only when NewAPIConst.HOST is empty; a HOST that is already
        // set stays as it is.
        if(TextUtils.isEmpty(NewAPIConst.HOST)) {
            if (!TextUtils.isEmpty(host)) {
                NewAPIConst.HOST = host;
            }
        }

        // When the link matches the current session and a MainActivity exists, the running task is
        // brought forward and no new screen starts.
        if (isSingleNotNeedReLogin() && OpenIntentUtility.isHasMainActivity()) {
            setTopApp(this);
            finish();
        } else {
            // initBaseData must run first, because it sets isSingleLoginDealWith; that flag ends
            // routing here and leaves the login screen to the init success callback.
            initBaseData();
            if(isSingleLoginDealWith){
                return;
            }
            // On the logged-in path this starts the IM client, the splash, the message and theme
            // requests, then closes. The empty consumer exists only to trigger the theme request.
            if (LoginClient.hasLogin()) {
                setIsAppForbidScreenShoot();
                JsLoginHelper.initImClient(LoginClient.getLoginCid(),LoginClient.getLoginUid());
                SplashActivity.launch(this);
                JsLoginHelper.isJSLogin = false;
                CommonRequestHelper.getHelper().getMsgInfo();
                ThemeManager.getThemeConfigInstance();
                ThemeManager.getInstance().getThemeConfig().subscribe(new Consumer<ThemeConfigInfo>() {
                    @Override
                    public void accept(ThemeConfigInfo themeConfigInfo) throws Exception {

                    }
                });
                AppActivityManager.getInstance().finishActivity();
            } else if (InitDataManager.getInstance().isReady()) {
                H5LoginActivity.openLoginApp(this);
                AppActivityManager.getInstance().finishActivity();
            } else if (Config.publicCloud) {
                InitDataManager.getInstance().setInitCallback(new BaseDataCallback() {
                    @Override
                    public void onSuccess() {
                        H5LoginActivity.openLoginApp(StartActivity.this);
                        StartActivity.this.finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        AppLog.i("setInitCallback", "onFail");
                    }

                    @Override
                    public void onCached() {
                        AppLog.i("setInitCallback", "onCached");
                        H5LoginActivity.openLoginApp(StartActivity.this);
                        AppActivityManager.getInstance().finishActivity();
                    }
                });
            } else {
                startActivity(new Intent(this, ServerActivity.class));
                AppActivityManager.getInstance().finishActivity();
            }
        }
    }

    /** 是第三方跳转的，是否不需要重新登录，返回true不需要重新登录 **/
    private boolean isSingleNotNeedReLogin() {
        // 已经登录，并且第三方数据传输数据不为空
        if(LoginClient.hasLogin()&& !TextUtils.isEmpty(mThirdDataStr)){
            // The link's loginid replaces a missing account. With loginid=alice and no account
            // parameter, account becomes alice, and the method returns true only if the last
            // account is alice and the server parameter equals the cached host.
            String user = Utils.getUrlFormSchemeData(mThirdDataStr,"loginid");
            String account = Utils.getUrlFormSchemeData(mThirdDataStr,"account");
            String domain = Utils.getUrlFormSchemeData(mThirdDataStr,"server");

            user = TextUtils.isEmpty(user)?"":user;
            account = TextUtils.isEmpty(account)?user:account;

            String lastAccount = AppCacheUtils.get(CacheType.DEFAULT,"KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE","");
            String lastHost = AppCacheUtils.get(CacheType.DEFAULT,"host", NewAPIConst.HOST);

            if(!TextUtils.isEmpty(lastAccount)
                    && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(domain)
                    && !TextUtils.isEmpty(lastHost)
                    && domain.equals(lastHost)
                    && lastAccount.equals(account)){
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the link-login case, and adopts the link's server as HOST when it is known. In the
     * main process only, it then initialises offline apps and InitDataManager. Success with a
     * pending link opens H5 login with auto-login and the scheme data. Failure does nothing
     * without a network; otherwise, if init is still not ready, a dialog offers a reload that
     * calls initBaseData again.
     */
    private void initBaseData(){
        if(isSingleLoginDealWith()){
            isSingleLoginDealWith = true;
        }
        if(Constants.isFromSingleLogin){
            String domain = Utils.getUrlFormSchemeData(mThirdDataStr,"server");
            // Another app's link may only pick a server this app already uses: the set server or one a saved account signed in to.
            boolean knownServer = !TextUtils.isEmpty(domain) && domain.equals(AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST));
            for (AccountVo account : HistoryAccountUtils.getAllHistoryAccount()) {
                // Each saved account is checked against both its host and its real host. A null
                // account or an empty domain never counts as a match.
                knownServer |= account != null && !TextUtils.isEmpty(domain) && (domain.equals(account.getHost()) || domain.equals(account.getRealHost()));
            }
            if(knownServer){
                NewAPIConst.HOST = domain;
            }
        }
        // The process-name check keeps this initialisation out of any secondary process.
        if(ProcessUtils.getCurrentProcessName().equals(getPackageName())){
            OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());
            if (Utils.isDirectGoToServer()) {
                return;
            }
            // Skipped when direct server selection is on, because confirmOnCrate then routes to
            // the server screen before this point is reached.
            InitDataManager.getInstance().init(new BaseDataCallback() {
                @Override
                public void onSuccess() {
                    //第三方单点登录
                    if(isSingleLoginDealWith){
                        H5LoginActivityParams params = new H5LoginActivityParams();
                        params.setAutoLogin(true);
                        params.setSchemeData(mThirdDataStr);
                        H5LoginActivity.openLoginApp(StartActivity.this,params);
                        AppActivityManager.getInstance().finishActivity();
                    }
                }

                @Override
                public void onFail(String msg) {

                    if (!NetworkUtil.isNetConnect()) {
                        return;
                    }

                    if (!InitDataManager.getInstance().isReady()) {
                        AppDialogFragment.init().setDialogParam(new DialogParam()
                                .setTitleText(getString(R.string.et_server_fail_tips))
                                .setContentText(msg)
                                .setDialogType(1)
                                .showConfirmButton(true)
                                .setCancelText(getString(R.string.et_local_cancle))
                                .setConfirmText(getString(R.string.et_local_reload))
                                .showCancelButton(true)
                                .getBundle()).setConfirmClickListener(dialog -> {
                            initBaseData();
                        }).showDialog();
                    }
                }

                @Override
                public void onCached() {
                }
            });
        }
    }

    /**
     * Opens server selection with the back button hidden, then closes through AppActivityManager.
     */
    private void gotoServerActivity(){
        Intent intent = new Intent(this,ServerActivity.class);
        intent.putExtra("SERVER_ACTIVITY_IS_NOT_SHOW_BACK",true);
        startActivity(intent);
        AppActivityManager.getInstance().finishActivity();
    }
    private String getPermissionText(){
        return getResources().getString(R.string.label_start_file_not_permission);
    }
    private void toastPermissionFun(){
        // The format fills the app name from Utils.getAppName into the permission message.
        AppToast.toastLong(String.format(getResources().getString(R.string.label_start_file_toast_permission),Utils.getAppName()));
    }
    private String getFileTextDesc(){
        return getResources().getString(R.string.label_start_file_remind);
    }
    private String getCancelText(){
        return getResources().getString(R.string.cancel);
    }
    private String getContinueText(){
        return getResources().getString(R.string.pl_continue);
    }

    /**
     * Continues to dealNext when storage permission is already held. Without it, the same
     * controlEnterApp rule as the prompt in nextDo decides whether to continue or close.
     */
    private void accessPermission() {
        if (KeyUtils.hasPermissionOfStorage()) {
            dealNext();
        } else {
            if (AppApplication.controlEnterApp) {
                AppToast.toastLong(mFilePermissionDenyText);
                dealNext();
                return;
            } else {
                toastPermissionFun();
                AppActivityManager.getInstance().finishActivity();
                return;
            }
        }
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
