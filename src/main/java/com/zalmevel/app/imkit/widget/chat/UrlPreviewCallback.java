/*
 * Carries a crawler result into the preview card of one message view. Each constructor sets one
 * view field and leaves the other null; onPos reads the card's widgets and touchable flag from
 * whichever is set, and onPre does nothing.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.preview.LinkPreviewCallback;
import com.zalmevel.app.imkit.preview.SourceContent;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

/**
 * Fills the link preview card of a text or rich text message once the page was read: needs a
 * title and a description; the first image (else the placeholder). A touchable card opens the
 * message's content as a URL (UrlClickListener for a rich text message, UrlPreviewClickListener
 * for a text message).
 */
class UrlPreviewCallback implements LinkPreviewCallback {

    /**
     * Which of these two fields is non-null also decides the click listener chosen in onPos.
     */
    final RichTextMessageView view;
    final TextMessageView textMessageView;

    UrlPreviewCallback(RichTextMessageView view) {
        this.view = view;
        this.textMessageView = null;
    }

    UrlPreviewCallback(TextMessageView textMessageView) {
        this.view = null;
        this.textMessageView = textMessageView;
    }

    @Override
    public void onPre() {
    }

    @Override
    public void onPos(SourceContent sourceContent, boolean isNull) {
        // A result lacking a title or description leaves the card untouched; RichTextMessageView
        // hides its card before every crawl, so there it stays hidden.
        if (TextUtils.isEmpty(sourceContent.getTitle())
                || TextUtils.isEmpty(sourceContent.getDescription())) {
            return;
        }
        View owner;
        View layout;
        ImageView image;
        TextView title;
        TextView desc;
        boolean touchable;
        if (view != null) {
            owner = view;
            layout = view.urlPreviewLayout;
            image = view.urlPreviewImage;
            title = view.urlPreviewTitle;
            desc = view.urlPreviewDesc;
            touchable = view.touchable;
        } else {
            owner = textMessageView;
            layout = textMessageView.urlPreviewLayout;
            image = textMessageView.urlPreviewImage;
            title = textMessageView.urlPreviewTitle;
            desc = textMessageView.urlPreviewDesc;
            touchable = textMessageView.touchable;
        }
        // Glide's fallback drawable covers a null first entry; an empty or missing list sets the
        // placeholder directly.
        List<String> images = sourceContent.getImages();
        if (images != null && !images.isEmpty()) {
            GlideApp.with(owner)
                    .load(images.get(0))
                    .fallback(R.drawable.et_url_placeholder)
                    .fitCenter()
                    .into(image);
        } else {
            image.setImageResource(R.drawable.et_url_placeholder);
        }
        title.setText(sourceContent.getTitle());
        desc.setText(sourceContent.getDescription());
        layout.setVisibility(View.VISIBLE);
        // The new listener holds this callback and reaches the message through it at click time; a
        // card that is not touchable gets no listener here.
        if (touchable) {
            layout.setOnClickListener(view != null ? new UrlClickListener(this) : new UrlPreviewClickListener(this));
        }
    }
}
