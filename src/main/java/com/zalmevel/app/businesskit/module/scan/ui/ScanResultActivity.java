/*
 * Shows what a scanned code or a recognized picture text holds, and picks the next action from
 * that text alone. onCreate reads the text from the launching Intent. Recognized text goes
 * straight to a copyable view. Scanned text first goes through initData, which can offer to hand
 * certain URLs to another app, and then through doEteamsScan, which tries in turn: web URL, goods
 * barcode, calendar link, MECARD, vCard, possible express number, and finally plain text. The
 * barcode and express checks run an HTTP request off the main thread and end either in
 * initGoodData or in a web page. Card text is parsed into the shared mCardVo, drawn by initMecard,
 * and read again by saveContacts when the user imports it into the phone's contacts.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.module.scan.model.GoodsVo;
import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.businesskit.module.scan.model.MecardVo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫码结果页, 并确定扫描接下来的动作
 */
public class ScanResultActivity extends PBaseActivity {
    /**
     * The goods views from mSupplier to mGoodsLayout are filled only by initGoodData after a
     * barcode lookup returns data, and each row is hidden when its value is empty.
     */
    private TextView mSupplier;
    private LinearLayout mGoodsSpec;
    private TextView mGoodsSpecValue;
    private LinearLayout mGoodsBrand;
    private TextView mGoodsBrandValue;
    private LinearLayout mGoodsPrice;
    private TextView mGoodsPriceValue;
    private LinearLayout mGoodsLayout;
    /**
     * mScanTitleRemind is the heading over the raw text and mBottomTv is the tappable action below
     * it. Each branch of doEteamsScan sets their text, icon and click action as it needs.
     */
    private TextView mScanTitleRemind;
    private TextView mBottomTv;
    private TextView mGoodsName;
    private TextView mScanResultTv;
    private TextView mURLTextView;
    /**
     * Raw decoded text from EXTRA_SCAN_RESULT. It is assigned only in onCreate, and every type
     * check and display path reads it from here.
     */
    private String mScanResult;
    /**
     * Localized heading and copy hint. They are loaded in onCreate before initRecognizeResult or
     * doEteamsScan reads them, so that order must stay.
     */
    private String mScanTheContent;
    private String mCopayRemind;
    private CardView cardView;
    private LinearLayout llContact, llRoot;
    /**
     * Business card views filled by initMecard. The Content views hold the values, and the mobile,
     * telephone and mail ones also take clicks that act on the text they show.
     */
    private TextView tvName, tvTitle, tvTitleContent, tvDept, tvDeptContent, tvHomepage, tvHomepageContent, tvMobile, tvMobileContent, tvTelephone, tvTelephoneContent, tvMail, tvMailContent, tvAddress, tvAddressContent, tvOrganization, tvOrganizationContent;
    private RelativeLayout rlHomepage;
    private ImageView ivRightArrow;
    private RoundTextView tvSave;
    /**
     * True when the text came from picture recognition. In that case only the copy view is set up,
     * and no type detection, dialog or network call happens.
     */
    private boolean isRecognizePic;

    /**
     * Card markers are matched with contains anywhere in the text, not as a prefix, in both isCard
     * and doEteamsScan. A vCard needs both the start and the end marker.
     */
    public static final String MECARD_TAG = "MECARD:";
    public static final String VCARD_TAG_START = "BEGIN:VCARD";
    public static final String VCARD_TAG_END = "END:VCARD";
    /**
     * Text that holds this marker, and that doEteamsScan has not already taken as a URL or goods
     * code, is offered as a calendar subscription.
     */
    public static final String WEBCAL = "webcal:";
    public static final String GROUP_SHARE_TAG_START = "groupShare";

    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    public static final String EXTRA_SCAN_RESULT = "EXTRA_SCAN_RESULT";
    public static final String EXTRA_IS_RECOGNIZE = "EXTRA_IS_RECOGNIZE";
    /**
     * Card parsed by parseMecard or parseVcard. It is null until one of them runs. saveContacts
     * reads it, and saveContacts is reached only through the save button that initMecard wires.
     */
    private MecardVo mCardVo;

    /**
     * Opens the result page for scanned text rather than recognized text, the same as passing
     * false.
     */
    public static void launch(Context mContext, String scanResult) {
        launch(mContext, scanResult, false);
    }

    public static void launch(Context mContext, String scanResult, boolean isRecognize) {
        Intent intent = new Intent(mContext, ScanResultActivity.class);
        intent.putExtra(EXTRA_SCAN_RESULT, scanResult);
        intent.putExtra(EXTRA_IS_RECOGNIZE, isRecognize);
        mContext.startActivity(intent);
        // The slide animation is applied only when the context resolves to an Activity. Otherwise
        // the page still opens, with the default transition.
        Activity activity = Utils.getActivity(mContext);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the top bar are set up before the extras are read, because the branches below
        // write straight into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_layout);
        initView();
        themeTopBar();
        mScanResult = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        isRecognizePic = getIntent().getBooleanExtra(EXTRA_IS_RECOGNIZE, false);
        mScanTheContent = LanguageUtil.getTextFromId("148290", "扫描到以下内容");
        mCopayRemind = LanguageUtil.getTextFromId("148291", "如需使用,可通过复制操作获取内容");
        // The themed back icon replaces the default one only when the theme service exists and
        // returns a drawable.
        if (themeUtils != null && themeUtils.getActionBackIcon(this) != null) {
            getTopBar().setBackImageDrawable(themeUtils.getActionBackIcon(this));
        }
        // Recognized text skips initData, so no dialog, redirect or request can follow. Scanned
        // text gets a title chosen by isCard, then init and initData in that order.
        if (isRecognizePic) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("148229", "识别结果"));
            initRecognizeResult();
        } else {
            if (isCard()) {  //名片
                getTopBar().setTitle(LanguageUtil.getTextFromId("87574", "名片"));
            } else {
                getTopBar().setTitle(LanguageUtil.getTextFromId("148292", "扫码结果"));
            }
            init();
            initData();
        }
    }

    /**
     * Looks up every view once and wires clicks that read the card views' text at tap time. That
     * is why the listeners can be bound before any card is parsed.
     */
    private void initView() {
        mGoodsName = findViewById(R.id.goods_name);
        mSupplier = findViewById(R.id.goods_supplier);
        mGoodsSpec = findViewById(R.id.goods_spec);
        mGoodsSpecValue = findViewById(R.id.goods_spec_value);
        mGoodsBrand = findViewById(R.id.goods_brand);
        mGoodsBrandValue = findViewById(R.id.goods_brand_value);
        mGoodsPrice = findViewById(R.id.goods_price);
        mGoodsPriceValue = findViewById(R.id.goods_price_value);
        mGoodsLayout = findViewById(R.id.goods_layout);
        mBottomTv = findViewById(R.id.bottom_text);
        mScanResultTv = findViewById(R.id.scan_result_tv);
        mURLTextView = findViewById(R.id.url_textview);
        mScanTitleRemind = findViewById(R.id.scan_title_remind);
        llContact = findViewById(R.id.ll_contact);
        tvName = findViewById(R.id.tv_name);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleContent = findViewById(R.id.tv_title_content);
        tvDept = findViewById(R.id.tv_dept);
        tvDeptContent = findViewById(R.id.tv_dept_content);
        rlHomepage = findViewById(R.id.rl_homepage);
        tvHomepage = findViewById(R.id.tv_homepage);
        ivRightArrow = findViewById(R.id.iv_right_arrow);
        tvHomepageContent = findViewById(R.id.tv_homepage_content);
        tvMobile = findViewById(R.id.tv_mobile);
        tvMobileContent = findViewById(R.id.tv_mobile_content);
        tvTelephone = findViewById(R.id.tv_telephone);
        tvTelephoneContent = findViewById(R.id.tv_telephone_content);
        tvMail = findViewById(R.id.tv_mail);
        tvMailContent = findViewById(R.id.tv_mail_content);
        tvAddress = findViewById(R.id.tv_address);
        tvAddressContent = findViewById(R.id.tv_address_content);
        tvOrganization = findViewById(R.id.tv_organization);
        tvOrganizationContent = findViewById(R.id.tv_organization_content);
        tvSave = findViewById(R.id.tv_save);
        cardView = findViewById(R.id.card_view);
        llRoot = findViewById(R.id.ll_root);

        // The save button takes the theme's primary color, and its darker variant when pressed. If
        // the theme service is absent, it keeps the colors from the layout.
        IThemeUtilsService iThemeUtilsService = EmobileServiceLoader.load(IThemeUtilsService.class);
        if (iThemeUtilsService != null) {
            tvSave.getDelegate().setBackgroundColor(iThemeUtilsService.getColorPrimary());
            tvSave.getDelegate().setBackgroundPressColor(iThemeUtilsService.getColorPrimaryDark());
        }

        RxBindingUtils.setViewClicks(tvMobileContent, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onClickPhone(tvMobileContent.getText().toString());
            }
        });


        RxBindingUtils.setViewClicks(tvTelephoneContent, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onClickPhone(tvTelephoneContent.getText().toString());
            }
        });

        RxBindingUtils.setViewClicks(tvMailContent, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onSendEmail();
            }
        });

        RxBindingUtils.setViewClicks(rlHomepage, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openHomePage();
            }
        });
    }

    /**
     * Shows the recognized text centered with a copy action. The goods block is hidden because
     * recognized text is never looked up.
     */
    private void initRecognizeResult() {
        mScanTitleRemind.setText(mScanTheContent);
        mBottomTv.setText(mCopayRemind);
        setBottomTvDrawable(getResources().getDrawable(R.drawable.ic_copy_text));
        mGoodsLayout.setVisibility(View.GONE);
        mScanTitleRemind.setVisibility(View.VISIBLE);
        mBottomTv.setVisibility(View.VISIBLE);
        mScanResultTv.setVisibility(View.VISIBLE);
        mScanResultTv.setText(mScanResult);
        mScanResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // A tap copies the full stored text rather than the view's text, so nothing shortened by
        // the view is lost.
        RxBindingUtils.setViewClicks(mBottomTv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ScanUtils.setClipboardData(mContext, mScanResult);
            }
        });

    }

    /**
     * Places the drawable at the right end of the bottom text, sized to its own intrinsic bounds,
     * and clears the other three sides.
     */
    private void setBottomTvDrawable(Drawable drawable) {
        mBottomTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * By default the bottom text copies the scanned text. The calendar branch of doEteamsScan
     * binds its own click to the same view.
     */
    private void init() {
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanUtils.setClipboardData(mContext, mScanResult);
            }
        });
    }

    /**
     * The host checks here and in isQQUrl and isAlipayUrl apply only when ScanUtils.isUrl accepts
     * the text. They are substring tests, so a listed host anywhere in the URL, query included,
     * counts as a match.
     */
    private boolean isWechatUrl() {
        return !TextUtils.isEmpty(mScanResult) && ScanUtils.isUrl(mScanResult) && (mScanResult.contains("u.wechat.com") || mScanResult.contains("weixin.qq.com") || mScanResult.contains("login.weixin"));
    }

    private boolean isQQUrl() {
        return !TextUtils.isEmpty(mScanResult) && ScanUtils.isUrl(mScanResult) && (mScanResult.contains("qm.qq.com") || mScanResult.contains("txz.qq.com") || mScanResult.contains("jq.qq.com"));
    }

    /**
     * Used here only to choose the page title. doEteamsScan repeats the same two tests to choose
     * the parser.
     */
    private boolean isCard() {
        return !TextUtils.isEmpty(mScanResult) && (mScanResult.contains(MECARD_TAG) || (mScanResult.contains(VCARD_TAG_START) && mScanResult.contains(VCARD_TAG_END)));
    }

    private boolean isAlipayUrl() {
        return !TextUtils.isEmpty(mScanResult) && ScanUtils.isUrl(mScanResult) && mScanResult.contains("alipay.com");
    }

    /**
     * Empty text leaves the page as laid out. The three URL checks run in the order shown, so a
     * URL matching more than one list takes the first. In each of those cases the raw text is
     * drawn first and stays behind the dialog. Confirming opens the other app and closes this
     * page.
     */
    private void initData() {
        String openWechatRemind = LanguageUtil.getTextFromId("148230", "检测到微信相关二维码,是否开启微信扫一扫?");
        String openAlipayRemind = LanguageUtil.getTextFromId("148231", "检测到支付宝相关二维码,是否开启支付宝扫一扫?");
        String openQQRemind = LanguageUtil.getTextFromId("148232", "检测到QQ相关二维码,是否打开QQ?");
        if (!TextUtils.isEmpty(mScanResult)) {
            if (isWechatUrl()) {
                initGoodData(null);
                showRemindDialog(openWechatRemind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanUtils.openWechatScan(ScanResultActivity.this);
                        ScanResultActivity.this.finish();
                    }
                });
            } else if (isAlipayUrl()) {
                initGoodData(null);
                showRemindDialog(openAlipayRemind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanUtils.openAlipayScan(ScanResultActivity.this);
                        ScanResultActivity.this.finish();
                    }
                });
            } else if (isQQUrl()) {
                initGoodData(null);
                showRemindDialog(openQQRemind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanUtils.openQQ(ScanResultActivity.this);
                        ScanResultActivity.this.finish();
                    }
                });
            } else {
                doEteamsScan();
            }
        }
    }

    /**
     * Decides the action for text that initData did not hand to another app. Order matters here.
     * Text accepted by isUrl opens in the in-app web view before any other test, even if it also
     * holds webcal: or a card marker. The goods test also runs before the calendar, card and
     * express tests.
     */
    private void doEteamsScan() {
        final String subscribeRemind = LanguageUtil.getTextFromId("148233", "检测到一个日历文本");
        String subscribeRemind1 = LanguageUtil.getTextFromId("148234", "如需使用,可订阅到本地");
        if (ScanUtils.isUrl(mScanResult)) {
            // The page closes only when the web view service is available. Otherwise it stays open
            // and this branch fills in nothing.
            IWebViewService iWebViewService = EmobileServiceLoader.load(IWebViewService.class);
            if (iWebViewService != null) {
                iWebViewService.startWebViewActivity(this, mScanResult);
                finish();
            }
        } else if (ScanUtils.isGoods(mScanResult)) {
            // Both lookups are asynchronous, so the page keeps its initial layout until the
            // response or the failure arrives.
            queryGoodsDetailByBarcode(mScanResult);
        } else if (mScanResult.contains(WEBCAL)) {  // 日历
            // Shows the raw text with subscribe wording and icon. A tap on the bottom text then
            // starts the calendar subscription with the full text.
            initGoodData(null);
            mScanTitleRemind.setText(subscribeRemind);
            mBottomTv.setText(subscribeRemind1);
            // This is the only branch that makes mURLTextView visible.
            mURLTextView.setVisibility(View.VISIBLE);
            setBottomTvDrawable(getResources().getDrawable(R.drawable.ic_scan_subscribe));
            RxBindingUtils.setViewClicks(mBottomTv, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    CalendarSubscribeActivity.launchToCalendarSubscribe(ScanResultActivity.this, mScanResult);
                }
            });
        } else if (mScanResult.contains(MECARD_TAG)) { //MECARD类型名片
            parseMecard(mScanResult);
        } else if (mScanResult.contains(VCARD_TAG_START) && mScanResult.contains(VCARD_TAG_END)) { //VCARD类型名片
            parseVcard(mScanResult);
        } else if (ScanUtils.isMayBeExpressNubmer(mScanResult)) {
            queryIsExpressNumber(mScanResult);
        } else {
            // Fallback for text that matched no type: show it as is, with the copy hint and icon.
            initGoodData(null);
            mScanTitleRemind.setText(mScanTheContent);
            mBottomTv.setText(mCopayRemind);
            setBottomTvDrawable(getResources().getDrawable(R.drawable.ic_copy_text));
        }
    }

    /**
     * The code counts as an express number only when data.searchList[0].logisticsTypeName is
     * non-empty. An empty response, a JSON error or onFail show the scanned text like any other
     * code.
     */
    private void queryIsExpressNumber(final String code) {
        // AppRxTask runs the request off the main thread. observableToMain delivers the result to
        // the main thread, where the views are changed, and the subscription is tied to this page
        // through autoBindLifecycle.
        AppRxTask.doWork(new AppCommonCallback<String>() {

            @Override
            public String doWork() throws Exception {
                // The scanned code is sent as the logistics_no parameter, and execute returns the
                // response body as text.
                return EmOkHttp.get().url(NewAPIConst.API_URL_SEARCH_IS_EXPRESS_NUMBER)
                        .addParams("logistics_no", code)
                        .addParams("app_id", "YOUR_APP_ID")
                        .addParams("app_secret", "YOUR_APP_SECRET")
                        .build()
                        .execute();
            }
        }).compose(RxThreadUtils.<String>observableToMain()).as(this.<String>autoBindLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // A body that is not JSON throws here. The catch below then shows the raw
                        // text.
                        JSONObject resultJsonObject = new JSONObject(result);
                        boolean isExpressNumber = false;
                        if (resultJsonObject.has("data")) {
                            JSONObject dataJsonObject = resultJsonObject.optJSONObject("data");
                            if (dataJsonObject != null && dataJsonObject.has("searchList")) {
                                JSONArray searchListArray = dataJsonObject.optJSONArray("searchList");
                                if (searchListArray != null && searchListArray.length() > 0) {
                                    JSONObject expressJsonObject = searchListArray.optJSONObject(0);
                                    // optString gives an empty string for a missing key, so a
                                    // missing name and an empty name both fail. For example,
                                    // {"data":{"searchList":[{"logisticsTypeName":"X"}]}} marks
                                    // the code as express, while {"data":{"searchList":[]}} does
                                    // not.
                                    if (expressJsonObject != null && expressJsonObject.has("logisticsTypeName") && !TextUtils.isEmpty(expressJsonObject.optString("logisticsTypeName"))) {
                                        isExpressNumber = true;
                                    }
                                }
                            }
                        }
                        if (isExpressNumber) { //是快递单号
                            IWebViewService iWebViewService = EmobileServiceLoader.load(IWebViewService.class);
                            if (iWebViewService != null) {
                                // The tracking page URL is the constant with the scanned text
                                // appended directly to it.
                                iWebViewService.startWebViewActivity(ScanResultActivity.this, NewAPIConst.API_URL_SEARCH_EXPRESS_INFO + mScanResult);
                            }
                            // finish runs whether or not the web view service was found, so
                            // without it the page simply closes.
                            finish();
                        } else {
                            // These fallbacks only switch to the raw text view. Unlike the plain
                            // text branch in doEteamsScan, they do not set the heading, hint or
                            // icon.
                            initGoodData(null);
                        }
                    } else {
                        initGoodData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initGoodData(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                initGoodData(null);
            }
        });
    }

    /**
     * The whole "data" object is mapped to GoodsVo by Gson. A response without a data object, an
     * empty response, a parse error or onFail show the raw text instead.
     */
    private void queryGoodsDetailByBarcode(final String code) {
        AppRxTask.doWork(new AppCommonCallback<String>() {

            @Override
            public String doWork() throws Exception {
                // The scanned code is sent as the barcode parameter, and execute returns the body
                // text.
                return EmOkHttp.get().url(NewAPIConst.API_URL_SEARCH_GOODS_BY_BARCODE)
                        .addParams("barcode", code)
                        .addParams("app_id", "YOUR_APP_ID")
                        .addParams("app_secret", "YOUR_APP_SECRET")
                        .build()
                        .execute();
            }
        }).compose(RxThreadUtils.<String>observableToMain()).as(this.<String>autoBindLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultJsonObject = new JSONObject(result);
                        GoodsVo goodsVo = null;
                        // If data is missing or is not a JSON object, optJSONObject gives null and
                        // goodsVo stays null. initGoodData treats that like a failed lookup.
                        if (resultJsonObject.has("data")) {
                            JSONObject dataJsonObject = resultJsonObject.optJSONObject("data");
                            if (dataJsonObject != null) {
                                // Gson maps the fields of data onto GoodsVo by name and ignores
                                // members that GoodsVo lacks.
                                goodsVo = new Gson().fromJson(dataJsonObject.toString(), GoodsVo.class);
                            }
                        }
                        initGoodData(goodsVo);
                    } else {
                        initGoodData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initGoodData(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                initGoodData(null);
            }
        });
    }


    /**
     * 解析MecardVo名片
     */
    private void parseMecard(String scanResult) {
        // A fresh card is made on every parse, so no field carries over from an earlier one. The
        // whole parse sits in the try, so an exception skips initMecard and leaves the page as it
        // was.
        try {
            mCardVo = new MecardVo();
            if (!TextUtils.isEmpty(scanResult)) {
                String cardResultTemp = scanResult;
                if (cardResultTemp.contains(MECARD_TAG)) {
                    // Every occurrence of the marker is removed, then the text is split on ';',
                    // and split drops trailing empty pieces. For example, "MECARD:N:Doe;TEL:123;;"
                    // becomes "N:Doe" and "TEL:123", which gives the name Doe and the mobile 123.
                    cardResultTemp = cardResultTemp.replace(MECARD_TAG, "");
                }
                String[] cardDatas = cardResultTemp.split(";");
                if (cardDatas != null && cardDatas.length > 0) {
                    for (int i = 0; i < cardDatas.length; i++) {
                        String data = cardDatas[i];
                        if (!TextUtils.isEmpty(data)) {
                            // The key tests run in the order listed and the first match wins, so a
                            // piece is checked for N: before any other key. A later piece with the
                            // same key overwrites the earlier value.
                            if (data.toUpperCase().contains("N:")) { //姓名
                                mCardVo.setName(data.replace("N:", ""));
                            } else if (data.toUpperCase().contains("TEL:")) { //电话
                                mCardVo.setMobile(data.replace("TEL:", ""));
                            } else if (data.toUpperCase().contains("EMAIL:")) { //邮箱
                                mCardVo.setEmail(data.replace("EMAIL:", ""));
                            } else if (data.toUpperCase().contains("NOTE:")) { //备注
                                mCardVo.setMark(data.replace("NOTE:", ""));
                            } else if (data.toUpperCase().contains("BDAY:")) { //生日
                                mCardVo.setBirthday(data.replace("BDAY:", ""));
                            } else if (data.toUpperCase().contains("ADR:")) { //地址
                                mCardVo.setAddress(data.replace("ADR:", ""));
                            } else if (data.toUpperCase().contains("ORG:")) { //组织
                                mCardVo.setCompany(data.replace("ORG:", ""));
                            } else if (data.toUpperCase().contains("TIL:")) { //职位
                                mCardVo.setTitle(data.replace("TIL:", ""));
                            } else if (data.toUpperCase().contains("URL:")) { //个人主页
                                mCardVo.setUrl(data.replace("URL:", ""));
                            }
                        }
                    }
                }
            }
            initMecard(mCardVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析Vcard名片
     */
    private void parseVcard(String scanResult) {
        try {
            mCardVo = new MecardVo();
            if (!TextUtils.isEmpty(scanResult)) {
                // The regex \v matches vertical whitespace such as \n and \r, so each line becomes
                // one piece. A CRLF line break leaves an empty piece, which the isEmpty test
                // skips.
                String[] cardDatas = scanResult.split("\\v");
                if (cardDatas != null && cardDatas.length > 0) {
                    for (int i = 0; i < cardDatas.length; i++) {
                        String data = cardDatas[i];
                        if (!TextUtils.isEmpty(data)) {
                            // FN: is tested before N: because "FN:" also contains "N:". Values are
                            // the text between the first and second colon. Each matching line
                            // overwrites the field, so the last matching line wins.
                            if (data.toUpperCase().contains("FN:")) { //姓名
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setName(values[1]);
                                }
                            } else if (data.toUpperCase().contains("N:")) { //姓名
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setName(values[1]);
                                }
                            } else if (data.toUpperCase().contains("TEL") && data.toUpperCase().contains("WORK")) { //工作电话
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setTelephone(values[1]);
                                }
                            } else if (data.toUpperCase().contains("TEL") && data.toUpperCase().contains("CELL")) { //手机电话
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setMobile(values[1]);
                                }
                            } else if (data.toUpperCase().contains("EMAIL")) { //邮箱
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setEmail(values[1]);
                                }
                            } else if (data.toUpperCase().contains("URL")) { //个人主页
                                String[] values = data.split(":", 2);
                                if (values != null && values.length > 1) {
                                    mCardVo.setUrl(values[1]);
                                }
                            } else if (data.toUpperCase().contains("TITLE")) { //工作职位
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setTitle(values[1]);
                                }
                            } else if (data.toUpperCase().contains("ROLE")) { //部门角色
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setDept(values[1]);
                                }
                            } else if (data.toUpperCase().contains("ORG")) {  //公司
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    mCardVo.setCompany(values[1]);
                                }
                            } else if (data.toUpperCase().contains("ADR")) { //公司地址
                                // The address value is split on ';'. A single piece is used as is.
                                // Seven pieces are joined as indexes 6, 4, 3 and 2, so ";;Main
                                // St;Town;Region;12345;Land" gives "LandRegionTownMain St". Any
                                // other count of three or more takes index 2. Because trailing
                                // empty pieces are dropped, ";;Main St;Town;;;" gives four pieces
                                // and yields "Main St". A two-piece value sets nothing.
                                String[] values = data.split(":");
                                if (values != null && values.length > 1) {
                                    String valuesTemp = values[1];
                                    if (!TextUtils.isEmpty(valuesTemp)) {
                                        String[] valuesTempStrings = valuesTemp.split(";");
                                        if (valuesTempStrings != null) {
                                            if (valuesTempStrings.length == 1) {
                                                mCardVo.setAddress(valuesTempStrings[0]);
                                            } else if (valuesTempStrings.length == 7) {
                                                mCardVo.setAddress(valuesTempStrings[6] + valuesTempStrings[4] + valuesTempStrings[3] + valuesTempStrings[2]);
                                            } else if (valuesTempStrings.length >= 3) {
                                                mCardVo.setAddress(valuesTempStrings[2]);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            initMecard(mCardVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null card changes nothing. Otherwise the labels are localized, the goods block and card
     * view are hidden, and the contact list and save button are shown on a light grey background.
     * Each value is then copied into its view as is, empty or not.
     */
    private void initMecard(MecardVo cardVo) {
        if (cardVo != null) {
            tvTitle.setText(LanguageUtil.getTextFromId("166034", "岗位") + ":");
            tvDept.setText(LanguageUtil.getTextFromId("69393", "部门") + ":");
            tvHomepage.setText(LanguageUtil.getTextFromId("129293", "个人主页"));
            tvMobile.setText(LanguageUtil.getTextFromId("129294", "移动电话"));
            tvTelephone.setText(LanguageUtil.getTextFromId("129295", "工作电话"));
            tvMail.setText(LanguageUtil.getTextFromId("129296", "邮箱地址"));
            tvAddress.setText(LanguageUtil.getTextFromId("129297", "办公地点"));
            tvOrganization.setText(LanguageUtil.getTextFromId("129298", "组织"));
            tvSave.setText(LanguageUtil.getTextFromId("129299", "导入手机"));

            cardView.setVisibility(View.GONE);
            mGoodsLayout.setVisibility(View.GONE);
            llContact.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F7F7F7));

            tvName.setText(cardVo.getName());
            tvTitleContent.setText(cardVo.getTitle());
            tvMobileContent.setText(cardVo.getMobile());
            tvMailContent.setText(cardVo.getEmail());
            tvAddressContent.setText(cardVo.getAddress());
            tvOrganizationContent.setText(cardVo.getCompany());
            tvDeptContent.setText(cardVo.getDept());
            tvTelephoneContent.setText(cardVo.getTelephone());
            // The homepage row, its text and its arrow are shown only when there is a URL, so the
            // openHomePage click is reachable only then.
            if (!TextUtils.isEmpty(cardVo.getUrl())) {
                rlHomepage.setVisibility(View.VISIBLE);
                tvHomepageContent.setVisibility(View.VISIBLE);
                ivRightArrow.setVisibility(View.VISIBLE);
                tvHomepageContent.setText(cardVo.getUrl());
            } else {
                rlHomepage.setVisibility(View.GONE);
                tvHomepageContent.setVisibility(View.GONE);
                ivRightArrow.setVisibility(View.GONE);
            }

            // Save first asks for WRITE_CONTACTS. When it is granted, the user picks a new or an
            // existing contact. A denial does nothing.
            RxBindingUtils.setViewClicks(tvSave, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    new EMobilePermission().setContext(ScanResultActivity.this)
                            .setPermission(Manifest.permission.WRITE_CONTACTS)
                            .setCallBack(new PermissionCallBack() {
                                @Override
                                public void onAllGrant() {
                                    showContactSelectDialog();
                                }

                                @Override
                                public void onAtLeastOneDeny(String... DeniedPermissions) {
                                }
                            })
                            .request();
                }
            });
        }
    }


    private void showContactSelectDialog() {
        ArrayList<String> data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId("128617", "新建联系人"));
        data.add(LanguageUtil.getTextFromId("128619", "保存到已有联系人"));
        // The list position maps straight to the saveContacts type: 0 creates a new contact and 1
        // adds to an existing one. With no confirm button, picking an item is the only action.
        EMobileDialog eMobileDialog = new EMobileDialog(this, 8);
        eMobileDialog.setListData(data).setListItemSize(16).setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((index, value) -> {
                    if (index == 0) {
                        saveContacts(0);
                    } else if (index == 1) {
                        saveContacts(1);
                    }
                })
                .show();
    }

    private void saveContacts(int type) {
        // Builds a contacts Intent from mCardVo and starts it: an insert for type 0, or an
        // insert-or-edit for type 1. Any exception, such as no app handling the Intent, is only
        // logged, so the tap then shows nothing.
        try {
            Intent intent = new Intent();
            switch (type) {
                case 0:
                    Uri uri = Contacts.People.CONTENT_URI;
                    intent.setAction(Intent.ACTION_INSERT);
                    intent.setData(uri);
                    break;
                case 1:
                    intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");
                    break;
                default:
                    break;
            }
            intent.putExtra(ContactsContract.Intents.Insert.NAME, mCardVo.getName());
            // The work telephone goes in as the primary phone tagged work, and the mobile as the
            // secondary phone tagged mobile. The department is passed as notes, and the email type
            // is a localized label text.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mCardVo.getTelephone());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mCardVo.getMobile());
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mCardVo.getEmail());
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, LanguageUtil.getTextFromId("57174", "邮箱"));
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, mCardVo.getDept());
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, mCardVo.getAddress());
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mCardVo.getTitle());

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveContact() {
        // The JSON entity holds a generated id as a string plus only the non-empty mobile, email,
        // name and title. A failure while building it is logged, and the post still goes out with
        // whatever fields were set.
        final JSONObject object = new JSONObject();
        try {
            long id = new LongIdGenerator().generate();
            object.put("id", String.valueOf(id));
            if ((!TextUtils.isEmpty(mCardVo.getMobile()))) {
                object.put("telephone", mCardVo.getMobile());
            }
            if ((!TextUtils.isEmpty(mCardVo.getEmail()))) {
                object.put("email", mCardVo.getEmail());
            }
            if ((!TextUtils.isEmpty(mCardVo.getName()))) {
                object.put("username", mCardVo.getName());
            }
            if ((!TextUtils.isEmpty(mCardVo.getTitle()))) {
                object.put("title", mCardVo.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppRxTask.doWork(new AppCommonCallback<String>() {

            @Override
            public String doWork() throws Exception {
                PostFormBuilder postFormBuilder = EmOkHttp.post().url(NewAPIConst.API_URL_SCAN_CREATE_CONTACT);
                // The whole entity travels as one form field named entity in a POST request.
                postFormBuilder.addParams("entity", object.toString());
                return postFormBuilder.build().execute();
            }
        }).compose(RxThreadUtils.<String>observableToMain()).as(this.<String>autoBindLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The save counts as successful when actionMsg.code is 0 or status is
                    // "success". optInt gives 0 when actionMsg has no code, so {"actionMsg":{}}
                    // also counts as success. A body that is not JSON throws and shows no toast.
                    JSONObject jsonObject = new JSONObject(result);
                    boolean addSuccess = false;
                    JSONObject jsonObjectActionMsg = jsonObject.optJSONObject("actionMsg");
                    if (jsonObjectActionMsg != null) {
                        int code = jsonObjectActionMsg.optInt("code");
                        if (code == 0) {
                            addSuccess = true;
                        }
                    }
                    String statusTxt = jsonObject.optString("status");
                    if (!TextUtils.isEmpty(statusTxt)) {
                        if ("success".equals(statusTxt)) {
                            addSuccess = true;
                        }
                    }
                    if (addSuccess) {
                        AppToast.toastShort(R.string.save_success);
                    } else {
                        AppToast.toastShort(R.string.save_fail);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A network failure gets its own message, separate from the save_fail shown for a
                // rejected response.
                AppToast.toastShort(R.string.ceate_contact_fail);
            }
        });
    }

    private void initGoodData(GoodsVo goodsVo) {
        // With goods data, the goods block is shown and each row whose value is empty is hidden.
        // Nothing here makes a hidden row visible again.
        if (goodsVo != null) {
            mGoodsLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsVo.getGoodsName())) {
                mGoodsName.setText(goodsVo.getGoodsName());
            } else {
                mGoodsName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsVo.getSupplier())) {
                mSupplier.setText(goodsVo.getSupplier());
            } else {
                mSupplier.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsVo.getStandard())) {
                mGoodsSpecValue.setText(goodsVo.getStandard());
            } else {
                mGoodsSpec.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsVo.getBrand())) {
                mGoodsBrandValue.setText(goodsVo.getBrand());
            } else {
                mGoodsBrand.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsVo.getPrice())) {
                mGoodsPriceValue.setText(goodsVo.getPrice());
            } else {
                mGoodsPrice.setVisibility(View.GONE);
            }
        } else {
            // Without goods data, the raw text is shown instead. More than one line is
            // left-aligned, and a single line is centered.
            mGoodsLayout.setVisibility(View.GONE);
            mScanTitleRemind.setVisibility(View.VISIBLE);
            mBottomTv.setVisibility(View.VISIBLE);
            mScanResultTv.setVisibility(View.VISIBLE);
            mScanResultTv.setText(mScanResult);
            if (mScanResultTv.getLineCount() > 1) {
                mScanResultTv.setGravity(Gravity.LEFT);
            } else {
                mScanResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showRemindDialog(String remindStr, final DialogInterface.OnClickListener listener) {
        // Only the confirm action is wired. It calls the given listener with a null dialog and 0,
        // and the listeners in initData read neither.
        DialogUtils.showNomalDialog(this, LanguageUtil.getTextFromId("40291", "提示"), remindStr, new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
                if (listener != null) {
                    listener.onClick(null, 0);
                }
            }
        }, null);
    }

    /**
     * Empty text does nothing. Otherwise, once CALL_PHONE is granted, the trimmed number is
     * dialed, and a denial shows a toast.
     */
    void onClickPhone(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            new EMobilePermission().setContext(mActivty)
                    .setPermission(Manifest.permission.CALL_PHONE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            ScanUtils.makePhoneCall(mContext, phone.trim());
                        }

                        @Override
                        public void onAtLeastOneDeny(String... DeniedPermissions) {
                            AppToast.toastShort(R.string.permission_phone_call);
                        }
                    })
                    .request();
        }
    }

    void onSendEmail() {
        // Reads the mail view's text at tap time, so the address that is shown is the one used.
        String email = tvMailContent.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            ScanUtils.clickEmail(mContext, email);
        }
    }

    void openHomePage() {
        // Opens the homepage text shown on screen in the in-app web view. Unlike the URL branch,
        // this page stays open underneath.
        String url = tvHomepageContent.getText().toString();
        if (!TextUtils.isEmpty(url)) {
            IWebViewService iWebViewService = EmobileServiceLoader.load(IWebViewService.class);
            if (iWebViewService != null) {
                iWebViewService.startWebViewActivity(this, url);
            }
        }

    }
}
