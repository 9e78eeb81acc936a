/*
 * Maps a user's login status and device type to an online-status drawable in a light or dark
 * variant, and gives sort ranks for both values so lists can order entries. Within each ranking,
 * smaller values come first. The icon lookup checks login status first and uses the device type
 * only when the user is online. Anything unmatched falls back to the offline icon.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;

public class OnlineStatusOrderHelper {

    /**
     * 获取在线图标
     */
    public static int getOnlineInfoIcon(UiDeviceInfo onlineInfo) {
        // A missing device info is shown as offline, always in the light variant.
        if (onlineInfo == null)
            return R.drawable.et_online_status_offline;

        // Callers of this overload always get the light icon set.
        return getOnlineInfoIcon(onlineInfo.getLoginStatus(), onlineInfo.getDeviceType(), true);
    }

    /**
     * 获取在线状态图标
     */
    public static int getOnlineInfoIcon(int loginStatus, int deviceType, boolean isLightIcon) {
        // Online users get a per-platform icon; device types 0, 9 and 8 share the Windows icon. An
        // online device type not listed here, such as 4, leaves this branch without returning and
        // gets the offline icon at the end.
        if (loginStatus == 1) {//在线
            if (deviceType == 0 ||
                    deviceType == 9 ||
                    deviceType == 8) {
                return isLightIcon ? R.drawable.et_online_status_online_win : R.drawable.et_online_status_online_win_dark;//WIN
            } else if (deviceType == 1) {
                return isLightIcon ? R.drawable.et_online_status_online_android : R.drawable.et_online_status_online_android_dark;//ANDROID
            } else if (deviceType == 2) {
                return isLightIcon ? R.drawable.et_online_status_online_ios : R.drawable.et_online_status_online_ios_dark;//IOS
            } else if (deviceType == 11) {
                return isLightIcon ? R.drawable.et_online_status_online_pad : R.drawable.et_online_status_online_pad_dark;//PAD
            } else if (deviceType == 3) {
                return isLightIcon ? R.drawable.et_online_status_online_ipad : R.drawable.et_online_status_online_ipad_dark;//IPAD
            } else if (deviceType == 6) {
                return isLightIcon ? R.drawable.et_online_status_online_mobile_web : R.drawable.et_online_status_online_mobile_web_dark;//MOBILE_WEB
            } else if (deviceType == 7) {
                return isLightIcon ? R.drawable.et_online_status_online_mac : R.drawable.et_online_status_online_mac_dark;//MAC
            } else if (deviceType == 5) {
                return isLightIcon ? R.drawable.et_online_status_online_pc : R.drawable.et_online_status_online_pc_dark;//PC
            }

        } else if (loginStatus == 2) {//离开
            return isLightIcon ? R.drawable.et_online_status_leave : R.drawable.et_online_status_leave_dark;//LEAVE
        } else if (loginStatus == 8) {//推送的在线状态
            return isLightIcon ? R.drawable.et_online_status_push : R.drawable.et_online_status_push_dark;//PUSH
        } else if (loginStatus == 0) {//离线
            return isLightIcon ? R.drawable.et_online_status_offline : R.drawable.et_online_status_offline_dark;//OFFLINE
        }
        // Reached for unlisted statuses such as 3, and for online users with an unrecognized
        // device type.
        return isLightIcon ? R.drawable.et_online_status_offline : R.drawable.et_online_status_offline_dark;//OFFLINE
    }

    /**
     * 设备类型排序，数值越小越靠前
     */
    public static int getDeviceOrder(int deviceType) {
        // Groups device types into five ranks. For example 7 ranks 1, 2 ranks 2, 8 ranks 3, 4
        // ranks 4, and an unknown 10 ranks 5.
        switch (deviceType) {
            case 0:
            case 5:
            case 7:
            case 9:
                return 1;
            case 1:
            case 2:
            case 3:
                return 2;
            case 6:
            case 8:
                return 3;
            case 4:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * 用户在线状态排序，数值越小越靠前
     */
    public static int getOnlineStatusOrder(int loginStatus) {
        // This is a rank, not the status itself: online (1) sorts first, then status 3 ahead of
        // leave (2), then 4 to 8 in order. Offline (0) ranks 9, just before unknown values at 10.
        switch (loginStatus) {
            case 0:
                return 9;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
                return 10;
        }
    }
}
