package com.zalmevel.app.util.sangforvpn;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * A corporate VPN client: its login screen, a silent re-login and logout.
 */
public interface VPNApi {
    void openVPNLoginAcitivity(Activity activity, Bundle bundle);

    void reLoginVPN(Activity activity, VPNLoginResult result, String server, String user, String password);

    void logoutVPN(FragmentActivity activity);
}
