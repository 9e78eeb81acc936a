/*
 * Each row is a plain TextView built in code and styled by the setters and an optional
 * DialogSetting. A tap on an enabled row toggles its index in the selection, clearing other picks
 * first in single choose mode. The tap then rebinds every row and reports the index and text to
 * OnClickImp. Only setDataListState refreshes shown rows; the other setters affect rows bound
 * afterwards.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list dialog. A tap reports the row; rows are also selectable (one at a time when
 * single choose is on), and getSelectdPositions gives the selection. A row whose state is 0 is
 * disabled.
 */
public class DialogDataAdapter extends RecyclerView.Adapter<DialogDataAdapter.Holder> {

    public interface OnClickImp {
        void onClickItem(int position, String data);
    }

    private final List<String> data;
    private final int alertType;
    private final Context context;
    /**
     * Indices of the selected rows, in the order they were picked. getSelectdPositions hands out a
     * copy, so callers can't change this list.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Per-row state by index, where 0 disables the row. When this is null, or shorter than the
     * data, the uncovered rows stay enabled.
     */
    private ArrayList<Integer> dataListState;
    private boolean singleChoose;
    private int textColor;
    private float textSize;
    private int textGravity;
    private DialogSetting setting;
    private OnClickImp onClickImp;

    public DialogDataAdapter(List<String> data, int alertType, Context context) {
        this.data = data;
        this.alertType = alertType;
        this.context = context;
    }

    public void setDataListState(ArrayList<Integer> state) {
        this.dataListState = state;
        notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    public void setDialogSetting(DialogSetting setting) {
        this.setting = setting;
    }

    /**
     * Replaces the selection without notifying, so it takes effect on screen only when rows are
     * next bound.
     */
    public void setDefaultPositions(ArrayList<Integer> positions) {
        selected.clear();
        if (positions != null) selected.addAll(positions);
    }

    public void setSingeChoose(boolean single) {
        singleChoose = single;
    }

    public void setOnClickImp(OnClickImp imp) {
        onClickImp = imp;
    }

    public ArrayList<Integer> getSelectdPositions() {
        return new ArrayList<>(selected);
    }

    private boolean isEnabled(int position) {
        // Example: with the state list [1, 0], row 1 is disabled, and row 2 is enabled because it
        // lies past the end of the list.
        return dataListState == null || position >= dataListState.size() || dataListState.get(position) != 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getAdapterPosition returns -1 while the holder is not tied to a position. In that case
        // the position passed in is used.
        final int pos = holder.getAdapterPosition() < 0 ? position : holder.getAdapterPosition();
        TextView tv = (TextView) holder.itemView;
        final String text = data.get(pos);
        boolean isSelected = selected.contains(pos);
        boolean enabled = isEnabled(pos);
        // A selected row shows a check mark unless a DialogSetting turns showCheckMark off.
        tv.setText(isSelected && (setting == null || setting.showCheckMark) ? text + "  \u2713" : text);
        // A set gravity is combined with vertical centring. When none is set, the text is centred
        // both ways.
        tv.setGravity(textGravity != 0 ? (Gravity.CENTER_VERTICAL | textGravity) : Gravity.CENTER);
        if (textSize != 0) tv.setTextSize(textSize);
        // Colour precedence: a disabled row takes the setting's disabled colour or grey. A
        // selected row takes the setting's selected colour. Other rows take textColor, else dark
        // grey.
        int color = textColor != 0 ? textColor : 0xFF333333;
        if (isSelected && setting != null && setting.selectedTextColor != 0) color = setting.selectedTextColor;
        if (!enabled) color = setting != null && setting.disabledTextColor != 0 ? setting.disabledTextColor : Color.GRAY;
        tv.setTextColor(color);
        tv.setEnabled(enabled);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at tap time because setDataListState may have changed
                // it since this row was bound.
                if (!isEnabled(pos)) return;
                if (selected.contains(pos)) {
                    // Integer.valueOf makes this remove(Object), which removes the value pos
                    // rather than the element at index pos.
                    selected.remove(Integer.valueOf(pos));
                } else {
                    // A new pick in single choose mode clears the earlier one. Tapping the
                    // selected row again leaves nothing selected.
                    if (singleChoose) selected.clear();
                    selected.add(pos);
                }
                // Every row is rebound because, in single choose mode, another row may just have
                // lost its selection.
                notifyDataSetChanged();
                if (onClickImp != null) onClickImp.onClickItem(pos, text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
