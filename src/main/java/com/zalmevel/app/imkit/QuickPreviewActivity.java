/*
 * Shows a just-captured photo or video, named by the file path and media type in the launching
 * intent, and returns the user's choice to the caller. The discard control deletes the file and
 * returns RESULT_CANCELED, and the accept control returns RESULT_OK. Photos load into the
 * ImageView through Glide. For video, playback waits until the VideoView surface exists; then a
 * looping MediaPlayer is built and prepared on WeaverIMClient's executor. The player and the
 * destroyed flag are guarded by the activity's own lock, so onDestroy's release cannot interleave
 * with a background prepare. onPause stops playback and shows a resume control that runs playVideo
 * again.
 */
package com.zalmevel.app.imkit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.glide.GlideApp;

import java.io.File;
import java.io.IOException;

/**
 * A simple media preview activity, support both image and video playback. Backend Android
 * MediaPlayer.
 */
public class QuickPreviewActivity extends AppCompatActivity
    implements View.OnClickListener, SurfaceHolder.Callback {
  public static final String TAG = "QuickPreviewActivity";

  /**
   * Opens the quick preview for a media file and waits for its result.
   */
  public static void launch(
      Activity activity, String mediaPath, int mediaType, int requestCode) {

    // These extra keys must match the ones onCreate reads back.
    Intent intent = new Intent(activity, QuickPreviewActivity.class);
    intent.putExtra("EXTRA_MEDIA_PATH", mediaPath);
    intent.putExtra("EXTRA_MEDIA_TYPE", mediaType);
    activity.startActivityForResult(intent, requestCode);
    // Uses the same fade pair as finish(), so opening and closing look alike.
    activity.overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
  }

  private VideoView videoView;
  private ImageView imageView;
  private View finishOpLayout;
  private View ivResume, ivEdit, ivOk;
  private int mediaType;
  private File mediaFile;

  // player resume drawable icon
  private View playerResume;
  /**
   * Created lazily on the executor thread in playVideo and reused through reset() on later plays;
   * onDestroy releases it and sets it to null.
   */
  private MediaPlayer mMediaPlayer;
  /**
   * Set under the activity lock in onDestroy; the background play task checks it under that same
   * lock, so no player is built after release.
   */
  private boolean destroyed;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.et_activity_quick_preview);

    videoView = (VideoView) findViewById(R.id.et_video_preview);
    imageView = (ImageView) findViewById(R.id.et_image_preview);

    finishOpLayout = findViewById(R.id.et_finish_op_layout);
    ivResume = findViewById(R.id.et_iv_resume);
    ivEdit = findViewById(R.id.et_iv_edit);
    ivOk = findViewById(R.id.et_iv_ok);

    playerResume = findViewById(R.id.et_player_resume);

    ivResume.setOnClickListener(this);
    ivEdit.setOnClickListener(this);
    ivOk.setOnClickListener(this);
    playerResume.setOnClickListener(this);

    Intent intent = getIntent();
    // A missing type extra falls back to TYPE_NONE, which skips the preview below while the
    // buttons still work.
    mediaType = intent.getIntExtra("EXTRA_MEDIA_TYPE", CameraActivity.TYPE_NONE);
    mediaFile = new File(intent.getStringExtra("EXTRA_MEDIA_PATH"));

    // Nothing is shown unless the type is known and the file is present on disk.
    if (mediaType != CameraActivity.TYPE_NONE && mediaFile.exists()) {
      onMediaCaptured();
    }
  }

  /**
   * Only landscape video is resized: the height is the decor width times videoHeight/videoWidth.
   * For example, a 1080-wide window and a 1920x1080 video give a ratio of 0.5625 and a height of
   * 607, after the int cast truncates 607.5. Portrait and square video keep the layout from XML.
   */
  private void updateVideoViewSize(float videoWidth, float videoHeight) {

    if (videoWidth > videoHeight) {
      // adjust a proper size to fit the video width and height
      int width = getWindow().getDecorView().getWidth();
      float windowRatio = videoHeight / videoWidth;
      int height = (int) (windowRatio * width);
      FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
      lyp.gravity = Gravity.CENTER;
      videoView.setLayoutParams(lyp);
    }
  }

  private void onMediaCaptured() {
    // media type 1: photo, 2: video
    if (mediaType == CameraActivity.TYPE_IMAGE) {
      // show preview image
      imageView.setVisibility(View.VISIBLE);
      GlideApp.with(this).load(mediaFile).into(imageView);
    } else if (mediaType == CameraActivity.TYPE_VIDEO) {
      // play preview video
      videoView.setVisibility(View.VISIBLE);
      // Playback does not start here; the MediaPlayer needs a valid Surface, so it waits for
      // surfaceCreated.
      videoView.getHolder().addCallback(this);
    }
  }

  @Override
  public void surfaceCreated(final SurfaceHolder holder) {
    WLog.d(TAG, "surfaceCreated...");
    // Runs on every surface creation, so a recreated surface resets the player and restarts the
    // video from the beginning.
    playVideo();
  }

  private void playVideo() {
    // Hides the resume overlay while a new play attempt starts.
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            playerResume.setVisibility(View.GONE);
          }
        });
    // prepare() is synchronous and reads the file, so the player is set up on the client's shared
    // executor instead of the UI thread.
    WeaverIMClient.getInstance().getExecutorService().submit(
        new Runnable() {
          @Override
          public void run() {
            synchronized (QuickPreviewActivity.this) {
              if (destroyed) {
                return;
              }
              try {
                if (mMediaPlayer == null) {
                  mMediaPlayer = new MediaPlayer();
                } else {
                  // reset() returns an existing player to the idle state, which setDataSource
                  // requires, for example after onPause stopped it.
                  mMediaPlayer.reset();
                }
                mMediaPlayer.setDataSource(mediaFile.getPath());
                mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                int sdkInt = Build.VERSION.SDK_INT;
                // The scaling mode is applied only on API levels above Jelly Bean.
                if (sdkInt > Build.VERSION_CODES.JELLY_BEAN) {
                  mMediaPlayer.setVideoScalingMode(
                      MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // regulate the video view size
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                  @Override
                  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    WLog.d(TAG, "onVideoSizeChanged, width: " + width + ", height: " + height);

                    updateVideoViewSize(mp.getVideoWidth(), mp.getVideoHeight());

                  }
                });
                // auto play when media player prepared.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                  @Override
                  public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after the player reports it is prepared, and setLooping
                    // keeps it repeating.
                    mp.start();
                    WLog.d(TAG, "media player start play...");
                  }
                });
                // loop play video.
                mMediaPlayer.setLooping(true);
                // Blocks this worker while it holds the lock, so onDestroy waits here until
                // preparation ends.
                mMediaPlayer.prepare();
                WLog.d(TAG, "media player start prepare...");
              } catch (IOException e) {
                // On an unreadable file the video never starts, and the resume overlay stays
                // hidden.
                e.printStackTrace();
              }
            }
          }
        }
    );
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    WLog.d(TAG, "surfaceChanged...");
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    WLog.d(TAG, "surfaceDestroyed...");
  }

  @Override
  public void onClick(View v) {
    if (v == ivResume) {
      // finish current activity, delete captured media file
      FileUtils.deleteFile(mediaFile);
      setResult(RESULT_CANCELED);
      finish();
    } else if (v == ivOk) {
      // finish current activity
      if (mediaFile != null) {
        // The file is left at the path the caller passed to launch.
        setResult(RESULT_OK);
      }
      finish();
    } else if (v == playerResume) {
      // Replays from the start with a reset player, since onPause used stop() rather than pause().
      playVideo();
    }
  }

  /**
   * Called only from onDestroy, under the activity lock.
   */
  private void releaseMediaPlayer() {
    if (mMediaPlayer != null) {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.stop();
      }
      mMediaPlayer.reset();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
      // A stopped player cannot resume without re-preparing, so the overlay is shown to let the
      // user trigger playVideo.
      mMediaPlayer.stop();
      playerResume.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    // Back sets no result, so the caller receives RESULT_CANCELED, and the file is not deleted.
    super.onBackPressed();
    finish();
  }

  @Override
  public void finish() {
    super.finish();
    // Every finish path, including the launch-side counterpart, uses the same fade animation.
    overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is the same lock the play task takes, so release never runs during setup, and any task
    // that runs afterwards sees destroyed and returns.
    synchronized (this) {
      destroyed = true;
      releaseMediaPlayer();
    }
  }
}
