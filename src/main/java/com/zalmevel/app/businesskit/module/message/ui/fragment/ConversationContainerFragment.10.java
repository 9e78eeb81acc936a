package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiMainService;
import com.zalmevel.app.util.language.LanguageUtil;
import java.util.Iterator;
import java.util.List;

public class ConversationContainerFragment extends PBaseFragment implements
        ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    ChatTarget chatTarget;

    private MoreMenuItem anonymousMenuItem;

    /**
     * Relabels the item whose func is -10 for group chats only. Its name becomes 退出匿名 while
     * anonymity is enabled for the group, otherwise 匿名. When a cached anonymous identity exists,
     * the top bar subtitle shows it, e.g. "匿名-" followed by the identity name. The last matching
     * item is remembered in anonymousMenuItem.
     */
    private void handleSpecialMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        for (MoreMenuItem item : menuItems) {
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -10) {// 匿名模式
                    // Private and other conversation types skip the relabel entirely, so
                    // anonymousMenuItem keeps whatever value it held before.
                    if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                        Anonymous anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
                        if (anonymous != null) {
                            getTopBar().setSubTitle(
                                    LanguageUtil.getTextFromId(mContext, "41543", "匿名") + "-" + anonymous.getName()
                            );
                        }
                        // Only the name is replaced here. The icon is left to the default fill in
                        // filterMoreMenuItems, which only runs when the icon or name is missing.
                        String name = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId()) ?
                                LanguageUtil.getTextFromId(mContext, "68061", "退出匿名") :
                                LanguageUtil.getTextFromId(mContext, "41543", "匿名");
                        item.name = name;
                        anonymousMenuItem = item;
                    }
                }
            }
        }
    }

    /**
     * A null item, a null icon, or an icon with an empty path all count as missing.
     */
    private boolean isMoreMenuIconNull(MoreMenuItem item) {
        if (item == null) return true;
        return item.icon == null || TextUtils.isEmpty(item.icon.getPath());
    }

    /**
     * A null item or an empty name counts as missing.
     */
    private boolean isMoreMenuNameNull(MoreMenuItem item) {
        if (item == null) return true;
        return TextUtils.isEmpty(item.name);
    }

    /**
     * Drops items with func -13 whenever isGroupInfoShare() is false. Every other item stays.
     */
    private void filterUnableMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -13) {
                    if (!isGroupInfoShare()) {
                        // Iterator.remove is used because removing through the list inside the
                        // loop would throw ConcurrentModificationException. The same holds for
                        // every filter below.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Fills in missing icons and names, then strips items in a fixed order: conversation-type
     * filter by attr, voice input, then exactly one category filter from the else-if chain. A
     * later filter only sees what the earlier ones left. Items are mutated in place, and a null or
     * empty list is left untouched.
     */
    private void filterMoreMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        for (MoreMenuItem item : menuItems) {
            if (item != null) {
                // Defaults are only applied when the icon or the name is empty, and each field is
                // filled separately. An item with a custom icon but no name keeps its icon and
                // gets only the default name.
                if (isMoreMenuIconNull(item) || isMoreMenuNameNull(item)) {
                    if (item.extendObject instanceof ChatOperationMenu) {
                        ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                        switch (operationMenu.getFunc()) {
                            case -1:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_image_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41835", "图片");
                                }
                                break;
                            case -2:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_camera_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41836", "拍照");
                                }
                                break;
                            case -3:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_file_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41839", "文件");
                                }
                                break;
                            case -4:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_voice_input_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("54785", "语音输入");
                                }
                                break;
                            case -5:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_doodle_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41838", "涂鸦");
                                }
                                break;
                            case -6:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_position_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41840", "位置");
                                }
                                break;
                            case -7:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_user_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("87574", "名片");
                                }
                                break;
                            case -8:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.msg_collect_icon);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("87155", "关注");
                                }
                                break;
                            case -9:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_shake_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41841", "抖一抖");
                                }
                                break;
                            case -10:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_anonymous_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41543", "匿名");
                                }
                                break;
                            case -11:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_options_certain_reach);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("57228", "必达");
                                }
                                break;
                            case -13:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.ic_et_ic_func_group_share);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("122434","群聊分享");
                                }
                                break;
                            case -14:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_group_solitaire);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("140606","群接龙");
                                }
                                break;
                            // -15 reuses the -13 drawable. Only its default name differs.
                            case -15:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.ic_et_ic_func_group_share);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41837","视频通话");
                                }
                                break;
                            case -16:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_statistics_assistant);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("174058","统计助手");
                                }
                                break;
                            // Unknown func values keep their empty icon or name and are not
                            // removed here.
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // A null chatTarget skips the attr-based filtering completely. In a private or secret
        // private chat, items with attr 3 are removed. In a group, items with attr 2 are removed.
        // Every other type goes to filterMoreMenuWithOnlyAll.
        if (chatTarget != null) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                filterMoreMenuWithSingleChat(menuItems);
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                filterMoreMenuWithGroupChat(menuItems);
            } else {
                filterMoreMenuWithOnlyAll(menuItems);
            }
        }

        //语音输入 过滤
        IXunFeiMainService mainService = EmobileServiceLoader.load(IXunFeiMainService.class);
        // When no IXunFeiMainService implementation loads, the -4 item is removed regardless of
        // conversation type.
        if (mainService == null) {
            removeMoreMenuWithVoiceInput(menuItems);
        }

        // 智能助理群
        if (isAssistantGroup()) {
            filterMoreMenuWithAssistantGroup(menuItems);
        } else if (isOutGroup()) { // 外联群聊
            filterMoreMenuWithOutGroup(menuItems);
        } else if (chatTarget != null && chatTarget.isEteamsFileAssistant()) { // 文件小助手
            filterMoreMenuWithFileAssistant(menuItems);
        } else if (chatTarget != null && chatTarget.isEteamsHelper()) {
            filterMoreMenuWithHelper(menuItems);
        } else if (isExternalUser()) {
            filterMoreMenuWithExternalUser(menuItems);
        } else if (chatTarget != null && chatTarget.isLoginUser()) {
            filterMoreMenuWithSelf(menuItems);
        } else {
            //不显示加急
            if (!isMessageLongClickShowDing()) {
                removeMoreMenuWithDing(menuItems);
            }

            //不显示抖一抖
            if (!ChatInfoUtils.isChatInfoShakeMsg()) {
                removeMoreMenuWithShake(menuItems);
            }
            //不显示匿名
            if (!ChatInfoUtils.isGroupInfoAnon()) {
                removeMoreMenuWithAnon(menuItems);
            }
            //不显示图片
            if (!ChatInfoUtils.isFileInfoSendImage()) {
                removeMoreMenuWithSendImage(menuItems);
            }
            //不显示文件
            if (!ChatInfoUtils.isFileInfoSendFile()) {
                removeMoreMenuWithSendFile(menuItems);
            }
            //不显示视频通话
            if (!ChatInfoUtils.isVideoMeetingOpen()) {
                removeMoreMenuWithVideoMeeting(menuItems);
            }
        }
    }

    private boolean isAssistantGroup() {
        // A null chatTarget is never an assistant group. Either groupType 1 or a custom consult is
        // enough.
        return chatTarget != null && (chatTarget.getGroupType() == 1 || chatTarget.isCustomConsult());
    }

    private boolean isOutGroup() {
        // Any one of the three out flags marks the chat as an out group.
        return chatTarget != null && (chatTarget.isOutAndEntity() || chatTarget.isOutGroup() || chatTarget.isOutAndTopic());
    }

    // 智能助理群过滤
    private void filterMoreMenuWithAssistantGroup(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -14 ||
                        operationMenu.getFunc() == -16) {
                    iterator.remove();
                }
            }
        }
    }

    // 外联群聊过滤
    private void filterMoreMenuWithOutGroup(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -14) {
                    iterator.remove();
                }
            }
        }
    }

    // 文件小助手过滤
    private void filterMoreMenuWithFileAssistant(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -8 ||
                        operationMenu.getFunc() == -12 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -7 ||
                        operationMenu.getFunc() == -13 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -15 ||
                        operationMenu.getFunc() == -14) {
                    // inOpenLink can only be true for func 1, so every other listed func is always
                    // removed.
                    if (!inOpenLink(operationMenu)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * True only for func 1 when menuSign contains 关联事项 or 协同文档. The check is a substring match, so
     * longer signs that contain either text also pass.
     */
    private boolean inOpenLink(ChatOperationMenu operationMenu) {
        return operationMenu.getFunc() == 1
                && (operationMenu.getMenuSign().contains("关联事项") || operationMenu.getMenuSign().contains("协同文档"));
    }

    //小助手
    private void filterMoreMenuWithHelper(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -15 ||
                        operationMenu.getFunc() == -14) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True for a private or secret private chat whose cid differs from the logged-in cid.
     * TextUtils.equals treats two null cids as equal, so it returns false in that case.
     */
    private boolean isExternalUser() {
        return (chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                && !TextUtils.equals(chatTarget.getCid(), LoginClient.getLoginCid()));
    }

    /**
     * Removes funcs 1, -11 and -10.
     */
    private void filterMoreMenuWithExternalUser(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes only -11 and -10, so func 1 items remain in a chat with oneself.
     */
    private void filterMoreMenuWithSelf(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every item whose func equals type, not just the first one. Null entries and entries
     * that are not ChatOperationMenu stay in the list.
     */
    private void removeMoreMenuWithType(List<MoreMenuItem> menuItems, int type) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == type) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeMoreMenuWithDing(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -11);
    }

    private void removeMoreMenuWithShake(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -9);
    }

    private void removeMoreMenuWithAnon(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -10);
    }

    private void removeMoreMenuWithSendImage(List<MoreMenuItem> menuItems) {
        // -2 goes together with -1 because its default name is 拍照, which falls under the image
        // switch.
        removeMoreMenuWithType(menuItems, -1);
        //拍摄
        removeMoreMenuWithType(menuItems, -2);
    }

    private void removeMoreMenuWithSendFile(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -3);
    }

    private void removeMoreMenuWithVideoMeeting(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -15);
    }

    private void removeMoreMenuWithVoiceInput(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -4);
    }

    /**
     * In private chats, items with attr 3 are removed.
     */
    private void filterMoreMenuWithSingleChat(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;

        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null) {
                if (item.extendObject instanceof ChatOperationMenu) {
                    ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                    if (operationMenu.getAttr() == 3) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * In group chats, items with attr 2 are removed.
     */
    private void filterMoreMenuWithGroupChat(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;

        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null) {
                if (item.extendObject instanceof ChatOperationMenu) {
                    ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                    if (operationMenu.getAttr() == 2) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
