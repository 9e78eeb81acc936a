/*
 * Collects the options for a people picker through chained calls that each return this, then
 * carries them to the picker in a Parcel. The select and reselect methods turn on a user,
 * department or group mode. The first of these calls fixes selectType, and each merges the given
 * selected and hidden entries into sets. selectAllPeople(boolean), selectAtMatterMember and the
 * addExtra methods append to lists. writeToParcel and the Parcel constructor must list the fields
 * in exactly the same order; sets are sent as list copies and rebuilt into HashSets.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * 选人参数
 */
public class SelectUserParam implements Parcelable {

    /**
     * Kept as a String because setTitle converts its CharSequence, which lets writeString carry
     * it.
     */
    public String title;

    // 启动类型
    public int launchType = 0;
    /**
     * 类型为用户时，通过用户来源类型，来获取对应来源的用户集合
     */
    public UserSourceType userSourceType;

    /**
     * 类型为用户时，用户来源集合
     */
    public ArrayList<User> selectUserSource = new ArrayList<>();

    /**
     * 需要选中的用户
     */
    public HashSet<User> selectedUserList = new HashSet<>();

    /**
     * 需要隐藏项的数据
     */
    public HashSet<User> hideUserSet = new HashSet<>();

    /**
     * 需要选中的部门
     */
    public HashSet<String> selectedDepartments = new HashSet<>();

    /**
     * 需要隐藏项的部门
     */
    public HashSet<String> hideDepartments = new HashSet<>();

    /**
     * 需要选中的群组
     */
    public HashSet<String> selectedGroups = new HashSet<>();

    /**
     * 需要隐藏的群
     */
    public HashSet<String> hideGroups = new HashSet<>();

    /**
     * 选择类型：1 用户 / 2 部门 / 3 群组，以首次设置为准
     */
    public int selectType;

    /**
     * 选择人数上限，默认 -1
     */
    public int selectPeopleLimit = -1;
    /**
     * Paired with selectPeopleLimit; both are set together by selectPeopleLimit(int, String).
     */
    public String selectPeopleExceedMsg;

    /**
     * 是否选择用户
     */
    public boolean selectUser;

    /**
     * 是否展示离职人员
     */
    public boolean displayDismissed;

    /**
     * 是否选择部门
     */
    public boolean selectDepartment;

    /**
     * 是否选择群组
     */
    public boolean selectGroup;

    /**
     * 是否选择全员
     */
    public boolean selectAllPeople;

    /**
     * 返回带标签信息的Item集合
     */
    public ArrayList<SelectedUserListItem> selectedItemList;

    /**
     * 直接使用的用户列表
     */
    public HashSet<User> extraUserList = new HashSet<>();

    /**
     * 直接使用的内嵌分组
     */
    private ArrayList<ExtraUserGroup> extraUserGroup = new ArrayList<>();

    /**
     * 直接使用的tab分组
     */
    private ArrayList<ExtraUserGroup> extraUserSet = new ArrayList<>();

    /**
     * 选择内置项展示列表
     */
    private ArrayList<SelectUserBuiltInItem> builtInItemList = new ArrayList<>();

    // 人员选择列表控件模式
    public int choiceMode = 2;

    //选择器中显示 按部门选择 tab
    public boolean displaySelectFromDepartment;

    // 选择器中显示 我的群聊 tab
    public boolean displaySelectFromGroup;

    // 选择器中显示 我的下属 tab
    public boolean displaySelectFromSubordinate;


    /**
     * 最近聊天
     */
    public boolean displayRecentContacts;

    /**
     * 外部联系人
     */
    public boolean displayOuterContacts;

    /**
     * 列表数据是否变化
     */
    public boolean displayDataSetChanged;

    /**
     * 设置启动类型
     *
     * @param launchType 类型
     */
    public SelectUserParam setLaunchType(int launchType) {
        this.launchType = launchType;
        return this;
    }

    /**
     * 设置显示标题
     *
     * @param title 标题
     */
    public SelectUserParam setTitle(CharSequence title) {
        // The argument must not be null: toString is called on it, so null throws
        // NullPointerException.
        this.title = title.toString();
        return this;
    }

    /**
     * 设置选择模式
     *
     * @param mode 选择模式
     */
    public SelectUserParam setChoiceMode(int mode) {
        // Replaces the default of 2 given in the field initializer.
        this.choiceMode = mode;
        return this;
    }

    /**
     * 选择用户
     */
    public SelectUserParam selectUser() {
        // Sets the user flag and claims selectType 1 only if no mode is set yet; e.g. after
        // selectDepartment sets 2, this call leaves selectType at 2.
        this.selectUser = true;
        if (selectType == 0) {
            selectType = 1;
        }
        return this;
    }

    /**
     * 选择用户
     *
     * @param userSourceType 用户来源类型
     * @param selectedList   已选中的用户集合
     * @param hideList       隐藏的用户集合
     */
    public SelectUserParam selectUser(UserSourceType userSourceType,
                                      HashSet<User> selectedList,
                                      HashSet<User> hideList) {
        // Going through selectUser() first applies the same flag and first-call selectType rule in
        // every overload.
        selectUser();
        this.userSourceType = userSourceType;
        if (selectedList != null) {
            // addAll merges, so users from an earlier call stay selected; a null set leaves the
            // current contents as they are.
            this.selectedUserList.addAll(selectedList);
        }
        if (hideList != null) {
            this.hideUserSet.addAll(hideList);
        }
        return this;
    }

    /**
     * 选择用户
     *
     * @param userSourceType 用户来源类型
     * @param selectedList   已选中的用户集合
     * @param hideList       隐藏的用户集合
     */
    public SelectUserParam reselectUser(UserSourceType userSourceType,
                                        ArrayList<SelectedUserListItem> selectedList,
                                        HashSet<User> hideList) {
        // Flags and hidden users are handled as in the set-based overload, but the selected
        // entries arrive as SelectedUserListItem objects.
        selectUser();
        this.userSourceType = userSourceType;
        if (selectedList != null) {
            // Replaces selectedItemList with the caller's list instead of merging, and a null
            // argument keeps the earlier value.
            this.selectedItemList = selectedList;
        }
        if (hideList != null) {
            this.hideUserSet.addAll(hideList);
        }
        return this;
    }

    /**
     * 选择用户
     *
     * @param userlist     需要被选择的用户列表
     * @param selectedList 已选中的用户集合
     * @param hideList     隐藏的用户列表
     */
    public SelectUserParam selectUser(
            ArrayList<User> userlist,
            HashSet<User> selectedList,
            ArrayList<User> hideList
    ) {
        selectUser();
        // Stores the caller's own list reference, so later changes to that list show up here; null
        // is stored as given.
        this.selectUserSource = userlist;
        if (selectedList != null) {
            this.selectedUserList.addAll(selectedList);
        }
        if (hideList != null) {
            this.hideUserSet.addAll(hideList);
        }
        return this;
    }

    public SelectUserParam selectUserFrom(boolean displaySelectFromDepartment, boolean displaySelectFromGroup, boolean displaySelectFromSubordinate) {
        // Sets all three tab flags at once, so passing false turns off a tab that an earlier call
        // enabled.
        this.displaySelectFromDepartment = displaySelectFromDepartment;
        this.displaySelectFromGroup = displaySelectFromGroup;
        this.displaySelectFromSubordinate = displaySelectFromSubordinate;
        return this;
    }

    /**
     * 选择用户来源群，并设置要隐藏的群
     */
    public SelectUserParam selectUserFromGroup(Collection<String> memberList) {
        this.displaySelectFromGroup = true;
        if (memberList != null) {
            // The ids go into hideGroups, the same set that selectGroup fills from its hide list.
            hideGroups.addAll(memberList);
        }
        return this;
    }

    /**
     * 选择全员
     */
    public SelectUserParam selectAllPeople() {
        this.selectAllPeople = true;
        return this;
    }

    /**
     * 选择全员，设置选中状态
     */
    public SelectUserParam selectAllPeople(boolean default_selected) {
        // Unlike selectAllPeople(), this leaves the selectAllPeople flag alone and appends a type
        // 1 built-in item whose checked state is the argument; each call appends another item.
        builtInItemList.add(SelectUserBuiltInItem.getAllItem(default_selected));
        return this;
    }

    /**
     * 限制选择数量
     */
    public SelectUserParam selectPeopleLimit(int limit, String exceedMsg) {
        // Stores the limit as given; until this runs, the field keeps its default of -1.
        this.selectPeopleLimit = limit;
        this.selectPeopleExceedMsg = exceedMsg;
        return this;
    }

    /**
     * 选择事项成员
     */
    public SelectUserParam selectAtMatterMember(boolean default_selected) {
        // Appends a type 2 built-in item; the order of calls here and to selectAllPeople(boolean)
        // decides the list order.
        builtInItemList.add(SelectUserBuiltInItem.getMatterMemberItem(default_selected));
        return this;
    }

    /**
     * 选择部门
     *
     * @param selectedList 已选中的部门集合
     * @param hideList     要隐藏的部门列表
     */
    public SelectUserParam selectDepartment(ArrayList<String> selectedList, ArrayList<String> hideList) {
        // Claims selectType 2 only if no mode was chosen before.
        if (selectType == 0) {
            selectType = 2;
        }
        this.selectDepartment = true;
        if (selectedList != null) {
            this.selectedDepartments.addAll(selectedList);
        }
        if (hideList != null) {
            this.hideDepartments.addAll(hideList);
        }
        return this;
    }

    /**
     * 选择部门
     *
     * @param selectedList 已选中的部门集合
     * @param hideList     要隐藏的部门列表
     */
    public SelectUserParam reselectDepartment(ArrayList<SelectedUserListItem> selectedList,
                                              HashSet<String> hideList) {
        if (selectType == 0) {
            selectType = 2;
        }
        this.selectDepartment = true;
        if (selectedList != null) {
            // selectedItemList is shared with reselectUser and reselectGroup, so the last reselect
            // call with a non-null list wins.
            this.selectedItemList = selectedList;
        }
        if (hideList != null) {
            this.hideDepartments.addAll(hideList);
        }
        return this;
    }

    /**
     * 选择群
     *
     * @param selectedList 已选中的群集合
     * @param hideList     要隐藏的群列表
     */
    public SelectUserParam selectGroup(ArrayList<String> selectedList, ArrayList<String> hideList) {
        if (selectType == 0) {
            // Claims selectType 3 only if no mode was chosen before; e.g. selectUser followed by
            // selectGroup keeps 1.
            selectType = 3;
        }
        this.selectGroup = true;
        if (selectedList != null) {
            this.selectedGroups.addAll(selectedList);
        }
        if (hideList != null) {
            this.hideGroups.addAll(hideList);
        }
        return this;
    }

    /**
     * 选择群
     *
     * @param selectedList 已选中的群集合
     * @param hideList     要隐藏的群列表
     */
    public SelectUserParam reselectGroup(ArrayList<SelectedUserListItem> selectedList,
                                         HashSet<String> hideList) {
        if (selectType == 0) {
            selectType = 3;
        }
        this.selectGroup = true;
        if (selectedList != null) {
            this.selectedItemList = selectedList;
        }
        if (hideList != null) {
            this.hideGroups.addAll(hideList);
        }
        return this;
    }

    /**
     * 设置用户列表
     */
    public SelectUserParam setExtraUserList(HashSet<User> extraUserList) {
        // Replaces the whole set instead of merging, and keeps the caller's reference.
        this.extraUserList = extraUserList;
        return this;
    }

    /**
     * 设置内嵌分组信息，可多次调用添加
     *
     * @param title    标题信息
     * @param userList 用户列表
     */
    public SelectUserParam addExtraUserGroup(String title, HashSet<User> userList) {
        // Each call appends a new group, so two calls with the same title give two entries.
        this.extraUserGroup.add(new ExtraUserGroup(title, userList));
        return this;
    }

    public ArrayList<ExtraUserGroup> getExtraUserGroup() {
        // Returns the live list, so changes made by the caller alter what writeToParcel sends.
        return extraUserGroup;
    }

    /**
     * 设置分组信息，可多次调用添加
     *
     * @param title    标题信息
     * @param userList 用户列表
     */
    public SelectUserParam addExtraUserSet(String title, HashSet<User> userList) {
        // Kept apart from extraUserGroup even though both hold ExtraUserGroup objects, and the two
        // lists are parceled separately.
        this.extraUserSet.add(new ExtraUserGroup(title, userList));
        return this;
    }

    public ArrayList<ExtraUserGroup> getExtraUserSet() {
        return extraUserSet;
    }

    /**
     * 设置展示最近聊天标签
     */
    public SelectUserParam displayRecentContacts() {
        this.displayRecentContacts = true;
        return this;
    }

    /**
     * 设置展示外部人员
     */
    public SelectUserParam displayOuterContacts() {
        this.displayOuterContacts = true;
        return this;
    }

    /**
     * Returns the live list that selectAllPeople(boolean) and selectAtMatterMember fill.
     */
    public ArrayList<SelectUserBuiltInItem> getBuiltInItemList() {
        return builtInItemList;
    }

    /**
     * Empty constructor for chaining; the field initializers give empty sets and lists, choiceMode
     * 2 and a limit of -1.
     */
    public SelectUserParam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a mismatch shifts every
     * later value. Set fields are rebuilt from lists into new HashSets, which merges entries that
     * compare equal.
     */
    protected SelectUserParam(Parcel in) {
        this.title = in.readString();
        this.launchType = in.readInt();
        this.selectType = in.readInt();
        this.selectUser = in.readByte() != 0;
        this.selectUserSource = in.createTypedArrayList(User.CREATOR);
        this.selectedUserList = new HashSet<>(in.createTypedArrayList(User.CREATOR));
        this.hideUserSet = new HashSet<>(in.createTypedArrayList(User.CREATOR));
        // Reads with UserSourceType's own class loader so its Parcelable creator can be found; a
        // null written by writeParcelable reads back as null.
        this.userSourceType = in.readParcelable(UserSourceType.class.getClassLoader());
        this.selectPeopleLimit = in.readInt();
        this.selectPeopleExceedMsg = in.readString();
        this.selectDepartment = in.readByte() != 0;
        this.selectedDepartments = new HashSet<>(in.createStringArrayList());
        this.hideDepartments = new HashSet<>(in.createStringArrayList());
        this.selectGroup = in.readByte() != 0;
        this.selectedGroups = new HashSet<>(in.createStringArrayList());
        this.hideGroups = new HashSet<>(in.createStringArrayList());
        this.selectAllPeople = in.readByte() != 0;
        // A null selectedItemList is written as an absent list and comes back null here.
        this.selectedItemList = in.createTypedArrayList(SelectedUserListItem.CREATOR);
        this.extraUserList = new HashSet<>(in.createTypedArrayList(User.CREATOR));
        this.builtInItemList = in.createTypedArrayList(SelectUserBuiltInItem.CREATOR);
        this.extraUserGroup = in.createTypedArrayList(ExtraUserGroup.CREATOR);
        this.extraUserSet = in.createTypedArrayList(ExtraUserGroup.CREATOR);
        this.choiceMode = in.readInt();
        this.displaySelectFromDepartment = in.readByte() != 0;
        this.displaySelectFromGroup = in.readByte() != 0;
        this.displaySelectFromSubordinate = in.readByte() != 0;
        this.displayDismissed = in.readByte() != 0;
        this.displayRecentContacts = in.readByte() != 0;
        this.displayOuterContacts = in.readByte() != 0;
        this.displayDataSetChanged = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.launchType);
        dest.writeInt(this.selectType);
        dest.writeByte(this.selectUser ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.selectUserSource);
        // Parcel writes lists rather than sets, so each set is copied into a list; the copy
        // follows the set's iteration order, which the reader does not keep.
        dest.writeTypedList(new ArrayList<>(this.selectedUserList));
        dest.writeTypedList(new ArrayList<>(this.hideUserSet));
        dest.writeParcelable(this.userSourceType, flags);
        dest.writeInt(this.selectPeopleLimit);
        dest.writeString(this.selectPeopleExceedMsg);
        dest.writeByte(this.selectDepartment ? (byte) 1 : (byte) 0);
        dest.writeStringList(new ArrayList<>(this.selectedDepartments));
        dest.writeStringList(new ArrayList<>(this.hideDepartments));
        dest.writeByte(this.selectGroup ? (byte) 1 : (byte) 0);
        dest.writeStringList(new ArrayList<>(this.selectedGroups));
        dest.writeStringList(new ArrayList<>(this.hideGroups));
        dest.writeByte(this.selectAllPeople ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.selectedItemList);
        dest.writeTypedList(new ArrayList<>(this.extraUserList));
        dest.writeTypedList(this.builtInItemList);
        dest.writeTypedList(this.extraUserGroup);
        dest.writeTypedList(this.extraUserSet);
        dest.writeInt(this.choiceMode);
        // Each display flag takes one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.displaySelectFromDepartment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displaySelectFromGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displaySelectFromSubordinate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayDismissed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayRecentContacts ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayOuterContacts ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayDataSetChanged ? (byte) 1 : (byte) 0);
    }

    /**
     * CREATOR lets a Parcel rebuild this object by handing the parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<SelectUserParam> CREATOR =
            new Parcelable.Creator<SelectUserParam>() {
                @Override
                public SelectUserParam createFromParcel(Parcel source) {
                    return new SelectUserParam(source);
                }

                @Override
                public SelectUserParam[] newArray(int size) {
                    return new SelectUserParam[size];
                }
            };
}
