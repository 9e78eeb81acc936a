/*
 * Shows a small non-focusable popup of 90 by 135 dp holding a thumbnail of a local photo; tapping
 * the thumbnail dismisses the popup and then forwards the click. recommendPhoto is the only way to
 * create one, and it places the popup near the right screen edge just above the given parent view.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;

public class RecommendPhotoPop extends PopupWindow {

  private RecommendPhotoPop(Context context, String path, View.OnClickListener listener) {

    View contentView = LayoutInflater.from(context)
        .inflate(R.layout.et_popup_recommend_photo, null, false);
    ImageView photoIv = contentView.findViewById(R.id.et_recommend_photo);
    TextView mayTv = contentView.findViewById(R.id.may_send_photo);
    // The label view is optional in the layout, hence the null check.
    if (mayTv != null) {
      mayTv.setText(
          LanguageUtil.getTextFromId(context, "68243", "你可能要发送的照片："));
    }
    photoIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissal happens before the caller's listener runs, so the listener sees the popup
        // already closed.
        RecommendPhotoPop.this.dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    GlideApp.with(photoIv)
        .load("file:///" + path)
        .into(photoIv);
    setContentView(contentView);
    setWidth(DensityUtils.dp2px(90));
    setHeight(DensityUtils.dp2px(135));
    // Not focusable, so the window beneath keeps input focus. The background drawable together
    // with outside-touchable lets a tap outside close the popup.
    setFocusable(false);
    //设置弹窗背景。
    setBackgroundDrawable(new ColorDrawable());
    setOutsideTouchable(true);
  }

  public static RecommendPhotoPop recommendPhoto(Context context, View parent, String path,
      View.OnClickListener listener) {

    RecommendPhotoPop popupWindow = new RecommendPhotoPop(context, path, listener);
    int windowPos[] = new int[2];
    // The popup is 90 dp wide, so an x of screen width minus 92 dp leaves about 2 dp on the right.
    // The 135 dp height against the 138 dp y offset puts its bottom 3 dp above the parent's top on
    // screen.
    int x = Utility.getScreenWidth(context) - DensityUtils.dp2px(92);
    parent.getLocationOnScreen(windowPos);
    popupWindow.showAtLocation(parent, Gravity.TOP, x,
        windowPos[1] - DensityUtils.dp2px(138));
    return popupWindow;
  }
}
