/*
 * Shows a quick batch-reply message with a title, the list of users who replied, and an "add one"
 * button. `refreshUI` takes the reply data from `message.repeatMsgResult` first, then from the
 * local offline cache. The cached result is stored back on the message.
 * `repeatMsgResultLoadedStatus` then decides whether to start a network sync or show the loading
 * or failure panel. `loadAddOneData` sets the status to 1 and runs `syncRepeatMsg` on the io
 * scheduler. It reports the outcome only by posting a `NotifyAddOneMessage` event with status 2
 * and the result, or status 3 on error. `showLoadingStatus` switches the panels among loading,
 * success and failure. Every click action is gated on `touchable`.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.NotifyAddOneMessage;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.QuickReplyView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.imlib.sdk.param.SyncRepeatMsgParam;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速批量回复消息UI
 */
public class QuickReplyMessageView extends AbstractMessageView implements View.OnClickListener {
    protected View etQuickReplyLayout;
    private TextView etQuickReplyTitle;
    private QuickReplyView quickReplyListView;
    private LinearLayout etQuickReplayAddLayout;
    private TextView etQuickReplayAddTv;
    /**
     * Both services come from `EmobileServiceLoader` and may be null, so each use checks for null
     * first.
     */
    private IGetBusinessKitService businessKitService;
    private IAppLandModeService appLandModeService;
    protected ImageView replyRightImg;
    protected RelativeLayout quickReplyListLayout;

    private View quick_reply_status_layout;
    private TextView quick_reply_status_tv;
    private RoundLinearLayout quickReplyLayout;
    private View quick_reply_divide;
    private ImageView plusoneImg;


    public QuickReplyMessageView(Context context) {
        super(context);
        // The message is always laid out as someone else's, and the flag is set before `init` runs
        // here.
        myMessage = false;
        init(context);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_center_message;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        etQuickReplyLayout = findViewById(R.id.et_quick_reply_layout);
        etQuickReplyTitle = findViewById(R.id.et_quick_reply_title);
        quickReplyListView = findViewById(R.id.quick_reply_list_view);
        etQuickReplayAddLayout = findViewById(R.id.et_quick_replay_add_layout);
        etQuickReplayAddTv = findViewById(R.id.et_quick_replay_add_tv);
        replyRightImg = findViewById(R.id.reply_right_img);
        quickReplyListLayout = findViewById(R.id.quick_reply_list_layout);
        quickReplyLayout = findViewById(R.id.quick_reply_layout);
        quick_reply_divide = findViewById(R.id.quick_reply_divide);
        quick_reply_status_layout = findViewById(R.id.quick_reply_status_layout);
        quick_reply_status_tv = findViewById(R.id.quick_reply_status_tv);
        plusoneImg = findViewById(R.id.plusone_img);

        quickReplyLayout.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_EBEBEB));
        quickReplyLayout.getDelegate().setStrokeWidth(1);
        plusoneImg.setColorFilter(ImThemeUtils.getPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
        etQuickReplayAddTv.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        etQuickReplayAddTv.setText(LanguageUtil.getTextFromId(getContext(), "144777", "加一个"));
        etQuickReplayAddLayout.setOnClickListener(this);
    }

    @Override
    protected boolean displaySenderInfo() {
        // Sender info is never displayed for this message type.
        return false;
    }


    @Override
    protected View getContentView() {
        return quickReplyLayout;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        etQuickReplyLayout.setVisibility(VISIBLE);
        etQuickReplyTitle.setText(message.content);

        //快速批量回复的数据
        boolean dataInMemory = false;
        // Memory comes before the offline cache. A cached JSON hit is parsed and kept on the
        // message, so the next refresh takes the memory path.
        if (message.repeatMsgResult != null) {
            //内存中取到
            renderAddOneUi(message.repeatMsgResult);
            dataInMemory = true;
        } else {
            String localMsg = OfflineDataUtil.getRepeatMsgData(message.id);
            if (!TextUtils.isEmpty(localMsg)) {
                //本地缓存取到
                RepeatMsgResult repeatMsg = GsonUtil.getObject(localMsg, RepeatMsgResult.class);
                message.repeatMsgResult = repeatMsg;
                renderAddOneUi(message.repeatMsgResult);
                dataInMemory = true;
            }
        }

        //加载加一个的数据
        if (message.repeatMsgResultLoadedStatus == 0) {
            //未加载去加载
            loadAddOneData(dataInMemory);
        } else if ((!dataInMemory && message.repeatMsgResultLoadedStatus == 1)
                || message.repeatMsgResultLoadedStatus == 3) {
            //上次加载失败或正在加载中
            showLoadingStatus(message.repeatMsgResultLoadedStatus);
        }
    }

    private void renderAddOneUi(RepeatMsgResult result) {
        // The success panel is shown before the null check. So even a null result, such as cached
        // JSON that parses to null, switches away from the loading or failure panel.
        showLoadingStatus(2);

        if (result == null) {
            return;
        }

        quickReplyListView.setData(result.getUser_info());
        quickReplyListView.setOnLayoutListener(new QuickReplyView.OnLayoutListener() {
            @Override
            public void onLayout(int showIndex, int height) {
                // Every user is visible when `showIndex` equals the child count. For example, with
                // 5 children and `showIndex` 3, the arrow stays visible and tapping the list opens
                // the full reply list.
                final boolean isShowAll = (showIndex == quickReplyListView.getChildCount());
                replyRightImg.setVisibility(isShowAll ? INVISIBLE : VISIBLE);
                if (!isShowAll) {
                    // This centers the arrow vertically. A height of 60 with an image size of 24
                    // gives a bottom margin of 18, while a result of zero or less keeps the
                    // previous margin.
                    int marginBottom = (height - getResources().getDimensionPixelSize(R.dimen.reply_right_img_size)) / 2;
                    if (marginBottom > 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) replyRightImg.getLayoutParams();
                        lp.bottomMargin = marginBottom;
                        replyRightImg.setLayoutParams(lp);
                    }
                }


                // The click binding is redone on every layout pass, so the tap handler always sees
                // the `isShowAll` from the latest layout.
                RxBindingUtils.setViewClicks(quickReplyListLayout, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (touchable && !isShowAll && businessKitService != null) {
                            businessKitService.startQuickReplyList(ActivityUtils.getTopActivity(), message.id);
                        }
                    }
                });
            }
        });
        quickReplyListView.setOnChildClickListener(new QuickReplyView.OnChildClickListener() {
            @Override
            public void onChildClick(View v, RepeatMsgUserInfo item) {
                // Tapping a user opens their person card only when the view is touchable and the
                // user data is present.
                if (touchable && appLandModeService != null && item.getUser() != null) {
                    appLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), item.getUser().getCid(), item.getUser().getUid());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // "Add one" is forwarded only when the view is touchable and a listener is set.
        if (view == etQuickReplayAddLayout && touchable) {
            if (mListener != null) {
                mListener.onSummaryAddOne(view, message);
            }
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // The null checks let `setTouchable` run even when these fields are not yet assigned.
        if (quickReplyListLayout != null) {
            quickReplyListLayout.setClickable(touchable);
        }
        if (etQuickReplayAddLayout != null) {
            etQuickReplayAddLayout.setClickable(touchable);
        }
        if (quickReplyListView != null) {
            quickReplyListView.setClickable(touchable);
        }
    }

    private void loadAddOneData(boolean inCache) {
        // The status becomes 1 synchronously, so a refresh during the pending request sees
        // "loading" instead of starting a second sync.
        message.repeatMsgResultLoadedStatus = 1;
        if (!inCache) {
            showLoadingStatus(1);
        }

        // The id is captured now, so the callbacks report the message that started the request
        // even if this view is later bound to another message.
        final String msgId = message.id;
        SyncRepeatMsgParam param = new SyncRepeatMsgParam();
        param.setMsg_id(message.id);
        param.setGroup_id(mChatTarget.getGroupId() + "");
        WeaverIMClient.getInstance().syncRepeatMsg(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<RepeatMsgResult>() {
                    @Override
                    public void accept(RepeatMsgResult result) throws Exception {
                        // On success the result is posted with status 2, then saved as JSON in the
                        // offline cache that `refreshUI` reads.
                        EventBus.getDefault().post(new NotifyAddOneMessage(msgId, 2, result));
                        OfflineDataUtil.putRepeatMsgData(msgId, GsonUtil.toJson(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure status 3 is posted with no result, which leads to the retry
                        // prompt.
                        EventBus.getDefault().post(new NotifyAddOneMessage(msgId, 3, null));
                        throwable.printStackTrace();
                    }
                });
    }

    private void showLoadingStatus(int status) {
        if (status == 1) {//加载中
            quick_reply_status_layout.setVisibility(VISIBLE);
            quick_reply_status_tv.setText(LanguageUtil.getTextFromId(getContext(), "57057", "正在加载..."));
            // The loading text must not keep the retry listener left over from an earlier failure.
            quick_reply_status_tv.setOnClickListener(null);
            quickReplyListLayout.setVisibility(GONE);
            quick_reply_divide.setVisibility(GONE);
            etQuickReplayAddLayout.setVisibility(GONE);
        } else if (status == 2) {//加载成功
            quick_reply_status_layout.setVisibility(GONE);
            quickReplyListLayout.setVisibility(VISIBLE);
            // The divider and the "add one" button appear together, only when
            // `isShowAddOnQuickReplyView` is set.
            quick_reply_divide.setVisibility(message.isShowAddOnQuickReplyView ? VISIBLE : GONE);
            etQuickReplayAddLayout.setVisibility(message.isShowAddOnQuickReplyView ? VISIBLE : GONE);
        } else if (status == 3) {//加载失败
            quick_reply_status_layout.setVisibility(VISIBLE);
            quick_reply_status_tv.setText(LanguageUtil.getTextFromId(getContext(), "149655", "加载失败，点击重试"));
            // Retry calls `loadAddOneData(false)`, which shows the loading panel again while the
            // new request runs.
            quick_reply_status_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadAddOneData(false);
                }
            });
            quickReplyListLayout.setVisibility(GONE);
            quick_reply_divide.setVisibility(GONE);
            etQuickReplayAddLayout.setVisibility(GONE);
        }
    }
}
