/*
 * Fetches the user's ding count from the server and caches it under "DING_DING_NUMBER". It mirrors
 * the count on the main screen's top bar badge and may show a single non-cancelable DingDialog
 * from which dings are opened in a web view or confirmed back to the server. getDingCount runs the
 * request on a worker thread and hands the parsed result to setData on the main thread; setData
 * picks a branch and usually ends in showDingDialog. The one shared dialog and the one
 * next-listener are the state every step reads. Callers set the listener before calling
 * getDingCount so they learn when the ding step of their flow is over.
 */
package com.zalmevel.app.businesskit.module.ding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.bean.DingDataDataVo;
import com.zalmevel.app.util.bean.DingVo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DingDialog;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class DingManager {

    /**
     * The single ding dialog. showDingDialog reuses it while it is showing and replaces it
     * otherwise; only dimissDialog clears the reference.
     */
    private DingDialog mDingDialog;
    /**
     * Told when the ding flow is finished so the caller can go on; it may be null, and every call
     * site checks for that first.
     */
    private OnClickNextListener mOnClickNextListener;

    private DingManager() {
    }
    private static class SingletonHolder {
        private static final DingManager sInstance = new DingManager();
    }
    /**
     * Holder idiom: the JVM initializes SingletonHolder on the first call, so exactly one instance
     * is built lazily without explicit locking.
     */
    public static DingManager getInstance() {
        return SingletonHolder.sInstance;
    }


    /**
     * 取必达数字
     */
    public void getDingCount(boolean isShowDialog) {
        // Without ding permission the cached count and badge are zeroed and the listener is called
        // at once. Exceptions thrown while starting the work are printed and swallowed, and on
        // that path the listener is not called.
        try {
            if (CommonRequestHelper.getHelper().hasDingPermission()) {
                AppRxTask.doWork(new AppCommonCallback<DingVo>() {
                    @Override
                    public DingVo doWork() throws Exception {
                        // A blocking call that is fine here because doWork runs off the main
                        // thread inside AppRxTask.
                        JSONObject jsonObject = EmOkHttp.get().url(NewAPIConst.getDingCountAPI).build().executeReturnJson();
                        // The cache is reset before parsing, so a null response or a parse error
                        // leaves 0 instead of a stale count.
                        AppCacheUtils.putInt("DING_DING_NUMBER", 0);
                        // If the response is null or parsing throws, this empty DingVo is
                        // returned; its null data sends setData to its last branch, which only
                        // notifies the listener.
                        DingVo dingVo = new DingVo();
                        if (jsonObject != null) {
                            try {
                                dingVo = GsonUtils.fromJson(jsonObject.toString(), DingVo.class);
                                if (dingVo != null && dingVo.getData() != null) {
                                    AppCacheUtils.putInt("DING_DING_NUMBER", dingVo.getData().getCount());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return dingVo;
                    }
                }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<DingVo>() {
                    @Override
                    public void accept(DingVo dingVo) throws Exception {
                        // observableToMain delivers here on the main thread, which setData needs
                        // because it touches views and dialogs.
                        setData(dingVo, isShowDialog);
                    }
                });
            } else {
                AppCacheUtils.putInt("DING_DING_NUMBER", 0);
                setDingNumber(0);
                if (mOnClickNextListener != null) {
                    mOnClickNextListener.onNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge is written only when the current activity is MainActivity, its current fragment is
     * a ConversationListFragment and a top bar exists; on any other screen the call does nothing,
     * and the cache keeps the number.
     */
    private void setDingNumber(int number) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
            if (baseUIActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) baseUIActivity;
                if (mainActivity != null) {
                    if (mainActivity.getMainCurrentFragment() != null) {
                        if (mainActivity.getMainCurrentFragment() instanceof ConversationListFragment) {
                            if (baseUIActivity.getTopBar() != null) {
                                baseUIActivity.getTopBar().setDingNumber(number);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setData(DingVo dingVo, boolean isShowDialog) {
        // "DING_IM_NOT_CONNECT_TIME" is a stored timestamp. If the server's last ding time is
        // newer, the stamp is cleared and the dialog is forced even when the caller passed false.
        // For example, with stamp 1000 and lastTime 1500 the dialog is forced; with lastTime 900
        // the flag stays as passed. A zero on either side skips the check.
        long mTime = AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L);
        if (dingVo.getData() != null && dingVo.getData().getLastTime() != 0 && mTime != 0) {
            if (dingVo.getData().getLastTime() > mTime) {
                AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", 0L);
                isShowDialog = true;
            }
        }
        if (dingVo != null && dingVo.getData() != null && dingVo.getData().getCount() > 0) {
            // The activity is captured now, so the dialog attaches to the screen that was current
            // when the result arrived, even after the asynchronous group lookup below.
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            setDingNumber(dingVo.getData().getCount());
            if (isShowDialog) {
                // For a single ding whose target type is "2" and whose target id is set, group
                // info is fetched first. It fills in the group name and the secret mode, which is
                // 1 when groupOpenAuthentication is true, before the dialog is shown. If the
                // lookup fails, no dialog appears and the listener is called.
                if (dingVo.getData().getCount() == 1) {
                    DingDataDataVo dingDataDataVo = dingVo.getData().getData();
                    if (!TextUtils.isEmpty(dingDataDataVo.getTargetType()) && "2".equals(dingDataDataVo.getTargetType())) {
                        if (!TextUtils.isEmpty(dingDataDataVo.getTargetId())) {
                            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(dingDataDataVo.getTargetId()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            dingDataDataVo.setGroupName(groupInfo.groupName);
                                            dingDataDataVo.setSecretMode(groupInfo.groupOpenAuthentication ? 1 : 0);
                                            showDingDialog(activity, dingVo);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            if (mOnClickNextListener != null) {
                                                mOnClickNextListener.onNext();
                                            }
                                        }
                                    });
                        } else {
                            showDingDialog(activity, dingVo);
                        }
                    } else {
                        showDingDialog(activity, dingVo);
                    }
                } else {
                    showDingDialog(activity, dingVo);
                }
            } else if (mOnClickNextListener != null) {
                mOnClickNextListener.onNext();
            }
        } else if (dingVo != null && dingVo.getData() != null && dingVo.getData().getCount() == 0) {
            // With a count of zero, an open dialog is dismissed and its dismiss listener calls
            // onNext; otherwise onNext is called directly. In both cases the stamp is cleared and
            // the badge is zeroed.
            if (mDingDialog != null && mDingDialog.isShowing()) {
                mDingDialog.dismiss();
            } else if (mOnClickNextListener != null) {
                mOnClickNextListener.onNext();
            }
            AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", 0L);
            setDingNumber(0);
        } else {
            if (mOnClickNextListener != null) {
                mOnClickNextListener.onNext();
            }
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so the next showDingDialog builds a fresh one.
     * Dismissing also fires the dialog's onDismiss, which calls the listener.
     */
    public void dimissDialog() {
        try {
            if (mDingDialog != null) {
                if (mDingDialog.isShowing()) {
                    mDingDialog.dismiss();
                }
                mDingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDingDialog(final Activity activity, final DingVo dingVo) {
        //H5登录页不弹出
        if (activity instanceof H5LoginActivity) {
            return;
        }
        // When a dialog is already on screen, its content is swapped for the new result; no second
        // dialog is created and the listener is not called.
        if (mDingDialog != null && mDingDialog.isShowing()) {
            mDingDialog.setNewDingVo(dingVo);
            return;
        }
        // A null or finishing activity cannot host a window, so the listener is called to let the
        // flow continue.
        if (activity == null || activity.isFinishing()) {
            if (mOnClickNextListener != null) {
                mOnClickNextListener.onNext();
            }
            return;
        }
        mDingDialog = new DingDialog(activity, dingVo);
        // The dialog can't be cancelled by touch or back, so only its own buttons, the menu
        // actions or dimissDialog close it.
        mDingDialog.setCanceledOnTouchOutside(false);
        mDingDialog.setCancelable(false);
        // Every dismissal, including those from confirm success, dimissDialog and the buttons
        // below, reaches the listener through here.
        mDingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnClickNextListener != null) {
                    mOnClickNextListener.onNext();
                }
            }
        });
        mDingDialog.setDingClickListener(new DingDialog.DingClickListener() {
            @Override
            public void onMultiClickWatchNow() {
                if (mOnClickNextListener != null) {
                    mOnClickNextListener.onNext();
                }
                mDingDialog.dismiss();
                // With several dings, the list page is opened with type=1 in a web view container.
                String url = NewAPIConst.getDingListAPI + "?type=1";
                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
            }

            @Override
            public void onSingleClickWatchNow(DingVo dingVoClick) {
                if (mOnClickNextListener != null) {
                    mOnClickNextListener.onNext();
                }
                mDingDialog.dismiss();
                // The detail URL is the detail API plus the ding id plus "?type=1". If the id is
                // empty, the dialog still closes but nothing opens.
                if (!TextUtils.isEmpty(dingVoClick.getData().getData().getId())) {
                    String url = NewAPIConst.getDingDetailAPI + dingVoClick.getData().getData().getId() + "?type=1";
                    AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
                }
            }

            @Override
            public void onSingleClickDealWith(DingVo dingVoClick) {
                // The ding dialog stays open under the menu; it closes only after a confirm
                // succeeds or the second item is picked.
                showDealWithMenu(activity, dingVoClick, mDingDialog);
            }
        });
        mDingDialog.show();
    }

    public boolean isDialogShow() {
        if (mDingDialog != null) {
            return mDingDialog.isShowing();
        }
        return false;
    }

    /**
     * The menu has two items. Position 0 sends the confirm request and position 1 closes the ding
     * dialog. The menu's own dismissal also calls the listener.
     */
    private void showDealWithMenu(Activity activity, DingVo dingVo, final DingDialog dingDialog) {
        final ArrayList<String> list = new ArrayList<>();
        // Labels are looked up by language id, with the Chinese texts as defaults.
        list.add(LanguageUtil.getTextFromId(activity, "92905", "确认收到"));
        list.add(LanguageUtil.getTextFromId(activity, "94856","暂不处理"));
        EMobileDialog listDialog = new EMobileDialog(activity, 8)
                .setListData(list)
                .setListData(list)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String text) {
                        if (position == 0) {
                            confirmDing(dingVo, dingDialog, activity);
                        } else if (position == 1) {
                            dingDialog.dismiss();
                        }
                    }
                });
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnClickNextListener != null) {
                    mOnClickNextListener.onNext();
                }
            }
        });
        listDialog.show();
    }

    /**
     * The count is refreshed by broadcast, so any receiver registered for this action reacts;
     * without a current activity nothing is sent.
     */
    public void refreshDingNumber() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.sendBroadcast(new Intent("ACTION_REFRESH_DING_MAIN_NUMBER"));
        }
    }

    /**
     * 确认必达消息
     */
    private void confirmDing(DingVo dingVo, final DingDialog dingDialog, final Activity activity) {
        // When the device is offline, a toast is shown and no request is made; the dialog stays
        // open so the user can retry.
        boolean isConnected = NetworkUtils.isConnected(activity);
        if (!isConnected){
            AppToast.toastShort(LanguageUtil.getTextFromId("92512","网络没有连接，请稍后再试！"));
            return;
        }
        // The request is sent only when the nested data and its id are present; otherwise the
        // method does nothing visible.
        if (dingVo.getData() != null && dingVo.getData().getData() != null
                && !TextUtils.isEmpty(dingVo.getData().getData().getId())) {
            EmOkHttp.get()
                    .url(NewAPIConst.updateDingComfirmAPI)
                    .addParams("id", dingVo.getData().getData().getId())
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int findSameId) {
                            if (null != jsonObject) {
                                try {
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    // On code 200 a refresh is broadcast, the cached count and
                                    // badge are set to 0, and the ding dialog is dismissed, which
                                    // in turn calls the listener. Any other code shows the
                                    // server's msg, or the fallback text when msg is empty. A null
                                    // response is ignored.
                                    if (code == 200) {
                                        refreshDingNumber();
                                        AppCacheUtils.putInt("DING_DING_NUMBER", 0);
                                        setDingNumber(0);
                                        AppToast.toastShort(LanguageUtil.getTextFromId("97486","确认必达成功"));
                                        dingDialog.dismiss();
                                    } else if (!TextUtils.isEmpty(msg)) {
                                        AppToast.toastShort(msg);
                                    } else {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487","确认必达失败"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(NetException error) {
                            // On a network failure only a toast is shown; the ding dialog stays
                            // open.
                            AppToast.toastShort(LanguageUtil.getTextFromId("97487","确认必达失败"));
                        }
                    });
        }
    }

    /**
     * Implemented by whoever drives the ding step; onNext means the ding step has finished, for
     * whatever reason.
     */
    public interface OnClickNextListener {
        void onNext();
    }

    /**
     * A single listener is kept for the whole app, so each call replaces the previous one.
     */
    public void setOnClickNextListener(OnClickNextListener onClickNextListener) {
        mOnClickNextListener = onClickNextListener;
    }

    /**
     * Sends the delete request for the given id and reports the result by toast only, using the
     * same code 200 and msg rules as confirmDing. It changes neither the cached count, the badge
     * nor the dialog.
     */
    public void deleteDingMessage(String id) {
        EmOkHttp.get()
                .url(NewAPIConst.deleteDingAPI)
                .addParams("id", id)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int findSameId) {
                        if (null != jsonObject) {
                            try {
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                if (code == 200) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("98891","删除必达成功"));
                                } else if (!TextUtils.isEmpty(msg)) {
                                    AppToast.toastShort(msg);
                                } else {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("98892","删除必达失败"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException error) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("98892","删除必达失败"));
                    }
                });
    }
}
