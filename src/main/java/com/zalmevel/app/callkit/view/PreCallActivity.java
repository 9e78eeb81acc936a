/*
 * Shows a pre-call screen for a chosen member list and starts a video, audio or ordinary phone
 * call from it. newInstance packs the members into LaunchParams. Unless Config.isMeetingVideo is
 * "1", onCreate sorts them and inserts marker users with uid "1" and "2" at the head of the list.
 * The grid adapter and the bottom buttons read that same list, and initViewBynumber runs again
 * whenever the adapter reports a change. The button handlers either pass the list to the meeting
 * SDK path or strip the markers in startCallOut, then report the call and launch CallService or
 * dial each member's phone number.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.AvCallKey2;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MemberDetail;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreCallActivity extends AppCompatActivity {

    ImageView iv_video_precall_bottom;
    ImageView iv_voice_precall_bottom;
    RelativeLayout rl_phone_callout;

    TextView tv_Phone_precall_bottom;
    TextView tv_video_precall_bottom;
    TextView tv_voice_precall_bottom;
    TextView tv_video_precall_title;
    RecyclerView rc_video_precall;
    VoiceMeetingAdapter voiceMeetingAdapter;
    /**
     * Same reference as mLaunchParams.memberList, so the sort and marker inserts in onCreate
     * change the launch parameters too; this list is also handed to the grid adapter.
     */
    public ArrayList<User> preMemberList;
    /**
     * Scratch copy rebuilt on every startCallOut call. It is cleared first so repeated taps do not
     * stack members, and it then becomes the launch member list.
     */
    public ArrayList<User> newMemberList = new ArrayList<>();
    private LaunchParams mLaunchParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_call);
        ImmersionBarUtils.setStatusBarColor(this, R.color.videomeeting_title);
        Intent i = getIntent();
        // newInstance always supplies this extra; without it the next line fails on a null
        // mLaunchParams.
        mLaunchParams = i.getParcelableExtra("EXTRA_LAUNCH_PARAMS");
        MeetingHelper.sortMemberList(mLaunchParams.memberList);
        preMemberList = mLaunchParams.memberList;
        // Markers are added only off the meeting-video path. Example: members [me, A, B] become
        // [1, me, A, B]; size 4 exceeds 3, so the second marker goes at index 1, giving [1, 2, me,
        // A, B]. Members [me, A] become [1, me, A] and get no second marker.
        if (!"1".equals(Config.isMeetingVideo)) {
            preMemberList.add(0, new User("1", "1"));
            if (preMemberList.size() > 3) {
                preMemberList.add(1, new User("2", "2"));
            }
        }

        initView();
        initAdapter();
    }

    public static void newInstance(Context context, ArrayList<User> memberList, ChatTarget target) {
        Intent newIntent = new Intent(context, PreCallActivity.class);
        // Call type starts at 0 and the current user MeetingHelper.Me fills every user position;
        // the button handlers set the real type before any call starts.
        LaunchParams mLaunchParams = new LaunchParams(0, target, MeetingHelper.Me, MeetingHelper.Me, memberList, "", "", "", MeetingHelper.Me, "");
        newIntent.putExtra("EXTRA_LAUNCH_PARAMS", mLaunchParams);
        context.startActivity(newIntent);
    }

    public void initView() {
        rc_video_precall = findViewById(R.id.rc_video_precall);
        iv_video_precall_bottom = findViewById(R.id.iv_video_precall_bottom);
        iv_voice_precall_bottom = findViewById(R.id.iv_voice_precall_bottom);
        rl_phone_callout = findViewById(R.id.rl_phone_callout);

        tv_Phone_precall_bottom = findViewById(R.id.tv_phone_precall_bottom);
        tv_video_precall_bottom = findViewById(R.id.tv_video_precall_bottom);
        tv_voice_precall_bottom = findViewById(R.id.tv_voice_precall_bottom);
        tv_video_precall_title = findViewById(R.id.tv_video_precall_title);
        tv_Phone_precall_bottom.setText(LanguageUtil.getTextFromId("159951", "普通电话"));
        tv_video_precall_bottom.setText(LanguageUtil.getTextFromId("41837", "视频通话"));
        tv_voice_precall_bottom.setText(LanguageUtil.getTextFromId("159949", "音频通话"));
        tv_video_precall_title.setText(LanguageUtil.getTextFromId("159950", "通话"));
        initViewBynumber();
    }

    /**
     * Picks the bottom controls from the list size, which counts any marker entries. With three
     * entries or fewer, the phone button is hidden on the meeting-video path and shown otherwise,
     * along with the alternate voice and video icons. With more than three entries the phone
     * button is always hidden. Example: [1, me, A] has size 3 and shows it; [1, 2, me, A, B] has
     * size 5 and hides it.
     */
    public void initViewBynumber() {
        if (preMemberList.size() <= 3) {
            if ("1".equals(Config.isMeetingVideo)) {
                rl_phone_callout.setVisibility(View.GONE);
            } else {
                rl_phone_callout.setVisibility(View.VISIBLE);
                iv_voice_precall_bottom.setImageResource(R.drawable.ic_voice_chat_call2);
                iv_video_precall_bottom.setImageResource(R.drawable.ic_video_chat_call2);
            }
        } else {
            iv_voice_precall_bottom.setImageResource(R.drawable.ic_audio_chat_answer);
            iv_video_precall_bottom.setImageResource(R.drawable.ic_video_chat_call);
            rl_phone_callout.setVisibility(View.GONE);
        }

    }

    public void initAdapter() {
        // Both this callback and the data observer below run initViewBynumber again, so the
        // buttons follow list changes made from the grid.
        voiceMeetingAdapter = new VoiceMeetingAdapter(this, preMemberList, new Callback() {
            @Override
            public void onCallback(Object obj) {
                PreCallActivity.this.initViewBynumber();
            }
        });
        // Four columns. GridLayoutManager extends LinearLayoutManager, which SpaceItemDecoration
        // casts to. The decoration adds 20 px to the left and right of every cell and nothing
        // above or below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_video_precall.setLayoutManager(gridLayoutManager);
        rc_video_precall.addItemDecoration(new SpaceItemDecoration(20, 0));
        rc_video_precall.setHasFixedSize(true);
        rc_video_precall.setAdapter(voiceMeetingAdapter);
        voiceMeetingAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                PreCallActivity.this.initViewBynumber();
            }
        });
    }

    // 视频通话
    public void onVideoCallOut(View view) {
        // Stored before branching because startCallOut reports mLaunchParams.callType and
        // CallService receives these same params.
        mLaunchParams.callType = CallType.TYPE_VIDEO;
        if ("1".equals(Config.isMeetingVideo)) {
            startCallOutByMeetingSdk(mLaunchParams.callType, preMemberList, this);
        } else {
            startCallOut(mLaunchParams.callType);
        }
    }

    // 音频通话
    public void onVoiceCallOut(View view) {
        mLaunchParams.callType = CallType.TYPE_AUDIO;
        if ("1".equals(Config.isMeetingVideo)) {
            startCallOutByMeetingSdk(mLaunchParams.callType, preMemberList, this);
        } else {
            startCallOut(mLaunchParams.callType);
        }
    }

    // 普通电话
    public void onPhoneCallOut(View view) {
        // Type 0 is neither 1 nor 2, so startCallOut takes its phone-dialing branch; callType in
        // the launch params is left as it was.
        startCallOut(0);
    }

    //点击拨打电话时，检查对方是否设置了手机号码，有则拨打，没有则提示
    public void startCallPhone(final List<User> members) {
        // Sends one profile request per member other than the current user, so a list with several
        // other members can lead to several permission prompts and dial intents. The number is
        // read from data.user.mobile; an empty value and a failed request show the same no-number
        // toast.
        for (User user : members) {
            if (!MeetingHelper.isOperationMe(user)) {
                WeaverIMClient.getInstance().getUserProfile(user.getUid(), new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONObject data = Utils.getJSONFromJson(result, "data");
                        JSONObject userResult = Utils.getJSONFromJson(data, "user");
                        final String mobile = Utils.getDataFromJson(userResult, "mobile");
                        if (StringUtil.isNotEmpty(mobile)) {
                            new EMobilePermission()
                                    .setContext(PreCallActivity.this)
                                    .setRemindMsg(LanguageUtil.getTextFromId("205509", "需要您授权拨打电话权限才能进行拨号"))
                                    .setPermission("android.permission.CALL_PHONE")
                                    .setCallBack(new PermissionCallBack() {
                                        @Override
                                        public void onAllGrant() {
                                            try {
                                                callPhone(mobile);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAtLeastOneDeny(String... permissions) {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("205510", "请开启拨打电话权限"));
                                        }
                                    }).request();
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("182645", "对方暂未设置号码"));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("182645", "对方暂未设置号码"));
                    }
                });
            }
        }
    }

    //拨打电话
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once without the dialer's confirmation step, which is why
        // startCallPhone obtains CALL_PHONE first.
        Intent intentPhone = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intentPhone.setData(data);
        startActivity(intentPhone);
    }

    //通过会议SDK创建会议并邀请成员
    public static void startCallOutByMeetingSdk(int callType, List<User> userList, Activity activity) {
        // One-element array so the anonymous callback can assign the display name; it stays empty
        // unless the call type is 1 or 2.
        final String[] name = {""};
        final List<ChatTarget> chatTargets = new ArrayList<ChatTarget>();
        final ProgressDialogManager progressDialogManager = new ProgressDialogManager(activity);
        progressDialogManager.showProgressDialog(null);
        // Types 1 to 4 each select a method name, and any other value keeps createAudioMeeting.
        // The name goes to addMeetingVideo and again to sendInviteMember.
        String method = "createAudioMeeting";
        if (callType == 1) {
            method = "createAudioMeeting";
        } else if (callType == 2) {
            method = "createVideoMeeting";
        } else if (callType == 3) {
            method = "multiAudioMeeting";
        } else if (callType == 4) {
            method = "multiVideoMeeting";
        }
        final String finalMethod = method;
        // Creates the meeting, then joins it through IVideoMeetingService; the progress dialog
        // shown above stays up until the join result or a creation error.
        WeaverIMClient.getInstance().addMeetingVideo(callType, method, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                final ImLibService service = EmobileServiceLoader.load(ImLibService.class);
                chatTargets.clear();
                for (User user : userList) {
                    if (!MeetingHelper.isOperationMe(user)) {
                        chatTargets.add(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()));
                        if (callType == 1 || callType == 2) {
                            // For types 1 and 2 this is overwritten for each member, so the last
                            // member other than the current user gives the name.
                            name[0] = MeetingHelper.getUserName(user);
                        }
                    }
                }
                // Meeting id, record id and SDK credentials are all read from the response's data
                // object; videoMtId is the meeting joined and id is sent with the invites.
                final JSONObject data = Utils.getJSONFromJson(result, "data");
                final String mtId = Utils.getDataFromJson(data, "videoMtId");
                final String id = Utils.getDataFromJson(data, "id");
                final JSONObject sdkInfo = Utils.getJSONFromJson(data, "sdkInfo");
                final String account = Utils.getDataFromJson(sdkInfo, "userAccount");
                final String password = Utils.getDataFromJson(sdkInfo, "userPwd");
                final String serverIp = Utils.getDataFromJson(sdkInfo, "serverIp");
                boolean isSingle = false;
                boolean isVideo = false;
                // Example: type 2 gives isSingle true and isVideo false; type 4 gives both true;
                // types 1 and 3 leave both false.
                if (callType == 2 || callType == 4) {
                    isSingle = true;
                    if (callType == 4) {
                        isVideo = true;
                    }
                }
                final IVideoMeetingService videoMeetingService = EmobileServiceLoader.load(IVideoMeetingService.class);
                if (videoMeetingService != null) {
                    videoMeetingService.initAndJoinMeeting(null, activity,
                            null, password, account,
                            mtId, name[0], "", serverIp,
                            isSingle, false, false, isVideo, new CommonCallback<Integer, Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    Log.e("sw10", "  service.sendInviteMembe");
                                    // Invites go out only after the join succeeds and only if
                                    // ImLibService loaded; the dialog is then dismissed and the
                                    // calling activity finished, as it also is on failure.
                                    if (service != null) {
                                        service.sendInviteMember(chatTargets, id, finalMethod);
                                    }
                                    if (progressDialogManager != null) {
                                        try {
                                            progressDialogManager.dismissProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    activity.finish();
                                }

                                @Override
                                public void onFail(Integer integer) {
                                    if (progressDialogManager != null) {
                                        try {
                                            progressDialogManager.dismissProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    activity.finish();
                                }
                            });
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    progressDialogManager.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a creation error the activity stays open and the server message is shown.
                AppToast.toastShort(errorMsg.getErrorMsg());
            }
        });
    }


    /**
     * 发起通话(音频|视频|普通电话)
     *
     * @param type 通话类型
     */
    public void startCallOut(int type) {
        // Works on a copy so the marker entries stay in preMemberList for the grid. Index 0 is
        // checked twice because the uid "2" marker sits right after uid "1", and removing the
        // first shifts the second into index 0.
        newMemberList.clear();
        newMemberList.addAll(preMemberList);
        if (newMemberList.get(0).getUid().equals("1")) {
            newMemberList.remove(0);
        }
        if (newMemberList.get(0).getUid().equals("2")) {
            newMemberList.remove(0);
        }
        // Counts include the current user: more than two members gives session type "2", exactly
        // two gives "1", and any smaller list stops here with a toast. Example: [1, 2, me, A, B]
        // strips to [me, A, B], size 3, so "2".
        if (newMemberList.size() > 2) {
            mLaunchParams.sessionType = "2";
        } else if (newMemberList.size() == 2) {
            mLaunchParams.sessionType = "1";
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("175867", "不能与自己通话"));
            return;
        }
        mLaunchParams.memberList = newMemberList;
        List<MemberDetail> detailList = new ArrayList<>();
        // In the call report, the current user gets role 1 and every other member gets role 3.
        for (User user : newMemberList) {
            if (MeetingHelper.Me.getUid().equals(user.getUid())) {
                detailList.add(new MemberDetail(user.getUid(), 1, user.getCid()));
            } else {
                detailList.add(new MemberDetail(user.getUid(), 3, user.getCid()));
            }
        }
        // The same random id is sent in the report and later stored as the channel id, so the
        // report and the launched call share one id.
        final String callId = StringUtil.getUUID();
        // Only types 1 and 2 report the call and launch CallService; any other type, including 0
        // from onPhoneCallOut, dials by phone.
        if (type == 2 || type == 1) {
            WeaverIMClient.getInstance().getAppkeyAndReport(MeetingHelper.Me, callId, Integer.parseInt(mLaunchParams.sessionType),
                    mLaunchParams.callType, 1, mLaunchParams.callType, detailList, new ResultCallback<AvCallKey2>() {
                @Override
                public void onSuccess(AvCallKey2 result) {
                    // An empty channel key is handled like error 1303: the free-allowance toast is
                    // shown and no call is launched.
                    if (TextUtils.isEmpty(result.getChannelKey())) {
                        onFreeAllowanceRunOut();
                        return;
                    }
                    // Fills the remaining launch fields from the response before passing them to
                    // CallService; the current user is host, starter and inviter.
                    mLaunchParams.appId = result.getAppId();
                    mLaunchParams.channelId = callId;
                    mLaunchParams.token = result.getChannelKey();
                    mLaunchParams.host = MeetingHelper.Me;
                    mLaunchParams.starter = MeetingHelper.Me;
                    mLaunchParams.inviter = MeetingHelper.Me;
                    mLaunchParams.memberList = newMemberList;
                    CallService.launch(PreCallActivity.this, mLaunchParams, 0);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    if (errorMsg.getErrorCode() == 1303) {
                        onFreeAllowanceRunOut();
                    } else {
                        AppToast.toastShort(errorMsg.getErrorMsg());
                    }
                }
            });
            // Runs right after the request is sent, without waiting for its callback, so the
            // screen closes whether or not the call starts; the callback still launches
            // CallService with this activity as context.
            finish();
        } else {
            startCallPhone(newMemberList);
        }
    }

    public void onFinishCallOut(View view) {
        finish();
    }

    private void onFreeAllowanceRunOut() {
        AppToast.toastLong(this, LanguageUtil.getTextFromId("160032", "月免费使用时间已结束，请联系客服"));
    }
}
