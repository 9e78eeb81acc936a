/*
 * Shows a location message inside the shared message frame: a title, a detail line and an image
 * loaded by Glide from message.locationImg. init finds the views and widens the emoji reply
 * layout, and refreshUI fills in the text and image on each bind.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.network.glide.GlideApp;

public class LocationMessageView extends AbstractMessageView {

    protected TextView tvLocationTitle;
    protected TextView tvLocationDetail;
    protected View locationContent;

    protected ImageView imgLocation;

    public LocationMessageView(Context context, boolean selfMessage) {
        super(context, selfMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        tvLocationTitle = (TextView) findViewById(R.id.et_tv_location_title);
        tvLocationDetail = (TextView) findViewById(R.id.et_tv_location_detail);
        locationContent = findViewById(R.id.et_location_content);
        imgLocation = (ImageView) findViewById(R.id.et_location_img);
        locationContent.setVisibility(View.VISIBLE);
        // emojiReplyFlowlayout may be null; when it is present it is stretched to the full width.
        if (emojiReplyFlowlayout != null) {
            emojiReplyFlowlayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected View getContentView() {
        return locationContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tvLocationTitle.setText(message.locationTitle);
        tvLocationDetail.setText(message.locationContent);
        // Each bind starts a new Glide load of locationImg into the same image view.
        GlideApp.with(this).load(message.locationImg).into(imgLocation);
    }
}
