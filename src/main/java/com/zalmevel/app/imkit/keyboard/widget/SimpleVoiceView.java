/*
 * Drives press-and-hold voice recording from a text view: touches on the trigger view become
 * start, cancel-pending, continue and stop calls on the AudioRecordManager from getInstance, and a
 * listener registered on that manager shows a full-screen tip popup. The same listener updates the
 * popup with volume, countdown, cancel and too-short states, and forwards start and finish events
 * to a RecordListener. The constructor installs that listener through init, so it is in place
 * before setTriggerView wires up touches. After destroy, the destroyed flag makes every later
 * touch be consumed without recording.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioRecordManager;
import com.zalmevel.app.imkit.audio.IAudioRecordListener;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IConvenientReplyService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.io.File;

public class SimpleVoiceView {
    public static final String TAG = "SimpleVoiceView";

    protected Context context;
    protected View view;

    private TextView triggerView;
    private RecordListener recordListener;
    /**
     * Set only by destroy and never cleared; while true the touch handler swallows every event.
     */
    private boolean destroyed;

    public SimpleVoiceView(Context context) {
        this.context = context;

        // Registering the audio listener here means the popup and callbacks are ready before the
        // first touch can start a recording.
        init();
    }

    public void setTriggerView(TextView triggerView) {
        this.triggerView = triggerView;
        // Always returning true makes the view consume the whole gesture, so it keeps receiving
        // the MOVE and UP events that follow DOWN.
        triggerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG,
                        "onTouch, action: " + event.getAction() + ", destroyed: " + destroyed);
                // Events are still consumed after destroy, so the text view gets no default touch
                // handling either.
                if (destroyed) {
                    return true;
                }

                // getAction is compared to plain action constants, so secondary-pointer actions
                // match no case and fall to default.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN starts recording and switches the label to the release prompt,
                        // which UP or CANCEL switches back.
                        AudioRecordManager.getInstance(context).startRecord();
                        Log.d(TAG, "trigger view down");
                        SimpleVoiceView.this.triggerView.setText(LanguageUtil.getTextFromId(context, "66587", "松开 结束"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Every MOVE re-tests the finger position, so sliding out marks the
                        // recording for cancelling and sliding back in resumes it before the
                        // finger lifts.
                        if (isCancelled(v, event)) {
                            Log.d(TAG, "trigger view move, cancelling...");
                            AudioRecordManager.getInstance(context).willCancelRecord();
                        } else {
                            Log.d(TAG, "trigger view move, continue...");
                            AudioRecordManager.getInstance(context).continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // A system CANCEL ends the gesture like a lift: the same stop-then-destroy
                    // pair that destroy uses, then the idle label.
                    case MotionEvent.ACTION_UP:
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();
                        Log.d(TAG, "trigger view up");
                        SimpleVoiceView.this.triggerView.setText(LanguageUtil.getTextFromId(context, "53457", "按住说话"));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * The anonymous listener owns the popup and its three child views. They are null until
     * initTipView and set back to null by destroyTipView, which is why every update method checks
     * mRecordWindow first.
     */
    private void init() {
        Log.d(TAG, "init()");
        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {

            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
                Log.d(TAG, "initTipView");
                // A fresh popup layout is inflated on every initTipView call.
                View view = View.inflate(context, R.layout.et_popup_audio_wi_vo, null);
                mStateIV = (ImageView) view.findViewById(R.id.et_rc_audio_state_image);
                mStateTV = (TextView) view.findViewById(R.id.et_rc_audio_state_text);
                mTimerTV = (TextView) view.findViewById(R.id.et_rc_audio_timer);
                try {
                    mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // When the config flag equals "1", the popup is handed to PopNoRecordProxy
                    // before it is shown.
                    if ("1".equals(Config.and_screenshot)) {
                        PopNoRecordProxy.instance().noScreenRecord(mRecordWindow);
                    }

                    // If the convenient-reply UI is visible, the popup is anchored to its location
                    // view. Otherwise it goes on the top activity's decor view, and when that
                    // activity is null or finishing the window is built but never shown.
                    IConvenientReplyService convenientReplyService = EmobileServiceLoader.load(IConvenientReplyService.class);
                    if (convenientReplyService != null && convenientReplyService.isConvenientReplyVisible()) {
                        mRecordWindow.showAtLocation(convenientReplyService.getPopupWindowLocationView(), Gravity.CENTER, 0, 0);
                        mRecordWindow.setFocusable(true);
                    } else {
                        Activity activity = ActivityUtils.getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            mRecordWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            mRecordWindow.setFocusable(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                Log.d(TAG, "setTimeoutTipView");
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61696", "手指上滑，取消发送"));
                    mStateTV.setBackgroundResource(R.drawable.et_bg_record_normal);
                    mTimerTV.setText(String.format("%s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                Log.d(TAG, "setRecordingTipView");
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.drawable.et_ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61696", "手指上滑，取消发送"));
                    mStateTV.setBackgroundResource(R.drawable.et_bg_record_normal);
                    mTimerTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void setAudioShortTipView() {
                Log.d(TAG, "setAudioShortTipView");
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.drawable.et_ic_volume_wraning);
                    mStateTV.setText(LanguageUtil.getTextFromId("61698", "录音时间太短"));
                }
            }

            @Override
            public void setCancelTipView() {
                Log.d(TAG, "setCancelTipView");
                if (mRecordWindow != null) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.drawable.et_ic_volume_cancel);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61700", "松开手指，取消发送"));
                    mStateTV.setBackgroundResource(R.drawable.et_bg_record_warning);
                }
            }

            @Override
            public void destroyTipView() {
                Log.d(TAG, "destroyTipView");
                if (mRecordWindow != null) {

                    // Dismiss is wrapped so that a failure still reaches the nulling below; after
                    // that, update calls do nothing until the next initTipView.
                    try {
                        mRecordWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {
                Log.d(TAG, "destroyTipView");
                // The WeaverContext fallback is cached in the field, so later events keep using it
                // even if the current listener there changes.
                if (recordListener == null) {
                    recordListener = WeaverContext.getCurrentRecordListener();
                }
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
            }

            @Override
            public void onFinish(Uri audioPath, int recordTime) {
                Log.d(TAG, "onFinish, path: " + (audioPath == null ? "null" : audioPath.getPath())
                        + ", duration: " + recordTime);
                // A finish is forwarded only when the path is non-null and the file exists;
                // otherwise it is dropped silently. recordTime is multiplied by 1000 before
                // forwarding, so 3 is passed as 3000.
                if (audioPath != null && audioPath.getPath() != null && new File(audioPath.getPath()).exists()) {
                    if (recordListener == null) {
                        recordListener = WeaverContext.getCurrentRecordListener();
                    }
                    if (recordListener != null) {
                        recordListener.onFinishRecord(audioPath.getPath(), recordTime * 1000);
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                Log.d(TAG, "onAudioDBChanged, db: " + db);
                if (mRecordWindow == null) {
                    return;
                }

                // db/5 selects one of eight icons: 0–4 gives level 1, 12 gives level 3, and 35 or
                // more gives level 8. Java division truncates toward zero, so -4 to -1 still give
                // level 1, while -5 and below hit default.
                switch ((db / 5)) {
                    case 0:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_1);
                        break;
                    case 1:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_2);
                        break;
                    case 2:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_3);
                        break;
                    case 3:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_4);
                        break;
                    case 4:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_5);
                        break;
                    case 5:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_6);
                        break;
                    case 6:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_7);
                        break;
                    default:
                        mStateIV.setImageResource(R.drawable.et_ic_volume_8);
                        break;
                }
            }
        });
    }

    /**
     * Counts as cancelled when raw X leaves the view's horizontal bounds, or raw Y is more than 40
     * px above its top; moving below the view never cancels. With the view top at 1000, rawY 950
     * cancels (950 < 960) but rawY 970 does not.
     */
    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.d(TAG, "locationX: " + location[0] + ", locationY: " + location[1]
                + ", rawX: " + event.getRawX() + ", rawY: " + event.getRawY());
        return event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40;
    }

    /**
     * setTriggerView must have been called first, because triggerView is dereferenced here.
     * Afterwards the touch handler is detached, the listener dropped and any current recording
     * stopped and destroyed.
     */
    public void destroy() {
        destroyed = true;
        recordListener = null;
        triggerView.setOnTouchListener(null);
        AudioRecordManager.getInstance(context).stopRecord();
        AudioRecordManager.getInstance(context).destroyRecord();
    }
}
