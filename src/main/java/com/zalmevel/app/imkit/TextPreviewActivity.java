/*
 * Full-screen host for TextPreviewFragment, built from a UIMessage passed as a Parcelable intent
 * extra.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.TextPreviewFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

public class TextPreviewActivity extends BaseUIActivity {

  public static void launch(Context context, UIMessage message) {
    Intent intent = new Intent(context, TextPreviewActivity.class);
    // The message travels as a Parcelable and is read back with getParcelableExtra in onCreate.
    intent.putExtra("EXTRA_MESSAGE", message);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.et_text_preview_activity);
    UIMessage message = getIntent().getParcelableExtra("EXTRA_MESSAGE");
    final Fragment fragment = TextPreviewFragment.newInstance(this, message);
    // replace() puts the fragment in the container, swapping out any fragment already there.
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_text_preview, fragment).commit();
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }

  @Override
  protected boolean immersionBarEnabled() {
    return false;
  }


}
