/*
 * Builds its view in onCreate: the message, the check box, and a row holding cancel and confirm.
 * Each button first dismisses the dialog and then calls the OnClickCallBack, if one is set.
 * Confirm also passes whether the box was ticked. The callback is read only when a button is
 * tapped, so it can be set before or after show.
 */
package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Notice that a desktop shortcut is being added, with a "don't remind again" box and
 * confirm/cancel buttons.
 */
public class CustomCheckBoxDialog extends Dialog {

    public interface OnClickCallBack {
        void onClickConfirm(boolean isCheck);

        void onClickCancel();
    }

    /**
     * Null until setOnClickCallBack is called. Both handlers check it, so a dialog without a
     * callback just closes.
     */
    private OnClickCallBack callBack;
    /**
     * Created in onCreate and read by the confirm handler, so it exists whenever a button can be
     * tapped.
     */
    private CheckBox checkBox;

    public CustomCheckBoxDialog(Context context) {
        super(context);
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Converts dp to pixels for this context's density, e.g. 20 dp at density 3.0 gives 60 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        TextView content = new TextView(context);
        content.setText(LanguageUtil.getTextFromId("150405",
                "已尝试添加到桌面，若添加失败，请前往系统设置，为应用打开“创建桌面快捷方式”的权限"));
        root.addView(content);
        checkBox = new CheckBox(context);
        checkBox.setText(LanguageUtil.getTextFromId("150406", "不再提醒"));
        root.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        // END puts the buttons at the trailing side, which is the right in a left-to-right layout.
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(context);
        cancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        cancel.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView confirm = new TextView(context);
        confirm.setText(LanguageUtil.getTextFromId("40289", "确定"));
        confirm.setPadding(dp(12), dp(12), dp(12), dp(12));
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the callback open another dialog without
                // this one still on screen.
                dismiss();
                if (callBack != null) callBack.onClickCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.onClickConfirm(checkBox.isChecked());
            }
        });
    }
}
