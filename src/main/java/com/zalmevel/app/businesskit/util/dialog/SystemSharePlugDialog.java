/*
 * Builds a bottom-anchored share sheet that previews a list of files and offers share targets. The
 * constructor stores the context, file list and type, then calls builder(), which inflates the
 * layout and creates the Dialog. builder() then calls setData() to fill the file header and add
 * one row per share target. Targets are a fixed leading "send to people" entry followed by entries
 * from the cached InitBaseInfo. Row taps go to OnOperateItemListener and every dismissal goes to
 * OnClickCancelListener; both are read when the event fires, so they can be set after
 * construction, before show().
 */
package com.zalmevel.app.businesskit.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.result.InitBaseInfo;
import com.zalmevel.app.businesslib.result.initInfo.AppShareListItemVo;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemSharePlugDialog implements View.OnClickListener{
    private Context mContext;

    /**
     * Dialog
     */
    private Dialog dialog;

    /**
     * content
     **/
    private List<File> mFileList;

    /**
     * title font view
     **/
    private TextView mTitleTv;

    /**
     * close layout
     **/
    public LinearLayout mCloseLayout;

    /**
     * Share people
     */
    private static final String SHARE_PEOPLE_TAG = "SHARE_PEOPLE_TAG";

    private ImageView mFileIcon;

    private TextView mFileName;

    private TextView mFileCount;

    private LinearLayout mContainerLayout;
    /**
     * 操作监听
     */
    private OnOperateItemListener mOnOperateItemListener;

    private Display display;

    /**
     * 关闭弹窗事件
     */
    private OnClickCancelListener mOnClickCancelListener;

    /**
     * 1 selects the files wording for the count line and 2 the images wording; any other value
     * leaves the count text empty.
     */
    private int mType = 1;

    public SystemSharePlugDialog(Context context, List<File> fileList, int type) {
        mType = type;
        this.mContext = context;
        this.mFileList = fileList;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept because builder() uses its width to stretch the content
        // view.
        display = windowManager.getDefaultDisplay();
        // builder() runs inside the constructor, so all views and the Dialog exist once
        // construction returns, and setCancelable(), show() and dismiss() can be called straight
        // away.
        builder();
    }

    public SystemSharePlugDialog builder() {
        // get view
        View view = LayoutInflater.from(mContext).inflate(R.layout.system_share_layout, null);
        // full screen width
        view.setMinimumWidth(display.getWidth());
        // set sub view parameter
        mContainerLayout = view.findViewById(R.id.container_layout);
        mTitleTv = view.findViewById(R.id.title_name);
        mTitleTv.setText(AppUtils.getAppName());
        mCloseLayout = view.findViewById(R.id.system_share_close_layout);
        mCloseLayout.setOnClickListener(this);
        mFileIcon = view.findViewById(R.id.system_share_file_icon);
        mFileName = view.findViewById(R.id.system_share_file_name);
        mFileCount = view.findViewById(R.id.system_share_tv_file_count);
        // define Dialog style
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        Utils.setDialogGrayFromDialog(dialog);
        // A dismiss listener fires however the dialog closes, whether by the close row, dismiss()
        // or the system, so cancel() is reported for each of these.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnClickCancelListener != null) {
                    mOnClickCancelListener.cancel();
                }
            }
        });
        // Only when the config value is exactly "1" does FLAG_SECURE keep this window out of
        // screenshots and screen recordings.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // setData() must run after the header views above are bound, since it writes into
        // mFileCount, mFileName, mFileIcon and mContainerLayout.
        setData();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The height leaves 70dp of screen uncovered above the sheet; for example, a 2000px screen
        // at density 3 gives 2000 - 210 = 1790px.
        lp.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(70f);
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Fills the header from the first file and appends one row per share target to
     * mContainerLayout; rows are added to what the container holds, not replaced.
     */
    private void setData() {
        // With a null or empty list the header views keep whatever the layout defines, and only
        // the share rows are filled.
        if (mFileList != null && mFileList.size() > 0) {
            File file = mFileList.get(0);
            // The count line is shown only for two or more files, while the header previews just
            // the first file's name and icon.
            if (mFileList.size() == 1) {
                mFileCount.setVisibility(View.GONE);
            } else {
                mFileCount.setVisibility(View.VISIBLE);
            }
            String fileCountText = "";
            if (mType == 1) {
                // The template's %d receives the list size, so three files with type 1 give the
                // files wording with 3 in place of %d.
                fileCountText = String.format(LanguageUtil.getTextFromId("110481", "共%d个文件"), mFileList.size());
            } else if (mType == 2) {
                fileCountText = String.format(LanguageUtil.getTextFromId("110482", "共%d个图片"), mFileList.size());
            }
            mFileCount.setText(fileCountText);

            mFileName.setText(file.getName());
            mFileIcon.setImageResource(ResourcesUtils.getFileIconByName(file.getName()));
        }

        List<AppShareListItemVo> appShareList = new ArrayList<>();
        // The contact entry carries the tag as its shareUrl; this tag, not a real URL, is how the
        // click handler and the row binding below tell it apart from web targets.
        final AppShareListItemVo sendToPeopleData = new AppShareListItemVo();
        sendToPeopleData.setShareUrl(SHARE_PEOPLE_TAG);
        // Inserting at index 0 keeps the contact row first, ahead of any cached targets.
        appShareList.add(0, sendToPeopleData);
        // Targets come from the locally cached init info; if that is missing or its list is empty,
        // the sheet shows only the contact row.
        InitBaseInfo initBaseInfo = CacheAPI.getSyn(InitBaseInfo.class);

        if (initBaseInfo != null && initBaseInfo.getAppShareList() != null && initBaseInfo.getAppShareList().size() > 0) {
            appShareList.addAll(initBaseInfo.getAppShareList());
        }

        for (int i = 0; i < appShareList.size(); i++) {
            final AppShareListItemVo vo = appShareList.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.system_share_layout_item, null);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.item_layout);
            // Each row's handler captures that row's own vo, so a tap acts on the entry that was
            // tapped.
            RxBindingUtils.setViewClicks(relativeLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Entries with an empty shareUrl do nothing when tapped.
                    if (!TextUtils.isEmpty(vo.getShareUrl())) {
                        if (SHARE_PEOPLE_TAG.equals(vo.getShareUrl())) {
                            if (mOnOperateItemListener != null) {
                                mOnOperateItemListener.sendToPeople();
                            }
                        } else {
                            if (mOnOperateItemListener != null) {
                                // The listener is told before the web page opens; the dialog
                                // itself is not dismissed here.
                                mOnOperateItemListener.onJumpToWeb();
                            }

                            // The web view fragment needs an Activity, so with any other context
                            // the listener is notified but no page opens.
                            if (mContext instanceof Activity) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", vo.getShareUrl());
                                AppLandModeManager.getInstance().startWebViewFragment((Activity) mContext, bundle);
                            }
                        }
                    }
                }
            });

            ImageView itemIcon = itemView.findViewById(R.id.item_icon);
            TextView itemName = itemView.findViewById(R.id.item_name);
            if (vo != null) {
                // The contact row uses a bundled icon and a localized label, while cached entries
                // load their icon from getShareIcon() through AppGlide and show getShareName().
                if (SHARE_PEOPLE_TAG.equals(vo.getShareUrl())) {
                    itemName.setText(LanguageUtil.getTextFromId("110483", mContext.getResources().getString(R.string.label_share_to_contact)));
                    itemIcon.setImageResource(R.drawable.system_share_send_to_people);
                } else {
                    AppGlide.loadImage(mContext, vo.getShareIcon(), itemIcon);
                    itemName.setText(vo.getShareName());
                }
            }
            mContainerLayout.addView(itemView);
        }
    }

    public SystemSharePlugDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        try {
            // Showing is skipped if the dialog is already visible, and any exception from show()
            // is printed instead of propagating.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close row is registered with this listener; dismissing here also fires cancel()
        // through the dismiss listener.
        if (v == mCloseLayout) {
            dialog.dismiss();
        }
    }

    /**
     * sendToPeople() serves the leading contact row and onJumpToWeb() serves any cached web
     * target.
     */
    public interface OnOperateItemListener {
        void onJumpToWeb();

        void sendToPeople();
    }

    public void setOnOperateItemListener(OnOperateItemListener onOperateItemListener) {
        mOnOperateItemListener = onOperateItemListener;
    }

    public void setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        mOnClickCancelListener = onClickCancelListener;
    }

    public interface OnClickCancelListener {
        void cancel();
    }
}
