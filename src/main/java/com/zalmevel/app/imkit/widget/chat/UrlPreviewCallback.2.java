package com.zalmevel.app.imkit.widget.chat;

import android.text.TextUtils;
import android.view.View;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.preview.LinkPreviewCallback;
import com.zalmevel.app.imkit.preview.SourceContent;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

class UrlPreviewCallback implements LinkPreviewCallback {

    final TextMessageView textMessageView;

    UrlPreviewCallback(TextMessageView textMessageView) {
        this.textMessageView = textMessageView;
    }

    @Override
    public void onPre() {
    }

    @Override
    public void onPos(SourceContent sourceContent, boolean isNull) {
        // Without both a title and a description the preview stays as it is. If it was hidden, it
        // stays hidden.
        if (TextUtils.isEmpty(sourceContent.getTitle())
            || TextUtils.isEmpty(sourceContent.getDescription())
        ) {
            return;
        }
        List<String> imagesList = sourceContent.getImages();
        // With no images, the placeholder is shown. Otherwise only the first image is loaded.
        if (imagesList == null || imagesList.isEmpty()) {
            textMessageView.urlPreviewImage.setImageResource(R.drawable.et_url_placeholder);
        } else {
            GlideApp.with(textMessageView)
                .load(imagesList.get(0))
                .fallback(R.drawable.et_url_placeholder)
                .fitCenter()
                .into(textMessageView.urlPreviewImage);
        }
        textMessageView.urlPreviewTitle.setText(sourceContent.getTitle());
        textMessageView.urlPreviewDesc.setText(sourceContent.getDescription());
        textMessageView.urlPreviewLayout.setVisibility(View.VISIBLE);
        // The click handler is only attached while the view is touchable.
        if (textMessageView.touchable) {
            textMessageView.urlPreviewLayout.setOnClickListener(new UrlPreviewClickListener(this));
        }
    }
}
