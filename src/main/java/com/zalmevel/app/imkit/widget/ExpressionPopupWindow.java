/*
 * Shows a small popup above an anchor view with a large preview of one collected expression item
 * and, when enabled, a row with remove and move-to-front actions. The static show method builds,
 * configures and displays the popup. The content view is then bound in onViewCreated, and
 * onPopupLayout places the arrow using getArrowX. Tapping an action dismisses the popup first and
 * then calls StickerManager. On success NotifyUserCollectEvent is posted on EventBus; on error a
 * short toast is shown.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class ExpressionPopupWindow extends BasePopupWindow implements View.OnClickListener {
   private TextView tv_remove;
   private Context context;
   /**
    * Item shown in the preview and passed, wrapped in a one-element list, to the delete and
    * reorder calls; set once in the constructor.
    */
   private ExpressionDatas.ExpressionItem item;
   private TextView tv_top;
   private View anchorView;
   private ImageView arrow;
   /**
    * When false the whole operation row is GONE, so the popup is only an image preview with no
    * clickable actions.
    */
   private boolean showBottomOperation;

   public ExpressionPopupWindow(Context context, ExpressionDatas.ExpressionItem item, View v, boolean showBottomOperation) {
      super(context);
      this.context = context;
      this.item = item;
      this.anchorView = v;
      this.showBottomOperation = showBottomOperation;
      setContentView(R.layout.exp_pop_layout);
   }

   public static ExpressionPopupWindow show(Context context, View v, ExpressionDatas.ExpressionItem item, boolean showBottomOperation) {
      ExpressionPopupWindow popupWindow = new ExpressionPopupWindow(context, item, v, showBottomOperation);
      // Uses "1".equals so a null flag simply skips this; the proxy gets the inner PopupWindow
      // before showPopupWindow puts it on screen.
      if ("1".equals(Config.and_screenshot)) {
         PopNoRecordProxy.instance().noScreenRecord(popupWindow.getPopupWindow());
      }

      // Both axes are placed relative to the anchor, and with TOP | CENTER_HORIZONTAL the popup
      // opens above the anchor, centred on it.
      popupWindow.setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
      popupWindow.setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      // INPUT_METHOD_NOT_NEEDED lets the popup sit over a visible keyboard instead of being placed
      // around it.
      popupWindow.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      popupWindow.showPopupWindow(v);
      return popupWindow;
   }

   public void onViewCreated(View contentView) {
      setBackground(0);
      this.setSubView(contentView);
   }

   private void setSubView(View view) {
      ImageView ivExpression = view.findViewById(R.id.iv_expression);
      this.tv_top = view.findViewById(R.id.tv_top);
      this.tv_remove = view.findViewById(R.id.tv_remove);
      // Labels come from LanguageUtil by string id, with the escaped literal as the fallback text.
      this.tv_remove.setText(LanguageUtil.getTextFromId("56819", "\u5220\u9664"));
      this.tv_top.setText(LanguageUtil.getTextFromId("96423", "\u79fb\u5230\u524d\u9762"));
      this.arrow = view.findViewById(R.id.arrow);
      LinearLayout llOperation = view.findViewById(R.id.ll_operation);
      // The image URL is built from the item's fileId; if loading fails, the default error
      // drawable is shown instead.
      GlideApp.with(this.context).load(NewAPIConst.getPhotoUrl(this.item.fileId)).error(R.drawable.et_ic_image_error_default).into(ivExpression);
      this.tv_remove.setOnClickListener(this);
      this.tv_top.setOnClickListener(this);
      if (this.showBottomOperation) {
         llOperation.setVisibility(View.VISIBLE);
      } else {
         llOperation.setVisibility(View.GONE);
      }

   }

   public void onClick(View v) {
      // Dismissing first means the popup is gone before the dialog or request starts; a click on
      // any other view only dismisses.
      this.dismiss();
      if (v == this.tv_remove) {
         // The top activity is cast to FragmentActivity, so it must be one when remove is tapped;
         // deletion only runs from the dialog's confirm listener.
         DialogUtils.showNomalDialog((FragmentActivity)ActivityUtils.getTopActivity(), LanguageUtil.getTextFromId("56799", "\u6e29\u99a8\u63d0\u793a"), LanguageUtil.getTextFromId("98981", "\u786e\u5b9a\u5220\u9664\u6240\u9009\u8868\u60c5\u5417\uff1f"), new EMobileDialog.OnDialogClickListener() {
            public void onClick(EMobileDialog dialog) {
               StickerManager.getInstance().deleteExpressionDatas(Collections.singletonList(ExpressionPopupWindow.this.item), new ResultCallback<Boolean>() {
                  public void onSuccess(Boolean isSuccess) {
                     // A false result does nothing: the cache keeps the item and no toast is
                     // shown.
                     if (isSuccess) {
                        // The cache is trimmed before the event is posted, so subscribers that
                        // reload see the item already removed.
                        StickerManager.getInstance().deleteSomeExpressionsCache(Collections.singletonList(ExpressionPopupWindow.this.item));
                        EventBus.getDefault().post(new NotifyUserCollectEvent());
                     }
                  }

                  public void onError(ErrorMsg errorMsg) {
                     AppToast.toastShort(LanguageUtil.getTextFromId(ExpressionPopupWindow.this.context, "86131", "\u64cd\u4f5c\u5931\u8d25"));
                  }
               });
            }
         }, null);
      } else if (v == this.tv_top) {
         // Reordering needs no confirmation and, unlike delete, leaves the local cache untouched;
         // success only posts the refresh event.
         StickerManager.getInstance().setOrderExpressionDatas(Collections.singletonList(this.item), new ResultCallback<Boolean>() {
            public void onSuccess(Boolean isSuccess) {
               if (isSuccess) {
                  EventBus.getDefault().post(new NotifyUserCollectEvent());
               }

            }

            public void onError(ErrorMsg errorMsg) {
               AppToast.toastShort(LanguageUtil.getTextFromId(ExpressionPopupWindow.this.context, "86131", "\u64cd\u4f5c\u5931\u8d25"));
            }
         });
      }

   }

   // Shows the arrow on the side the popup opened towards and shifts it horizontally.
   public void onPopupLayout(Rect anchorRect, Rect contentRect) {
      // Only the vertical bits are kept, so horizontal flags cannot change the case; any other
      // vertical result leaves the arrow as it was.
      int gravity = this.computeGravity(anchorRect, contentRect) & Gravity.VERTICAL_GRAVITY_MASK;
      switch(gravity) {
      case Gravity.TOP:
         this.arrow.setVisibility(View.VISIBLE);
         this.arrow.setTranslationX((float)this.getArrowX(anchorRect, contentRect));
         this.arrow.setTranslationY(0.0F);
         this.arrow.setRotation(0.0F);
         break;
      case Gravity.BOTTOM:
         this.arrow.setVisibility(View.VISIBLE);
         this.arrow.setTranslationX((float)this.getArrowX(anchorRect, contentRect));
         // For a popup below the anchor, the arrow is lifted by the anchor height minus its own
         // height and flipped 180 degrees. Example: anchor 120 px, arrow 20 px gives translationY
         // -100.
         this.arrow.setTranslationY((float)(-(anchorRect.height() - this.arrow.getHeight())));
         this.arrow.setRotation(180.0F);
      }

   }

   /**
    * Returns the arrow's horizontal shift in pixels. It is 0 when the anchor lies wholly inside
    * the content's horizontal span, and the later cases are split on whether the anchor starts at
    * x 0.
    */
   public int getArrowX(Rect anchorRect, Rect contentRect) {
      if (anchorRect.right <= contentRect.right && anchorRect.left >= contentRect.left) {
         return 0;
      } else if (anchorRect.left != 0) {
         if (anchorRect.left >= contentRect.left && anchorRect.right <= contentRect.right) {
            return 0;
         } else {
            if (anchorRect.left <= contentRect.left && anchorRect.right >= contentRect.right) {
               int anchorCenterX = anchorRect.left + anchorRect.width() / 2;
               int contentCenterX = contentRect.left + contentRect.width() / 2;
               if (anchorCenterX == contentCenterX) {
                  return 0;
               }

               // Anchor wider than the content on both sides: the result is the centre difference
               // less a dp margin, with 15 dp when the content is under 40 px wide. Example:
               // content 100..300 (centre 200), anchor 50..450 (centre 250) gives -50 - dp2px(10).
               if (contentRect.right - contentRect.left < 40) {
                  return contentCenterX - anchorCenterX - SizeUtils.dp2px(15.0F);
               }

               return contentCenterX - anchorCenterX - SizeUtils.dp2px(10.0F);
            }

            // Partial overlap: half the anchor width minus the gap from anchor right to content
            // left. Example: anchor 80..180, content 150..350 gives 50 - 30 = 20.
            return anchorRect.width() / 2 - Math.abs(anchorRect.right - contentRect.left);
         }
      } else if (anchorRect.left >= contentRect.left && anchorRect.right <= contentRect.right
            || anchorRect.left >= contentRect.left && anchorRect.left < contentRect.right && anchorRect.right <= contentRect.right && anchorRect.right > contentRect.left) {
         return 0;
      } else if (anchorRect.left < contentRect.left && anchorRect.right <= contentRect.right) {
         // Anchor starting at x 0 and left of the content: the absolute centre difference less 10
         // dp. Example: content 40..240 (centre 140), anchor 0..100 (centre 50) gives |90 -
         // dp2px(10)|.
         return Math.abs(contentRect.left + contentRect.width() / 2 - (anchorRect.left + anchorRect.width() / 2) - SizeUtils.dp2px(10.0F));
      } else {
         if (anchorRect.left <= contentRect.left && anchorRect.right >= contentRect.right) {
            int contentCenterX = contentRect.left + contentRect.width() / 2;
            int anchorCenterX = anchorRect.left + anchorRect.width() / 2;
            return contentCenterX == anchorCenterX ? 0 : contentCenterX - anchorCenterX - SizeUtils.dp2px(10.0F);
         } else {
            // Remaining case, where the anchor runs past the content's right edge: the distance
            // from content right to anchor left, minus half the anchor width.
            return Math.abs(contentRect.right - anchorRect.left) - anchorRect.width() / 2;
         }
      }
   }
}
