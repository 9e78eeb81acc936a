/*
 * One diagnostics row showing a title, a content text, and a status shown as either a progress
 * spinner or a result icon. It starts in the in-progress state. The success and failure setters
 * write the content and swap the status in one call, and reset returns the row to in-progress with
 * empty content.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;

public class NetDoctorItemView extends LinearLayout {
    private TextView itemTitleTv;
    private TextView itemContentTv;
    private ImageView itemStatusImg;
    private ProgressBar itemStatusBar;

    public NetDoctorItemView(Context context) {
        this(context, null);
    }

    public NetDoctorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetDoctorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.itemview_net_doctor, this);
        itemTitleTv = view.findViewById(R.id.item_title_tv);
        itemContentTv = view.findViewById(R.id.item_content_tv);
        itemStatusImg = view.findViewById(R.id.item_status_img);
        itemStatusBar = view.findViewById(R.id.item_status_bar);
        setStatus(1);
    }

    public void setTitle(CharSequence title) {
        itemTitleTv.setText(title);
    }

    public void setContent(CharSequence content) {
        itemContentTv.setText(content);
    }

    //0 成功   1 诊断中   2 失败
    public void setStatus(int status) {
        // Status 1 shows only the spinner. Any other value shows the icon: the failure drawable
        // for 2 and the complete drawable for everything else.
        itemStatusBar.setVisibility(status == 1 ? VISIBLE : GONE);
        itemStatusImg.setVisibility(status == 1 ? GONE : VISIBLE);
        itemStatusImg.setImageResource(status == 2 ? R.drawable.diagnostics_failed : R.drawable.diagnostics_complete);
    }

    public void setSuccessContent(CharSequence content) {
        itemContentTv.setText(content);
        setStatus(0);
    }

    public void setFailedContent(CharSequence content) {
        itemContentTv.setText(content);
        setStatus(2);
    }

    public void reset() {
        // The title is kept.
        setContent("");
        setStatus(1);
    }

    public String getFormatStr() {
        // Title and content are joined without a separator, so the title has to carry its own
        // delimiter.
        return itemTitleTv.getText().toString() + itemContentTv.getText().toString();
    }

    public String getTitle() {
        return itemTitleTv.getText().toString();
    }
}
