/*
 * Backs a selectable list of group members, with a map from uid to Boolean recording which rows
 * are checked. The check methods flip entries in that map and refresh rows, and the two
 * checked-item getters filter a caller-supplied member list against the same map. setMyRole
 * switches on selection modes, which decide both which members the getters skip and how convert
 * shows each row's role label, check box and rule marker. When keywords are set, convert
 * highlights the matching part of each name, trying a direct substring first and then pinyin
 * initials and full pinyin.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectGroupMemberAdapter extends BaseAdapter<GroupMember, BaseViewHolder> {
    //是否修改群号规则
    private boolean isEditGroupNumber;
    //是否转群
    private boolean isGroupTransfer;
    //是否是增加管理员
    private boolean isSelectAdmin;
    //是否是@选择器进来的
    private boolean isAtSelect;
    /**
     * Role of the viewing user, stored by setMyRole; convert reads it only in edit-number mode, to
     * keep admins' check boxes invisible when the viewer is not the host.
     */
    private int mCurrentRole = 0;

    /**
     * Same list reference the constructor received; convert's divider logic indexes into it by
     * layout position.
     */
    private List<GroupMember> mDatas;
    /**
     * Search text; when non-empty, convert highlights matches in each name instead of setting
     * plain text.
     */
    private String mKeyWords;
    //是否搜索模式 搜索下只有最后一项不显示分割线
    private boolean isSearchMode;
    /**
     * Told about toggles made through the position-based checkItem only; the other toggle methods
     * do not call it.
     */
    private AttentionUserItemClick attentionItemListen;
    // key=uid表示此uid是否选中(Boolean)
    private Map<String, Boolean> checkMap = new HashMap<>();
    /**
     * Loaded once in the constructor and may be null; each use in this class checks for null
     * first.
     */
    private IGetBusinessKitService mService;

    public SelectGroupMemberAdapter(List<GroupMember> data) {
        super(R.layout.et_list_item_select_group_member, data);
        mDatas = data;
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    /**
     * An absent map entry counts as unchecked. The listener hears about the change before the map
     * flips: a checked uid triggers delAttentionUser, an unchecked one addAttentionUser.
     */
    public void checkItem(GroupMember user, int position) {
        String uid = user.getUid();

        boolean checked = false;
        if (checkMap.get(uid) != null)
            checked = checkMap.get(uid);
        if (attentionItemListen != null) {
            if (checked) {
                attentionItemListen.delAttentionUser(user);
            } else {
                attentionItemListen.addAttentionUser(user);
            }
        }
        checkMap.put(uid, !checked);
        // Only this row is rebound, so the caller must pass the position that matches user.
        notifyItemChanged(position); //只刷新此项
    }

    /**
     * Toggle with a cap: unchecking always succeeds, while checking is refused with a toast once
     * the map already holds addAdminMaxNum true entries. With a cap of 3 and three uids already
     * true, a fourth uid stays unchecked.
     */
    public void checkItem(String uid, int addAdminMaxNum) {
        boolean checked = false;
        if (checkMap.get(uid) != null)
            checked = checkMap.get(uid);

        if (!checked) {
            // Counts every true entry in the map, including uids set through setCheckMap that may
            // not be in the current list.
            int count = 0;
            Set<Map.Entry<String, Boolean>> sets = checkMap.entrySet();
            for (Map.Entry<String, Boolean> entry : sets) {
                if (entry.getValue()) {
                    count = count + 1;
                }
            }
            if (count >= addAdminMaxNum) {
                AppToast.toastShort(String.format(LanguageUtil.getTextFromId("86091", "\u7fa4\u7ba1\u7406\u5458\u4e0d\u80fd\u8d85\u8fc7%d\u4e2a\u4eba"), addAdminMaxNum));
                return;
            }
        }
        checkMap.put(uid, !checked);

        // No position is known here, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setCheckMap(String uid) {
        // Marks a uid checked without any refresh or listener call; nothing is redrawn until the
        // caller refreshes the list.
        checkMap.put(uid, true);
    }

    public Map<String, Boolean> getCheckMap() {
        // Returns the live map, so the caller's changes affect what convert and the getters see.
        return checkMap;
    }

    public void clearCheckMap() {
        checkMap.clear();
    }

    /**
     * Single choice: all other entries are dropped, so at most one uid stays in the map, and
     * tapping the chosen uid again leaves it mapped to false.
     */
    public void checkItemGroupTransfer(String uid) {
        boolean checked = false;
        if (checkMap.get(uid) != null)
            checked = checkMap.get(uid);
        //清除其他已切换选择的转让对象
        checkMap.clear();
        checkMap.put(uid, !checked);
        notifyDataSetChanged();
    }

    public void setMode(boolean mode) {
        this.isSearchMode = mode;
    }

    public void setKeyWords(String key) {
        this.mKeyWords = key;
    }

    /**
     * 设置 挑选我有权的人群
     */
    public void setMyRole(int role, int selectType) {
        // Types 0 to 3 each switch on one mode flag. Flags are set here and reset nowhere in this
        // class, so two calls with different types leave both modes on. Any other type only stores
        // the role.
        this.mCurrentRole = role;
        if (selectType == 0) {
            this.isEditGroupNumber = true;
        } else if (selectType == 1) {
            this.isGroupTransfer = true;
        } else if (selectType == 2) {
            isSelectAdmin = true;
        } else if (selectType == 3) {
            isAtSelect = true;
        }
    }

    /**
     * 修改群号规则时，规则标记为1且不是群主的成员不能被删除
     * return true 不能被删除
     */
    private boolean canNotDeleteRule(GroupMember user) {
        // A null member yields false, so it is never treated as locked.
        return isEditGroupNumber && user != null && user.getRuleTag() == 1 && user.getRoleType() != GroupMemberRoleType.GROUP_ROLE_TYPE_HOST;
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Members keep their input order.
     * The host is skipped in edit-number, transfer and admin modes, and rule-locked members are
     * skipped in edit-number mode. current is appended last if its uid is checked, without
     * checking whether it is already in oMembers.
     */
    public GroupMember[] getCheckedItemArray(List<GroupMember> oMembers, GroupMember current) {
        if (oMembers == null || oMembers.size() == 0) {
            return null;
        }
        List<GroupMember> selectUserLt = new ArrayList<>();
        for (int i = 0; i < oMembers.size(); i++) {
            String uid = oMembers.get(i).getUid();
            if (ignoreGroupHost() && oMembers.get(i).getRoleType() == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST) {
                continue;
            }
            if (canNotDeleteRule(oMembers.get(i))) {
                continue;
            }
            if (checkMap.get(uid) != null && checkMap.get(uid))
                selectUserLt.add(oMembers.get(i));
        }
        if (current != null && !TextUtils.isEmpty(current.getUid()) && checkMap.get(current.getUid()) != null && checkMap.get(current.getUid())) {
            selectUserLt.add(current);
        }
        GroupMember[] resultUsers = new GroupMember[selectUserLt.size()];
        return selectUserLt.toArray(resultUsers);
    }

    /**
     * Same filtering as getCheckedItemArray except that rule-locked members are kept and empty
     * input gives an empty list rather than null.
     */
    public List<GroupMember> getCheckedItems(List<GroupMember> oMembers, GroupMember current) {
        List<GroupMember> selectUserLt = new ArrayList<>();
        if (oMembers == null || oMembers.size() == 0) {
            return selectUserLt;
        }
        for (int i = 0; i < oMembers.size(); i++) {
            String uid = oMembers.get(i).getUid();
            if (ignoreGroupHost() && oMembers.get(i).getRoleType() == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST) {
                continue;
            }
            if (checkMap.get(uid) != null && checkMap.get(uid))
                selectUserLt.add(oMembers.get(i));
        }
        if (current != null && !TextUtils.isEmpty(current.getUid()) && checkMap.get(current.getUid()) != null && checkMap.get(current.getUid())) {
            selectUserLt.add(current);
        }
        return selectUserLt;
    }

    /**
     * 忽略群主
     */
    private boolean ignoreGroupHost() {
        // True in edit-number, transfer and admin modes; in @ mode, or with no mode set, the host
        // remains selectable.
        boolean ignore = false;
        if (isEditGroupNumber || isGroupTransfer || isSelectAdmin) {
            ignore = true;
        }
        return ignore;
    }

    /**
     * Every view attribute is set on both branches of each choice, so a recycled row keeps nothing
     * from the member it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        // Falls back to the uid when the member has no name.
        String showName = item.getName();
        if (StringUtil.isEmpty(showName)) {
            showName = item.getUid();
        }
        boolean checked = checkMap.get(item.getUid()) == null ? false : checkMap.get(item.getUid());
        // Clicks on the content layout go to the adapter's child-click listener rather than an
        // item click. The name set here stays in place when no highlight index is found below.
        RoundedImageView ivAvatar = helper
                .setText(R.id.et_tv_name, showName)
                .setChecked(R.id.et_checkbox, checked)
                .addOnClickListener(R.id.et_content_layout)
                .getView(R.id.et_avatar);

        TextView tvName = helper.getView(R.id.et_tv_name);
        //如果是搜索回来的 则文字高亮显示
        if (!TextUtils.isEmpty(mKeyWords)) {
            try {
                // Direct match: every non-overlapping occurrence is highlighted at full keyword
                // length. For name "abcab" and key "ab", indices 0 and 3 are colored.
                if (showName.contains(mKeyWords)) {
                    ArrayList<Integer> indexList = getIndexList(showName, mKeyWords);
                    dealWithHighTextView(tvName, showName, indexList, false);
                } else {
                    ArrayList<Integer> indexList = new ArrayList<>();
                    //依次尝试：首字母全匹配、首字母部分匹配、全拼全匹配、全拼部分匹配

                    ArrayList<String> name_list = new ArrayList<>(); //全拼音列表
                    String firstName = "";//首字母字符串
                    //进行拼音切割
                    int index = 0;
                    // Builds name_list with one lowercase pinyin per character, at the same index
                    // as in showName, and firstName from the first letter of each non-empty
                    // pinyin.
                    while (index < showName.length()) {
                        //取出一个汉字
                        String ch = showName.substring(index, index + 1);
                        if (!TextUtils.isEmpty(ch)) {
                            String sp = PinyinUtils.getPingYin(ch).toLowerCase();
                            if (!TextUtils.isEmpty(sp))
                                firstName = firstName + sp.substring(0, 1);
                            name_list.add(sp);
                        }

                        index++;
                    }
                    // Keyword equals all initials: the first keyword-length characters are
                    // highlighted.
                    if (mKeyWords.toLowerCase().equals(firstName.toLowerCase())) {
                        //匹配首字母和输入一样
                        for (int i = 0; i < mKeyWords.length(); i++) {
                            indexList.add(i);
                        }
                    } else if (mKeyWords.length() >= 1
                            && firstName.toLowerCase().contains(mKeyWords.toLowerCase())) {
                        // Keyword inside the initials: the characters under the match are
                        // highlighted. Initials "zsf" with key "sf" give indices 1 and 2.
                        int index_ = firstName.toLowerCase().indexOf(mKeyWords.toLowerCase());
                        if (index_ >= 0) {
                            for (int j = 0; j < mKeyWords.length(); j++) {
                                indexList.add(index_ + j);
                            }
                        }
                    } else if (item.getPinyin().toLowerCase().equals(mKeyWords.toLowerCase())) {
                        //分割后的中文拼音名字全部匹配完全一样
                        for (int i = 0; i < showName.length(); i++) {
                            indexList.add(i);
                        }
                    } else if (mKeyWords.length() > 1 && item.getPinyin().toLowerCase().contains(mKeyWords.toLowerCase())) {
                        String keyWordsPinyin = mKeyWords.toLowerCase();
                        for (int nameIndex = 0; nameIndex < name_list.size(); nameIndex++) {
                            String pi = name_list.get(nameIndex);
                            if (!pi.equals("")) {
                                if (keyWordsPinyin.length() == pi.length()) {
                                    //关键字长度和拼音长度一样
                                    if (keyWordsPinyin.equals(pi)) {
                                        indexList.add(nameIndex);
                                        break;
                                    }
                                } else if (keyWordsPinyin.length() > pi.length()) {
                                    //关键字长度大于拼音长度
                                    if (keyWordsPinyin.contains(pi)) {
                                        indexList.add(nameIndex);
                                        keyWordsPinyin = keyWordsPinyin.replace(pi, "");
                                    }
                                } else {
                                    //关键字长度小于拼音长度
                                    //先判断 indexList是否 > 0
                                    if (indexList.size() > 0) {
                                        indexList.add(nameIndex);
                                        break;
                                    }
                                }

                            }
                        }
                        //如果没找到 直接contain
                        if (indexList.size() == 0) {
                            for (int i = 0; i < name_list.size(); i++) {
                                if (name_list.get(i).toLowerCase().contains(keyWordsPinyin)) {
                                    indexList.add(i);
                                }
                            }
                        }
                    }

                    // The pinyin paths collect character indices, so each one colors a single
                    // character.
                    dealWithHighTextView(tvName, showName, indexList, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvName.setText(showName);
            }
        } else {
            tvName.setText(showName);
        }


        //头像
        if (item == SelectGroupMemberView.ALL) {
            ivAvatar.setImageResource(R.drawable.at_all_new);
            ivAvatar.setDrawBackColor(ImThemeUtils.getPrimaryColor(mContext));
            ivAvatar.setShouldDrawBackGround(true);
        } else {
            ivAvatar.setShouldDrawBackGround(false);
            // Cached user details are preferred; without them the avatar is rendered from the
            // member itself.
            UserInfo cachedUser = AppCache.getCachedUserDetail(item.getCid(), item.getUid());
            if (cachedUser == null) {
                getAvatarTask(mContext).render(item, ivAvatar);
            } else {
                UserInfoRenderTask.getInstance().render(cachedUser, ivAvatar, false);
            }
        }

        TextView tvOutTag = helper.getView(R.id.et_tv_out_tag);
        // The team tag appears only when the service reports a non-empty cId that differs from the
        // member's and the member has a team; the text is "@" plus the team.
        if (mService != null && !TextUtils.isEmpty(mService.getCId()) && !mService.getCId().equals(item.getCid()) && !TextUtils.isEmpty(item.getTeam())) {
            tvOutTag.setVisibility(View.VISIBLE);
            tvOutTag.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tvOutTag.setText("@" + item.getTeam());
        } else {
            tvOutTag.setVisibility(View.GONE);
        }

        CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        TextView tvRole = helper.getView(R.id.role_name);
        ImageView ivGroupRule = helper.getView(R.id.et_tv_group_rule);
        // A rule-locked non-host in edit-number mode gets the rule marker in place of both the
        // role label and the check box.
        if (isEditGroupNumber && item.getRuleTag() == 1 && !GroupMemberRoleHelper.isGroupHost(item.getRoleType())) {
            tvRole.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            ivGroupRule.setVisibility(View.VISIBLE);
        } else {
            ivGroupRule.setVisibility(View.GONE);
            if (GroupMemberRoleHelper.isGroupAdmin(item.getRoleType())) {
                // Role labels are hidden while picking admins.
                tvRole.setVisibility(isSelectAdmin ? View.GONE : View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                String tip = LanguageUtil.getTextFromId(mContext, "57300", "\u7ba1\u7406\u5458");
                tvRole.setText(tip);
                if (isEditGroupNumber && !GroupMemberRoleHelper.isGroupHost(mCurrentRole)) {
                    //如果是管理员改群号规则的话 checkbox不可见 占位即可
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
            } else if (GroupMemberRoleHelper.isGroupHost(item.getRoleType())) {
                tvRole.setVisibility(isSelectAdmin ? View.GONE : View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                tvRole.setText(LanguageUtil.getTextFromId(mContext, "57301", "\u7fa4\u4e3b"));
            } else {
                tvRole.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }
        // Outside search mode the divider is hidden on the last row and wherever the next row's
        // pinyin index differs, which ends each index group. Any exception leaves the divider as
        // it was.
        try {
            View bottom_line = helper.getView(R.id.bottom_line);
            if (isSearchMode) {
                //最后一个
                if (helper.getLayoutPosition() == (mDatas.size() - 1))
                    bottom_line.setVisibility(View.GONE);
                else
                    bottom_line.setVisibility(View.VISIBLE);
            } else {
                int cur_index = helper.getLayoutPosition();
                int next_index = cur_index + 1;
                bottom_line.setVisibility(View.VISIBLE);
                if (next_index >= mDatas.size()) {
                    bottom_line.setVisibility(View.GONE);
                } else {
                    GroupMember t1 = mDatas.get(cur_index);
                    GroupMember t2 = mDatas.get(next_index);
                    String pinyinIndex1 = SelectGroupMemberView.getPinyinIndex(t1.getPinyin());
                    String pinyinIndex2 = SelectGroupMemberView.getPinyinIndex(t2.getPinyin());
                    if (!pinyinIndex1.equals(pinyinIndex2))
                        bottom_line.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isMySelf(String uid) {
        // True only when the service exists, reports a non-empty login id, and that id equals uid.
        return mService != null && !TextUtils.isEmpty(mService.getLoginId()) && uid.equals(mService.getLoginId());
    }

    /**
     * Each start index gets a span in the service's primary color: one character long when single
     * is true, otherwise mKeyWords.length(). An empty list leaves the TextView's text untouched; a
     * null service sets the text with no color.
     */
    public void dealWithHighTextView(TextView textView, String showName, ArrayList<Integer> startIndexList, boolean single) {

        if (startIndexList.size() > 0) {
            SpannableStringBuilder style = new SpannableStringBuilder(showName);
            for (int index = 0; index < startIndexList.size(); index++) {
                //设置颜色
                int startPositon = startIndexList.get(index);
                if (mService != null)
                    style.setSpan(new ForegroundColorSpan(mService.getColorPrimary(mContext)), startPositon, single ? startPositon + 1 : startPositon + mKeyWords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Finds non-overlapping occurrences: "aaaa" with "aa" gives 0 and 2. key must be non-empty, or
     * startIndex never advances.
     */
    public ArrayList<Integer> getIndexList(String source, String key) {
        ArrayList<Integer> list = new ArrayList<>();
        int startIndex = 0;
        while (source.indexOf(key, startIndex) != -1) {
            //包含
            int index = source.indexOf(key, startIndex);
            list.add(index);
            startIndex = index + key.length(); //找到位置加长度
        }
        return list;
    }

    public void setAttentionUserItemClickListener(AttentionUserItemClick attentionUserItemClick) {
        this.attentionItemListen = attentionUserItemClick;
    }

    /**
     * Receives check and uncheck events from the position-based checkItem.
     */
    public interface AttentionUserItemClick {
        void addAttentionUser(GroupMember info);

        void delAttentionUser(GroupMember info);
    }
}
