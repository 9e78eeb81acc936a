/*
 * Keeps a process-wide cache of the user's collected and custom expression data, along with the
 * calls that change that data on the server. initExpression fetches the list once and starts a
 * repeating refresh. Each fetch replaces the cached response under the instance lock, which the
 * synchronized getters and cache edits also take. Add, delete and reorder each post JSON on a
 * worker thread via AppRxTask and report on the main thread through toasts, a ResultCallback or an
 * EventBus NotifyUserCollectEvent. Page lookups treat the user's collection as page 0 whenever
 * hasUserCollectData allows it, which shifts the custom groups one page later.
 */
package com.zalmevel.app.imkit.emoji;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取自定义表情模块
 */
public class StickerManager {

    /**
     * Lazily created singleton. It is volatile, so double-checked locking publishes a fully
     * constructed instance.
     */
    private static volatile StickerManager instance;

    /**
     * Holds the running refresh interval. It is non-null only between initObservableTimer and
     * destoryStickerTimer.
     */
    private Disposable mDisposable;

    /**
     * Last parsed response from the list request. It is null until a fetch finishes, and each
     * later fetch replaces it whole rather than merging into it.
     */
    private ExpressionDatas executeReturnBean;

    /**
     * Backs getCategory and is keyed by category id. A missing id gives null.
     */
    private Map<String, StickerCategory> stickerCategoryMap = new HashMap<String, StickerCategory>();

    /**
     * The inner null check stops two threads that both saw null from each creating an instance.
     */
    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Refreshes the expression list every 5 minutes on the io scheduler. The first tick comes
     * after 5 minutes, not immediately. Fetch errors are swallowed, and the interval keeps running.
     */
    private void initObservableTimer() {
        long timeInterval = 5;
        mDisposable = Observable.interval(timeInterval, timeInterval, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) throws Exception {
                        try {
                            // When this throws, the previous cached response stays in place,
                            // because the assignment only runs after a successful parse.
                            baseRequestGetAllExpressionDatas();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 取消拉取表情数据的定时器
     */
    public void destoryStickerTimer() {
        try {
            // Setting the field to null after dispose means a second call finds null and does
            // nothing.
            if (mDisposable != null) {
                mDisposable.dispose();
                mDisposable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initExpression() {
        // Disposing first means repeated calls leave one interval running, not several. The
        // immediate fetch covers the first five minutes before the timer's first tick.
        destoryStickerTimer();
        getAllExpressionDatas(false,false);
        initObservableTimer();

    }

    /**
     * Sends the items' server ids as emojiIds and leaves the local cache untouched. A false status
     * reaches callback.onSuccess(false) along with a failure toast, while an exception reaches
     * callback.onError(UNKNOWN).
     */
    public void deleteExpressionDatas(final List<ExpressionDatas.ExpressionItem> items, final ResultCallback<Boolean> callback) {
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                String url = NewAPIConst.deleteMsgExpressionUrl;
                JSONArray expressions = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    expressions.put(items.get(i).id);
                }
                JSONObject params = new JSONObject();
                params.put("emojiIds", expressions);
                BaseResponse baseResponse = EmOkHttp.postJson()
                        .url(url)
                        .content(params.toString())
                        .build()
                        .executeReturnBean(BaseResponse.class);
                if (baseResponse.isStatus()) {
                    return true;
                }
                return false;
            }
        }).compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96459", "删除失败"));
                        if (callback != null) {
                            callback.onError(ErrorMsg.UNKNOWN);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        AppToast.toastShort(success
                                ? LanguageUtil.getTextFromId("96460", "删除成功")
                                : LanguageUtil.getTextFromId("96459", "删除失败"));
                        if (callback != null) {
                            callback.onSuccess(success);
                        }
                    }
                });
    }

    /**
     * Posts the full ordering as emojiList objects holding emojiId and fileId. On success it
     * refetches the list on the same worker thread before returning true, so the cache already
     * holds the server order when the callback runs.
     */
    public void setOrderExpressionDatas(final List<ExpressionDatas.ExpressionItem> items, final ResultCallback<Boolean> callback) {
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                String url = NewAPIConst.setOrderMsgExpressionUrl;
                JSONArray expressions = new JSONArray();
                List<ExpressionDatas.ExpressionItem> sortList = new ArrayList<>();
                sortList.addAll(items);
                // The request lists items in reverse of the given order: for [a, b, c] it sends c,
                // b, a. A single item needs no reversal.
                if (items.size() > 1) {
                    Collections.reverse(sortList);//将顺序颠倒一下
                }
                for (int i = 0; i < sortList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    ExpressionDatas.ExpressionItem item = sortList.get(i);
                    obj.put("emojiId", item.id);
                    obj.put("fileId", item.fileId);
                    expressions.put(obj);
                }
                JSONObject params = new JSONObject();
                params.put("emojiList", expressions);
                final BaseResponse response = EmOkHttp.postJson()
                        .url(url)
                        .content(params.toString())
                        .build()
                        .executeReturnBean(BaseResponse.class);
                if (response.isStatus()) {
                    // An exception from this refetch leaves doWork without returning true, even
                    // though the reorder request itself reported success.
                    baseRequestGetAllExpressionDatas();
                    // doWork is still on the worker thread here, so the toast is posted to the top
                    // activity's UI thread.
                    ActivityUtils.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppToast.toastShort((String) response.getData());
                        }
                    });
                    return true;
                }
                return false;
            }
        }).compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onFail(Throwable e) {
                        if (callback != null) {
                            callback.onError(ErrorMsg.UNKNOWN);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        if (callback != null) {
                            callback.onSuccess(success);
                        }
                    }
                });
    }


    /**
     * 添加用户自定义表情
     */
    public void addExpressionDatas(final List<ExpressionDatas.ExpressionItem> items, boolean inManagerView) {
        // Null or empty input sends no request and shows no toast.
        if (items == null || items.isEmpty()) {
            return;
        }
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                String url = NewAPIConst.addMsgExpressionUrl;
                JSONArray expressions = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    // Adds are sent by file id under emojiFileIds, while delete sends server ids
                    // and reorder sends both.
                    expressions.put(items.get(i).fileId);
                }
                JSONObject params = new JSONObject();
                params.put("emojiFileIds", expressions);
                BaseResponse baseResponse = EmOkHttp.postJson()
                        .url(url)
                        .content(params.toString())
                        .build()
                        .executeReturnBean(BaseResponse.class);
                if (baseResponse.isStatus()) {
                    return true;
                }
                return false;
            }
        })
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            // Only a true status triggers the refetch and the
                            // NotifyUserCollectEvent that follows it. The result toast shows
                            // either way.
                            resetCollectExpression(inManagerView);
                        }
                        AppToast.toastShort(success
                                ? LanguageUtil.getTextFromId("67226", "添加成功")
                                : LanguageUtil.getTextFromId("97343", "添加失败"));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("97343", "添加失败"));
                    }
                });
    }

    /**
     * 重设表情列表
     */
    private void resetCollectExpression(boolean inManagerView) {
        // Passing true makes the fetch post a NotifyUserCollectEvent carrying inManagerView once
        // the fetch succeeds.
        getAllExpressionDatas(true, inManagerView);
    }

    /**
     * Runs the list request on a worker thread, then posts the event on the main thread after the
     * cache has been replaced. A failed fetch posts nothing and shows nothing.
     */
    private void getAllExpressionDatas(boolean notifyExpressionViews, boolean inManagerView) {
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                baseRequestGetAllExpressionDatas();
                return true;
            }
        }).compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (notifyExpressionViews)
                            EventBus.getDefault().post(new NotifyUserCollectEvent(inManagerView));
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * 重新拉取表情列表
     */
    private void baseRequestGetAllExpressionDatas() throws Exception {
        String url = NewAPIConst.getMsgExpressionUrl;
        // The query always asks for type 0.
        url = url + "?type=" + 0;
        ExpressionDatas bean = EmOkHttp.get().url(url).build()
                .executeReturnBean(ExpressionDatas.class);
        // Parsing happens outside the lock, so the network call does not block the synchronized
        // getters. Only the reference swap takes the lock.
        synchronized (this) {
            executeReturnBean = bean;
        }
    }

    /**
     * Returns the shared response object itself without taking the lock. Callers see whichever
     * fetch finished last, or null before the first one.
     */
    public ExpressionDatas getExecuteReturnBean() {
        return executeReturnBean;
    }

    /**
     * Example with collection allowed and three custom groups: index 0 gives the user list, index
     * 1 gives group 0 and index 3 gives group 2. With collection not allowed, index 1 gives group
     * 1. Index 0 returns userEmojiList whenever collection is allowed, even if that list is null
     * or empty. The method returns null when nothing is cached, or when customEmojiGroup is null
     * for any other page.
     */
    public synchronized List<ExpressionDatas.ExpressionItem> getStickerCategories(int index) {
        if (executeReturnBean == null || executeReturnBean.data == null) {
            return null;
        }
        if (hasUserCollectData() && index == 0) { // 有数据显示自定义表情
            return executeReturnBean.data.userEmojiList;
        } else if (executeReturnBean.data.customEmojiGroup != null) {
            if (hasUserCollectData() && index != 0) { // 显示自定义表情的，index -- 因为 自定义表情 放在了第0页
                index--;
            }
            return executeReturnBean.data.customEmojiGroup.get(index).customEmojiList;
        }
        return null;
    }

    /**
     * Counts pages to match getStickerCategories: one per custom group, plus one for the user
     * collection when allowed. For example, three groups with collection allowed gives 4, and an
     * empty cache gives 0.
     */
    public synchronized int getExpressionCount(){
        if (executeReturnBean == null || executeReturnBean.data == null) {
            return 0;
        }
        int size = 0;
        if(executeReturnBean.data.customEmojiGroup!=null){
            size = size + executeReturnBean.data.customEmojiGroup.size();
        }
        if(hasUserCollectData()){
            size = size + 1;
        }
        return size;
    }

    /**
     * 获得用户自定义表情缓存数量
     */
    public synchronized int getUserCollectExpressionCount() {
        // Zero covers three cases: no cached response, no data, or a missing list.
        if (executeReturnBean == null || executeReturnBean.data == null||executeReturnBean.data.userEmojiList == null) {
            return 0;
        }
        return executeReturnBean.data.userEmojiList.size();
    }

    /**
     * 获得用户自定义表情缓存
     */
    public synchronized List<ExpressionDatas.ExpressionItem> getUserCollectExpressions() {
        if (executeReturnBean == null || executeReturnBean.data == null||executeReturnBean.data.userEmojiList == null) {
            return null;
        }
        // Returns the cached list itself, so any change the caller makes alters the cache
        // directly.
        return executeReturnBean.data.userEmojiList;
    }

    /**
     * 从缓存中删除一些自定义表情
     */
    public synchronized void deleteSomeExpressionsCache(List<ExpressionDatas.ExpressionItem> list) {
        if (executeReturnBean == null || executeReturnBean.data == null||executeReturnBean.data.userEmojiList == null) {
            return;
        }
        // Removes the entries that ExpressionItem.equals matches against list. The server is not
        // told about the removal.
        executeReturnBean.data.userEmojiList.removeAll(list);
    }

    /**
     * 将一些自定义表情移到缓存最前面
     */
    public synchronized void setOrderSomeExpressionCache(List<ExpressionDatas.ExpressionItem> list) {
        if (executeReturnBean == null || executeReturnBean.data == null||executeReturnBean.data.userEmojiList == null) {
            return;
        }
        executeReturnBean.data.userEmojiList.removeAll(list);  // 先删除
        for (ExpressionDatas.ExpressionItem item : list) {
            // Only the moved items have their selection flags cleared, so they appear unselected
            // at the top.
            item.isSelected = false;
        }
        // Example: cache [a, b, c, d] with list [c, a] becomes [b, d] after removal and then [c,
        // a, b, d], keeping list's own order at the front.
        executeReturnBean.data.userEmojiList.addAll(0, list); // 在添加进去
    }


    public synchronized StickerCategory getCategory(String id) {
        return stickerCategoryMap.get(id);
    }

    /**
     * Returns true when no business kit service is loaded or when the service allows emoji in chat
     * info. It does not check whether the user has any collected items.
     */
    public boolean hasUserCollectData() {
        IGetBusinessKitService imKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        return null == imKitService || imKitService.isChatInfoAllowEmoji();
    }


}
