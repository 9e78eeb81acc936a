/*
 * Shows the sticker image carried by one chat message in a zoomable PhotoView, with a top-bar
 * overflow menu whose chosen action is passed to a listener rather than carried out here.
 * newInstance stores the message in the arguments; onViewCreated reads it back, registers for
 * revoke notices, sets up the top bar and view, then loads the image with Glide. The menu items
 * depend on whether emoji are allowed and whether the listener is a ConversationFragment, and a
 * tapped position is mapped back to a RightMenuClickType. If the shown message is revoked the
 * fragment closes itself, and onDestroyView unregisters from revoke notices and dismisses any open
 * menu.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imagepreview.view.photoview.PhotoView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;

import java.util.ArrayList;

public class ExpressionShowFragment extends BaseFragment implements OnMessagePreviewRevokeListener {

    /**
     * Argument key under which newInstance stores the message and onViewCreated reads it back.
     */
    public static String EXTRA_EXPRESSION_SHOW_MESSAGE = "extra_exp_show_message";

    /**
     * Actions the overflow menu can report; which menu position maps to which value depends on the
     * item order built in showMoreMenu.
     */
    public enum RightMenuClickType {
        SEND_TO_TARGET, JUMP_TO_INDEX, SAVE_TO_LOCAL, ADD_TO_EXPRESSION
    }

    /**
     * Receives the shown message and the chosen action; set through
     * setShowExpressionRightMenuClickListener before any menu item can be tapped.
     */
    public interface ShowExpressionRightMenuClickListener {
        void ShowExpressionRightMenuClick(UIMessage msg, RightMenuClickType type);
    }

    private PhotoView iv_image;
    /**
     * Read from the arguments in onViewCreated; if null, no image loads and a revoke notice can
     * never match it.
     */
    private UIMessage uiMessage;
    /**
     * Kept so that repeat taps do not stack dialogs and so that onDestroyView can dismiss it.
     */
    private EMobileDialog mobileDialog;
    private ShowExpressionRightMenuClickListener rightMenuClickListener;

    public static ExpressionShowFragment newInstance(UIMessage uiMessage) {
        ExpressionShowFragment expressionShowFragment = new ExpressionShowFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE, uiMessage);
        expressionShowFragment.setArguments(bundle);
        return expressionShowFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_expression_show;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before registering and loading, since both the revoke check and initData depend on
        // it.
        uiMessage = getArguments().getParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE);
        // Paired with the unregister call in onDestroyView.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        // initView must come before initData because it assigns iv_image, the Glide target.
        initView(view);
        initData();
    }

    private void initData() {
        // Nothing is loaded when there is no message or it carries no expression image.
        if (uiMessage == null || uiMessage.expImg == null) return;
        String imgUrl = uiMessage.expImg.src;
        float width = uiMessage.expImg.width;
        float hight = uiMessage.expImg.hight;
        // Only when both sides are under 150 is the image drawn at the size from ImageUtils; for
        // example 100 by 200 fails the check on hight and takes the plain load below.
        if (width < 150 && hight < 150) {
            float[] expressionScaleSize = ImageUtils.getExpressionScaleSize(width, hight);
            // The casts truncate any fractional part of the scaled size.
            int picWidth = (int) (expressionScaleSize[0]);
            int picHight = (int) (expressionScaleSize[1]);
            GlideApp.with(this).load(NewAPIConst.getPhotoUrl(imgUrl)).override(picWidth, picHight).fitCenter()
                    .error(R.drawable.et_ic_image_error_default).into(iv_image);
        } else {
            // Larger images load at their own size, using Glide's AUTOMATIC disk cache strategy.
            GlideApp.with(this).load(NewAPIConst.getPhotoUrl(imgUrl)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.et_ic_image_error_default).into(iv_image);
        }

    }


    private void initView(View view) {
        getTopBar().setTitle(LanguageUtil.getTextFromId("93675", "表情"));

        RightMenu rightMenu = new RightMenu();
        rightMenu.setRightViewVisible(true);
        rightMenu.setRight1ImageResId(EmobileServiceLoader.load(IThemeUtilsService.class).getMenuOverflowIcon());
        getTopBar().setRightMenu(rightMenu);

        iv_image = view.findViewById(R.id.iv_image);
        // The default back action is turned off, so a left tap goes through the listener below to
        // onBackClick.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    showMoreMenu();
                }
            }
        });
    }

    private void showMoreMenu() {
        // Ignores repeat taps while the menu is already open.
        if (mobileDialog != null && mobileDialog.isShowing()) {
            return;
        }
        ArrayList<String> itemList = new ArrayList<>();
        boolean isAllowEmoji ;
        IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // With no service available, the add-to-expression item is shown.
        if (mService == null) {
            isAllowEmoji = true;
        } else {
            isAllowEmoji = mService.isChatInfoAllowEmoji();
        }

        // Item order is the optional add item, then send, then save, then the optional locate
        // item; the click handler below depends on this order.
        if (isAllowEmoji) {
            itemList.add(LanguageUtil.getTextFromId(mContext, "95142", "添加到表情"));
        }
        itemList.add(LanguageUtil.getTextFromId(mContext, "63610", "发送给同事"));
        itemList.add(LanguageUtil.getTextFromId(getActivity(), "70179", "保存到手机"));
        // The locate-in-chat item appears only when the listener is a ConversationFragment.
        if (rightMenuClickListener instanceof ConversationFragment) {
            itemList.add(LanguageUtil.getTextFromId(mContext, "62410", "定位到聊天位置"));
        }
        mobileDialog = new EMobileDialog(getContext(), 8);

        //禁截屏
        if ("1".equals(Config.and_screenshot)) {
            mobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        mobileDialog.setListData(itemList).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String text) {
                        RightMenuClickType type = null;
                        // Positions shift with the optional first item: with it, 0 to 3 mean add,
                        // send, save, jump; without it, 0 means send, 1 save and 2 jump.
                        if (isAllowEmoji) {
                            if (position == 0) {
                                type = RightMenuClickType.ADD_TO_EXPRESSION;
                            } else if (position == 1) {
                                type = RightMenuClickType.SEND_TO_TARGET;
                            } else if (position == 2) {
                                type = RightMenuClickType.SAVE_TO_LOCAL;
                            } else {
                                type = RightMenuClickType.JUMP_TO_INDEX;
                            }
                        } else {
                            if (position == 0) {
                                type = RightMenuClickType.SEND_TO_TARGET;
                            } else if (position == 1) {
                                type = RightMenuClickType.SAVE_TO_LOCAL;
                            } else if (position == 2) {
                                type = RightMenuClickType.JUMP_TO_INDEX;
                            }
                        }
                        // Reports the message read at creation, not a fresh copy.
                        rightMenuClickListener.ShowExpressionRightMenuClick(uiMessage, type);
                    }
                });
        mobileDialog.show();
    }

    /**
     * 展示界面时，消息被撤回
     *
     * @param msgId 消息被撤回的msgId
     */
    @Override
    public void onPreviewRevoke(String msgId) {
        // Closes only when the revoked id equals the shown message's id; an empty id is ignored.
        if (uiMessage != null && !TextUtils.isEmpty(msgId) && msgId.equals(uiMessage.id)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
            finish();
        }
    }

    public void setShowExpressionRightMenuClickListener(ShowExpressionRightMenuClickListener showExpressionRightMenuClickListener) {
        rightMenuClickListener = showExpressionRightMenuClickListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
        // A menu left open is dismissed along with the view.
        if (mobileDialog != null && mobileDialog.isShowing()) {
            mobileDialog.dismiss();
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
