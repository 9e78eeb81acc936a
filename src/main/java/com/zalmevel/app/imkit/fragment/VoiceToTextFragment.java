/*
 * Shows the text recognized from one voice message, identified by the message id passed in the
 * arguments. When the view is created, it first looks the id up in a cache group. A non-empty hit
 * is shown at once with progress and cancel hidden. Otherwise xfT downloads the audio with
 * EmOkHttp and passes the saved file's path to the shared VoiceToTextUtils instance, whose
 * callbacks update the text, cache it or show a failure. A quick tap on the text, or a click on
 * the container or the cancel label, calls finish(). A long press opens a copy popup.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextUtils;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;

public class VoiceToTextFragment extends BaseFragment implements View.OnClickListener {
    public static final String EXTRA_MSG_ID = "EXTRA_MSG_ID";
    public static final String EXTRA_PATH = "EXTRA_PATH";
    /**
     * Cache group for recognized text, keyed by message id, so reopening the same message skips
     * the download and the recognition.
     */
    private static final String VOICE_MSG_TEXT_FILE = "weapp_voice_cache";
    private String msg_id;
    private TextView tv_convert_faild;
    private TextView tv_load_tip;
    private TextView tvContent;
    private View ll_progress;
    private TextView tv_cancel;

    /**
     * Only the message id goes into the arguments bundle. onViewCreated reads it back through
     * getArguments(), so the fragment needs these arguments before its view is created.
     */
    public static Fragment newInstance(Context context, String msg_id) {
        VoiceToTextFragment fragment = new VoiceToTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MSG_ID, msg_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_voice_to_text;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root container and the cancel label both route to onClick, which always calls
        // finish().
        view.findViewById(R.id.rl_voice_txt).setOnClickListener(this);
        tv_load_tip = view.findViewById(R.id.tv_load_tip);
        tvContent = view.findViewById(R.id.et_tv_content);
        ll_progress = view.findViewById(R.id.ll_progress);

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_load_tip.setText(LanguageUtil.getTextFromId("123105", "正在转换"));
        tv_cancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        tv_cancel.setOnClickListener(this);
        tv_convert_faild = view.findViewById(R.id.tv_fail);

        // The same id is the cache key, the suffix of the download URL and the name of the
        // downloaded file.
        msg_id = getArguments().getString(EXTRA_MSG_ID);
        // The cached value defaults to an empty string, so a missing or empty entry starts the
        // download and recognition path.
        if (!TextUtils.isEmpty(custom = AppCacheUtils.getCustom(VOICE_MSG_TEXT_FILE, msg_id, ""))) {
            tvContent.setText(custom);
            tv_cancel.setVisibility(View.GONE);
            ll_progress.setVisibility(View.GONE);
        } else {
            xfT();
        }


        // The long press opens a full-screen popup with a copy button; tapping anywhere on the
        // popup's root view dismisses it.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                View popView = View.inflate(getContext(), R.layout.rong_conversation_popup, null);


                final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pop != null) {
                            pop.dismiss();
                        }
                    }
                });

                pop.setOutsideTouchable(true);
                pop.setFocusable(true);
                pop.setClippingEnabled(false);
                pop.setBackgroundDrawable(new BitmapDrawable());


                Button button = popView.findViewById(R.id.bt_copy_msg);
                button.setText(LanguageUtil.getTextFromId("56606", "复制"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies whatever text is shown at that moment, which may be an
                        // intermediate result, then closes the popup.
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(tvContent.getText().toString());
                        pop.dismiss();
                    }
                });


                // The popup is centered on the fragment's root view.
                pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                return false;
            }
        });
        /***
         * 单击事件
         */
        tvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap detection: ACTION_DOWN resets the movement totals and records the time.
                // ACTION_MOVE adds the absolute step since the last point. For example, down at
                // (10,10), then a move to (15,12), gives moveX 5 and moveY 2. An up 80 ms after
                // the down passes all three tests, so finish() runs; 20 px in either total, or 100
                // ms, does not.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();//记录单击开始时候的时间
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long abs = System.currentTimeMillis() - currentMS;
                        if (moveX < 20 && moveY < 20 && abs < 100) {
                            finish();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and the long-click listener can fire.
                return false;
            }
        });
    }

    private String custom;

    private void xfT() {
        // The audio is fetched from downloadAPI plus the message id and stored in the voice
        // directory under the message id.
        EmOkHttp.get().url(NewAPIConst.downloadAPI + msg_id).build().enqueue(new FileCallBack(AppUtils.getVoiceDirectory(), msg_id) {
            @Override
            public void onResponse(final File response, int id) {
                // Wraps the downloaded path in a file URI and reads the path back, so
                // startListening receives a plain filesystem path.
                Uri fileUri = Uri.parse("file://" + response.getPath());
                VoiceToTextUtils.getInstance().init(getActivity()).startListening(fileUri.getPath(), new VoiceToTextUtils.VoiceToTextCallBack() {
                    @Override
                    public void onResult(String result) {
                        // Each onResult replaces the shown text outright, without appending.
                        tvContent.setText(result);
                    }

                    @Override
                    public void onCompelte(String file, String result, int status) {
                        // Status 1 shows and caches the final text and hides the failure, progress
                        // and cancel views. Status 2 hides progress and shows the failure text,
                        // leaving cancel visible. Any other status changes nothing.
                        if (status == 1) {
                            tvContent.setText(result);
                            AppCacheUtils.putStringCustom(VOICE_MSG_TEXT_FILE, msg_id, result);
                            tv_convert_faild.setVisibility(View.GONE);
                            ll_progress.setVisibility(View.GONE);
                            tv_cancel.setVisibility(View.GONE);
                        } else if (status == 2) {
                            ll_progress.setVisibility(View.GONE);
                            tv_convert_faild.setText(LanguageUtil.getTextFromId("124666", "转换失败或没有识别到内容"));
                            tv_convert_faild.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError(NetException e) {
                // A download failure gives the same visible outcome as recognition status 2.
                ll_progress.setVisibility(View.GONE);
                tv_convert_faild.setText(LanguageUtil.getTextFromId("124666", "转换失败或没有识别到内容"));
                tv_convert_faild.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer comes from a shared getInstance() and was initialised with this activity,
        // so it is shut down together with the fragment.
        VoiceToTextUtils.getInstance().onDestroy();
    }

    private float DownX;   //DownX，DownY：手指按下去时所在位置的坐标
    private float DownY;
    private float moveX;   //moveX，moveY：手指移动的累计距离
    private float moveY;
    private long currentMS = 0;  //计算单击操作的时间

    @Override
    public void onClick(View view) {
        finish();
    }
}
