/*
 * Lets the user pick an app language from a list fetched from the server, then applies the choice.
 * onCreate reads whether the screen came from login, builds the list and the changing-language
 * dialog, starts the list request and wires the top bar. The list arrives later and is grouped
 * under two headers. A tap records the chosen section and moves the highlight, and OK hands the
 * choice to switchLanguageWindow. That method either asks the server to change the user's language
 * and caches the returned labels, or, when opened from login, only saves the choice locally. The
 * languageID and language_version stored in shared preferences are read back to skip redundant
 * switches.
 */
package com.zalmevel.app.businesskit.module.language.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.module.language.adapter.LanguageSectionAdapter;
import com.zalmevel.app.businesskit.module.language.model.BaseLanguageBean;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesskit.module.language.model.LanguageEntity;
import com.zalmevel.app.businesskit.module.language.model.LanguageSection;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.widget.observable.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 选择多语言
 */
public class MultiLanguageActivity extends BaseActivity {

    private ObservableRecyclerView mRvLanguage;
    /**
     * Intent extra key. Only launchFromLogin sets it, and initIntent reads it with false as the
     * default.
     */
    private static final String FROM_LOGIN = "FROM_LOGIN";
    /**
     * When true, switchLanguageWindow stores the choice and closes instead of calling the server.
     */
    private boolean mIsFromLogin;
    /**
     * Stays null until the user taps a row that has a language id. The initial highlight of the
     * current language does not set it, so until a tap both top bar buttons just go back.
     */
    private LanguageSection mSelectedLanguageSection;
    /**
     * Flat list for the adapter: for each non-empty group, a header row followed by its entries.
     * Tap positions are used as indexes into it.
     */
    private List<LanguageSection> mList;
    /**
     * Progress dialog shown during a switch. It is created in initView, so it exists before
     * switchLanguageWindow or onDestroy can use it.
     */
    private EMobileDialog mobileDialog;
    /**
     * The language_version read just before a switch. It is sent with the update request and
     * joined with the old language id in the skip check.
     */
    private String mLastVersion;
    private LanguageSectionAdapter mAdapter;

    /**
     * Opens the screen without FROM_LOGIN, so a chosen language is sent to the server.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MultiLanguageActivity.class);
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    /**
     * Opens the screen with FROM_LOGIN set, so a chosen language is only stored on the device.
     */
    public static void launchFromLogin(Context context) {
        Intent intent = new Intent(context, MultiLanguageActivity.class);
        intent.putExtra(FROM_LOGIN, true);
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eteams_activity_multi_language_layout);
        // initIntent and initView run before initData, so mIsFromLogin and mRvLanguage are set
        // before the list request's callback uses them.
        initIntent();
        initView();
        initData();
        initRightMenu();
    }

    private void initIntent() {
        if (getIntent() != null) {
            mIsFromLogin = getIntent().getBooleanExtra(FROM_LOGIN, false);
        }
    }

    private void initData() {

        mList = new ArrayList<>();
        mList.clear();
        // The list result is handled in onSuccess below. onFail does nothing, which leaves the
        // screen with no adapter and no message.
        AppRxTask.doWork(new AppCommonCallback<String>() {
                    @Override
                    public String doWork() throws Exception {
                        return EmOkHttp.get().url(NewAPIConst.languageBaseApi).build().execute();
                    }
                }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                ArrayList<LanguageSection> languageSections = new ArrayList<>();
                                ArrayList<LanguageSection> translateLanguageSections = new ArrayList<>();
                                try {
                                    BaseLanguageBean baseLanguageBean = GsonUtil.getObject(result, BaseLanguageBean.class);
                                    // Only code 200 is handled. Any other code leaves the list
                                    // empty and shows nothing.
                                    if (200 == baseLanguageBean.code) {
                                        List<BaseLanguageBean.LanguageListBean> data = baseLanguageBean.data;
                                        if (data != null && data.size() > 0) {
                                            for (BaseLanguageBean.LanguageListBean bean : data) {
                                                int isdefault = bean.isdefault;
                                                String langdesc = bean.langdesc;
                                                String langid = bean.langid;
                                                String langtype = bean.langtype;
                                                String langdescCn = bean.langdescCn;
                                                // isdefault 1 places an entry under the
                                                // formal-version header; any other value places it
                                                // under the tool-translated header. For example, 2
                                                // default and 3 other entries give 7 rows: header, 2
                                                // entries, header, 3 entries.
                                                if (1 == isdefault) {
                                                    languageSections.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                                } else {
                                                    translateLanguageSections.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                                }
                                            }
                                        }
                                        //正式版本
                                        if (languageSections.size() > 0) {
                                            mList.add(new LanguageSection(true, getString(R.string.formal_version)));
                                            mList.addAll(languageSections);
                                        }
                                        //工具翻译
                                        if (translateLanguageSections.size() > 0) {
                                            mList.add(new LanguageSection(true, getString(R.string.translate_by_tool)));
                                            mList.addAll(translateLanguageSections);
                                        }
                                        // The list is non-empty whenever either group has entries.
                                        // When both groups are empty, no adapter is set and only
                                        // the toast appears.
                                        if (mList != null && mList.size() > 0) {
                                            mAdapter = new LanguageSectionAdapter(R.layout.eteams_multi_language_content, R.layout.eteams_multi_language_header, mList);
                                            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                    if (mList != null) {
                                                        // position is used as an index into mList, the list
                                                        // handed to the adapter. Rows without an entity or a
                                                        // language id are ignored.
                                                        LanguageSection section = mList.get(position);
                                                        if (section.t != null && section.t.getLangId() != null) {
                                                            mSelectedLanguageSection = section;
                                                            // The whole list is redrawn after the flags change,
                                                            // because the old and the new row both flip.
                                                            dealSelectedLanguage(mSelectedLanguageSection.t.getLangId());
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            });
                                            mRvLanguage.setAdapter(mAdapter);
                                            //高亮当前语言
                                            dealSelectedLanguage(Language.currentLanguageID(mContext));

                                        } else {
                                            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "40323", "\u8bed\u8a00\u5217\u8868\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u8bd5"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    private void initRightMenu() {

        // The default back action is turned off, so the left button also reaches the listener
        // below.
        getTopBar().setRightText1(getResources().getString(R.string.ok));
        getTopBar().setDefaultBack(false);

        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {

                // With no tapped selection, every button simply goes back. With one, OK switches
                // the language, the left button checks for an unsaved change, and any other type
                // is ignored.
                if (mSelectedLanguageSection != null && mSelectedLanguageSection.t != null) {
                    if (type == TopBar.Type.RIGHT_TEXT_1) {
                        //切换语言
                        switchLanguageWindow(mSelectedLanguageSection.t);
                    } else if (type == TopBar.Type.LEFT_TYPE) {
                        onBackClick();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Goes back directly when the selected id is empty or already the current language. Otherwise
     * the user is asked first.
     */
    private void onBackClick() {
        String langId = mSelectedLanguageSection.t.getLangId();
        if (TextUtils.isEmpty(langId) || langId.equals(Language.currentLanguageID(mContext))) {
            onBackPressed();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // Confirming only goes back and discards the selection. No listener is attached to the
        // second button.
        DialogUtils.showNomalDialog(this,
                getResources().getString(R.string.alertTitle),
                getResources().getString(R.string.confirm_dialog_text),
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        onBackPressed();
                    }
                },
                null);
    }

    private void initView() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "1773", "\u8bed\u8a00\u8bbe\u7f6e"));
        // Built once here and reused for every switch. It has no confirm button, and touching
        // outside it does not close it.
        mobileDialog = (new EMobileDialog(this, 5))
                .showConfirmButton(false)
                .setEMCanceledOnTouchOutside(false)
                .setTitleText(getString(R.string.changing_language));

        mRvLanguage = findViewById(R.id.rv_language);
        mRvLanguage.setLayoutManager(new LinearLayoutManager(this));
        // The cast relies on the recycler's item animator being a SimpleItemAnimator. Turning off
        // change animations stops rows from animating each time the list is redrawn after a tap.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRvLanguage.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Works in two passes. The first clears every entity; the second selects each entity whose id
     * equals langId, so duplicate ids all light up and a null or unknown id leaves none selected.
     * It changes only the entities, and the tap handler redraws the list afterwards.
     */
    private void dealSelectedLanguage(String langId) {
        if (mList != null) {
            for (LanguageSection languageSection : mList) {
                if (languageSection != null && languageSection.t != null) {
                    languageSection.t.setSelected(false);
                }
            }
            for (LanguageSection languageSection : mList) {
                if (languageSection != null && languageSection.t != null) {
                    if (languageSection.t.getLangId() != null && languageSection.t.getLangId().equals(langId)) {
                        languageSection.t.setSelected(true);
                    }
                }
            }
        }

    }

    private void switchLanguageWindow(LanguageEntity languageEntity) {
        // The dialog is shown before the check below, and that early return dismisses it again.
        mobileDialog.show();
        String languageName = languageEntity.getName();
        String langId = languageEntity.getLangId();
        String langType = languageEntity.getLangType();
        String mLastSelectLanguageId = SharedPreferencesUtil.getString(mContext, "languageID");
        // Choosing the language already saved in preferences does nothing and keeps the screen
        // open.
        if (!TextUtils.isEmpty(mLastSelectLanguageId) && mLastSelectLanguageId.equals(langId)) {
            mobileDialog.dismiss();
            return;
        }

        // Read here so the value sent in the request and the value compared after the reply are
        // the same.
        mLastVersion = SharedPreferencesUtil.getString(mContext, "language_version");
        // When opened from login, no request is sent: the choice is only stored, for the login
        // page and the labels the login loads.
        if (!mIsFromLogin) {
            AppRxTask.doWork(new AppCommonCallback<String>() {
                        @Override
                        public String doWork() throws Exception {
                            return EmOkHttp.get().url(NewAPIConst.updateUserLangApi)
                                    .addParams("langid", langId)
                                    .addParams("langtype", langType)
                                    .addParams("isReturnData", "1")
                                    .addParams("module", "em")
                                    .addParams("secmodule", "em-app")
                                    .addParams("version", mLastVersion)
                                    .build().execute();
                        }
                    }).compose(RxThreadUtils.observableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Dismissed first, so no path below, including an exception, leaves
                            // the dialog showing.
                            mobileDialog.dismiss();
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    LanguageDataBean languageDataBean = GsonUtil.getObject(result, LanguageDataBean.class);
                                    if (200 == languageDataBean.code) {
                                        LanguageDataBean.LanguageData languageData = languageDataBean.data;
                                        String labelv = languageData.labelv;
                                        // Each key joins a version and a language id. For example,
                                        // a stored version "5" and id "7" give "57", while a reply
                                        // "5" for id "8" gives "58"; these differ, so the labels
                                        // are saved. A match shows the toast and returns without
                                        // saving anything or closing the screen.
                                        String localKey = mLastVersion + mLastSelectLanguageId;
                                        String serverKey = labelv + langId;
                                        if (!TextUtils.isEmpty(localKey) && localKey.equals(serverKey)) {
                                            AppToast.toastShort(languageName + LanguageUtil.getTextFromId(mContext, "40324", "\u4e0d\u4e0b\u8f7d\u6570\u636e\uff0c\u76f4\u63a5\u5207\u6362"));
                                            return;
                                        }
                                        // Version, id and name are saved first. Then the cached
                                        // labels for langId are cleared, every stored translation
                                        // record is deleted, and the new labels are written.
                                        SharedPreferencesUtil.saveData(mContext, "language_version", labelv);
                                        SharedPreferencesUtil.saveData(mContext, "languageID", langId);
                                        SharedPreferencesUtil.saveData(mContext, "languageName", languageName);
                                        LanguageUtil.clearMultiLanguageCacheData(langId);
                                        IMTranslateDao.getInstance(mContext).deleteAllData();
                                        LanguageUtil.saveMultiLanguageCacheData(languageData.label.toString(), langId);
                                        AppToast.toastShort(languageName + LanguageUtil.getTextFromId(mContext, "40324", "\u5207\u6362\u6210\u529f"));
                                        // Subscribers to RefreshPage are notified, and the screen
                                        // then closes 2000 ms later through a Handler.
                                        EventBus.getDefault().post(new RefreshPage());
                                        (new Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MultiLanguageActivity.this.finish();
                                            }
                                        }, 2000L);
                                    } else {
                                        // A non-200 reply shows the server's msg after the failure
                                        // text. The screen stays open, and the stored settings are
                                        // left as they were.
                                        AppToast.toastShort(LanguageUtil.getTextFromId("68247", "\u5207\u6362\u5931\u8d25\uff0c\u539f\u56e0\u4e3a\uff1a") + languageDataBean.msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail(Throwable e) {
                            mobileDialog.dismiss();
                            // A failed request saves nothing and keeps the screen open.
                            AppToast.toastShort(LanguageUtil.getTextFromId("68247", "\u5207\u6362\u5931\u8d25\uff0c\u539f\u56e0\u4e3a\uff1a") + e.getMessage());
                        }
                    });
        } else {
            // With no request to wait for, the dialog closes at once.
            mobileDialog.dismiss();
            // Only the id and name are saved here; language_version is left alone. The language
            // type goes into the app cache under languageTypeNew instead of being sent to the
            // server.
            SharedPreferencesUtil.saveData(mContext, "languageID", langId);
            SharedPreferencesUtil.saveData(mContext, "languageName", languageName);
            AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", langType);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back, and the event still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog that is still showing does not outlive the activity's window.
        mobileDialog.dismiss();
    }
}
