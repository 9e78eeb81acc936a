/*
 * Represents one person in a user list and converts employee records, user details and group
 * members into such items. COMPARATOR orders items by index marker, then by index, then by pinyin.
 * transformEmployeeList and transformGroupMemberList sort their results with it, while
 * transformUserDetailList keeps the input order. filter does case-insensitive substring matching,
 * and equality combines id and cid.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户列表项
 *
 */
public class UserListItem implements Filterable {
    /**
     * "@" ranks before all and "#" after all; items that carry the same marker compare as equal.
     */
    public static Comparator<UserListItem> COMPARATOR = new Comparator<UserListItem>() {
        @Override
        public int compare(UserListItem u1, UserListItem u2) {
            // Two items with the same "@" or "#" index return 0 here; without this check, the
            // marker tests below would report one of them as smaller.
            if (TextUtils.equals(u1.index, u2.index) && ("@".equals(u1.index) || "#".equals(u1.index))) {
                return 0;
            }
            if ("@".equals(u1.index) || "#".equals(u2.index)) {
                return -1;
            }
            if ("#".equals(u1.index) || "@".equals(u2.index)) {
                return 1;
            }
            // Both indexes must be non-null at this point. For example, "A" against "B" returns a
            // negative value, while "A" against "A" falls through to pinyin, so "an" sorts before
            // "bai".
            final int ret = u1.index.compareTo(u2.index);
            // 索引一样，再按拼音排序
            if (ret == 0) {
                return u1.pinyin.compareTo(u2.pinyin);
            } else {
                return ret;
            }
        }
    };

    public boolean checked;// 是否选中
    /**
     * Final because hashCode depends on it; cid stays mutable and only equals uses it.
     */
    public final String id;// 用户ID
    public String cid;
    public String avatar;// 头像地址
    public String pinyin;
    public String index; // 列表索引
    public String userName; // 用户姓名
    public String abbr;// 姓名简写
    public String phone;// 电话
    public String department;// 部门
    public String position;// 职务
    public EmployeeInfo.EmployeeStatus employeeStatus;// 用户状态
    /**
     * None of the converters here set this flag, but areContentsTheSame compares it.
     */
    public boolean isPartDepartment;

    /**
     * 特殊用户
     */
    public UserListItem(String id) {
        // Takes cid from the current login, so an item built this way carries the logged-in cid
        // unless it is reassigned.
        this.id = id;
        this.cid = LoginClient.getLoginCid();
    }

    public UserListItem(String id, String cid) {
        this.id = id;
        this.cid = cid;
    }

    /**
     * Private full constructor used by the converters; here too, cid comes from the login.
     */
    private UserListItem(String id, String pinyin, String index, String userName, String abbr, String avatar, String phone,
                         String department, String position, EmployeeInfo.EmployeeStatus employeeStatus) {
        this.id = id;
        this.cid = LoginClient.getLoginCid();
        this.pinyin = pinyin;
        this.index = index;
        this.userName = userName;
        this.abbr = abbr;
        this.avatar = avatar;
        this.phone = phone;
        this.department = department;
        this.position = position;
        this.employeeStatus = employeeStatus;
    }

    private UserListItem(UserDetail detail) {
        // A head_pic of 0 yields an empty avatar. Any other id is turned into a large image URL by
        // the IM client's file URL generator.
        avatar = detail.getHead_pic() == 0 ? "" : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic() + "");
        User user = detail.getUser();
        cid = user.getCid();
        id = user.getUid();
        pinyin = detail.getPinyin();
        userName = detail.getName();
        phone = detail.getMobile();
        index = EmployeeInfo.getPinyinIndex(detail.getPinyin());

    }

    /**
     * 讨论系统助手
     */
    public static UserListItem getEteamsHelperItem() {
        // Builds a fixed helper entry with id and cid "10000". Its "#" index sends it to the end
        // under COMPARATOR.
        UserListItem user = new UserListItem("10000");
        user.cid = "10000";
        user.pinyin = "eteamsxiaozhushou";
        user.index = "#";
        user.userName = ResourcesUtils.getString(R.string.system_chat_name);
        user.abbr = "exzs";
        user.avatar = "http://cdn.app.example/app/img/logo/logo-72.png";
        user.employeeStatus = EmployeeInfo.EmployeeStatus.normal;
        return user;
    }

    /**
     * 转换
     */
    public static ArrayList<UserListItem> transformEmployeeList(List<EmployeeInfo> datas) {
        ArrayList<UserListItem> items = new ArrayList<>();
        for (EmployeeInfo employee : datas) {
            Department department = employee.getDepartment();
            String depName = "";
            if (department != null) {
                depName = department.getName();
            }
            Department position = employee.getPosition();
            String posName = "";
            if (position != null) {
                posName = position.getName();
            }
            // Stays null when the status string does not name an EmployeeStatus constant; valueOf
            // throws for unknown or null names, and the exception is swallowed.
            EmployeeInfo.EmployeeStatus status = null;
            try {
                status = EmployeeInfo.EmployeeStatus.valueOf(employee.getStatus());
            } catch (Exception e) {

            }
            String avatar = employee.getPidByNumber(4);
            // Null department or position names become empty strings, so the resulting fields are
            // never null.
            UserListItem user = new UserListItem(
                    employee.getId(), employee.getPinyin(), EmployeeInfo.getPinyinIndex(employee.getPinyin()),
                    employee.getUsername(), employee.getLogogram(), avatar,
                    employee.getMobile(), depName != null ? depName : "", posName != null ? posName : "",
                    status
            );
            items.add(user);
        }
        // The list is sorted before it is returned, unlike in transformUserDetailList.
        Collections.sort(items, COMPARATOR);
        return items;
    }

    /**
     * 转换
     */
    public static ArrayList<UserListItem> transformUserDetailList(List<UserDetail> datas) {
        ArrayList<UserListItem> items = new ArrayList<>();
        // Items are kept in input order; sort has to be called if ordered output is needed.
        for (UserDetail user : datas) {
            items.add(new UserListItem(user));
        }
        return items;
    }

    public static List<UserListItem> transformGroupMemberList(List<GroupMember> groupMembers) {
        List<UserListItem> allMembers = new ArrayList<>();
        for (GroupMember member : groupMembers) {
            AvatarInfo avatar = member.getAvatarInfo();
            // Pinyin doubles as abbr here, and phone, department and position are left empty. A
            // null avatar URI stays null instead of becoming a string.
            UserListItem item = new UserListItem(member.getUid(), member.getPinyin(), EmployeeInfo.getPinyinIndex(member.getPinyin()),
                    member.getName(), member.getPinyin(), avatar.avatar == null ? null : avatar.avatar.toString(), "", "",
                    "", EmployeeInfo.EmployeeStatus.normal);
            // Replaces the login cid set by the constructor with the member's own cid, which
            // equals relies on.
            item.cid = member.getCid();
            allMembers.add(item);
        }
        UserListItem.sort(allMembers);
        return allMembers;
    }

    @Override
    public boolean equals(Object obj) {
        // Both id and cid must match, so the same id under two different cids gives two distinct
        // items.
        return obj instanceof UserListItem && TextUtils.equals(this.id, ((UserListItem) obj).id) &&
                TextUtils.equals(this.cid, ((UserListItem) obj).cid);
    }

    @Override
    public int hashCode() {
        // Hashes id only, which stays consistent with equals because equal items always have equal
        // ids. A null id hashes to -1.
        return id == null ? -1 : id.hashCode();
    }

    @Override
    public String toString() {
        return "userName: " + userName + ", id: " + id + ", index: " + index;
    }

    @Override
    public boolean filter(CharSequence filterStr) {
        // An empty or null filter matches every item.
        if (TextUtils.isEmpty(filterStr)) {
            return true;
        }
        // Matching is a case-insensitive substring search over pinyin, abbr and userName, in that
        // order. For example, "zh" matches pinyin "zhangsan".
        String lowerStr = filterStr.toString().toLowerCase();
        if (!TextUtils.isEmpty(pinyin) && pinyin.toLowerCase().contains(lowerStr)) {
            return true;
        }
        if (!TextUtils.isEmpty(abbr) && abbr.toLowerCase().contains(lowerStr)) {
            return true;
        }
        if (!TextUtils.isEmpty(userName) && userName.toLowerCase().contains(lowerStr)) {
            return true;
        }
        return false;
    }


    /**
     * 排序
     */
    public static void sort(List<UserListItem> items) {
        Collections.sort(items, COMPARATOR);
    }

    /**
     * Compares the displayed fields and the checked state, but not id, cid or phone. Both items
     * must be non-null.
     */
    public static boolean areContentsTheSame(UserListItem item1, UserListItem item2) {
        return TextUtils.equals(item1.avatar, item2.avatar)
                && TextUtils.equals(item1.pinyin, item2.pinyin)
                && TextUtils.equals(item1.index, item2.index)
                && TextUtils.equals(item1.userName, item2.userName)
                && TextUtils.equals(item1.abbr, item2.abbr)
                && TextUtils.equals(item1.department, item2.department)
                && TextUtils.equals(item1.position, item2.position)
                && item1.isPartDepartment == item2.isPartDepartment
                && item1.employeeStatus == item2.employeeStatus
                && item1.checked == item2.checked;
    }
}
