package com.zalmevel.app.imkit.widget.chat;

import android.text.TextUtils;
import android.view.View;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.preview.LinkPreviewCallback;
import com.zalmevel.app.imkit.preview.SourceContent;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

class UrlPreviewCallback implements LinkPreviewCallback {

  final RichTextMessageView view;

  UrlPreviewCallback(RichTextMessageView view) {
    this.view = view;
  }

  @Override
  public void onPre() {
  }

  @Override
  public void onPos(SourceContent sourceContent, boolean b) {
    // A preview is shown only when both title and description are present; otherwise the layout
    // keeps its current visibility.
    if (TextUtils.isEmpty(sourceContent.getTitle()) ||
        TextUtils.isEmpty(sourceContent.getDescription())) {
      return;
    }
    List<String> images = sourceContent.getImages();
    // Only the first image is loaded; with none, the placeholder is shown.
    if (images != null && !images.isEmpty()) {
      GlideApp.with(view)
          .load(images.get(0))
          .fallback(R.drawable.et_url_placeholder)
          .fitCenter()
          .into(view.urlPreviewImage);
    } else {
      view.urlPreviewImage.setImageResource(R.drawable.et_url_placeholder);
    }
    view.urlPreviewTitle.setText(sourceContent.getTitle());
    view.urlPreviewDesc.setText(sourceContent.getDescription());
    view.urlPreviewLayout.setVisibility(View.VISIBLE);
    // Click handling is attached only when touchable and is not removed later if touchability
    // changes.
    if (view.touchable) {
      view.urlPreviewLayout.setOnClickListener(new UrlClickListener(UrlPreviewCallback.this));
    }
  }
}
