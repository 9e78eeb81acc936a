/*
 * Shows the list of available interface languages and switches the app to the one the user
 * confirms. Loading has two steps: a cached copy of the list JSON is parsed and shown first, then
 * the list is fetched from the server and, if its text differs, parsed the same way, cached and
 * shown again. Each parse sorts entries into a section for isdefault 1 and a section for all
 * others, each under its own header, and marks the current language as selected. Confirming sends
 * the choice to the server; on success the returned labels replace the local language caches, home
 * page and message labels are reloaded, and the task restarts at MainActivity.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.language.adapter.LanguageSectionAdapter;
import com.zalmevel.app.businesskit.module.language.cache.ImMultiLanguageCacheManager;
import com.zalmevel.app.businesskit.module.language.model.BaseLanguageBean;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesskit.module.language.model.LanguageEntity;
import com.zalmevel.app.businesskit.module.language.model.LanguageSection;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.IMCache;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.i18n.I18nManager;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheRespCallback;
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

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MultiLanguageFragment extends PBaseFragment {

    private static final String FROM_LOGIN = "FROM_LOGIN";
    /**
     * Set in init from the layout; also used as the Handler for the 500 ms delayed steps of a
     * language switch.
     */
    private ObservableRecyclerView mRvLanguage;
    /**
     * Raw JSON read from the cache; the network result is compared with it as a string so an
     * identical response is not parsed and rendered twice.
     */
    private String mLanguageListData;
    /**
     * Backing list of the adapter in display order: a header section, then that section's entries,
     * for each non-empty group. Click positions index straight into it.
     */
    private List<LanguageSection> mList;
    /**
     * Entries whose isdefault is 1; they go under the first header.
     */
    private ArrayList<LanguageSection> mFormalLanguageList;
    /**
     * Entries with any other isdefault value; they go under the second header.
     */
    private ArrayList<LanguageSection> mUnFormalLanguageList;
    private LanguageSectionAdapter mAdapter;
    /**
     * Checked by switchLanguageWindow; when true the switch request is skipped and the dialog just
     * closes.
     */
    private boolean mIsFromLogin;
    /**
     * Label version read from preferences just before the switch request and sent with it as the
     * version parameter.
     */
    private String mLastVersion;
    /**
     * Only set when the user taps an entry, so it stays null until then even though the current
     * language is shown as selected; the top bar and back handling treat null as "nothing to
     * save".
     */
    private LanguageSection mSelectedLanguageSection;

    public static MultiLanguageFragment newInstance() {
        return new MultiLanguageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_activity_multi_language_layout;
    }

    /**
     * Runs the steps in order: init creates the lists that initData clears and fills, then the top
     * bar menu is wired.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initData();
        initRightMenu();
    }

    private void init(View v) {
        // Title text comes from the localized label table, with a built-in fallback text when the
        // id has no entry.
        getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "1773", "语言设置"));

        mRvLanguage = v.findViewById(R.id.rv_language);
        mRvLanguage.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) mRvLanguage.getItemAnimator()).setSupportsChangeAnimations(false);
        mList = new ArrayList<>();
        mFormalLanguageList = new ArrayList<>();
        mUnFormalLanguageList = new ArrayList<>();
    }

    private void initData() {
        // The dialog opened here is closed by the cache path when it renders a non-empty list, or
        // by the network callbacks.
        showDelayProgressDialog();
        mList.clear();
        mFormalLanguageList.clear();
        mUnFormalLanguageList.clear();
        // Starts with the cached list; that method always goes on to the network request, both
        // after reading the cache and when the cache read fails.
        getSaveLanguageListData();
    }

    private void getLanguageListDataFromInternet() {
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                // Runs inside AppRxTask's worker; the raw response body becomes the String passed
                // to onSuccess on the main thread.
                return EmOkHttp.get().url(NewAPIConst.languageBaseApi).build().execute();
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(
                new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    // Returning here also skips the dismiss at the end of this
                                    // method; when the text matches, the cache path has already
                                    // rendered this same list.
                                    if (result.equals(mLanguageListData)) return;
                                    BaseLanguageBean bean = GsonUtil.getObject(result, BaseLanguageBean.class);
                                    // Only a body code of 200 is processed; any other code leaves
                                    // the current list and adapter as they are.
                                    if (200 == bean.code) {
                                        List<BaseLanguageBean.LanguageListBean> datas = bean.data;
                                        mList.clear();
                                        if (datas != null && datas.size() > 0) {
                                            // The response is written to the list cache only when
                                            // it has at least one entry, so an empty list never
                                            // replaces a usable cached one.
                                            LanguageUtil.saveMultiLanguageListCacheData(result);
                                            // The group lists still hold the entries from the
                                            // cache pass, so they are emptied before being filled
                                            // again.
                                            mFormalLanguageList.clear();
                                            mUnFormalLanguageList.clear();
                                            for (BaseLanguageBean.LanguageListBean beanObj : datas) {
                                                int isdefault = beanObj.isdefault;
                                                String langdesc = beanObj.langdesc;
                                                String langid = beanObj.langid;
                                                String langtype = beanObj.langtype;
                                                String langdescCn = beanObj.langdescCn;
                                                if (1 == isdefault) {
                                                    // Each entry starts with both flags false; the
                                                    // selection is set afterwards by
                                                    // dealSelectedLanguage and the last-one flag by the
                                                    // section loop.
                                                    mFormalLanguageList.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                                } else {
                                                    mUnFormalLanguageList.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                                }
                                            }
                                        }

                                        // Adds the header, then all but the last entry, then the
                                        // last entry flagged as last. With three entries the list
                                        // gets header, e0, e1, e2 with only e2 flagged; with one
                                        // entry, header then that entry flagged.
                                        if (mFormalLanguageList != null && mFormalLanguageList.size() > 0) {
                                            mList.add(new LanguageSection(true, LanguageUtil.getTextFromId(mContext, "40302", "正式版本")));
                                            for (int i = 0; i < mFormalLanguageList.size() - 1; i++) {
                                                mList.add(mFormalLanguageList.get(i));
                                            }
                                            LanguageSection t = mFormalLanguageList.get(mFormalLanguageList.size() - 1);
                                            t.t.setIsLastOne(true);
                                            mList.add(t);
                                        }

                                        // Same layout for the second group, under a header saying
                                        // these versions were machine translated.
                                        if (mUnFormalLanguageList != null && mUnFormalLanguageList.size() > 0) {
                                            mList.add(new LanguageSection(true, LanguageUtil.getTextFromId(mContext, "40303", "以下是由翻译工具自动翻译的语言版本，仅供您参考")));
                                            for (int i = 0; i < mUnFormalLanguageList.size() - 1; i++) {
                                                mList.add(mUnFormalLanguageList.get(i));
                                            }
                                            LanguageSection t = mUnFormalLanguageList.get(mUnFormalLanguageList.size() - 1);
                                            t.t.setIsLastOne(true);
                                            mList.add(t);
                                        }

                                        if (mList != null && mList.size() > 0) {
                                            // A new adapter is built over mList on every
                                            // successful parse, replacing the one set by the cache
                                            // path.
                                            mAdapter = new LanguageSectionAdapter(R.layout.eteams_multi_language_content, R.layout.eteams_multi_language_header, mList);
                                            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                                                    if (mList != null) {
                                                        mSelectedLanguageSection = mList.get(position);
                                                        // Header sections carry no entity, so taps on
                                                        // headers fall through here and change nothing.
                                                        if (mSelectedLanguageSection.t != null && mSelectedLanguageSection.t.getLangId() != null) {
                                                            dealSelectedLanguage(mSelectedLanguageSection.t.getLangId());
                                                            // dealSelectedLanguage only changes flags on the
                                                            // entities, so the whole list is redrawn to show the
                                                            // new mark.
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            });
                                            mRvLanguage.setAdapter(mAdapter);
                                            // Marks the language currently in use, so the list
                                            // opens with it selected although
                                            // mSelectedLanguageSection is still null.
                                            dealSelectedLanguage(Language.currentLanguageID(mContext));
                                        } else {
                                            // Shown only when both groups are empty after a
                                            // successful response.
                                            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"40323","语言列表为空，请重试"));
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissDelayProgressDialog();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On a network failure the list from the cache, if any, stays on screen.
                        dismissDelayProgressDialog();
                    }
                });
    }

    private void getSaveLanguageListData() {
        // Reads the list JSON stored under the server user cache key; the callback is bound to the
        // activity.
        CacheAPI.get(CacheType.SERVER_USER_KEY, "languageListData", new CacheRespCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // Kept before parsing, so even a body that fails to parse still lets an
                        // identical network response be skipped.
                        mLanguageListData = response;
                        try {
                            BaseLanguageBean bean = GsonUtil.getObject(response, BaseLanguageBean.class);
                            if (200 == bean.code) {
                                List<BaseLanguageBean.LanguageListBean> datas = bean.data;
                                if (datas != null && datas.size() > 0) {
                                    // Unlike the network path, the lists are not cleared here;
                                    // initData has already emptied them just before this read.
                                    for (BaseLanguageBean.LanguageListBean beanObj : datas) {
                                        int isdefault = beanObj.isdefault;
                                        String langdesc = beanObj.langdesc;
                                        String langid = beanObj.langid;
                                        String langtype = beanObj.langtype;
                                        String langdescCn = beanObj.langdescCn;
                                        if (1 == isdefault) {
                                            mFormalLanguageList.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                        } else {
                                            mUnFormalLanguageList.add(new LanguageSection(new LanguageEntity(langdesc, langid, langtype, langdescCn, false, false)));
                                        }
                                    }
                                }

                                if (mFormalLanguageList != null && mFormalLanguageList.size() > 0) {
                                    mList.add(new LanguageSection(true, LanguageUtil.getTextFromId(mContext, "40302", "正式版本")));
                                    for (int i = 0; i < mFormalLanguageList.size() - 1; i++) {
                                        mList.add(mFormalLanguageList.get(i));
                                    }
                                    LanguageSection t = mFormalLanguageList.get(mFormalLanguageList.size() - 1);
                                    t.t.setIsLastOne(true);
                                    mList.add(t);
                                }

                                if (mUnFormalLanguageList != null && mUnFormalLanguageList.size() > 0) {
                                    mList.add(new LanguageSection(true, LanguageUtil.getTextFromId(mContext, "40303", "以下是由翻译工具自动翻译的语言版本，仅供您参考")));
                                    for (int i = 0; i < mUnFormalLanguageList.size() - 1; i++) {
                                        mList.add(mUnFormalLanguageList.get(i));
                                    }
                                    LanguageSection t = mUnFormalLanguageList.get(mUnFormalLanguageList.size() - 1);
                                    t.t.setIsLastOne(true);
                                    mList.add(t);
                                }

                                // When the cached list yields no entries nothing is rendered and
                                // the dialog stays open for the network path to close.
                                if (mList != null && mList.size() > 0) {
                                    mAdapter = new LanguageSectionAdapter(R.layout.eteams_multi_language_content, R.layout.eteams_multi_language_header, mList);
                                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                                            if (mList != null) {
                                                mSelectedLanguageSection = mList.get(position);
                                                if (mSelectedLanguageSection.t != null && mSelectedLanguageSection.t.getLangId() != null) {
                                                    dealSelectedLanguage(mSelectedLanguageSection.t.getLangId());
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                    mRvLanguage.setAdapter(mAdapter);
                                    dealSelectedLanguage(Language.currentLanguageID(mContext));
                                    // The dialog is closed here only on a rendered list; the
                                    // network path below may later show a newer one.
                                    dismissDelayProgressDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Called after every cache read, successful or not, so the list is always
                    // refreshed from the server once.
                    getLanguageListDataFromInternet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull String message) {
                // A failed cache read falls back to the network alone.
                getLanguageListDataFromInternet();
            }
        });

    }

    private void initRightMenu() {
        // The default back action is turned off so the left button goes through the listener below
        // and its unsaved-change check.
        getTopBar().setDefaultBack(false);
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                // With nothing tapped, any top bar button simply closes the screen, including the
                // confirm button.
                if (mSelectedLanguageSection == null || mSelectedLanguageSection.t == null) {
                    finish();
                    return;
                }
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    switchLanguageWindow(mSelectedLanguageSection.t);
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            }
        });
    }

    /**
     * Returns true in every branch, so the back press is always consumed here. It asks for
     * confirmation only when a tapped language differs from the current one; tapping the current
     * language again, or a section with an empty id, closes without asking.
     */
    @Override
    public boolean onBackClick() {
        if (mSelectedLanguageSection == null || mSelectedLanguageSection.t == null) {
            finish();
        } else {
            String selectedLangId = mSelectedLanguageSection.t.getLangId();
            if (TextUtils.isEmpty(selectedLangId) || selectedLangId.equals(Language.currentLanguageID(mContext))) {
                finish();
            } else {
                showConfirmDialog();
            }
        }

        return true;
    }

    /**
     * Only the confirm button has a listener and it closes the screen; the other button gets null,
     * which leaves the user on the list.
     */
    private void showConfirmDialog() {
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示")
                , LanguageUtil.getTextFromId(getActivity(), "40059", "确定放弃本次设置?"), new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        finish();
                    }
                }, null);
    }

    /**
     * Two passes: the first clears every entry's flag, the second sets it on each entry whose id
     * equals selectLangId. Headers and entries with a null id are skipped. If the id is not in the
     * list, nothing ends up selected; if two entries share it, both are marked.
     */
    private void dealSelectedLanguage(String selectLangId) {
        if (mList != null) {
            for (LanguageSection languageSection : mList) {
                if (languageSection != null && languageSection.t != null) {
                    languageSection.t.setSelected(false);
                }
            }

            for (LanguageSection languageSection : mList) {
                if (languageSection != null && languageSection.t != null && languageSection.t.getLangId() != null) {
                    if (languageSection.t.getLangId().equals(selectLangId)) {
                        languageSection.t.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Sends the chosen language to the server and hands the reply to dealWithLanguageData; the
     * dialog shown first stays open through the whole switch unless a step fails or ends early.
     */
    private void switchLanguageWindow(LanguageEntity languageEntity) {
        showDelayProgressDialog();
        String languageName = languageEntity.getName();
        String langId = languageEntity.getLangId();
        String langType = languageEntity.getLangType();
        String languageID = SharedPreferencesUtil.getString(mContext, "languageID");
        // Compares with the id saved by the last successful switch, not with mList, so choosing
        // the stored language closes the screen without a request.
        if (!TextUtils.isEmpty(languageID) && languageID.equals(langId)) {
            dismissDelayProgressDialog();
            finish();
            return;
        }
        mLastVersion = SharedPreferencesUtil.getString(mContext, "language_version");
        if (!mIsFromLogin) {
            AppRxTask.doWork(new AppCommonCallback<String>() {
                @Override
                public String doWork() throws Exception {
                    // isReturnData 1 with the module names and the stored version sends the
                    // selected id and type with the label request; the reply is parsed as
                    // LanguageDataBean in dealWithLanguageData.
                    return EmOkHttp.get().url(NewAPIConst.updateUserLangApi).addParams("langid", langId)
                            .addParams("langtype", langType).addParams("isReturnData", "1").addParams("module", "em")
                            .addParams("secmodule", "em-app").addParams("version", mLastVersion).build().execute();
                }
            }).compose(RxThreadUtils.<String>observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String result) {
                    // Processing waits 500 ms, posted on the list view, so it runs on the main
                    // thread after the delay.
                    mRvLanguage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealWithLanguageData(result, langId, languageName);
                        }
                    }, 500);
                }

                @Override
                public void onFail(Throwable e) {
                    // The error message is appended to the localized failure prefix.
                    AppToast.toastShort(LanguageUtil.getTextFromId("68247", "切换失败，原因为：") + e.getMessage());
                    dismissDelayProgressDialog();
                }
            });
        } else {
            dismissDelayProgressDialog();
        }
    }

    /**
     * Applies the server reply: on code 200 the old caches are dropped, the new version, id, name
     * and type are saved, the label table is replaced and the home page reload starts. Any other
     * code, an empty body or a parse error shows a failure toast and closes the dialog, with the
     * stored language left unchanged.
     */
    private void dealWithLanguageData(String result, String langId, String languageName) {
        // This cached menu data is cleared before the reply is checked, so it is emptied even when
        // the switch then fails.
        AppCacheUtils.putString("KEY_QUICK_SET_MENU_DATA", "");
        try {
            if (!TextUtils.isEmpty(result)) {
                LanguageDataBean languageData = GsonUtil.getObject(result, LanguageDataBean.class);
                if (200 == languageData.code) {
                    LanguageDataBean.LanguageData label = languageData.data;
                    String labelv = label.labelv;
                    AppCacheUtils.putString("KEY_EXTRA_CHAT_MENU_LIST", "");
                    // The user, resource and i18n file caches are cleared so no text in the old
                    // language is served after the restart.
                    AppCache.removeUserCache();
                    ResourceCache.clear();
                    I18nManager.clearFileCache();
                    // The saved version is sent as the version parameter of the next switch
                    // request.
                    SharedPreferencesUtil.saveData(mContext, "language_version", labelv);
                    SharedPreferencesUtil.saveData(mContext, "languageID", langId);
                    SharedPreferencesUtil.saveData(mContext, "languageName", languageName);
                    AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", label.langtype);
                    // The label cache for this id is cleared before the new table, stored as the
                    // string form of label.label, is written.
                    LanguageUtil.clearMultiLanguageCacheData(langId);
                    LanguageUtil.saveMultiLanguageCacheData(label.label.toString(), langId);
                    // The refresh header strings are static, so they are reset here to the new
                    // language before any screen is rebuilt.
                    initClassicsHeaderData();
                    SecurityUtils.setIgnoreChange(true);
                    // This call does the final steps: it closes the dialog, closes this screen and
                    // restarts the main activity.
                    resetHomePageCache();
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("68247", "切换失败，原因为：") + languageData.msg);
                    dismissDelayProgressDialog();
                }
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("68247", "切换失败，原因为："));
                dismissDelayProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastShort(LanguageUtil.getTextFromId("68247", "切换失败，原因为：") + e.getMessage());
            dismissDelayProgressDialog();
        }
    }

    /**
     * Writes localized texts into the static fields of the refresh header class, so headers
     * created after this use the current language; being static, it can be called without a
     * fragment instance.
     */
    public static void initClassicsHeaderData() {
        ClassicsHeader.REFRESH_HEADER_PULLING = LanguageUtil.getTextFromId("57055", "下拉可以刷新");
        ClassicsHeader.REFRESH_HEADER_REFRESHING = LanguageUtil.getTextFromId("67264", "正在刷新数据中...");
        ClassicsHeader.REFRESH_HEADER_LOADING = LanguageUtil.getTextFromId("57057", "正在加载...");
        ClassicsHeader.REFRESH_HEADER_RELEASE = LanguageUtil.getTextFromId("67265", "松开立即刷新");
        ClassicsHeader.REFRESH_HEADER_FINISH = LanguageUtil
                .getTextFromId("57059", "刷新完成");
        ClassicsHeader.REFRESH_HEADER_FAILED = LanguageUtil.getTextFromId("57060", "刷新失败");
        ClassicsHeader.REFRESH_HEADER_SECONDARY = LanguageUtil.getTextFromId("57061", "释放进入二楼");
        // The translated text sits in single quotes so that, used as a date pattern, it stays
        // literal and only HH:mm is formatted.
        ClassicsHeader.REFRESH_HEADER_UPDATE = "'" + LanguageUtil.getTextFromId("67266", "最后更新") + "' HH:mm";
    }

    /**
     * After 500 ms, runs three reloads one after another: the home page config cache, I18nManager
     * and the message module labels. Success and failure end the same way: the dialog closes, the
     * IM client gets the login ids and a new token request again, this screen closes and
     * MainActivity restarts.
     */
    private void resetHomePageCache() {
        mRvLanguage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // concatArray subscribes to each part only after the one before completes, so an
                // error in one stops the parts after it and goes to the failure consumer.
                Completable.concatArray(HomePageManager.getInstance().resetHomePageConfigCache().ignoreElement(), I18nManager.initialize(), getImMultiLanguageData())
                        .as(autoBindLifecycle()).subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDelayProgressDialog();
                        // The login id, user id and cached server type are set again on the IM
                        // client before the app restarts.
                        WeaverIMClient.getInstance().setLoginParams(LoginClient.getLoginCid(), LoginClient.getLoginUid(), TokenRequest.newInstance(), IMCache.getCachedServerType());
                        finish();
                        restartMainActivity();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is printed. The new language is already stored, so
                        // the dialog is closed and the app is restarted as on success.
                        throwable.printStackTrace();
                        dismissDelayProgressDialog();
                        WeaverIMClient.getInstance().setLoginParams(LoginClient.getLoginCid(), LoginClient.getLoginUid(), TokenRequest.newInstance(), IMCache.getCachedServerType());
                        finish();
                        restartMainActivity();
                    }
                });
            }
        }, 500);
    }

    /**
     * Loads the message module's labels. Disk cache goes to memory first, then labels are
     * requested for the stored id and version; a 200 reply is written to memory and disk, anything
     * else falls back to the disk cache again.
     */
    private Completable getImMultiLanguageData() {
        return Completable.create((e) -> {
            Context context = UtilContext.getApp();
            // Both keys are the prefix followed by the login cid and uid, so each account keeps
            // its own id and version.
            String version = SharedPreferencesUtil.getString(context, "im_language_version" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
            String langId = SharedPreferencesUtil.getString(context, "im_language_ID" + LoginClient.getLoginCid() + LoginClient.getLoginUid());

            // With no stored id the disk step is skipped, but the request below is still sent with
            // that empty id.
            if (!TextUtils.isEmpty(langId)) {
                LanguageDataBean disk = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(langId);
                if (disk != null) {
                    ImMultiLanguageCacheManager.getInstance().cache2Memory(disk);
                }
            }

            // A blocking call inside create; an exception thrown here is delivered to onError by
            // RxJava, which sends resetHomePageCache to its failure branch.
            LanguageDataBean body = EmOkHttp.get().url(NewAPIConst.getModuleLabelsApi)
                    .addParams("module", "im")
                    .addParams("langId", langId).addParams("version", version).build()
                    .executeReturnBean(LanguageDataBean.class);

            if (body != null && body.code == 200) {
                ImMultiLanguageCacheManager.getInstance().cache2MemoryAndLocal(body, version, langId);
            } else {
                LanguageDataBean disk = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(langId);
                if (disk != null) {
                    ImMultiLanguageCacheManager.getInstance().cache2Memory(disk);
                }
            }
            // Completes even when neither the server nor the disk had labels, so the chain
            // continues to the restart.
            e.onComplete();
        }).compose(RxThreadUtils.completableToMain());
    }

    /**
     * makeRestartActivityTask builds an intent that clears the task and starts MainActivity as its
     * new root, so every screen built in the old language is destroyed.
     */
    private void restartMainActivity() {
        final Intent tasksWalker = new Intent(getActivity(), MainActivity.class);
        final Intent startTask = Intent.makeRestartActivityTask(tasksWalker.getComponent());
        // Tells MainActivity the restart comes from a language switch.
        startTask.putExtra("SWITCH_LANGUAGE", true);
        startActivity(startTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returning true lets the base class show the top bar that getTopBar returns and that init and
     * initRightMenu configure.
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
