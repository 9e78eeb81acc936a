/*
 * Builds a confirmation dialog with an optional auto-reply section. The section has a toggle that
 * shows the reply text, a tappable status row that opens a popup list of AutoStatus choices, and a
 * link to edit the reply. Callers construct the dialog and call builder() first, because every
 * setter and show() use the views and Dialog created there; they then chain the setters and call
 * show(). The toggle state lives in the image view's tag and the chosen status in a field. Both,
 * together with the reply text, go to the confirm listener when the sure button is tapped.
 */
package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.bean.AutoStatusType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

public class AutoReplyDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView dialog_title;
    private TextView dialog_content;
    private TextView tv_edit_reply;
    private ImageView img_line;
    private TextView btn_cancle;
    private TextView btn_sure;
    private Display display;
    /**
     * The status popup offers these choices, and setAutoStatusViews searches them. The list is
     * kept by reference, not copied.
     */
    private List<AutoStatus> showStatus;
    /**
     * The currently selected status stays null until the popup or setAutoStatusViews picks one. It
     * is passed as is to the confirm listener.
     */
    private AutoStatus autoStatus;
    private TextView tv_reply_status;
    private RelativeLayout ll_reply_content;
    private LinearLayout ll_auto_select;
    private ImageView iv_select;
    private TextView tv_replyContent;
    private LinearLayout ll_auto_status;

    public AutoReplyDialog(Context context, List<AutoStatus> showStatus) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here, and builder() uses it to size the dialog.
        display = windowManager.getDefaultDisplay();
        this.showStatus = showStatus;
    }

    public AutoReplyDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.auto_reply_dialog, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
        btn_sure = (TextView) view.findViewById(R.id.btn_sure);
        img_line = (ImageView) view.findViewById(R.id.img_line);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AutoDialogStyle);
        Utils.setDialogGrayFromDialog(dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(view);
        //定义dialog 宽度
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), FrameLayout.LayoutParams.MATCH_PARENT);
        lLayout_bg.setLayoutParams(layoutParams);


        ll_auto_status = (LinearLayout) view.findViewById(R.id.ll_auto_status);
        tv_reply_status = (TextView) view.findViewById(R.id.tv_reply_status);
        // This is the initial status label. It is replaced when a popup item is picked or when
        // setAutoStatusViews sets a known type.
        tv_reply_status.setText(LanguageUtil.getTextFromId("116650", "每次询问"));
        ll_auto_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoStatusPop(v);
            }
        });

        ll_reply_content = (RelativeLayout) view.findViewById(R.id.ll_reply_content);
        ll_auto_select = (LinearLayout) view.findViewById(R.id.ll_auto_select);
        iv_select = (ImageView) view.findViewById(R.id.iv_select);
        // The tag holds the id of the drawable currently shown and serves as the checked flag that
        // isChecked reads, so the tag and the image must always change together.
        iv_select.setTag(R.drawable.auto_dialog_unselect);
        ll_auto_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A tap flips the toggle and shows or hides the reply content row to match.
               if (!isChecked()) {
                    iv_select.setTag(R.drawable.auto_dialog_select);
                    iv_select.setImageResource(R.drawable.auto_dialog_select);
                   setAutoReplyDetailViewsVisiable(View.VISIBLE);
               } else {
                   iv_select.setTag(R.drawable.auto_dialog_unselect);
                   iv_select.setImageResource(R.drawable.auto_dialog_unselect);
                   setAutoReplyDetailViewsVisiable(View.GONE);
               }
            }
        });
        tv_edit_reply = (TextView) view.findViewById(R.id.tv_edit_reply);
        tv_edit_reply.setText(LanguageUtil.getTextFromId("144702", "修改"));
        tv_replyContent = (TextView) view.findViewById(R.id.tv_replyContent);
        TextView tv_auto_tip = (TextView) view.findViewById(R.id.tv_auto_tip);
        tv_auto_tip.setText(LanguageUtil.getTextFromId("144699", "同时自动回复"));
        return this;
    }

    /**
     * Only the reply content row follows the toggle; the status row is not touched here.
     */
    private void setAutoReplyDetailViewsVisiable(int visibility) {
        ll_reply_content.setVisibility(visibility);
    }

    private void showAutoStatusPop(View v) {

        // A new popup is created on every tap. Its item callback updates both the stored status
        // and the label.
        ReplyDataPopWindow window = new ReplyDataPopWindow(v.getContext(), showStatus);
        window.setClippingEnabled(false);
        window.setOnItemClick(new ReplyDataPopWindow.OnItemClick() {
            @Override
            public void onClickItem(AutoStatus autoStatusData) {
                autoStatus = autoStatusData;
                tv_reply_status.setText(autoStatusData.auto_name);

            }
        });
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(window);
        }
        // The offsets are in pixels: 90 to the left of the tapped row's bottom-left corner and 15
        // below it.
        window.showAsDropDown(v, -90, 15);
    }

    public AutoReplyDialog setDialogTitle(String title) {
        //设置标题
        if ("".equals(title)) {
            dialog_title.setText(R.string.title);
        } else {
            dialog_title.setText(title);
        }
        return this;
    }

    private boolean isChecked() {
        // This unboxes the tag set in builder(); any drawable other than the unselected one counts
        // as checked.
        return (Integer) iv_select.getTag() != R.drawable.auto_dialog_unselect;
    }

    public AutoReplyDialog setDialogContent(String content) {
        //设置内容
        if (TextUtils.isEmpty(content)) {
            dialog_content.setText(LanguageUtil.getTextFromId("144700", "确定要将消息添加为稍后处理？"));
        } else {
            dialog_content.setText(content);
        }
        return this;
    }

    public AutoReplyDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AutoReplyDialog setAutoReplyEdit(final onAutoReplyEditClickListener listener) {
        tv_edit_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs on every tap and the dialog stays open, unlike with the sure
                // and cancel buttons.
                listener.onReplyEditClick(v);
            }
        });
        return this;
    }

    /**
     * 设置确定按钮和事件监听
     */
    public AutoReplyDialog setSureButton(String name, final onDialogClickListener listener) {
        if ("".equals(name)) {
            btn_sure.setText(LanguageUtil.getTextFromId("40060", "确定"));
        } else {
            btn_sure.setText(name);
        }
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the state before dismissal: the toggle state, the selected
                // status (possibly null) and the reply text currently shown.
                listener.onSureClick(v, isChecked(), autoStatus, tv_replyContent.getText().toString());
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置自动回复的内容
     */
    public AutoReplyDialog setAutoReplyContent(String content) {
        // Null or empty content leaves the current reply text unchanged.
        if (!TextUtils.isEmpty(content)) {
            tv_replyContent.setText(content);
        }
        return this;
    }

    /**
     * 设置自动回复的状态
     *
     * @param autoType 1：每次询问；2：不再询问
     */
    public AutoReplyDialog setAutoStatusViews(boolean checked, String content, int autoType) {
        if (TextUtils.isEmpty(content)) {
            String preContent = LanguageUtil.getTextFromId("144701", "（收到，我稍后处理）");
            // With no content, the localized default is shown with its full-width parentheses
            // removed, so （A） becomes A.
            preContent = preContent.replace("（", "");
            preContent = preContent.replace("）", "");
            tv_replyContent.setText(preContent);
        } else {
            tv_replyContent.setText(content);
        }
        if (checked) {
            iv_select.setTag(R.drawable.auto_dialog_select);
            iv_select.setImageResource(R.drawable.auto_dialog_select);
            setAutoReplyDetailViewsVisiable(View.VISIBLE);
            // Types other than these two leave the status label as it was.
            if (autoType == AutoStatusType.ASK_EVERYTIME) {
                tv_reply_status.setText(LanguageUtil.getTextFromId("116650", "每次询问"));
            } else if (autoType == AutoStatusType.NOT_ASK_REPLY) {
                tv_reply_status.setText(LanguageUtil.getTextFromId("144989", "不再询问"));
            }
            // The loop picks the first status whose type matches. If none matches, autoStatus
            // keeps its previous value and the method reaches the final return.
            for (AutoStatus status : showStatus) {
                if (status.auto_type == autoType) {
                    this.autoStatus = status;
                    return this;
                }
            }
        } else {
            // Unchecking does not clear autoStatus, so the confirm listener still receives it
            // along with checked set to false.
            iv_select.setTag(R.drawable.auto_dialog_unselect);
            iv_select.setImageResource(R.drawable.auto_dialog_unselect);
            setAutoReplyDetailViewsVisiable(View.GONE);
        }
        return this;
    }

    /**
     * 设置取消按钮和事件监听
     */
    public AutoReplyDialog setCancelButton(String name, final View.OnClickListener listener) {
        if ("".equals(name)) {
            btn_cancle.setText(LanguageUtil.getTextFromId("40290", "取消"));
        } else {
            btn_cancle.setText(name);
        }

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * 是否展示
     */
    public boolean isShowing() {
        // The null check covers calls made before builder(), when no Dialog exists yet.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface onDialogClickListener {
        void onSureClick(View v, boolean checked, AutoStatus autoStatusData, String content);
    }

    public interface onAutoReplyEditClickListener {
        void onReplyEditClick(View v);
    }
}
