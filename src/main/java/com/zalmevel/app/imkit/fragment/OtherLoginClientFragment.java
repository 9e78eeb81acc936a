/*
 * Tells the user that another device type is logged in to the account and lets them log that
 * device out. initFragment reads the device type from the Uri, turns it into display text and
 * fills the info line and the button label. The button opens a confirm dialog, and confirming
 * calls kickOfflineByType with the same type. Success broadcasts ACTION_KICK_PC_SUCCESS and closes
 * the activity, while an error shows the server message. The close button finishes the activity
 * with a fade.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

public class OtherLoginClientFragment extends UriFragment{

    private TextView tvOtherLoginClientInfo;

    private RoundTextView tvKickOtherLoginClient;

    /**
     * Empty until initFragment sets it; the confirm dialog text is built from it.
     */
    private String typeTxt = "";

    /**
     * Stays 0 if the Uri is null; kickPc sends whatever value is here.
     */
    private int deviceType;

    public OtherLoginClientFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_other_login_client;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        tvOtherLoginClientInfo = view.findViewById(R.id.et_tv_other_login_info);
        tvKickOtherLoginClient = view.findViewById(R.id.et_tv_kick_other_login_client);
        // The button background takes the theme primary color.
        tvKickOtherLoginClient.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
        tvKickOtherLoginClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKickConfirmDialog();
            }
        });

        view.findViewById(R.id.et_close).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().finish();
                // Called right after finish so the closing uses the alpha animations instead of
                // the default transition.
                getActivity().overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // Integer.valueOf throws NumberFormatException when the type parameter is missing or
            // not a number.
            deviceType = Integer.valueOf(uri.getQueryParameter("type"));
            typeTxt = IMUtils.getDeviceTypeTxt(deviceType);
            tvOtherLoginClientInfo.setText(typeTxt + " " + LanguageUtil.getTextFromId("57980", "\u7aef\u5df2\u767b\u5f55"));
            tvKickOtherLoginClient.setText(LanguageUtil.getTextFromId("57305", "\u9000\u51fa") + typeTxt + LanguageUtil.getTextFromId("57979", "\u7aef\u767b\u5f55"));
        }
    }


    private void showKickConfirmDialog() {
        String dialogContent = LanguageUtil.getTextFromId("57305",
                "\u9000\u51fa") + typeTxt +
                LanguageUtil.getTextFromId("57979", "\u7aef\u767b\u5f55");
        String title = LanguageUtil.getTextFromId(getActivity(), "40291",
                "\u63d0\u793a");
        // Only the confirm listener is given; the second listener is null.
        DialogUtils.showNomalDialog(getActivity(), title, dialogContent, new EMobileDialog.OnDialogClickListener(){

            @Override
            public void onClick(EMobileDialog dialog) {
                kickPc();
            }
        }, null);
    }


    private void kickPc(){
        // The callback is registered in compositeCallbackWrapper, which the base class holds.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickOfflineByType(deviceType, new Callback() {
            @Override
            public void onSuccess() {
                // Other screens can react to a completed logout through this action.
                Intent intent = new Intent(IntentActions.ACTION_KICK_PC_SUCCESS);
                mContext.sendBroadcast(intent);
                getActivity().finish();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

}
