/*
 * Converts employee-client results into EmployeeEntity rows and user data into IM UserInfo
 * objects. The list overloads walk the result's data and pass each item to the single-item
 * overload of the same name, so a UserData becomes a user row and a SysGroup becomes a group row
 * with its settings packed into a JSON string. Every entity produced is stamped in update_tag with
 * the current time in milliseconds at conversion.
 */
package com.zalmevel.app.businesslib.module.employee;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.businesslib.module.employee.client.result.AvatarData;
import com.zalmevel.app.businesslib.module.employee.client.result.GetSystemByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsData;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * 员工转换
 */
public class EmployeeMapper {

    public static List<EmployeeEntity> transformData2Entity(GetUserByIdsResult result) {
        // result itself must be non-null. A null data yields an empty list. Internal users are
        // added before external ones with no de-duplication, so a user present in both lists
        // yields two entities.
        List<EmployeeEntity> entityList = new ArrayList<>();
        GetUserByIdsData data = result.getData();
        if (data != null) {
            List<UserData> userList = data.getUserList();
            if (userList != null && !userList.isEmpty()) {
                for (UserData user : userList) {
                    entityList.add(transformData2Entity(user));
                }
            }
            List<UserData> externalList = data.getExternalList();
            if (externalList != null && !externalList.isEmpty()) {
                for (UserData user : externalList) {
                    entityList.add(transformData2Entity(user));
                }
            }
        }
        return entityList;
    }

    public static List<EmployeeEntity> transformData2Entity(GetSystemByIdsResult result) {
        List<EmployeeEntity> entityList = new ArrayList<>();
        // A null or empty group list gives an empty result; result itself is dereferenced without
        // a check.
        List<SysGroup> list = result.getData();
        if (list != null && !list.isEmpty()) {
            for (SysGroup data : list) {
                entityList.add(transformData2Entity(data));
            }
        }
        return entityList;
    }


    /**
     * 员工信息
     */
    public static EmployeeEntity transformData2Entity(UserData user) {
        EmployeeEntity entity = new EmployeeEntity();
        entity.id = user.getId();
        entity.cid = user.getImCid();
        entity.name = user.getName();
        AvatarData avatar = user.getAvatar();
        // Without an avatar, the three avatar fields keep the entity's defaults.
        if (avatar != null) {
            entity.avatar = avatar.getPath();
            entity.avatar_name = avatar.getShowName();
            entity.avatar_background = avatar.getShowColor();
        }
        entity.pinyin = user.getPinyin();
        entity.gender = user.getGender();
        entity.work_state = user.getWorkstate();
        entity.team = user.getTeam();
        entity.send = user.getSend();
        entity.position = user.getPosition();
        entity.department = user.getDepartment();
        entity.update_tag = System.currentTimeMillis();
        entity.extra_1 = user.getSubCompany();
        return entity;
    }

    public static EmployeeEntity transformData2Entity(SysGroup data) {
        EmployeeEntity entity = new EmployeeEntity();
        // The group value is turned into a string by concatenation to serve as the id, and cid is
        // set to the same constant for every group.
        entity.id = ""+data.getGroup();
        entity.cid = "212121";
        entity.name = data.getGroup_name();
        entity.defmark = data.getDefmark();
        String imgid = data.getImgid();
        // avatar stores a generated thumbnail URL for imgid rather than a raw path, unlike the
        // UserData overload, which stores avatar.getPath().
        String url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(imgid);
        entity.avatar = url;
        JSONObject jsonObject = new JSONObject();
        try {
            List<Integer> typesIds = data.getTypesIds();
            if (typesIds != null) {
                // Both branches build a comma-separated string: for [3, 5, 8] the stream join
                // gives "3,5,8", while the fallback builds ",3,5,8" and then drops the first
                // comma. An empty list gives "" either way, and a null list leaves out the typeids
                // key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    jsonObject.put("typeids",
                            String.join(",", data.getTypesIds()
                                    .stream()
                                    .map(integer -> String.valueOf(integer))
                                    .collect(Collectors.toList())));
                } else {
                    StringBuilder temp = new StringBuilder();
                    // Unboxing to int means a null element throws here, and the catch then leaves
                    // typeids and every flag after it out of the JSON.
                    for (int id : data.getTypesIds()) {
                        temp.append("," + id);
                    }
                    jsonObject.put("typeids", temp.toString().replaceFirst(",", ""));
                }
            }

            jsonObject.put(EmployeeClient.Remind, data.getRemind());
            jsonObject.put(EmployeeClient.Top, data.getTop());
            jsonObject.put(EmployeeClient.Clear, data.getClear());
            jsonObject.put(EmployeeClient.Enable, data.getEnable());
            jsonObject.put(EmployeeClient.Gtype, data.getGtype());

        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.system_options = jsonObject.toString();
        entity.update_tag = System.currentTimeMillis();
        return entity;
    }

    public static UserInfo transformUserDataWithoutCid(UserData data){
        AvatarInfo avatar = null;
        if(data.getAvatar() != null){
            AvatarData avatarData = data.getAvatar();
            avatar = new AvatarInfo();
            if(!TextUtils.isEmpty(avatarData.getPath())){
                // Only a non-empty path is resolved to a full photo URL through
                // NewAPIConst.getPhotoUrl and parsed to a Uri; otherwise avatar stays unset.
                avatar.avatar = Uri.parse(NewAPIConst.getPhotoUrl(avatarData.getPath()));
            }
            avatar.name = avatarData.getShowName();
            if(!TextUtils.isEmpty(avatarData.getShowColor())) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" ("#FF0000"
                    // gives 0xFFFF0000) and throws on anything else, which is caught so that color
                    // keeps its default.
                    avatar.color = Color.parseColor(avatarData.getShowColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The UserInfo is keyed by the IM cid and the id, and carries a null AvatarInfo when the
        // data has no avatar.
        UserInfo userInfo = new UserInfo(data.getImCid(),data.getId());
        userInfo.setName(data.getName());
        userInfo.setAvatarInfo(avatar);
        userInfo.setWorkState(data.getWorkstate());
        userInfo.setGender(data.getGender());
        userInfo.setPinyin(data.getPinyin());
        userInfo.setDepartment(data.getDepartment());
        userInfo.setPosition(data.getPosition());
        userInfo.setTeam(data.getTeam());
        userInfo.setSend(data.getSend());
        userInfo.setSubCompany(data.getSubCompany());
        return userInfo;
    }
}
