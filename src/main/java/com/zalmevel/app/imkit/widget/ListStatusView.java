/*
 * A FrameLayout placeholder for lists that inflates a status layout into itself and switches
 * between a loading spinner, a loading, failure, no-data or no-more-data message, a failure
 * message with a retry link, or nothing. Each show and hide method except setText sets the
 * visibility of all four children, the image, progress bar, retry text and content text, so no
 * part of the previous state stays visible. Messages come from LanguageUtil by id with the escaped
 * literal as fallback.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class ListStatusView extends FrameLayout {
   private TextView tvContent;
   private TextView et_tv_again;
   private ImageView global_empty_imageview;
   private ProgressBar pb_loading;
   private RelativeLayout mLayout;

   public ListStatusView(Context context) {
      this(context, (AttributeSet)null);
   }

   public ListStatusView(Context context, AttributeSet attrs) {
      this(context, attrs, -1);
   }

   public ListStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initViews();
   }

   private void initViews() {
      // Passing this as the root attaches the inflated views as children, so the findViewById
      // lookups below must come after it.
      inflate(this.getContext(), R.layout.et_view_empty, this);
      this.tvContent = (TextView)this.findViewById(R.id.et_tv_content);
      this.et_tv_again = (TextView)this.findViewById(R.id.et_tv_again);
      this.pb_loading = (ProgressBar)this.findViewById(R.id.pb_loading);
      this.mLayout = (RelativeLayout)this.findViewById(R.id.empty_view);
      this.global_empty_imageview = (ImageView)this.findViewById(R.id.global_empty_imageview);
   }

   public void setWhiteBackground() {
      this.setEmptyBackgroundColor(this.getResources().getColor(R.color.white));
   }

   public void setEmptyBackgroundColor(int color) {
      // Colours the inner empty_view layout rather than this FrameLayout itself.
      this.mLayout.setBackgroundColor(color);
   }

   public void showLoadingProgress() {
      this.global_empty_imageview.setVisibility(View.GONE);
      this.pb_loading.setVisibility(View.VISIBLE);
      this.et_tv_again.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.GONE);
   }

   public void showLoadingText() {
      this.global_empty_imageview.setVisibility(View.GONE);
      this.pb_loading.setVisibility(View.GONE);
      this.et_tv_again.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.VISIBLE);
      this.tvContent.setText(LanguageUtil.getTextFromId("57057", "\u6b63\u5728\u52a0\u8f7d"));
   }

   public void showLoadFailedText() {
      // 8 is the value of View.GONE.
      this.global_empty_imageview.setVisibility(8);
      this.pb_loading.setVisibility(View.GONE);
      this.et_tv_again.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.VISIBLE);
      this.tvContent.setText(LanguageUtil.getTextFromId("79735", "\u52a0\u8f7d\u5931\u8d25"));
   }

   public void showFailedClickAgainText(View.OnClickListener againClickListener) {
      this.global_empty_imageview.setVisibility(8);
      this.pb_loading.setVisibility(View.GONE);
      this.et_tv_again.setVisibility(View.VISIBLE);
      this.tvContent.setVisibility(View.VISIBLE);
      this.et_tv_again.setText(LanguageUtil.getTextFromId("61518", "\u70b9\u51fb\u91cd\u8bd5"));
      this.tvContent.setText(LanguageUtil.getTextFromId("79735", "\u52a0\u8f7d\u5931\u8d25"));
      // Each call installs a new listener that forwards the retry view's click to the caller's
      // listener, replacing the one from any earlier call.
      this.et_tv_again.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            againClickListener.onClick(v);
         }
      });
   }

   public void showNoDataText() {
      this.global_empty_imageview.setVisibility(View.VISIBLE);
      this.et_tv_again.setVisibility(View.GONE);
      this.pb_loading.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.VISIBLE);
      this.tvContent.setText(LanguageUtil.getTextFromId("41756", "\u6682\u65e0\u6570\u636e"));
   }

   /**
    * Hides all four children but leaves the background and the last text unchanged.
    */
   public void hideNoDataView() {
      this.pb_loading.setVisibility(View.GONE);
      this.global_empty_imageview.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.GONE);
      this.et_tv_again.setVisibility(View.GONE);
   }

   public void showNoMoreDataText() {
      this.pb_loading.setVisibility(View.GONE);
      this.global_empty_imageview.setVisibility(8);
      this.et_tv_again.setVisibility(View.GONE);
      this.tvContent.setVisibility(View.VISIBLE);
      this.tvContent.setText(LanguageUtil.getTextFromId("68803", "\u6ca1\u6709\u66f4\u591a\u6570\u636e"));
   }

   /**
    * Only shows and sets the content text; the other children keep their current visibility, so
    * this overlays whatever state is showing.
    */
   public void setText(String text) {
      this.tvContent.setVisibility(View.VISIBLE);
      this.tvContent.setText(text);
   }
}
