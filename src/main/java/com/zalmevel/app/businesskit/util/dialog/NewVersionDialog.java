/*
 * Builds an update-notice dialog with a title, an optional message or custom content view, an
 * optional update log loaded into a web view, and up to two buttons. The Builder's setters only
 * store values, and create() reads them all once, so every setter must be called before create().
 * create() inflates the new_version_dialog layout, fills or hides each part, applies theming and
 * the screenshot flag, and returns the dialog without showing it.
 */
package com.zalmevel.app.businesskit.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

/**
 * The dialog class only supplies constructors; all content is assembled by Builder.create().
 */
public class NewVersionDialog extends Dialog {

    public NewVersionDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with the WeappDialog style.
     */
    public NewVersionDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String updateLogUrl;
        private View contentView;
        /**
         * Passed to setCancelable, which controls the back key; touches outside the dialog are
         * turned off regardless of this value.
         */
        private boolean canCancle = true;

        /**
         * The button handlers receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Clicks do
         * not dismiss the dialog by themselves, so a listener must call dismiss itself to close
         * it.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUpdateLogUrl(String updateLogUrl) {
            this.updateLogUrl = updateLogUrl;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resource ids are resolved at call time through the builder's context and stored as
         * strings.
         */
        public Builder setMessage(final int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(final int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * A custom content view is used only when no message is set; the message takes precedence.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCanCancle(boolean canCancle) {
            this.canCancle = canCancle;
            return this;
        }

        public Builder setPositiveButton(final int positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(final int negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(final String negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public NewVersionDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent; its size comes from the MATCH_PARENT by
            // WRAP_CONTENT params given when it is added.
            final NewVersionDialog dialog = new NewVersionDialog(context, R.style.WeappDialog);
            View layout = inflater.inflate(R.layout.new_version_dialog, null);

            CustomWebView webview = layout.findViewById(R.id.webview);
            // The web view is made visible and loaded only for a non-empty URL; otherwise it keeps
            // the layout's own visibility.
            if (!TextUtils.isEmpty(updateLogUrl)) {
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                // The web-view callback is registered only when the current activity is a
                // FragmentActivity; otherwise the page still loads.
                if (null != activity && activity instanceof FragmentActivity) {
                    webview.registerWebViewCallBack(null, (FragmentActivity) activity);
                }
                webview.setVisibility(View.VISIBLE);

                webview.loadUrl(updateLogUrl);
            }


            ImageView ivUpdate = layout.findViewById(R.id.iv_update);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Outside touches never close this dialog, even when canCancle is true.
            dialog.setCanceledOnTouchOutside(false);

            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A null text hides the button. Text with no listener shows a button that does nothing
            // when clicked.
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // Same rules as the positive button; rtw is also reused below for theme tinting.
            RoundTextView rtw = layout.findViewById(R.id.negativeButton);
            if (negativeButtonText != null) {
                rtw.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    rtw.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                rtw.setVisibility(View.GONE);
            }

            // The message view scrolls internally, so a long message fits. A content view instead
            // replaces everything inside ll_content and fills it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                ((TextView) layout.findViewById(R.id.message)).setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.ll_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.ll_content))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Logged-in users see the update icon and the negative button tinted with the theme's
            // primary color. The delegate null check skips only the button background.
            if (LoginClient.hasLogin()) {
                ivUpdate.setColorFilter(ThemeUtils.getColorPrimary(context), android.graphics.PorterDuff.Mode.SRC_IN);

                if (null != rtw.getDelegate()) {
                    rtw.getDelegate().setBackgroundColor(ThemeUtils.getColorPrimary(context));
                }
            }

            dialog.setCancelable(canCancle);
            dialog.setContentView(layout);
            // When the config flag is "1", FLAG_SECURE stops the dialog's window from being
            // captured in screenshots or screen recordings.
            if ("1".equals(Config.and_screenshot)) {

                Window window = dialog.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // The caller must call show().
            return dialog;
        }
    }
}
