/*
 * Full-screen host for VoiceToTextFragment; only the message id string is passed through the
 * intent, not the message itself.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.VoiceToTextFragment;

public class VoiceToTextActivity extends BaseUIActivity {

  public static void launch(Context context, String msgId) {
    Intent intent = new Intent(context, VoiceToTextActivity.class);
    intent.putExtra("EXTRA_MSG_ID", msgId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.et_voice_text_activity);
    // A missing extra gives a null id to the fragment.
    final Fragment fragment = VoiceToTextFragment.newInstance(this,
        getIntent().getStringExtra("EXTRA_MSG_ID"));
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_voice_to_text, fragment)
        .commit();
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
