/*
 * Implements the call kit's service hooks with this module's screens. It picks call members with
 * the logged-in user forced into the selection. It picks conversations either through a forwarding
 * activity launched for result or through a forwarding fragment, depending on the host's launch
 * mode. Strong-remind video meeting calls go to CallHandler. Results in each case come back
 * through the caller's callback or provider.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.CallHandler;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CallKitServiceImp implements CallKitService {
    @Override
    public void getCallMember(Activity context, int entrance, Provider<List<User>> provider) {
        // An empty uid list is passed, so no users other than the forced one start out selected.
        ArrayList<String> uidList = new ArrayList<>();
        ArrayList<String> selectedMemberForceSelect = new ArrayList<>();
        // The current login uid is forced into the selection so the caller is always part of the
        // call.
        selectedMemberForceSelect.add(LoginClient.getLoginUid());
        SelectUserHelper.selectUserInVideo(context, null, null, selectedMemberForceSelect, null, uidList,
                null, new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(HashSet<User> users) {
                        // The HashSet is copied into a list for the provider, so member order is
                        // not defined.
                        provider.onReturn(new ArrayList<>(users));
                    }
                });
    }

    @Override
    public void startSelectConversation(Activity activity, ArrayList<User> memberList, ArrayList<User> selectedUsers, ArrayList<String> selectInfo, MsgObject msgObject, @androidx.annotation.Nullable SelectInfoCallback iSelectInfoCallback) {
        // Arguments map by position: memberList becomes mSelectMember, selectedUsers becomes
        // mSelectMemberForceSelect, and selectInfo becomes mSelectGroup.
        selectConversation(activity, memberList, selectedUsers, selectInfo, msgObject, iSelectInfoCallback);
    }

    public void selectConversation(Activity activity, ArrayList<User> mSelectMember, ArrayList<User> mSelectMemberForceSelect,
                                   ArrayList<String> mSelectGroup, @androidx.annotation.Nullable MsgObject mTransmitMsg, SelectInfoCallback iSelectInfoCallback) {
        // Returns silently, because without a callback the selection could not be delivered.
        if (activity == null || iSelectInfoCallback == null) {
            return;
        }
        // In activity mode AvoidOnResult needs a FragmentActivity; any other activity type starts
        // nothing and never calls back.
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent intent = MessageForwardActivity.getActivityIntent(activity, mSelectMember, mSelectMemberForceSelect, mSelectGroup, mTransmitMsg);
                new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only RESULT_OK with data reaches the callback; a cancelled screen
                        // produces no call.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            // The same three extra keys are read from the fragment result bundle
                            // below, so both paths deliver users, groups and remark in the same
                            // form.
                            ArrayList<User> users = data.getParcelableArrayListExtra("EXTRA_SELECTED_USER");
                            ArrayList<String> groups = data.getStringArrayListExtra("EXTRA_SELECTED_GROUP");
                            String remark = data.getStringExtra("EXTRA_SELECTED_MESSAGE");
                            iSelectInfoCallback.onSelectCallback(users, groups, remark);

                        }
                    }
                });
            }
        } else {
            // Fragment path, opened in only-select-conversation mode; a null result bundle means
            // no callback.
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, MessageForwardContainerFragment.newInstance("OPERATE_TYPE_ONLY_SELECT_CONVERSATION",
                    mSelectMember, mSelectMemberForceSelect, mSelectGroup, mTransmitMsg), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle data) {
                    if (data != null) {
                        ArrayList<User> users = data.getParcelableArrayList("EXTRA_SELECTED_USER");
                        ArrayList<String> groups = data.getStringArrayList("EXTRA_SELECTED_GROUP");
                        String remark = data.getString("EXTRA_SELECTED_MESSAGE");
                        iSelectInfoCallback.onSelectCallback(users, groups, remark);

                    }
                }
            });
        }
    }

    /**
     * Any activity that is not a BaseUIActivity is treated as activity mode.
     */
    public boolean isActivityMode(Activity activity) {
        if (activity instanceof BaseUIActivity) {
            return ((BaseUIActivity) activity).isActivityLaunchMode();
        }
        return true;
    }

    @Override
    public void dealStrongRemindVideoMeeting(User user, String channelId) {
        // Uses the IM client's application context, not an activity, to hand the call over.
        CallHandler.handleCall(WeaverIMClient.getContext(), user, channelId);

    }
}
