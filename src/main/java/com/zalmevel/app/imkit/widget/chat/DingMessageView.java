/*
 * Shows a ding message: its text, an optional translation, and a footer with confirmed and
 * unconfirmed counts plus a confirm button. refreshUI sets the text and translation and, when the
 * message carries a ding id, fetches the ding detail. That reply is applied only if the id still
 * matches mDingId, because the view can be rebound to another message meanwhile. The detail sets
 * mDingStatus, which drives the receiver's button. Status "0" lets a click send a confirm request,
 * and success switches the button to confirmed and the status to "1".
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

public class DingMessageView extends AbstractMessageView {

    protected TextMessageLayout mLayout;
    protected MessageTextView mContentTv;

    private RoundTextView tvTxtTranslate;

    private TextView mBottomLeftText;
    private TextView mBottomPeopleTextOne;
    private TextView mBottomPeopleTextTwo;
    private TextView mBottomPeopleValueOne;
    private TextView mBottomPeopleValueTwo;
    private ImageView mBottomPeopleReceiveIcon;
    private ImageView mBottomPeopleNotReceiveIcon;
    private LinearLayout mRightLayout;
    private TextView mLeftConfirmTv;
    private ImageView mArrowIv;
    private ImageView mDingIcon;
    private ProgressWheel mProgressWheel;
    /**
     * This is the ding id of the current binding. It is assigned only inside refreshUI's
     * condition, so a message without a tk leaves the previous value in place.
     */
    private String mDingId;
    /**
     * Set from the detail reply. "1" means confirmed and "0" means awaiting confirmation; anything
     * else hides the button. A successful confirm sets it locally to "1".
     */
    private String mDingStatus;
    /**
     * This may be null when no implementation loads, so every use is guarded.
     */
    private IGetBusinessKitService mService;


    public DingMessageView(
            Context context,
            boolean isMyMessage
    ) {
        super(context, isMyMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mLayout = findViewById(R.id.et_ding_layout);
        mLayout.setVisibility(VISIBLE);
        mContentTv = findViewById(R.id.ding_tv_content);
        mBottomLeftText = findViewById(R.id.message_ding_bottom_text);
        mBottomPeopleTextOne = findViewById(R.id.ding_receive_text);
        mBottomPeopleTextTwo = findViewById(R.id.ding_not_receive_text);
        tvTxtTranslate = findViewById(R.id.tv_txt_translate);

        mBottomPeopleValueOne = findViewById(R.id.ding_receive_people_value);
        mBottomPeopleValueTwo = findViewById(R.id.ding_not_receive_people_value);

        // 发送方
        mBottomPeopleReceiveIcon = findViewById(R.id.ding_receive_people_icon);
        mBottomPeopleNotReceiveIcon = findViewById(R.id.ding_not_receive_people_icon);
        mRightLayout = findViewById(R.id.ding_right_layout);

        // 接收方
        mLeftConfirmTv = findViewById(R.id.ding_confirm_tv);
        mArrowIv = findViewById(R.id.ding_right);

        // 钉小图标
        mDingIcon = findViewById(R.id.ding_icon);

        mProgressWheel = findViewById(R.id.progressWheel);

        // These three run after all views are found, because each one touches them.
        doubleClickPreview();

        initMultiLanguage();

        adjustTheme();

    }

    //点击预览翻译text消息
    private void doubleClickPreview() {
        tvTxtTranslate.setOnClickListener(new onDoubleTapListener() {
            @Override
            public void onDoubleTapClick(View doubleView) {
                // A double tap is ignored when the row is not touchable or nothing is bound yet.
                if (!touchable) {
                    return;
                }
                if (message == null) {
                    return;
                }
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                    // The object from ParcelUtil.copy gets the translation as its content and is
                    // sent to the preview screen. The preview opens only if the service loads.
                    UIMessage textMessage = (UIMessage) ParcelUtil.copy(message);
                    textMessage.content = message.translation_str;
                    // The view's context must be an Activity, or this cast throws
                    // ClassCastException.
                    service.startTextPreView((Activity) getContext(), textMessage);
                }
            }
        });
    }

    private void adjustTheme() {
        // The primary theme colour tints the ding icon, the received icon, and the confirmed count
        // and label.
        int mainColor = ImThemeUtils.getPrimaryColor(mContext);
        mDingIcon.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        mBottomPeopleValueOne.setTextColor(mainColor);
        mBottomPeopleTextOne.setTextColor(mainColor);
    }

    private void initMultiLanguage() {
        // Both count labels use the same text id, one for each group.
        mBottomLeftText.setText(LanguageUtil.getTextFromId(getContext(), "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(getContext(), "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(getContext(), "53462", "人"));
    }

    @Override
    View getContentView() {
        return mLayout;
    }


    @Override
    public void refreshUI(List payloads) {
        super.refreshUI(payloads);
        refreshUI();
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter menuAdapter) {
        super.setPopupMenuAdapter(menuAdapter);
        // The long-press menu is also reachable from the translation area. onViewRecycled removes
        // it again.
        tvTxtTranslate.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // This clears the listener bound in setPopupMenuAdapter so a recycled view does not keep
        // it.
        tvTxtTranslate.setOnLongClickListener(null);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        mContentTv.setText(message.content);
        // The width comes from the last measure pass and is 0 before the layout is first measured.
        // The translation box is at least as wide as the message block.
        int cacluateWidth = mLayout.getMeasuredWidth();
        tvTxtTranslate.setMinWidth(cacluateWidth);

        translateMsg(message.translation_state, message.translation_str);

        // Each link of msgO, tk and its id is checked before use. The id is stored in mDingId in
        // the same test, and the detail is requested only for a non-empty id.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null && !TextUtils.isEmpty(mDingId = message.message.getMsgO().getTk().getId())) {
            requestDingDetail(mDingId);
        }
    }

    /**
     * Responses are delivered on the main thread. A failed request hides the spinner and restores
     * the confirm label.
     */
    private void requestDingConfirm() {
        AppRxTask
                .doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        // The id is read from mDingId when the work runs, not when the click
                        // happens.
                        return EmOkHttp
                                .get()
                                .url(NewAPIConst.updateDingComfirmAPI)
                                .addParams("id", mDingId)
                                .build()
                                .executeReturnJson();
                    }
                })
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        // The spinner is hidden first on both success and error, so it never stays
                        // after a reply.
                        mProgressWheel.setVisibility(GONE);
                        dealWithConfirmData(object);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mProgressWheel.setVisibility(GONE);
                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(getContext(), "92905", "确认收到"));
                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                    }
                });
    }

    private void dealWithConfirmData(JSONObject object) {
        // A null reply is ignored, so neither state nor label changes.
        if (object != null) {
            int code = object.optInt("code");
            String msg = object.optString("msg");
            // Only code 200 counts as confirmed. Any other code restores the button and shows the
            // server message, or a default failure toast when none is given.
            if (code == 200) {
                if (mService != null) {
                    // This asks the business service to refresh the ding count when the service is
                    // present.
                    mService.sendRefreshDingNumber();
                }
                setHasConfirm();
                // The status becomes "1" so later clicks on the button fall through to the content
                // view instead of confirming again.
                mDingStatus = "1";
                AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
            } else {
                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(getContext(), "92905", "确认收到"));
                if (!TextUtils.isEmpty(msg)) {
                    AppToast.toastShort(msg);
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                }
            }
        }
    }

    private void requestDingDetail(String dingId) {
        AppRxTask
                .doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        return EmOkHttp
                                .get()
                                .url(NewAPIConst.loadDingDetailAPI)
                                .addParams("id", dingId)
                                .build()
                                .executeReturnJson();
                    }
                })
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        // This drops a stale reply. If the view is bound to ding A, then rebound
                        // to B before A's reply arrives, mDingId is B and A's data is discarded.
                        if (!TextUtils.equals(dingId, mDingId)) {
                            return;
                        }
                        dealDingDetailData(object);
                    }
                });
    }

    private void setConfirmListener() {
        // The click binding is set each time the detail reports status "0".
        RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only status "0" with a known id sends a confirm. Otherwise the tap is forwarded
                // to the content view, acting like a tap on the bubble.
                if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus) && !TextUtils.isEmpty(mDingId)) {
                    mProgressWheel.setVisibility(VISIBLE);
                    // The label is blanked while the spinner shows, and is restored on failure.
                    mLeftConfirmTv.setText("");
                    requestDingConfirm();
                } else if (getContentView() != null) {
                    getContentView().performClick();
                }
            }
        });
    }

    private void dealDingDetailData(JSONObject object) {
        try {
            if (object != null) {
                int code = object.optInt("code");
                // Fields are read with opt*, so a missing field reads as 0 or an empty string. Any
                // exception while applying the data is caught and printed, leaving the views as
                // they were.
                if (code == 200 && object.has("data")) {
                    JSONObject data = object.optJSONObject("data");
                    int receiveCount = data.optInt("receiveCount");
                    int confirmCount = data.optInt("comfirmCount");
                    String deleteType = data.optString("deleteType");
                    if (confirmCount > 0) {
                        mBottomPeopleValueOne.setVisibility(VISIBLE);
                        mBottomPeopleReceiveIcon.setVisibility(VISIBLE);
                        mBottomPeopleTextOne.setVisibility(VISIBLE);
                        // Counts above 99 show as "99+". A count of zero hides the confirmed
                        // group.
                        mBottomPeopleValueOne.setText(confirmCount > 99 ? "99+" : String.valueOf(confirmCount));
                    } else {
                        mBottomPeopleTextOne.setVisibility(GONE);
                        mBottomPeopleValueOne.setVisibility(GONE);
                        mBottomPeopleReceiveIcon.setVisibility(GONE);
                    }
                    // Unconfirmed is received minus confirmed. With receiveCount 120 and
                    // comfirmCount 15, the confirmed value shows "15" and the unconfirmed one 105
                    // → "99+". A zero or negative difference hides that group.
                    int diff = receiveCount - confirmCount;
                    if (diff > 0) {
                        mBottomPeopleTextTwo.setVisibility(VISIBLE);
                        mBottomPeopleValueTwo.setVisibility(VISIBLE);
                        mBottomPeopleNotReceiveIcon.setVisibility(VISIBLE);
                        mBottomPeopleValueTwo.setText(diff > 99 ? "99+" : String.valueOf(diff));
                    } else {
                        mBottomPeopleTextTwo.setVisibility(GONE);
                        mBottomPeopleValueTwo.setVisibility(GONE);
                        mBottomPeopleNotReceiveIcon.setVisibility(GONE);
                    }
                    mDingStatus = data.optString("dingStatus");
                    // The sender sees the counts and arrow but no button. A receiver gets the
                    // button instead, styled by status.
                    if (myMessage) {
                        mArrowIv.setVisibility(VISIBLE);
                        mLeftConfirmTv.setVisibility(GONE);
                        mRightLayout.setVisibility(VISIBLE);
                    } else {
                        mRightLayout.setVisibility(GONE);
                        if ("1".equals(mDingStatus)) {
                            mArrowIv.setVisibility(VISIBLE);
                            mLeftConfirmTv.setVisibility(VISIBLE);
                            setHasConfirm();
                        } else if ("0".equals(mDingStatus)) {
                            mArrowIv.setVisibility(VISIBLE);
                            mLeftConfirmTv.setVisibility(VISIBLE);
                            setNotConfirm();
                            setConfirmListener();
                            // This gradient, built from 3dp and the primary colour, replaces the
                            // background that setNotConfirm just set.
                            mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                        } else {
                            mLeftConfirmTv.setVisibility(GONE);
                            mArrowIv.setVisibility(GONE);
                        }
                    }
                    // deleteType "1" runs last, overriding the visibility set above and hiding all
                    // counts, the button and the right layout.
                    if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                        setNotPermissionView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDingStatusEmpty() {
        // The literal "null" also counts as empty, because org.json's optString returns "null" for
        // a JSON null value.
        return TextUtils.isEmpty(mDingStatus) || "null".equals(mDingStatus);
    }

    private void setNotPermissionView() {
        mBottomPeopleTextOne.setVisibility(GONE);
        mBottomPeopleValueOne.setVisibility(GONE);
        mBottomPeopleReceiveIcon.setVisibility(GONE);
        mBottomPeopleTextTwo.setVisibility(GONE);
        mBottomPeopleValueTwo.setVisibility(GONE);
        mBottomPeopleNotReceiveIcon.setVisibility(GONE);
        mLeftConfirmTv.setVisibility(GONE);
        mRightLayout.setVisibility(GONE);
    }

    private void setNotConfirm() {
        mLeftConfirmTv.setBackground(getResources().getDrawable(R.drawable.ding_right_sharp));
        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(getContext(), "92905", "确认收到"));
    }

    private void setHasConfirm() {
        mLeftConfirmTv.setBackground(getResources().getDrawable(R.drawable.ding_right_gray_sharp));
        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(getContext(), "92904", "已确认"));
    }

    /**
     * 更换翻译状态
     * 0 显示翻译区域
     * 1 显示翻译的文案
     * 其他 隐藏翻译区域
     */
    private void translateMsg(int translateState, String translationStr) {
        // State 0 shows the area but keeps whatever text it already had. State 1 shows the
        // translation string, and any other state hides the area.
        if (translateState == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
        } else if (translateState == 1) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(translationStr);
        } else {
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }
}
