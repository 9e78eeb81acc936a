/*
 * Incoming point-to-point call screen that shows the caller's name and picture from ConfAPI with a
 * looping waiting animation, and offers accept and hang-up buttons. Hang-up only closes the
 * screen. Accept saves ConfAPI's current notify handler, installs this activity's own handler and
 * asks ConfAPI to join. When a joined or join-failed message arrives, the saved handler is put
 * back and the screen closes; on failure a toast first shows the error code. While the screen is
 * shown, it is kept awake and held in portrait.
 */
package com.draritec.conference.ui.activity.inconf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.tools.NoDoubleClickListener;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;

/**
 * @Description: 收到端对端的参会邀请时显示的接听页面
 */
public class AcceptActivity extends BaseActivity {

    private static final String TAG = "DrariTec.Accept";

    private LinearLayout llAccept, llHangup, llHangupAccept;
    private ImageView ivFace, ivWaiting;
    private TextView tvProfileName, tvProfileText;

    /**
     * 接受邀请前ConfAPI原有的通知Handler
     */
    public Handler orignialNotifyHandler = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.conference_accept;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "AcceptActivity.initData())");
        // Keeps the display from sleeping while the call is ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        Log.d(TAG,"AcceptActivity.initView");
        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConferenceApplication.setStatusBarColor(this, getColor(R.color.chat_bg));
        }
        // 初始化界面控件
        llAccept = findViewById(R.id.ll_inconf_ctrl_accept);
        llHangup = findViewById(R.id.ll_inconf_ctrl_hangup);
        llHangupAccept = findViewById(R.id.ll_inconf_ctrl_hangup_accept);
        ivFace = findViewById(R.id.iv_inconf_ctrl_profile_picture);
        tvProfileName = findViewById(R.id.tv_inconf_ctrl_profile_name);
        tvProfileText = findViewById(R.id.tv_inconf_ctrl_profile_text);
        ivWaiting = findViewById(R.id.iv_inconf_ctrl_profile_waiting);
        // 点击事件
        NoDoubleClickListener clickListener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                final int id = v.getId();
                if (id == R.id.ll_inconf_ctrl_hangup) {
                    // Hanging up just closes the page; no call is made into ConfAPI here.
                    finish();
                } else if (id == R.id.ll_inconf_ctrl_accept) {
                    acceptInvitation();
                }
            }
        };
        llAccept.setOnClickListener(clickListener);
        llHangup.setOnClickListener(clickListener);
        initUIForChat();
    }

    /**
     * 显示呼叫者信息及等待动画
     */
    private void initUIForChat() {
        // 加载等待动画效果
        ivWaiting.setBackgroundResource(R.anim.im_waiting);
        // The cast depends on R.anim.im_waiting being a frame animation. setOneShot(false) makes
        // it loop until the view goes away.
        AnimationDrawable ad = (AnimationDrawable) ivWaiting.getBackground();
        ad.setOneShot(false);
        ad.start();
        // 视频邀请 用户头像名称
        String name = ConfAPI.getInstance().callerName();
        Bitmap face = ConfAPI.getInstance().callerPicture();
        // The caller picture may be null, in which case the layout's own image stays in place.
        if (ivFace != null && face != null) {
            ivFace.setImageBitmap(face);
        }
        if (tvProfileName != null) {
            tvProfileName.setText(name);
        }
        if (tvProfileText != null) {
            tvProfileText.setText(R.string.callee_text);
        }
        llHangupAccept.setVisibility(View.VISIBLE);
    }

    /**
     * 接受参加会议
     */
    private void acceptInvitation() {
        // The hangup/accept row is hidden while joining, and the status text switches to the
        // joining message.
        llHangupAccept.setVisibility(View.GONE);
        tvProfileText.setText(getResources().getString(R.string.callee_joining_0));
        // The previous handler has to be saved before it is replaced, because notifyHandler
        // restores it once the join result arrives. Installing the new handler before calling join
        // ensures the result message reaches this activity.
        orignialNotifyHandler = ConfAPI.getInstance().getNotifyHandler();
        ConfAPI.getInstance().setNotifyHandler(notifyHandler);
        ConfAPI.getInstance().joinConfAfterAccept();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is re-applied each time the screen returns to the foreground. The check skips
        // the request when portrait is already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void hideBottomBar() {

    }

    @Override
    protected void showBottomBar() {

    }

    @Override
    public void onCallParentView(String flag, Object data) {

    }

    /**
     * SDK返回异步消息，处理端对端视频接听后进入房间操作结果
     */
    private Handler notifyHandler = new Handler() {
        // Because dispatchMessage is overridden, messages are handled here directly. Codes other
        // than the two join results fall through to default and are not passed on to the saved
        // handler.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ConfAPI.NOTIFY_JOINED:
                    // 加入会议成功：恢复原始回调并关闭当前页面
                    ConfAPI.getInstance().setNotifyHandler(orignialNotifyHandler);
                    finish();
                    break;
                case ConfAPI.NOTIFY_JOIN_FAILED:
                    // 加入会议失败：恢复原始回调，提示错误码并关闭当前页面
                    ConfAPI.getInstance().setNotifyHandler(orignialNotifyHandler);
                    // msg.arg1 carries the error code sent by ConfAPI with the failure message.
                    showToast("Failed to joining. Error code：" + msg.arg1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示Toast提示
     *
     * @param message 提示内容
     */
    private void showToast(String message) {
        // The activity is used as the context, and the toast is shown before finish() runs.
        Toast.makeText(AcceptActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
