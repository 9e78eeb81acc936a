/*
 * Converts three kinds of contact data into UserInfo objects, each carrying an AvatarInfo: system
 * groups, user records returned by the server, and stored EmployeeEntity rows. Image paths are
 * expanded to URLs by NewAPIConst.getPhotoUrl, and color strings are parsed with Color.parseColor.
 * Color parse failures are caught per record, so a bad color only leaves the color unset.
 * EmployeeManager uses the mapper for both network and local results. transformUserEntity rebuilds
 * system-group settings from a JSON string for rows whose cid is "212121", matching the cid that
 * transformUserData(SysGroup) assigns.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.businesslib.module.employee.client.result.AvatarData;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 员工信息映射实体
 */
public class EmployeeMapper {
    private EmployeeMapper() {

    }

    /**
     * Lazy holder singleton, like EmployeeManager's; the mapper keeps no state, so sharing one
     * instance is harmless.
     */
    private static class SingletonHolder {
        private static final EmployeeMapper sInstance = new EmployeeMapper();
    }

    public static EmployeeMapper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 映射群数据
     */
    public UserInfo transformUserData(SysGroup sysGroup) {
        AvatarInfo avatarInfo = new AvatarInfo();
        // Unlike the UserData path, the image id is not checked for emptiness, so the avatar is
        // always set to whatever URL getPhotoUrl builds.
        avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(sysGroup.getImgid()));
        avatarInfo.name = sysGroup.getGroup_name();

        // The group number becomes the id under the fixed cid "212121", which is the value
        // transformUserEntity tests to select its system-group branch.
        UserInfo userInfo = new UserInfo(new User("212121", "" + sysGroup.getGroup()), sysGroup.getGroup_name(), avatarInfo);
        userInfo.setTypeIds(sysGroup.getTypesIds());
        userInfo.setGtype("" + sysGroup.getGtype());
        userInfo.setSys_clear(sysGroup.getClear());
        userInfo.setSys_enable(sysGroup.getEnable());
        userInfo.setSys_remind(sysGroup.getRemind());
        userInfo.setSys_top(sysGroup.getTop());
        userInfo.setDefmark(sysGroup.getDefmark());


        return userInfo;
    }

    /**
     * 映射api返回的用户数据
     */
    public UserInfo transformUserData(UserData userData) {
        // avatarInfo stays null when the record has no avatar data, so UserInfo receives a null
        // avatar in that case.
        AvatarInfo avatarInfo = null;
        AvatarData avatarData = userData.getAvatar();
        if (avatarData != null) {
            avatarInfo = new AvatarInfo();
            if (!TextUtils.isEmpty(avatarData.getPath())) {
                avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(avatarData.getPath()));
            }
            avatarInfo.name = avatarData.getShowName();

            // Color.parseColor throws IllegalArgumentException on an unknown string such as
            // "blue1"; the exception is caught, so only the color is left unset while the other
            // fields still map.
            if (!TextUtils.isEmpty(avatarData.getShowColor())) {
                try {
                    avatarInfo.color = Color.parseColor(avatarData.getShowColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        UserInfo userInfo = new UserInfo(userData.getImCid(), userData.getId(), userData.getName(), avatarInfo);
        userInfo.setWorkState(userData.getWorkstate());
        userInfo.setGender(userData.getGender());
        userInfo.setPinyin(userData.getPinyin());
        userInfo.setDepartment(userData.getDepartment());
        userInfo.setPosition(userData.getPosition());
        userInfo.setTeam(userData.getTeam());
        userInfo.setSend(userData.getSend());
        // Stamps the current time as the update time, whereas transformUserEntity restores the
        // stored update_tag instead.
        userInfo.setUpdate_temp(System.currentTimeMillis());
        userInfo.setSubCompany(userData.getSubCompany());
        return userInfo;
    }

    /**
     * 映射api返回的用户数据，名称和头像通过setter设置，不设置更新时间
     */
    public UserInfo transformUserDataWithoutCid(UserData userData) {
        AvatarInfo avatarInfo = null;
        AvatarData avatarData = userData.getAvatar();
        if (avatarData != null) {
            avatarInfo = new AvatarInfo();
            if (!TextUtils.isEmpty(avatarData.getPath())) {
                avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(avatarData.getPath()));
            }
            avatarInfo.name = avatarData.getShowName();

            if (!TextUtils.isEmpty(avatarData.getShowColor())) {
                try {
                    avatarInfo.color = Color.parseColor(avatarData.getShowColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Uses the two-argument constructor and setters instead of the four-argument one. Unlike
        // transformUserData, it sets no update time.
        UserInfo userInfo = new UserInfo(userData.getImCid(), userData.getId());
        userInfo.setName(userData.getName());
        userInfo.setAvatarInfo(avatarInfo);
        userInfo.setWorkState(userData.getWorkstate());
        userInfo.setGender(userData.getGender());
        userInfo.setPinyin(userData.getPinyin());
        userInfo.setDepartment(userData.getDepartment());
        userInfo.setPosition(userData.getPosition());
        userInfo.setTeam(userData.getTeam());
        userInfo.setSend(userData.getSend());
        userInfo.setDepartment(userData.getDepartment());
        userInfo.setPosition(userData.getPosition());
        userInfo.setSubCompany(userData.getSubCompany());
        return userInfo;
    }

    /**
     * 映射数据库存储的用户数据
     */
    public List<UserInfo> transformUserEntity(List<EmployeeEntity> userEntityList) {
        List<UserInfo> resultList = new ArrayList<>();
        // Rows are handled independently, and an error in one row's JSON or color does not stop
        // the others.
        for (EmployeeEntity entity : userEntityList) {
            if (TextUtils.isEmpty(entity.cid) || TextUtils.isEmpty(entity.id)) {
                // 异常数据：没有cid或id
                continue;
            }


            // Here the avatar object is always created, even when the row has neither an image nor
            // a color.
            AvatarInfo avatarInfo = new AvatarInfo();
            if (!TextUtils.isEmpty(entity.avatar)) {
                avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(entity.avatar));
            }

            if (!TextUtils.isEmpty(entity.avatar_background)) {
                try {
                    avatarInfo.color = Color.parseColor(entity.avatar_background);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            UserInfo userInfo = new UserInfo(entity.cid, entity.id, entity.name, avatarInfo);

            if (entity.cid.equals("212121")) {//系统群
                try {
                    if (!TextUtils.isEmpty(entity.system_options)) {
                        JSONObject json = new JSONObject(entity.system_options);
                        String typeids = json.optString("typeids");
                        if (!TextUtils.isEmpty(typeids)) {
                            // A value such as "1,2,3" becomes [1, 2, 3]. A non-numeric piece makes
                            // parseInt throw, the catch below handles it, and gtype, top, remind,
                            // enable and clear are then left unset because they are read after the
                            // type ids.
                            String[] split = typeids.split(",");
                            List<Integer> types = new ArrayList<>();
                            for (String typeid : split) {
                                types.add(Integer.parseInt(typeid));
                            }
                            userInfo.setTypeIds(types);
                        }
                        // optString and optInt return "" and 0 for missing keys, so absent
                        // settings come back as empty or zero rather than throwing.
                        String gtype = json.optString(EmployeeClient.Gtype);
                        userInfo.setGtype(gtype);
                        userInfo.setSys_top(json.optInt(EmployeeClient.Top));
                        userInfo.setSys_remind(json.optInt(EmployeeClient.Remind));
                        userInfo.setSys_enable(json.optInt(EmployeeClient.Enable));
                        userInfo.setSys_clear(json.optInt(EmployeeClient.Clear));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//人
                // Only person rows get the avatar display name, pinyin and gender; system-group
                // rows take these from nowhere.
                avatarInfo.name = entity.avatar_name;
                userInfo.setPinyin(entity.pinyin);
                userInfo.setGender(entity.gender);
            }

            // These fields are copied for both groups and persons.
            userInfo.setWorkState(entity.work_state);
            userInfo.setTeam(entity.team);
            userInfo.setSend(entity.send);
            userInfo.setUpdate_temp(entity.update_tag);
            userInfo.setPosition(entity.position);
            userInfo.setDepartment(entity.department);
            // The stored extra_1 column supplies the sub-company value.
            userInfo.setSubCompany(entity.extra_1);
            resultList.add(userInfo);
        }

        return resultList;
    }
}
