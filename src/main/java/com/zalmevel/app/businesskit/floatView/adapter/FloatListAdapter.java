/*
 * Binds each FloatData to a list row and forwards the row's taps to a FloatClickListener. The row
 * layout is chosen once in the constructor, according to which side the float window is on.
 * convert sets the icon from the item's url, shows its content or a localized fallback, and
 * attaches three tap handlers: the close icon removes the item, the row root opens it, and the
 * container closes the list.
 */
package com.zalmevel.app.businesskit.floatView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.floatView.util.FloatViewUtil;
import com.zalmevel.app.businesskit.floatView.view.PageFloatWindow;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class FloatListAdapter extends BaseQuickAdapter<FloatData, BaseViewHolder> {

    private final Context context;
    private final FloatClickListener listener;

    public FloatListAdapter(Context context, List<FloatData> list, FloatClickListener listener) {
        // The left or right layout is fixed here, so a later change of the window side does not
        // affect an adapter that already exists.
        super(PageFloatWindow.getInstance().isOnLeft() ? R.layout.item_float_list_left_layout : R.layout.item_float_list_right_layout, list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FloatData floatData) {
        // A null item or context skips binding, and the row's views keep whatever they last
        // showed.
        if (floatData == null || context == null) {
            return;
        }
        AppCompatImageView ivIcon = baseViewHolder.getView(R.id.iv_icon);
        TextView tvContent = baseViewHolder.getView(R.id.tv_content);
        ImageView ivClose = baseViewHolder.getView(R.id.iv_close);
        RelativeLayout rlRoot = baseViewHolder.getView(R.id.rl_root);
        RelativeLayout rlContainer = baseViewHolder.getView(R.id.rl_container);


        // FloatViewUtil maps the item's url to a drawable resource id.
        ivIcon.setImageResource(FloatViewUtil.getDrawableWithItem(floatData.getUrl()));

        // Empty or null content falls back to the localized "title" text.
        tvContent.setText(TextUtils.isEmpty(floatData.getContent()) ? LanguageUtil.getText(context, "title") : floatData.getContent());


        // Listeners are set again on every bind, so each one captures the item currently shown in
        // this recycled row.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFloatRemove(floatData);
                }
            }
        });
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFloatClick(floatData);
                }
            }
        });
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFloatListClose();
                }
            }
        });
    }

    /**
     * Implemented by the host screen. Each method receives the bound item, except
     * onFloatListClose, which receives nothing.
     */
    public interface FloatClickListener {
        void onFloatClick(FloatData floatData);

        void onFloatRemove(FloatData floatData);

        void onFloatListClose();
    }
}
