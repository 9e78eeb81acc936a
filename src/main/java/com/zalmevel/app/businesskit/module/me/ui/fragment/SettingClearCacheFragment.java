/*
 * Shows a screen of cache-clearing rows for files, web, all, and a local offline-package row that
 * appears only when OfflineDataUtil.isOpenLocal is true. The chosen clear runs after the user
 * confirms it in a dialog. Each row's click stores a type code in mCurrentType and opens
 * showClearCacheDialog. The confirm callback reads that field and dispatches to one of the clear
 * helpers, and each helper calls the IClearCacheService loaded in onViewCreated, skipping the call
 * when it is null. When created with isClearDirectly true, the screen skips the dialogs: it shows
 * a toast and, 1.5 seconds later, asks the service to clear everything for the desktop.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

public class SettingClearCacheFragment extends PBaseFragment {
    private RelativeLayout mFileClearLayout;
    private RelativeLayout mWebClearLayout;
    private RelativeLayout mAllClearLayout;
    private TextView mClearFileDesc;
    private TextView mClearWebDesc;
    private TextView mClearAllDesc;
    /**
     * Loaded once in onViewCreated. It can be null, and every caller checks for that before use.
     */
    private IClearCacheService mClearService;
    /**
     * Selects which clear the dialog confirms: 1 files, 2 web, 3 all, 4 local offline files. The
     * initial -1 matches no branch, so confirming before any row is chosen does nothing.
     */
    private int mCurrentType = -1;
    private boolean isClearDirectly = false;

    /**
     * The flag travels in the arguments bundle under a key that must match the lookup in
     * onViewCreated exactly, including its lowercase final letter.
     */
    public static SettingClearCacheFragment newInstance(boolean isClearDirectly){
        SettingClearCacheFragment fragment = new SettingClearCacheFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_CLEAR_CACHE_DIRECTLy", isClearDirectly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_clear_cache_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service is loaded before anything might use it. It may be null, and the clear
        // helpers and the direct-clear path below check for that.
        mClearService = EmobileServiceLoader.load(IClearCacheService.class);
        // init runs before the direct-clear branch, because that branch posts on mFileClearLayout,
        // which init assigns.
        init(view);
        // Without arguments, isClearDirectly stays false and the screen waits for the user to
        // choose.
        if(getArguments()!= null)
            isClearDirectly = getArguments().getBoolean("EXTRA_CLEAR_CACHE_DIRECTLy");
        if(isClearDirectly){
            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"40285", getString(R.string.label_clear_cache_exit)));
            // Clearing starts 1500 ms after the toast. The getActivity check inside skips the
            // clear if the fragment has lost its activity during the delay.
            mFileClearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClearService != null && getActivity() != null) {
                        mClearService.clearAllCacheForDeskTop(getActivity());
                    }
                }
            },1500);
        }
    }

    private void init(View view) {
        if (view != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(),"1782", getString(R.string.label_clear_title)));
            // Back is handled by the listener below, which finishes the fragment when the left
            // button is pressed.
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener(){
                @Override
                public void onClick(View viewId, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE){
                        finish();
                    }
                }
            });

            mClearFileDesc = view.findViewById(R.id.clear_file_desc);
            mClearWebDesc = view.findViewById(R.id.clear_web_desc);
            mClearAllDesc = view.findViewById(R.id.clear_all_desc);
            // Every label is resolved through LanguageUtil.getTextFromId, with a text id and a
            // string resource passed alongside.
            mClearFileDesc.setText(LanguageUtil.getTextFromId(getActivity(),"114214", getString(R.string.label_clear_cache_file_desc)));
            mClearWebDesc.setText(LanguageUtil.getTextFromId(getActivity(),"114215", getString(R.string.label_clear_cache_web_desc)));
            mClearAllDesc.setText(LanguageUtil.getTextFromId(getActivity(),"114216", getString(R.string.label_clear_cache_all_desc)));

            mFileClearLayout = view.findViewById(R.id.file_clear_layout);
            mWebClearLayout = view.findViewById(R.id.web_clear_layout);
            mAllClearLayout = view.findViewById(R.id.all_clear_layout);
            TextView tvClearFileCache = view.findViewById(R.id.tv_clear_file_cache);
            TextView tvClearWebCache = view.findViewById(R.id.tv_clear_web_cache);
            TextView tvClearAllCache = view.findViewById(R.id.tv_clear_all_cache);
            tvClearFileCache.setText(LanguageUtil.getTextFromId(getActivity(),"40286", getString(R.string.label_clear_cache_clear_file_cache)));
            tvClearWebCache.setText(LanguageUtil.getTextFromId(getActivity(),"40287", getString(R.string.label_clear_cache_clear_web_cache)));
            tvClearAllCache.setText(LanguageUtil.getTextFromId(getActivity(),"40288", getString(R.string.label_clear_cache_clear_call)));

            // Each row sets mCurrentType before opening the dialog. The dialog reads the field
            // only at confirm time, so the last row tapped decides what is cleared.
            RxBindingUtils.setViewClicks(mFileClearLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mCurrentType = 1;
                            showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(),"53242",getString(R.string.label_clear_cache_file_text)));
                        }
                    });

            RxBindingUtils.setViewClicks(mWebClearLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mCurrentType = 2;
                            showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(),"53243",getString(R.string.label_clear_cache_web_text)));
                        }
                    });

            RxBindingUtils.setViewClicks(mAllClearLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mCurrentType = 3;
                            showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(),"53244",getString(R.string.label_clear_cache_all_text)));
                        }
                    });

            // Only when this check passes is the local offline row made visible and given a click
            // handler, so type 4 can be set only in that case.
            if(OfflineDataUtil.isOpenLocal()){
                View webLocalClearLayout = view.findViewById(R.id.web_local_clear_layout);
                webLocalClearLayout.setVisibility(View.VISIBLE);
                RxBindingUtils.setViewClicks(webLocalClearLayout,
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                mCurrentType = 4;
                                showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(),"122657",getString(R.string.label_clear_cache_local_sure)));
                            }
                        });
                TextView tvClearWebLocalCache = view.findViewById(R.id.tv_clear_local_web_cache);
                tvClearWebLocalCache.setText(LanguageUtil.getTextFromId(getActivity(),"122655", getString(R.string.label_clear_cache_local_text)));
                TextView tvClearWebLocalDesc = view.findViewById(R.id.clear_local_web_desc);
                tvClearWebLocalDesc.setVisibility(View.VISIBLE);
                tvClearWebLocalDesc.setText(LanguageUtil.getTextFromId(getActivity(),"122656",getString(R.string.label_clear_cache_local_desc)));
            }
        }
    }

    /**
     * Like the other clear helpers, it passes the activity and fixed arguments straight to the
     * service and skips the call when no service was loaded.
     */
    private void clearWebCache(IClearCacheService clearService){
        if (clearService != null) {
            clearService.clearWebCache(getActivity(),true,null);
        }
    }

    private void clearFileCache(IClearCacheService clearService){
        if(clearService!=null){
            clearService.clearFileCache(getActivity(),true,null);
        }
    }

    private void clearAllCache(IClearCacheService clearService){
        if(clearService!=null){
            clearService.clearAllCache(getActivity(),true,null, false);
        }
    }

    /**
     * 清除离线包本地文件
     */
    private void clearWebLocalFile(IClearCacheService clearService){
        if(clearService!=null){
            clearService.clearWebLocalFile(getActivity(),true);
        }
    }

    /**
     * Opens a confirm dialog with a localized title and the given content. The final listener
     * argument is null, so nothing in this fragment runs on that path.
     */
    private void showClearCacheDialog(String content){
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(),"40291",getString(R.string.alertTitle)), content,
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        // Example: tapping the web row sets mCurrentType to 2, so confirming calls
                        // clearWebCache.
                        if (mCurrentType == 1) {
                            clearFileCache(mClearService);
                        } else if (mCurrentType == 2) {
                            clearWebCache(mClearService);
                        }else if(mCurrentType == 3) {
                            clearAllCache(mClearService);
                        }else if(mCurrentType == 4){
                            clearWebLocalFile(mClearService);
                        }
                    }
                },null);
    }
}
