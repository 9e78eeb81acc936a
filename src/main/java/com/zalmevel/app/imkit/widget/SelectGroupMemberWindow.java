/*
 * Bottom popup that hosts a SelectGroupMemberView and passes on its results. onViewCreated gives
 * the view the group id and registers the window as its listener, show reloads members before
 * displaying, and a selection or a close from the view dismisses the popup. However the popup is
 * dismissed, the caller hears of it through Listener.onDismiss.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.GroupMember;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SelectGroupMemberWindow extends BasePopupWindow implements SelectGroupMemberView.Listener {
    private final long groupId;
    private SelectGroupMemberView selectGroupMemberView;

    private final Listener listener;

    public SelectGroupMemberWindow(Context context, long groupId, Listener listener) {
        super(context);
        // groupId and the listener are assigned before setContentView, because onViewCreated reads
        // groupId.
        this.groupId = groupId;
        this.listener = listener;
        this.hideKeyboardOnShow(false)
                .setPopupGravity(Gravity.BOTTOM)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        onDismissInternal();
                    }
                })
                .setContentView(R.layout.et_view_select_group_member_window);
    }

    @Override
    public void onViewCreated(View contentView) {
        selectGroupMemberView = contentView.findViewById(R.id.et_selectGroupMemberView);
        selectGroupMemberView.registerBehaviorListener(this);
        selectGroupMemberView.setGroupId(groupId);
    }

    @Override
    public void onGroupMemberSelected(GroupMember... members) {
        // The selection is forwarded before dismiss, so the caller's onGroupMemberSelected runs
        // before its onDismiss.
        if (listener != null) {
            listener.onGroupMemberSelected(members);
        }
        dismiss();
    }

    @Override
    public void onClose() {
        dismiss();
    }

    public void show() {
        // Members are reloaded on every show; if the content view has not been created yet, no
        // load happens.
        if (selectGroupMemberView != null) {
            selectGroupMemberView.refreshList();
        }
        super.showPopupWindow();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    private void onDismissInternal() {
        if (listener != null) {
            listener.onDismiss();
        }
    }


    public interface Listener {
        /**
         * 选中成员
         */
        void onGroupMemberSelected(GroupMember... members);

        /**
         * 关闭
         */
        void onDismiss();
    }
}
