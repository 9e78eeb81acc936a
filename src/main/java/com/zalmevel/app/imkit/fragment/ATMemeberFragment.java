/*
 * Shows a SelectGroupMemberView inside a bottom sheet dialog and relays its callbacks to a
 * SelectGroupMemberWindow.Listener. The group id lives in the arguments bundle, so it survives
 * recreation, while the listener is kept only in a field. onViewCreated stretches the dialog
 * window, registers this fragment as the view's listener, passes the group id, limits the view's
 * height and asks it to refresh. Both selection and close notify the listener when one is present,
 * then dismiss.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.SelectGroupMemberWindow;
import com.zalmevel.app.imlib.domain.GroupMember;

/**
 * 选择 @ 群成员的底部弹窗.
 */
public class ATMemeberFragment extends DialogFragment implements SelectGroupMemberView.Listener {

    private SelectGroupMemberWindow.Listener listener;

    /**
     * Used by the fragment manager when it recreates the fragment; the group id comes back from
     * the arguments and the listener is lost.
     */
    public ATMemeberFragment() {
    }

    public ATMemeberFragment(long groupId, SelectGroupMemberWindow.Listener listener) {
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        setArguments(args);
        this.listener = listener;
    }

    private SelectGroupMemberView selectGroupMemberView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_view_select_group_member_window, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.coop_Transparent_Bottom_Sheet_Style2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The window is adjusted only when the dialog has one; both dimensions become MATCH_PARENT
        // before the member view's own height is limited below.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        super.onViewCreated(view, savedInstanceState);

        selectGroupMemberView = view.findViewById(R.id.et_selectGroupMemberView);
        selectGroupMemberView.registerBehaviorListener(this);
        // requireArguments throws IllegalStateException when there are no arguments, as happens if
        // the no-argument constructor is used directly.
        selectGroupMemberView.setGroupId(requireArguments().getLong("groupId"));

        ViewGroup.LayoutParams lp = selectGroupMemberView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen height gives
        // 1920 * 3 / 4 = 1440.
        lp.height = ScreenUtils.getScreenHeight() * 3 / 4;
        selectGroupMemberView.setLayoutParams(lp);

        if (selectGroupMemberView != null) {
            selectGroupMemberView.refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGroupMemberSelected(GroupMember... members) {
        // The members are forwarded before onDismiss is called; with no listener, as after
        // recreation, the dialog still dismisses.
        if (listener != null) {
            listener.onGroupMemberSelected(members);
            listener.onDismiss();
        }
        dismiss();
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }
}
