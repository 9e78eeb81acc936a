/*
 * Supplies the steps of a WorkNode flow, plus handling for a pending external share. Each getter
 * builds a WorkNode under its own id constant, and its Worker calls current.onCompleted() to let
 * the flow move on. Some steps complete only after their work answers (security check, common
 * requests, birthday dialog, battery prompt, ding), while others complete at once and leave their
 * work running (task list, share, update check, notification, location). Steps that get success
 * and failure callbacks complete on both. dealNotyDeskShare and shareMsg route a pending share to
 * the conversation picker, and reset drops that pending share when a screen lock is on.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.qw.workflow.Node;
import com.qw.workflow.WorkNode;
import com.qw.workflow.Worker;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.ShareActivity;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.util.utils.NotificationPermissionUtils;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

/**
 * Static-only; each getter returns a fresh WorkNode on every call.
 */
public class MainWorkFlowUtil {

    private static final String TAG = "MainWorkFlowUtil";

    /**
     * Node ids passed to WorkNode.build, one per getter.
     */
    private static final int NODE_SECURITY_NODE = 1;

    private static final int NODE_CHECK_UPDATE = 2;

    private static final int NODE_REQUEST_TASK = 3;

    private static final int NODE_SHARE = 4;

    private static final int NODE_COMMON_REQUEST = 10;

    private static final int NODE_LOCATION_PERMISSION = 20;

    private static final int NODE_BIRTHDAY_DIALOG = 30;

    private static final int NODE_BATTERY_OPTIMIZE_DIALOG = 40;

    private static final int NODE_GET_DING_INFO = 50;

    private static final int NODE_GET_NOTIFICATION_PERMISSION = 60;

    /**
     * Both callbacks complete the node, so a failed common request does not hold up later steps.
     */
    public static WorkNode getCommonRequestNode() {
        return WorkNode
                .build(NODE_COMMON_REQUEST, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        // Completes when the common requests are done, so the birthday node
                        // after it sees their birthday link.
                        CommonRequestHelper.getHelper().commonRequest(new CommonCallback<Boolean, Throwable>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                AppLog.e(TAG, "getCommonRequestNode() onSuccess");
                                current.onCompleted();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                AppLog.e(TAG, "getCommonRequestNode() onSuccess");
                                current.onCompleted();
                            }
                        });
                    }
                });
    }

    public static WorkNode getCheckSecurityNode() {
        return WorkNode
                .build(NODE_SECURITY_NODE, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        // JS logins skip the security check and complete straight away.
                        if (JsLoginHelper.isJSLogin) {
                            current.onCompleted();
                            AppLog.e(TAG, "getCheckSecurityNode() JsLoginHelper.isJSLogin");
                            return;
                        }
                        SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CHECK, new CommonCallback<Object, Throwable>() {
                            @Override
                            public void onSuccess(Object o) {
                                current.onCompleted();
                                AppLog.e(TAG, "getCheckSecurityNode() onSuccess");
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                current.onCompleted();
                                // After completing, a failed check calls reset(), which clears
                                // pending share state only if a finger, pattern or face lock is
                                // on; its return value is ignored here.
                                reset();
                                AppLog.e(TAG, "getCheckSecurityNode() onFail");
                            }
                        });
                    }
                });
    }

    /**
     * Does no permission work: it only logs and completes.
     */
    public static WorkNode getLocationPermissionMode() {
        return WorkNode
                .build(NODE_LOCATION_PERMISSION, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        AppLog.e(TAG, "getLocationPermissionMode() onSuccess");
                        current.onCompleted();
                    }
                });
    }

    /**
     * Completes on either outcome of the birthday dialog request.
     */
    public static WorkNode getBirthdayDialogNode() {
        return WorkNode
                .build(NODE_BIRTHDAY_DIALOG, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        CommonRequestHelper.getHelper().showTodayBirthdayDialog(new CommonCallback<Boolean, Throwable>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                AppLog.e(TAG, "getBirthdayDialogNode() onSuccess");
                                current.onCompleted();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                AppLog.e(TAG, "getBirthdayDialogNode() onFail");
                                current.onCompleted();
                            }
                        });
                    }
                });
    }

    /**
     * From API 23 it prompts only when the app is not exempt from battery optimization and either
     * no prompt time is cached (0) or more than 604800000 ms, which is seven days, have passed.
     * For example, a last prompt 3 days ago skips and completes, while one 8 days ago stores the
     * current time and opens the system request. Every other path, exceptions included, completes
     * at once.
     */
    public static WorkNode getBatteryOptimizeDialogNode(final Activity activity) {
        return WorkNode
                .build(NODE_BATTERY_OPTIMIZE_DIALOG, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                                long time = AppCacheUtils.get(CacheType.DEFAULT, "KEY_BATTERY_OPTIMIZE_TIME", 0L);
                                long cur = System.currentTimeMillis();

                                if (pm != null && !pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                                    if (time == 0 || cur - time > 604800000L) {
                                        // The time is saved before the request opens, so even a
                                        // declined request waits another week.
                                        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_BATTERY_OPTIMIZE_TIME", cur);
                                        Intent intent = new Intent();
                                        String packageName = activity.getPackageName();
                                        PowerManager pm2 = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                                        if (pm2.isIgnoringBatteryOptimizations(packageName)) {
                                            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                        } else {
                                            // Asks the system to exempt this package; the package:
                                            // URI names which app.
                                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                            intent.setData(Uri.parse("package:" + packageName));
                                        }
                                        // The node completes only when the request screen returns,
                                        // whatever its result code, so the flow waits on the user.
                                        // A non-FragmentActivity makes the cast throw, and the
                                        // catch below turns that into completion.
                                        new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                                            @Override
                                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                current.onCompleted();
                                            }
                                        });
                                    } else {
                                        current.onCompleted();
                                    }
                                } else {
                                    current.onCompleted();
                                }
                            } else {
                                current.onCompleted();
                            }
                        } catch (Exception e) {
                            // Any failure still completes the node, so the flow does not stall
                            // here.
                            e.printStackTrace();
                            current.onCompleted();
                        }
                    }
                });
    }

    public static WorkNode getDingNode() {
        return WorkNode
                .build(NODE_GET_DING_INFO, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        // Completion is tied to DingManager's next listener, which is set before
                        // the count request so that a callback it triggers reaches this node;
                        // until onNext fires, the node stays open.
                        DingManager.getInstance().setOnClickNextListener(new DingManager.OnClickNextListener() {
                            @Override
                            public void onNext() {
                                current.onCompleted();
                            }
                        });
                        DingManager.getInstance().getDingCount(true);
                        // Deal-later counts are fetched only when that feature is on, and they
                        // play no part in completing the node.
                        if (ChatInfoUtils.isDealLaterOpen()) {
                            DealLaterManager.getDealLaterCounts();
                        }
                    }
                });
    }

    public static WorkNode getNotificationPermissionNode() {
        return WorkNode
                .build(NODE_GET_NOTIFICATION_PERMISSION, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        // No callback is given, so the node completes without waiting for the
                        // user's answer.
                        NotificationPermissionUtils.requestPermissionWithTimeCheck(null);
                        current.onCompleted();
                    }
                });
    }

    public static WorkNode getRequestTaskNode() {
        return WorkNode
                .build(NODE_REQUEST_TASK, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        // Completes before the task list request (type 2) starts, so the list
                        // loads in the background; its callbacks only log.
                        current.onCompleted();
                        TaskInfoManager.getInstance().requestTaskList(2, new CommonCallback<Boolean, Throwable>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                AppLog.e(TAG, "getRequestTaskNode() onSuccess");
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                AppLog.e(TAG, "getRequestTaskNode() onFail");
                            }
                        });
                    }
                });
    }

    public static WorkNode getNotyDeskShareNode() {
        return WorkNode.build(NODE_SHARE, new Worker() {
            @Override
            public void doWork(Node current) {
                //	current:当前正在执行的节点，如果成功，需要执行current.onCompleted();
                AppLog.e(TAG, "getNotyDeskShareNode() doWork");
                // Completes before the share is handled, so a slow or failing share never holds up
                // the flow.
                current.onCompleted();
                dealNotyDeskShare();
            }
        });
    }

    /**
     * Acts only when the current activity is a BaseUIActivity. If KEY_IS_FROM_EMPTY_ACTIVITY is
     * cached true, it replays the cached EmptyParam through OpenIntentUtility.dealEmptyParam and
     * clears the flag so the replay happens once, then passes any pending share to shareMsg.
     * Exceptions are printed and swallowed.
     */
    public static void dealNotyDeskShare() {
        try {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity instanceof BaseUIActivity) {
                BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
                boolean isFromEmptyActivity = AppCacheUtils.get(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false);
                if (isFromEmptyActivity) {
                    OpenIntentUtility.dealEmptyParam(CacheAPI.getSyn(CacheType.DEFAULT, "", EmptyParam.class), baseUIActivity.isActivityLaunchMode(), baseUIActivity, true);
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false);
                }
                shareMsg(baseUIActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择应用内发送还是消息转发
     *
     * @param baseActivity
     */
    public static void shareMsg(final Activity baseActivity) {
        // Handles the share that ShareActivity reports as pending, then always resets
        // ShareActivity's share params, even when the param is null.
        if (ShareActivity.needProcessShareMsg()) {
            final ForwardMsgParam param = ShareActivity.getShareMsgParam();
            if (param != null) {
                AppLog.i("getIntentData", "noMainActivity");
                // Image and file shares first fetch message info to learn what may be sent; text
                // shares go straight to the conversation picker.
                if (param.isShareImage || param.isShareFile) {
                    EmOkHttp.get().url(NewAPIConst.getMsgInfoAPI)
                            .addParams("devType", Utils.getDevType())
                            .build()
                            .enqueue(new JSONCallback() {
                                @Override
                                public void onResponse(JSONObject o, int id) {
                                    if (null != o && o.has("data")) {
                                        GetMsgInfo getMsgInfo = GsonUtils.fromJson(o.optJSONObject("data").toString(), GetMsgInfo.class);
                                        if (null != getMsgInfo) {
                                            // The fetched info is stored on CommonRequestHelper
                                            // before the send checks run.
                                            CommonRequestHelper.getHelper().setGetMsgInfo(getMsgInfo);
                                            // A share that the fetched settings forbid shows a
                                            // toast and stops; a missing data field or a network
                                            // error still opens the picker.
                                            if (param.isShareImage && !ChatInfoUtils.isFileInfoSendImage()) {
                                                AppToast.toastShort(LanguageUtil.getTextFromId("102490", "暂不支持发送图片"));
                                                return;
                                            }
                                            if (param.isShareFile && !ChatInfoUtils.isFileInfoSendFile()) {
                                                AppToast.toastShort(LanguageUtil.getTextFromId("102491", "暂不支持发送文件"));
                                                return;
                                            }
                                        }
                                    }
                                    startSelectConversation();
                                }

                                @Override
                                public void onError(NetException e) {
                                    startSelectConversation();
                                }

                                private void startSelectConversation() {
                                    AppLandModeManager.getInstance().startSelectConversation(baseActivity, param, "OPERATE_TYPE_EXTERNAL_SHARE");
                                }
                            });
                } else {
                    AppLandModeManager.getInstance().startSelectConversation(baseActivity, param, "OPERATE_TYPE_EXTERNAL_SHARE");
                }
            }
            // Runs right after the request is enqueued, not after its answer; the callback still
            // works because param was captured as a final local.
            ShareActivity.resetShareParam();
        }
    }

    /**
     * 开启了指纹、手势或人脸验证时重置分享状态
     */
    public static boolean reset() {
        // Returns false without changing anything when SecurityUtils ignores the top activity.
        // Otherwise, if a finger, pattern or face lock is on, it clears the share flag on
        // DataHelper, ShareActivity's params and EmptyActivity state and returns true; with no
        // lock it returns false.
        if (SecurityUtils.isIgnoreActivity(ActivityUtils.getTopActivity())) {
            return false;
        }
        boolean result = SecurityUtils.isOpenFinger() || SecurityUtils.isOpenPattern() || SecurityUtils.isOpenFace();
        if (result) {
            DataHelper.getHelper().setNeedDealShare(false);
            ShareActivity.resetShareParam();
            EmptyActivity.reset();
            return true;
        }
        return false;
    }

    public static WorkNode getCheckUpdateNode(Activity activity) {
        return WorkNode
                .build(NODE_CHECK_UPDATE, new Worker() {
                    @Override
                    public void doWork(Node current) {
                        //	current:当前正在执行的节点，如果成功，需要执行current.onCompleted();
                        if (Constants.isSwitchAccount) {
                            // After an account switch the update check is skipped once and the
                            // flag is cleared, so the next run checks again.
                            Constants.isSwitchAccount = false;
                            current.onCompleted();
                            return;
                        }
                        UpdateHelper.getHelper().checkUpdate(activity, new GetNewVersionHelper.VersionDialogListener() {
                            @Override
                            public void onIgnore() {
                                AppLog.e(TAG, "getCheckUpdateNode() onIgnore");
                            }

                            @Override
                            public void onUpdate() {
                                AppLog.e(TAG, "getCheckUpdateNode() onUpdate");
                            }

                            @Override
                            public void onEnd() {
                                AppLog.e(TAG, "getCheckUpdateNode() onEnd");
                            }
                        });
                        // Completes right after starting the check, without waiting for the
                        // dialog; the listener callbacks only log.
                        current.onCompleted();
                    }
                });
    }
}
