/*
 * Converts server user-status records into UI objects, mapping each device entry and turning login
 * times from seconds into milliseconds. Both list methods return an empty list for null or empty
 * input and never return null.
 */
package com.zalmevel.app.imlib.domain.mapper;

import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.DevInfo;
import com.zalmevel.app.imlib.model.UserStatus;

import java.util.ArrayList;
import java.util.List;

public class UserStatusMapper {

    /**
     * userStatus must be non-null. A null device list becomes an empty list through
     * transformDeviceInfoList.
     */
    public UiUserStatus transformUserStatus(UserStatus userStatus) {
        UiUserStatus uiUserStatus = new UiUserStatus();
        uiUserStatus.setUser(userStatus.getUser());
        uiUserStatus.setDeviceInfoList(transformDeviceInfoList(userStatus.getDev_infos()));
        return uiUserStatus;
    }

    public List<UiUserStatus> transformUserStatus(List<UserStatus> userStatusList) {
        List<UiUserStatus> list = new ArrayList<>();
        if (userStatusList != null && !userStatusList.isEmpty()) {
            for (UserStatus userStatus : userStatusList) {
                list.add(transformUserStatus(userStatus));
            }
        }
        return list;
    }

    public UiDeviceInfo transformDeviceInfo(DevInfo devInfo) {
        UiDeviceInfo uiDeviceInfo = new UiDeviceInfo();
        uiDeviceInfo.setDeviceType(devInfo.getDev());
        uiDeviceInfo.setLoginStatus(devInfo.getStatus());
        // Multiplying by 1000L does the arithmetic in long, e.g. 2 seconds becomes 2000.
        uiDeviceInfo.setLoginTime(devInfo.getLogintime() * 1000L);
        return uiDeviceInfo;
    }

    public List<UiDeviceInfo> transformDeviceInfoList(List<DevInfo> devInfoList) {
        List<UiDeviceInfo> list = new ArrayList<>();
        if (devInfoList != null && !devInfoList.isEmpty()) {
            for (DevInfo devInfo : devInfoList) {
                list.add(transformDeviceInfo(devInfo));
            }
        }
        return list;
    }
}
