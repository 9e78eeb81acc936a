/*
 * Wraps the message module's server calls and IM client calls as RxJava streams behind one lazily
 * created singleton. Top conversation menus are fetched, stored as JSON in the app cache, turned
 * into list items, and toggled with a cache update so the next cached read already shows the
 * change. Before sending or forwarding, entity and file messages first get share grants for the
 * recipients, and only messages whose grant succeeded reach the IM client. Forwarding handles
 * chat-record messages apart: their children are fetched page by page and granted, then the
 * results are zipped with the other grants before the forward call. Static builders produce
 * request parameters for audit, top messages, group creation and batch deletion.
 */
package com.zalmevel.app.businesskit.module.message.manager;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.menu.ChatOperationMenuNavigator;
import com.zalmevel.app.businesskit.module.message.model.ChatTargetAndUIMessage;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.EntityAddShareResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.MessageAddShareResult;
import com.zalmevel.app.businesskit.module.message.model.ModuleEntityIds;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.module.message.model.TopConversationItemInfo;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.MessageClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationData;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileField;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.model.AddMsgWatchParam;
import com.zalmevel.app.imkit.model.InfoParam;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.PagedResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CombineForwardResult;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.TopMenuUnReadMsgBean;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgSource;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 消息储备池管理器
 */
public class MessageManager {
    /* 置顶消息数据 */
    private static final String KEY_TOP_CONVERSATION_DATA = "KEY_TOP_CONVERSATION_DATA_2";

    /**
     * Menus that arrive without a group id are given a fixed numeric group from this map.
     * transformGetTopConversationResult uses it to assign that group, and setTopConversation uses
     * it to map a list item's group back to the menu id. A menu with an empty group id whose id is
     * not a key here is dropped from every result. The map is built once by an anonymous subclass
     * initializer and nothing in this class writes to it afterwards.
     */
    private static final HashMap<String, Long> defaultSystemMenu = new HashMap<String, Long>() {
        {
            put("t1", 143L);
            put("t2", 144L);
            put("t3", 145L);
            put("t4", 146L);
            put("t5", 147L);
            put("t6", 148L);
            put("t7", 149L);
            put("t8", 150L);
            put("t9", 151L);
            put("xiaoEAssistant", 152L);
        }
    };

    /**
     * The nested holder is only initialized on the first getInstance call, and JVM class
     * initialization guarantees that one instance is created even when several threads call at
     * once.
     */
    private static class SingletonHolder {
        private static final MessageManager sInstance = new MessageManager();
    }

    public static MessageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private so that the holder's field is the only way to get an instance.
     */
    private MessageManager() {
    }

    /**
     * Passes null for both the extra parameter strings and the external user ids, so only users
     * and groups are sent with the entity ids.
     */
    public Single<BaseResult2> addShare(String moduleName, List<String> entityId, List<String> users, List<String> groupId) {
        return addShare(moduleName, entityId, null, users, groupId, null);
    }

    public Single<BaseResult2> addShare(String moduleName, List<String> entityId, List<String> otherParamStr, List<String> users, List<String> groupId, List<String> externalUids) {
        // The request is subscribed on the io scheduler and its result is delivered on the main
        // thread. addEntityShare calls this once per module, passing that module's entity ids and,
        // when present, its parameter strings.
        return MessageClient.getInstance().addShare(moduleName, entityId, otherParamStr, users, groupId, externalUids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes null external ids. The four-argument form is the one sendFileMessage,
     * sendExpressionMessage and the private UIMessage overload use.
     */
    public Single<BaseResult2> addFileShare(List<String> fileId, List<String> eteamsUids, List<String> groups) {
        return addFileShare(fileId, eteamsUids, groups, null);
    }

    public Single<BaseResult2> addFileShare(List<String> fileId, List<String> eteamsUids, List<String> groups, List<String> externalUids) {
        // Subscribes on io and delivers on the main thread. Any operator chained after this, such
        // as the map in messageAddShare that may show a toast, therefore runs on the main thread.
        return MessageClient.getInstance().addFileShare(fileId, eteamsUids, groups, externalUids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取置顶消息列表并转化格式
     *
     * @param all 是否获取所有的置顶消息列表（true代表所有，false代表只有启用的菜单）
     * @return 返回置顶消息列表格式，带上额外信息
     */
    public Single<TopConversationInfo> getTopConversation(boolean all) {
        // The map sits upstream of observeOn, so saving and transforming are not moved to the main
        // thread. The raw response is saved before it is transformed, so the JSON in the cache is
        // never touched by the changes the transform makes to the items (group id, top flag). A
        // response with null or empty data is still saved and clears the has-data flag.
        return MessageClient.getInstance().getTopConversation()
                .map(new Function<GetTopConversationResult, TopConversationInfo>() {
                    @Override
                    public TopConversationInfo apply(GetTopConversationResult getTopConversationResult) throws
                            Exception {
                        // 保存数据
                        saveGetTopConversationResult(getTopConversationResult);
                        // The same all flag decides here and in the cached path which items end up
                        // in the visible list; the map and data list always hold every kept menu.
                        return transformGetTopConversationResult(all, getTopConversationResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 把所有置顶消息数据转化成所需格式
     *
     * @param all                     是否获取所有的置顶消息列表（true代表所有，false代表只有启用的菜单）
     * @param getTopConversationResult 置顶消息原始数据
     * @return 返回置顶消息列表格式，带上额外信息
     */
    private TopConversationInfo transformGetTopConversationResult(boolean all, GetTopConversationResult getTopConversationResult) {
        // 置顶消息列表页展示消息
        List<ConversationItem> conversationList = new ArrayList<>();
        // 保存每个置顶消息项额外的信息
        ArrayMap<String, TopConversationItemInfo> extraInfoMap = new ArrayMap<>();
        // 保存置顶消息组合数据（置顶消息和置顶消息额外信息结合在一起）
        List<GetTopConversationData> dataList = new ArrayList<>();
        // The server list is changed in place below. A menu with an empty group id gets its group
        // id and top value rewritten on this object, which is why setTopConversation works out the
        // group again from defaultSystemMenu instead of trusting the stored group id.
        List<GetTopConversationData> tempDataList = getTopConversationResult.getData();
        String group;
        // A null data list yields a TopConversationInfo whose three collections are all empty.
        if (tempDataList != null) {
            // 遍历组合置顶消息和额外信息
            for (GetTopConversationData topConversationData : tempDataList) {
                TopConversationItemInfo info = new TopConversationItemInfo();
                // Example: an entry with id "t3" and no group id takes the number mapped to "t3"
                // as its group, has that group written back, and gets top value 2. An entry with
                // no group id and an id not in the map is skipped, so it adds nothing to the map,
                // the data list or the visible list.
                if (TextUtils.isEmpty(topConversationData.getGroupId())) {
                    if (!defaultSystemMenu.containsKey(topConversationData.getId())) {
                        continue;
                    }
                    group = String.valueOf(defaultSystemMenu.get(topConversationData.getId()));
                    topConversationData.setGroupId(group);
                    topConversationData.setTop(2);
                } else {
                    group = topConversationData.getGroupId();
                }
                // Only an isenable value of exactly 1 counts as enabled. Time always starts at 0,
                // and the reminder and top status are copied as raw integers.
                info.setShoworder(topConversationData.getShoworder());
                info.setUrl(NewAPIConst.getLinkUrl(topConversationData.getLinkUrl()));
                info.setEnable(1 == topConversationData.getIsenable());
                info.setRefreshInterval(topConversationData.getCountCycle());
                info.setRefreshUrl(topConversationData.getCountUrl());
                info.setGroup(group);
                info.setReminder(topConversationData.getRemind());
                info.setTop_status(topConversationData.getTop());
                info.setTime(0);
                // 保存这个菜单的额外数据
                extraInfoMap.put(group, info);
                dataList.add(topConversationData);
                // The item id is the group string. The unread dot shows when sshow is 0, the
                // unread count is computed when sshow is 1, and disturb is on when remind is 2.
                // The system chat target comes from Long.parseLong(group), so a group id that is
                // not a decimal long throws NumberFormatException and fails the whole result.
                ConversationItem conversationItem = new ConversationItem.CustomizeBuilder(group, topConversationData.getName(),
                        topConversationData.getDescription(),
                        Uri.parse(NewAPIConst.getPhotoUrl(topConversationData.getIcon()))).showUnreadPoint(0 == topConversationData.getSshow()).disturb(2
                                == topConversationData.getRemind()).needTop(false)
                        .calcUnreadCount(1 == topConversationData.getSshow()).top(topConversationData.getTop())
                        .createChatTarget(ChatTarget.getSystemTarget(Long.parseLong(group))).showRightArrow(true).showTime(false).build();
                // 这里只把可见的菜单添加到列表，其他菜单虽然返回给外面了，但是不要添加到实际在列表展示的菜单列表中
                if (all || 1 == topConversationData.getIsenable()) {
                    conversationList.add(conversationItem);
                }
            }
        }
        // conversationList is filtered by the all flag, while extraInfoMap and dataList hold every
        // menu that survived the defaultSystemMenu check.
        return new TopConversationInfo(conversationList, extraInfoMap, dataList);
    }

    /**
     * 获取缓存的置顶消息
     */
    private GetTopConversationResult getCachedTopConversationResult() {
        // The default empty string means "nothing cached" and returns null. Otherwise the stored
        // JSON is parsed back into the raw server result.
        String str = AppCacheUtils.get(KEY_TOP_CONVERSATION_DATA, "");
        if (!TextUtils.isEmpty(str)) {
            return GsonUtil.getObject(str, GetTopConversationResult.class);
        }
        return null;
    }

    /**
     * 保存获取到的置顶消息数据
     */
    private void saveGetTopConversationResult(GetTopConversationResult getTopConversationResult) {
        // The has-data flag is true only when the result and its data list are non-null and the
        // list has at least one entry. It is rewritten on every save, including a save of a null
        // result.
        if (getTopConversationResult != null && getTopConversationResult.getData() != null && getTopConversationResult.getData().size() > 0) {
            AppCacheUtils.putBoolean("KEY_TOP_CONVERSATION_HAS_DATA_2", true);
        } else {
            AppCacheUtils.putBoolean("KEY_TOP_CONVERSATION_HAS_DATA_2", false);
        }
        AppCacheUtils.putString(KEY_TOP_CONVERSATION_DATA, GsonUtil.toJson(getTopConversationResult));
    }

    /**
     * Example with a cache present: the subscriber first gets the cached menus transformed with
     * the same all flag, then the fresh server menus. concat subscribes to the network request
     * only after the cached value has been emitted. Observable.just evaluates its argument right
     * away, so the cache read and transform run on the caller's thread when this method is called,
     * not on subscription. If the request later fails, the subscriber has already had the cached
     * value before the error.
     */
    public Observable<TopConversationInfo> getTopConversationWithCache(boolean all) {
        GetTopConversationResult cache = getCachedTopConversationResult();
        if (cache == null) {
            return getTopConversation(all).toObservable();
        }
        return Observable.concat(Observable.just(transformGetTopConversationResult(all, cache)), getTopConversation(all).toObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取置顶消息的未读数目
     *
     * @param code 菜单code
     */
    public Single<TopMenuUnReadMsgBean> getTopConversationUnreadCount(String code) {
        // Unwraps the response's data field. RxJava 2 does not accept null from a map function, so
        // a response with null data fails the Single with a NullPointerException.
        return MessageClient.getInstance().getTopConversationUnreadCount(code)
                .map(new Function<GetTopConversationUnreadCountResult, TopMenuUnReadMsgBean>() {
                    @Override
                    public TopMenuUnReadMsgBean apply(GetTopConversationUnreadCountResult getTopConversationUnreadCountResult) throws Exception {
                        return getTopConversationUnreadCountResult.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 置顶/取消置顶 菜单按钮
     *
     * @param id          顶部菜单的id
     * @param isTopEnable true: 置顶，false: 取消置顶
     */
    public Single<Boolean> setTopConversation(String itemId, boolean isTopEnable) {
        // The list's items carry the menu's group number as id; the server and the cache know a
        // menu by its own id.
        String menuId = itemId;
        // Example: tapping item "145" scans the cache, finds an entry with id "t3", no group id
        // and "t3" mapped to 145, and sends "t3". A missing cache or missing data scans an empty
        // list, so the item id is sent as is. When several entries match, the last one wins.
        GetTopConversationResult cached = getCachedTopConversationResult();
        for (GetTopConversationData d : cached == null || cached.getData() == null ? new ArrayList<GetTopConversationData>() : cached.getData()) {
            String group = TextUtils.isEmpty(d.getGroupId()) && defaultSystemMenu.containsKey(d.getId()) ? String.valueOf(defaultSystemMenu.get(d.getId())) : d.getGroupId();
            if (TextUtils.equals(group, itemId)) menuId = d.getId();
        }
        final String id = menuId;
        // Only code 200 counts as success, and only then is the cache rewritten. Any other code
        // returns false with the cache unchanged, and a transport error reaches the subscriber as
        // an error.
        return MessageClient.getInstance().setTopConversation(id, isTopEnable)
                .map(new Function<BaseResult2, Boolean>() {
                    @Override
                    public Boolean apply(BaseResult2 baseResult2) throws Exception {
                        if (baseResult2.getCode() == 200) {
                            modifyTopConversationCache(id, isTopEnable);
                            return true;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改旧的置顶消息缓存，实现秒更新
     */
    private void modifyTopConversationCache(String id, boolean isTopEnable) {
        // Entries are matched by menu id, not group, which matches the id setTopConversation
        // sends. With no cache, the save below still runs with null, which turns the has-data flag
        // off.
        GetTopConversationResult cachedTopConversationResult = getCachedTopConversationResult();
        if (cachedTopConversationResult != null) {
            for (GetTopConversationData data : cachedTopConversationResult.getData()) {
                if (TextUtils.equals(data.getId(), id)) {
                    data.setIsenable(isTopEnable ? 1 : 0);
                }
            }
        }
        saveGetTopConversationResult(cachedTopConversationResult);
    }

    /**
     * 将聊天界面更多按钮中的会话菜单数据转化成可展示数据。
     */
    public Single<List<MoreMenuItem>> getChatOperationMenuList(ChatOperationMenuResult menuResult, ChatOperationMenuNavigator navigator) {
        // A null result gives an empty list straight away. Otherwise the list is built when the
        // Single is subscribed, on the subscribing thread, since no scheduler is applied.
        if (menuResult != null) {
            return Single.create((SingleEmitter<List<MoreMenuItem>> emitter) -> {
                List<MoreMenuItem> list = new ArrayList<>();
                List<ChatOperationMenu> dataList = menuResult.getData();
                if (dataList != null && !dataList.isEmpty()) {
                    // Null entries are skipped. Each item gets the string "NONE" as its fourth
                    // argument, an icon URL resolved through getPhotoUrl, and a click listener
                    // only when a navigator is given.
                    for (ChatOperationMenu data : dataList) {
                        if (data == null) {
                            continue;
                        }
                        MoreMenuItem menuItem = MoreMenuItem.getMenuItem(data, data.getFunc(), data.getId(), "NONE", data.getShowOrder(),
                                data.getName(), Uri.parse(NewAPIConst.getPhotoUrl(data.getIcon())), navigator != null ? navigator.newListener(data) : null);
                        list.add(menuItem);
                    }
                }
                emitter.onSuccess(list);
            });

        }
        return Single.just(new ArrayList<MoreMenuItem>());
    }

    /**
     * 上传文件，返回上传结果。
     *
     * @param permission 文件的权限
     * @param name       文件名
     * @param file       文件
     * @param userList   用户列表
     * @param groupIds   会话列表
     */
    public Flowable<ProgressResult<UploadFileInfo>> upload(FileDownLoadConfig.DownLoadPermissionType permission, String name, File file, List<User> userList, List<Long> groupIds) {
        // Users are split by company id. Example: a user whose cid differs from the login cid goes
        // to the external list. The single user with cid "10000" and uid "10005" is the exception
        // and stays in the first list. Every user with the login cid also goes in the first list.
        // A null userList sends two empty lists.
        List<String> eteamsUserList = new ArrayList<>();
        List<String> externalUserList = new ArrayList<>();
        if (userList != null) {
            for (User user : userList) {
                if (!TextUtils.equals(user.getCid(), LoginClient.getLoginCid()) && !(TextUtils.equals(user.getCid(), "10000") && TextUtils.equals(user.getUid(), "10005"))) {
                    externalUserList.add(user.getUid());
                    continue;
                }
                eteamsUserList.add(user.getUid());
            }
        }
        // Progress events and the completion event share one stream. Each one is turned into a
        // ProgressResult of UploadFileInfo so callers never see the raw server result type.
        return MessageClient.getInstance().upload(
                permission,
                name, file, eteamsUserList, groupIds, externalUserList)
                .map(new Function<ProgressResult<UploadResult>, ProgressResult<UploadFileInfo>>() {
                    @Override
                    public ProgressResult<UploadFileInfo> apply(ProgressResult<UploadResult> result) throws Exception {
                        // On completion the server data is read through a chain of null checks.
                        // When there is a file object, its id, image size, extension and doc type
                        // are copied. When there is none, only the server message is kept and the
                        // file id stays unset, which batchShare treats as a failed upload.
                        if (result.isComplete()) {
                            UploadFileInfo info = new UploadFileInfo();
                            UploadResult data = result.getData();
                            if (data != null) {
                                UploadData uploadData = data.getData();
                                if (uploadData != null) {
                                    UploadFileData fileObj = uploadData.getFileObj();
                                    if (fileObj != null) {
                                        info.setFileId(fileObj.getId());
                                        info.setWidth(fileObj.getImgWidth());
                                        info.setHeight(fileObj.getImgHeight());
                                        info.setExtension(fileObj.getExtName());
                                        info.setDocType(fileObj.getDocType());

                                        List<UploadFileField> extendFields = fileObj.getExtendFields();
                                        if (extendFields != null && !extendFields.isEmpty()) {
                                            for (UploadFileField extendField : extendFields) {
                                                // The constant is on the left, so an extend field
                                                // with a null type is simply ignored. Example: a
                                                // videoWidth field with value "1280" overrides the
                                                // image width copied just above. Values are parsed
                                                // with NumberUtil, not Integer.parseInt.
                                                if ("videoTime".equals(extendField.type)) {
                                                    // 视频时间
                                                    info.setDuration(NumberUtil.parseLong(extendField.value));
                                                } else if ("videoHeight".equals(extendField.type)) {
                                                    // 视频高
                                                    info.setHeight(NumberUtil.parseInt(extendField.value));
                                                } else if ("videoWidth".equals(extendField.type)) {
                                                    // 视频宽
                                                    info.setWidth(NumberUtil.parseInt(extendField.value));
                                                }
                                            }
                                        }
                                    } else {
                                        info.setMsg(uploadData.getMsg());
                                    }
                                }
                            }
                            ProgressResult<UploadFileInfo> res = new ProgressResult<>(info);
                            // The source File travels with the completion result because
                            // batchShare needs its path, name and length to build the message
                            // object after the upload finishes.
                            res.file = file;
                            return res;
                        }
                        // Progress events carry only the written and total byte counts and no
                        // data, so isComplete is the only way to tell which kind of event has
                        // arrived.
                        return new ProgressResult<>(result.getBytesWritten(), result.getByteCount());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取会话列表，返回可选择的项目
     */
    public Single<List<ConversationItemWithSelected>> getConversationItemWithSelected() {
        // The list is sorted, filtered in place to private, secret-private and group
        // conversations, then wrapped as unselected items. All three steps work on the same list
        // instance the IM client returned.
        return getConversationList()
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItem>>>() {
                    @Override
                    public SingleSource<List<ConversationItem>> apply(List<ConversationItem> conversationItems) throws Exception {
                        return filterSingleAndGroupConversation(conversationItems);
                    }
                })
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<ConversationItem> conversationItems) throws Exception {
                        return wrapperConversationItemWithSelected(conversationItems);
                    }
                });
    }

    /**
     * 获取系统会话列表
     */
    public Single<List<ConversationItemWithSelected>> getSystemConversationItemWithSelected() {
        // Same pipeline as getConversationItemWithSelected, but the filter keeps only helper-type
        // conversations.
        return getConversationList()
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItem>>>() {
                    @Override
                    public SingleSource<List<ConversationItem>> apply(List<ConversationItem> conversationItems) throws Exception {
                        return filterSystemConversation(conversationItems);
                    }
                })
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<ConversationItem> conversationItems) throws Exception {
                        return wrapperConversationItemWithSelected(conversationItems);
                    }
                });
    }

    /**
     * 获取原始会话列表，返回排序后的会话
     */
    private Single<List<ConversationItem>> getConversationList() {
        // Collections.sort orders the list in place by ConversationItem's natural ordering and
        // hands the same instance on to the filters.
        return WeaverIMClient.getInstance().getConversationList()
                .map(new Function<List<ConversationItem>, List<ConversationItem>>() {
                    @Override
                    public List<ConversationItem> apply(List<ConversationItem> list) throws Exception {
                        Collections.sort(list);
                        return list;
                    }
                });
    }

    /**
     * 过滤单聊与群聊会话。
     */
    private Single<List<ConversationItem>> filterSingleAndGroupConversation(List<ConversationItem> list) {
        // Items are removed through the iterator, which changes the sorted list itself. A null
        // item or an item with a null chat target is kept, not removed. A null list gives a new
        // empty list.
        return AppRxTask.doWorkSingle(new AppCommonCallback<List<ConversationItem>>() {
            @Override
            public List<ConversationItem> doWork() throws Exception {
                if (list == null) {
                    return new ArrayList<>();
                }
                Iterator<ConversationItem> it = list.iterator();
                while (it.hasNext()) {
                    ConversationItem item = it.next();
                    if (item == null) {
                        continue;
                    }
                    ChatTarget target = item.chatTarget;
                    if (target == null) {
                        continue;
                    }
                    // Only private, secret-private and group targets survive, so helper, system
                    // and every other type are removed.
                    if (target.getConversationType() != ConversationType.PRIVATE && target.getConversationType() != ConversationType.SECRET_PRIVATE && target.getConversationType() != ConversationType.GROUP) {
                        it.remove();
                    }
                }
                return list;
            }
        });
    }

    /**
     * 过滤系统会话
     */
    private Single<List<ConversationItem>> filterSystemConversation(List<ConversationItem> list) {
        return AppRxTask.doWorkSingle(new AppCommonCallback<List<ConversationItem>>() {
            @Override
            public List<ConversationItem> doWork() throws Exception {
                if (list == null) {
                    return new ArrayList<>();
                }
                Iterator<ConversationItem> it = list.iterator();
                while (it.hasNext()) {
                    ConversationItem item = it.next();
                    if (item == null) {
                        continue;
                    }
                    ChatTarget target = item.chatTarget;
                    if (target == null) {
                        continue;
                    }
                    // The reverse of filterSingleAndGroupConversation: everything except helper
                    // targets is removed, while null items and null targets still stay in the
                    // list.
                    if (target.getConversationType() != ConversationType.HELPER) {
                        it.remove();
                    }
                }
                return list;
            }
        });
    }

    /**
     * 包装为带选择信息的会话对象
     */
    private Single<List<ConversationItemWithSelected>> wrapperConversationItemWithSelected(List<ConversationItem> list) {
        // Each item, including a null one, is wrapped with selected false. The output keeps the
        // input order and size.
        return AppRxTask.doWorkSingle(new AppCommonCallback<List<ConversationItemWithSelected>>() {
            @Override
            public List<ConversationItemWithSelected> doWork() throws Exception {
                if (list == null) {
                    return new ArrayList<>();
                }
                List<ConversationItemWithSelected> dataList = new ArrayList<>();
                for (ConversationItem item : list) {
                    ConversationItemWithSelected itemWithSelected = new ConversationItemWithSelected();
                    itemWithSelected.setConversationItem(item);
                    itemWithSelected.setSelected(false);
                    dataList.add(itemWithSelected);
                }
                return dataList;
            }
        });
    }

    /**
     * 包装为带选择信息的会话对象
     */
    public ConversationItemWithSelected wrapperConversationItemWithSelected(ConversationItem conversationItem) {
        // Single-item form of the list wrapper. The item is not checked for null.
        ConversationItemWithSelected itemWithSelected = new ConversationItemWithSelected();
        itemWithSelected.setConversationItem(conversationItem);
        itemWithSelected.setSelected(false);
        return itemWithSelected;
    }

    /**
     * 发送消息，返回发送成功的SendMessageResult信息，同时分析发送是否成功
     *
     * @param chatTargets 发送目标
     * @param msgObjects  发送内容
     * @return 返回发送成功的SendMessageResult信息，
     */
    public Observable<SendMessageResult> sendMessage(List<ChatTarget> chatTargets, List<MsgObject> msgObjects) {
        // concat subscribes to the three streams one after another. Each stream's messages are
        // removed from msgObjects when sendEntityMessage and sendFileMessage are called, before
        // the third stream iterates the list at subscription, so the third one only sends what is
        // left. The caller's list is changed by this call. An error in an earlier stream stops the
        // ones after it.
        return Observable.concat(
                //分享赋权事项
                sendEntityMessage(chatTargets, msgObjects),
                //分享发送文件
                sendFileMessage(chatTargets, msgObjects),
                //通过SDK发送消息
                Observable.fromIterable(chatTargets).flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                    @Override
                    public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                        return Observable.fromIterable(msgObjects).flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                            @Override
                            public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject).map(new Function<UIMessage, SendMessageResult>() {
                                    @Override
                                    public SendMessageResult apply(UIMessage uiMessage) throws Exception {
                                        return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                    }
                                });
                            }
                        });
                    }
                }));
    }

    /**
     * 事项赋权
     */
    private ObservableSource<SendMessageResult> sendEntityMessage(final List<ChatTarget> chatTargets, List<MsgObject> msgObjects) {

        // Example: messages m1 and m2 of module A and m3 of module B give map A to [m1, m2] and B
        // to [m3]. Each grouped message is also removed from the caller's list so the plain-send
        // stream in sendMessage skips it. Messages whose type is not 8000 stay untouched.
        final List<ModuleEntityIds> moduleEntityIdsList = new ArrayList<>();
        //Map: Module-List<MsgObject>
        final ArrayMap<String, List<MsgObject>> map = new ArrayMap<>();
        for (Iterator<MsgObject> iterator = msgObjects.iterator(); iterator.hasNext(); ) {
            final MsgObject msgObject = iterator.next();
            if (msgObject.getMsgType() != 8000) { // 不是事项消息
                continue;
            }

            final String moduleName = msgObject.getModuleName();
            List<MsgObject> msgObjectList = map.get(moduleName);
            if (msgObjectList == null) {
                msgObjectList = new ArrayList<>();
                map.put(moduleName, msgObjectList);
            }
            msgObjectList.add(msgObject);
            iterator.remove();
        }

        // One ModuleEntityIds is built per module. Parameter strings are collected only when
        // non-empty, so the list may be shorter than the entity ids. Example: module A with one
        // sps value gives ids [e1, e2] and parameters [s1]. The three-argument constructor is used
        // only when at least one value was found.
        for (Map.Entry<String, List<MsgObject>> entry : map.entrySet()) {
            final List<MsgObject> msgObjectList = entry.getValue();

            final List<String> entityIds = new ArrayList<>();
            final List<String> otherParamStr = new ArrayList<>();
            for (MsgObject msgObject : msgObjectList) {
                entityIds.add(msgObject.getEntityId());
                if (msgObject.getEntityMsgTempVo() != null && !TextUtils.isEmpty(msgObject.getEntityMsgTempVo().getSps())) {
                    otherParamStr.add(msgObject.getEntityMsgTempVo().getSps());
                }
            }
            if (otherParamStr.size() > 0) {
                moduleEntityIdsList.add(new ModuleEntityIds(entry.getKey(), entityIds, otherParamStr));
            } else {
                moduleEntityIdsList.add(new ModuleEntityIds(entry.getKey(), entityIds));
            }

        }

        // With no entity messages, addEntityShare emits an empty list, the filter drops it, and
        // this stream completes without results. Otherwise a failed module turns each of its
        // messages into an addShareFailed result, emitted first, and a granted module's messages
        // are sent to every target. Only sends whose UIMessage status reports success produce a
        // success result.
        return addEntityShare(chatTargets, moduleEntityIdsList)
                .filter(new Predicate<List<EntityAddShareResult>>() {
                    @Override
                    public boolean test(List<EntityAddShareResult> entityAddShareResults) throws Exception {
                        return !entityAddShareResults.isEmpty();
                    }
                })
                .flatMap(new Function<Iterable<EntityAddShareResult>, ObservableSource<SendMessageResult>>() {
                    @Override
                    public ObservableSource<SendMessageResult> apply(Iterable<EntityAddShareResult> entityAddShareResults) throws Exception {

                        List<SendMessageResult> errorResult = new ArrayList<>();
                        List<MsgObject> successResult = new ArrayList<>();
                        // 构建结果对象
                        for (EntityAddShareResult ret : entityAddShareResults) {
                            // Results are matched back to messages by module name. A result whose
                            // module is not in the map is skipped.
                            List<MsgObject> tempMsgList = map.get(ret.moduleEntityIds.module);
                            if (tempMsgList == null) {
                                continue;
                            }
                            if (ret.result) {
                                successResult.addAll(tempMsgList);
                                continue;
                            }
                            for (MsgObject object : tempMsgList) {
                                errorResult.add(SendMessageResult.addShareFailed(object));
                            }

                        }
                        return Observable.concat(Observable.fromIterable(errorResult),
                                Observable.fromIterable(chatTargets).flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                                    @Override
                                    public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                                        return Observable.fromIterable(successResult).flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                                            @Override
                                            public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                                return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject)
                                                        .filter(new Predicate<UIMessage>() {
                                                            @Override
                                                            public boolean test(UIMessage uiMessage) throws Exception {
                                                                return uiMessage.status.isSuccess();
                                                            }
                                                        }).map(new Function<UIMessage, SendMessageResult>() {
                                                            @Override
                                                            public SendMessageResult apply(UIMessage uiMessage)
                                                                    throws Exception {
                                                                return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                                            }
                                                        });

                                            }
                                        });
                                    }
                                }));
                    }
                });
    }

    /**
     * 文件赋权
     */
    private ObservableSource<SendMessageResult> sendFileMessage(final List<ChatTarget> chatTargets, final List<MsgObject> msgObjects) {
        // Every type-4001 message leaves the caller's list here. Only those with a non-empty file
        // id are granted and sent by this stream.
        final List<String> fileIds = new ArrayList<>();
        final List<MsgObject> fileMessageList = new ArrayList<>();
        for (Iterator<MsgObject> iterator = msgObjects.iterator(); iterator.hasNext(); ) {
            MsgObject msgObject = iterator.next();
            if (msgObject.getMsgType() == 4001) {
                String fileId = msgObject.getFileId();
                if (!TextUtils.isEmpty(fileId)) {
                    fileIds.add(fileId);
                    fileMessageList.add(msgObject);
                }
                iterator.remove();
            }
        }
        // With no file messages this stream completes at once and concat moves on to the
        // plain-send stream.
        if (fileMessageList.isEmpty()) {
            return Observable.empty();
        }

        final List<String> users = new ArrayList<>();
        final List<String> groups = new ArrayList<>();
        final List<String> externalUids = new ArrayList<>();
        // A private or secret-private target goes to users when its cid equals the login cid or it
        // is the file assistant, and to externalUids otherwise. A group target goes to groups by
        // group id. Any other target type is left out of the grant, unlike in
        // sendExpressionMessage and the UIMessage addFileShare.
        for (ChatTarget target : chatTargets) {
            if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (TextUtils.equals(LoginClient.getLoginCid(), target.getCid()) || target.isEteamsFileAssistant()) {
                    users.add(target.getUid());
                } else {
                    externalUids.add(target.getUid());
                }
            } else if (target.getConversationType() == ConversationType.GROUP) {
                groups.add(String.valueOf(target.getGroupId()));
            }
        }
        // One grant covers every file and every recipient. Code 200 sends each file message to
        // each target. Any other code returns one addShareFailed result per file message and sends
        // nothing. A transport error ends the stream, and with it the rest of sendMessage.
        return addFileShare(fileIds, users, groups, externalUids).toObservable()
                .map(new Function<BaseResult2, Boolean>() {
                    @Override
                    public Boolean apply(BaseResult2 baseResult2) throws Exception {
                        return baseResult2.getCode() == 200;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<SendMessageResult>>() {
                    @Override
                    public ObservableSource<SendMessageResult> apply(Boolean aBoolean) throws Exception {
                        // 文件赋权成功，则发送，否则不发送，并返回SendMessageResult.addShareFailed的事件
                        if (aBoolean) {
                            return Observable.fromIterable(chatTargets).flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                                @Override
                                public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                                    return Observable.fromIterable(fileMessageList).flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                                        @Override
                                        public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                            return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject)
                                                    .map(new Function<UIMessage, SendMessageResult>() {
                                                        @Override
                                                        public SendMessageResult apply(UIMessage uiMessage)
                                                                throws Exception {
                                                            return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            });

                        } else {
                            return Observable.fromIterable(fileMessageList).map(new Function<MsgObject, SendMessageResult>() {
                                @Override
                                public SendMessageResult apply(MsgObject msgObject) throws Exception {
                                    return SendMessageResult.addShareFailed(msgObject);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 将表情发送给某人或者某群
     */
    public Single<BaseResult2> sendExpressionMessage(MsgObject msgObject, ChatTarget chatTarget) {
        // Only grants the expression's source file to the target and returns the grant result. No
        // message is sent here. Unlike sendFileMessage, a helper target is added to users.
        final List<String> users = new ArrayList<>();
        final List<String> groups = new ArrayList<>();
        final List<String> externalUids = new ArrayList<>();
        final List<String> fileIds = new ArrayList<>();
        fileIds.add(msgObject.getExp_src());

        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            if (TextUtils.equals(LoginClient.getLoginCid(), chatTarget.getCid()) || chatTarget.isEteamsFileAssistant()) {
                users.add(chatTarget.getUid());
            } else {
                externalUids.add(chatTarget.getUid());
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            groups.add(String.valueOf(chatTarget.getGroupId()));
        } else if (chatTarget.isEteamsHelper()) {
            users.add(chatTarget.getUid());
        }
        return addFileShare(fileIds, users, groups, externalUids);
    }

    /**
     * 转发消息
     *
     * @param type 1：单条转发；0：合并转发；
     */
    public Observable<List<ForwardMessageResult>> forwardMessage(final int type,
                                                                 final List<ChatTarget> chatTargets,
                                                                 final ChatTarget fromChatTarget,
                                                                 final List<UIMessage> messages) {

        // The list is copied, so replacing or removing elements below never touches the caller's
        // list. The elements are shared between the two lists.
        List<UIMessage> sourceMessageList = new ArrayList<>(messages) ;

        // 转发HTML消息为文本消息
        if (type == 1) {
            for (int i = 0; i < sourceMessageList.size(); i++) {
                UIMessage item = sourceMessageList.get(i);
                if (item.messageType == MsgTypeS.group_solitaire) {
                    UIMessage tempItem = ParcelUtil.copy(item);
                    tempItem.messageType = 1;
                    sourceMessageList.set(i, ParcelCopyUtil.tranformMsgTxt(tempItem, item.content, true, true));
                }
            }
        }
        //复制初始数据用于后续组装
        List<UIMessage> uiMessageList = new ArrayList<>(sourceMessageList);
        // 从消息列表中取出合并转发消息
        Iterator<UIMessage> iterator = uiMessageList.iterator();
        // Chat-record messages are granted through their child messages below, not through
        // messageAddShare directly.
        List<UIMessage> recordMessageList = new ArrayList<>();
        while (iterator.hasNext()) {
            UIMessage message = iterator.next();
            if (message.messageType == MsgTypeS.chat_record) {
                recordMessageList.add(message);
                iterator.remove();
            }
        }
        // 除合并转发消息外的其他消息做赋权，处理事项、文件、文本消息内容
        Observable<List<MessageAddShareResult>> produceMessageShareObservable = messageAddShare(chatTargets, uiMessageList);
        // 这里进行合并转发消息的二次赋权，获取子消息列表并分别执行赋权操作，然后汇总赋权结果
        Observable<List<MessageAddShareResult>> recordShareObservable = Observable.just(Observable.fromIterable(recordMessageList)
                .flatMap(new Function<UIMessage, ObservableSource<RecordMessageContent>>() {
                    @Override
                    public ObservableSource<RecordMessageContent> apply(final UIMessage uiMessage) throws Exception {
                        // 首先执行合并转发子消息拉取操作
                        return getChatRecordMessageList(uiMessage.chatRecordTarget, uiMessage)
                                .doOnError(Throwable::printStackTrace)
                                .map(new Function<List<UIMessage>, RecordMessageContent>() {
                                    @Override
                                    public RecordMessageContent apply(List<UIMessage> uiMessages) throws Exception {
                                        return new RecordMessageContent(uiMessage, uiMessages);
                                    }
                                })
                                .doOnError(Throwable::printStackTrace)
                                .onErrorReturn(throwable -> new RecordMessageContent(uiMessage, null));
                    }
                })
                .doOnError(Throwable::printStackTrace)
                .flatMap(new Function<RecordMessageContent, ObservableSource<MessageAddShareResult>>() {
                    @Override
                    public ObservableSource<MessageAddShareResult> apply(RecordMessageContent recordMessage) throws Exception {
                        // 对子消息列表执行赋权操作
                        if (recordMessage.messageList == null) {
                            // A null child list means the fetch failed, so the record fails with
                            // an empty message text.
                            return Observable.just(new MessageAddShareResult(Collections.singletonList(recordMessage.recordMessage), false, ""));
                        }
                        // messageAddShare can emit a trailing empty list after its real one (see
                        // its zip), and returns an empty stream when the record has no children.
                        // The filter drops empty lists, so only the real results reach the map.
                        return messageAddShare(chatTargets, recordMessage.messageList)
                                .filter(new Predicate<List<MessageAddShareResult>>() {
                                    @Override
                                    public boolean test(List<MessageAddShareResult> messageAddShareResults) throws Exception {
                                        return !messageAddShareResults.isEmpty();
                                    }
                                })
                                .map(new Function<List<MessageAddShareResult>, MessageAddShareResult>() {
                                    @Override
                                    public MessageAddShareResult apply(List<MessageAddShareResult> messageAddShareResults) throws Exception {
                                        // Example: children granted as [true, false "no access",
                                        // true] make the whole record fail with "no access". The
                                        // result wraps the record message itself, not its
                                        // children, so a granted record is what the forward call
                                        // receives.
                                        boolean result = true;
                                        String message = "";

                                        // 只要有一条失败，则整个逻辑为赋权失败，
                                        for (MessageAddShareResult r : messageAddShareResults) {
                                            if (!r.result) {
                                                LogUtils.e(TAG_FORWARD, "检测到合并消息中存在失败的赋权，解析为合并消息赋权失败");
                                                result = false;
                                                message = r.message;
                                                break;
                                            }
                                        }
                                        return new MessageAddShareResult(Collections.singletonList(recordMessage.recordMessage), result, message);
                                    }
                                });
                    }
                })
                .doOnError(Throwable::printStackTrace)
                .blockingIterable())
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Iterable<MessageAddShareResult>>>() {
                    @Override
                    public ObservableSource<? extends Iterable<MessageAddShareResult>> apply(Throwable throwable) throws Exception {
                        LogUtils.e(TAG_FORWARD, "合并转发消息子消息列表赋权异常", throwable);
                        return Observable.empty();
                    }
                })
                .map(new Function<Iterable<MessageAddShareResult>, List<MessageAddShareResult>>() {
                    @Override
                    public List<MessageAddShareResult> apply(Iterable<MessageAddShareResult> messageAddShareResults) throws Exception {
                        List<MessageAddShareResult> list = new ArrayList<>();
                        for (MessageAddShareResult r : messageAddShareResults) {
                            list.add(r);
                        }
                        LogUtils.d(TAG_FORWARD, "合并转发消息子消息列表赋权结果，成功" + list.size() + "条");
                        return list;
                    }
                });
        /*
         * 等待上述两个赋权完成，得到赋权结果集
         * 如果result=false，返回转发失败结果
         * 如果result=true，执行SDK转发接口，并返回结果
         * */
        return Observable.zip(produceMessageShareObservable.materialize(), recordShareObservable.materialize(), new BiFunction<Notification<List<MessageAddShareResult>>,
                Notification<List<MessageAddShareResult>>, List<MessageAddShareResult>>() {
            // materialize turns each stream's signals into Notifications and zip pairs them in
            // order. getValue is null for error and completion notifications, so a failed or empty
            // side adds nothing. When both sides emit a list, their two completion notifications
            // form a second pair, which yields an empty list that the emptiness check below drops.
            @Override
            public List<MessageAddShareResult> apply(Notification<List<MessageAddShareResult>> t1,
                                                     Notification<List<MessageAddShareResult>> t2) throws Exception {
                List<MessageAddShareResult> result = new ArrayList<>();
                List<MessageAddShareResult> list0 = t1.getValue();
                List<MessageAddShareResult> list1 = t2.getValue();
                if (!CommonUtils.isEmpty(list0)) {
                    result.addAll(list0);
                }
                if (!CommonUtils.isEmpty(list1)) {
                    result.addAll(list1);
                }
                return result;
            }
        })
                .flatMap(new Function<List<MessageAddShareResult>, ObservableSource<List<ForwardMessageResult>>>() {
                    @Override
                    public ObservableSource<List<ForwardMessageResult>> apply(List<MessageAddShareResult> b) throws Exception {
                        // 赋权结果为空，直接返回
                        if (b.isEmpty()) {
                            return Observable.empty();
                        }

                        // 获取赋权失败结果
                        List<ForwardMessageResult> tempForwardMessageResult = new ArrayList<>();
                        // 保存赋权成功，可以去请求消息转发的内容，请注意非合并消息和合并消息混在一起
                        List<UIMessage> tempUiMessageList = new ArrayList<>();
                        // Failed grants become addShareFailed results. Merged forwarding (type 0)
                        // returns at the first failure with the failures collected so far and
                        // never calls the forward API. Single forwarding keeps collecting failures
                        // and forwards only the granted messages.
                        for (MessageAddShareResult r : b) {
                            if (!r.result) {
                                tempForwardMessageResult.
                                        add(ForwardMessageResult.addShareFailed(r.messageList, r.message));
                                // 如果是合并转发，有一条赋权失败时直接返回失败结果
                                if (type == 0) {
                                    return Observable.just(tempForwardMessageResult);
                                }
                                continue;
                            }
                            tempUiMessageList.addAll(r.messageList);
                        }
                        LogUtils.d(TAG_FORWARD, "调用 SDK 转发接口，赋权成功消息" + tempUiMessageList.size() + "条");
                        Observable<Notification<List<ForwardMessageResult>>> listObservable = Observable.just(tempForwardMessageResult).materialize();
                            // Merged forwarding sends the whole sourceMessageList, records
                            // included; single forwarding sends only granted messages. The success
                            // result is built from the granted list plus the messages the IM
                            // client returned. Pairing the failure list with the materialized
                            // forward call means a failed call still delivers the failures, with
                            // no success entry.
                            return Observable.zip(listObservable,
                                    WeaverIMClient.getInstance().forwardMsg(chatTargets, fromChatTarget, type == 0 ? sourceMessageList
                                                     : tempUiMessageList, type)
                                            .map(new Function<List<CombineForwardResult>, List<ForwardMessageResult>>() {
                                                @Override
                                                public List<ForwardMessageResult> apply(List<CombineForwardResult> uiMessages) throws Exception {
                                                    List<ForwardMessageResult> tempResult = new ArrayList<>();
                                                    // 提取sdk转发成功的uiMessage，生成转发成功结果
                                                    List<UIMessage> uiMessageList = new ArrayList<>();
                                                    for (CombineForwardResult combineForwardResult : uiMessages) {
                                                        uiMessageList.add(combineForwardResult.message);
                                                    }
                                                    tempResult.add(ForwardMessageResult.success(tempUiMessageList, uiMessageList, chatTargets));
                                                    LogUtils.d(TAG_FORWARD, "转发消息，成功" + tempUiMessageList.size() + "条");
                                                    return tempResult;
                                                }
                                            }).toObservable().materialize(),
                                    new BiFunction<Notification<List<ForwardMessageResult>>,
                                            Notification<List<ForwardMessageResult>>, List<ForwardMessageResult>>() {
                                        @Override
                                        public List<ForwardMessageResult> apply(Notification<List<ForwardMessageResult>> t1,
                                                                                Notification<List<ForwardMessageResult>> t2) throws Exception {
                                            List<ForwardMessageResult> result = new ArrayList<>();
                                            List<ForwardMessageResult> list0 = t1.getValue();
                                            List<ForwardMessageResult> list1 = t2.getValue();
                                            if (!CommonUtils.isEmpty(list0)) {
                                                result.addAll(list0);
                                            }
                                            if (!CommonUtils.isEmpty(list1)) {
                                                result.addAll(list1);
                                            }
                                            return result;
                                        }
                                    });
                    }
                });
    }

    /**
     * 转发消息赋权。这里统一对消息赋权，产生的结果分别是：
     * 当成功时，可以拿到结果，messageList是成功的消息列表，转发接口请使用此列表；
     * 当失败时，结果可能为空，如果不为空，messageList不一定可用，需要判空；
     * <p>
     * 代码逻辑的提取：
     * 消息分为两类
     * 1、非合并转发消息，包括事项、文件和其他类型的消息，必须得转发成功才能执行下一步，
     * 如果其中一个逻辑失败了，整个逻辑直接失败并返回
     * 2、合并转发消息，赋权分一次赋权和二次赋权，首先进行一次赋权，成功直接执行转发操作并返回结果
     * 二次赋权，首先需要获取子消息列表，然后赋权，这三步都成功后，执行二次赋权操作，这里的任何错误都不会影响其他类型的消息转发
     *
     * @param chatTargets 发送目标
     * @param items       发送内容
     * @return 返回赋权的结果，
     */
    private Observable<List<MessageAddShareResult>> messageAddShare(final List<ChatTarget> chatTargets, List<UIMessage> items) {

        // 无消息时，直接返回空
        if (items.isEmpty()) {
            // An empty stream, not an empty list, so callers that zip or filter get no value from
            // it.
            return Observable.empty();
        }
        final List<ModuleEntityIds> moduleEntityIdsList = new ArrayList<>();
        //Map: Module-List<EntityId>
        final ArrayMap<String, List<String>> map = new ArrayMap<>();
        //Map: Module-List<UIMessage>
        final ArrayMap<String, List<UIMessage>> uiMessageMap = new ArrayMap<>();
        // 事项消息列表
        final List<UIMessage> entityUIMessageList = new ArrayList<>();
        // 文件消息列表
        final List<UIMessage> fileUIMessageList = new ArrayList<>();

        // 其他消息列表
        final List<UIMessage> restUIMessageList = new ArrayList<>();
        // Messages are sorted into three groups. Entity messages are grouped by module twice, once
        // as entity ids for the request and once as UIMessages for the results. Any other message
        // with a non-empty fileId is a file message, and everything else needs no grant. Example:
        // [entity A, file, text] gives A to [id], fileList [file], restList [text].
        for (UIMessage uiMessage : items) {
            /**
             * 事项消息处理
             * */
            if (uiMessage.messageType == MsgTypeS.entity) {
                entityUIMessageList.add(uiMessage);

                final String moduleName = uiMessage.entityModuleName;
                // 生成事项ID列表
                List<String> entityIds = map.get(moduleName);
                // 生成事项uimessage列表
                List<UIMessage> uiMessageArrayList = uiMessageMap.get(moduleName);
                if (entityIds == null) {
                    entityIds = new ArrayList<>();
                    map.put(moduleName, entityIds);
                }
                if (uiMessageArrayList == null) {
                    uiMessageArrayList = new ArrayList<>();
                    uiMessageMap.put(moduleName, uiMessageArrayList);
                }
                entityIds.add(uiMessage.entityId);
                uiMessageArrayList.add(uiMessage);
                continue;
            }
            /**
             * 文件消息处理
             * */
            if (!TextUtils.isEmpty(uiMessage.fileId)) {
                fileUIMessageList.add(uiMessage);
                continue;
            }

            /**
             * 其他消息类消息处理
             * */
            restUIMessageList.add(uiMessage);

        }
        // Unlike sendEntityMessage, no extra parameter strings are sent for forwarded entity
        // messages.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            final List<String> entityIds = entry.getValue();
            moduleEntityIdsList.add(new ModuleEntityIds(entry.getKey(), entityIds));
        }

        /**
         * 分别进行moduleEntityIdsList、fileUIMessageList和restUIMessageList的赋权
         * */
        return Observable
                .zip(addEntityShare(chatTargets, moduleEntityIdsList)
                                .map(new Function<List<EntityAddShareResult>, List<MessageAddShareResult>>() {
                                    @Override
                                    public List<MessageAddShareResult> apply(List<EntityAddShareResult> ret)
                                            throws Exception {
                                        // Each module result covers all of that module's
                                        // UIMessages with its success flag and server message. A
                                        // module with no UIMessages is skipped. When there are no
                                        // entity messages, addEntityShare emits an empty list, so
                                        // this side emits an empty list instead of completing
                                        // empty.
                                        final List<MessageAddShareResult> addShareResultList = new ArrayList<>();
                                        final StringBuilder builder0 = new StringBuilder(LanguageUtil.getTextFromId("207549",
                                                "事项赋权结果："));
                                        builder0.append("[");
                                        // 构建结果对象
                                        for (EntityAddShareResult a : ret) {
                                            builder0.append(a.toString());
                                            List<UIMessage> tempUiList = uiMessageMap.get(a.moduleEntityIds.module);
                                            if (tempUiList == null || tempUiList.isEmpty()) {
                                                continue;
                                            }
                                            addShareResultList.add(new MessageAddShareResult(tempUiList, a.result, a.message));
                                        }
                                        LogUtils.d(TAG_FORWARD, builder0.append("]").toString());
                                        return addShareResultList;
                                    }
                                })
                                .onErrorReturn(new Function<Throwable, List<MessageAddShareResult>>() {
                                    @Override
                                    public List<MessageAddShareResult> apply(Throwable throwable) throws Exception {
                                        LogUtils.d(TAG_FORWARD,
                                                "事项赋权error, message: " + throwable.getMessage());
                                        LogUtils.stackTrace(TAG_FORWARD, throwable.getMessage());
                                        // Any error in the entity grant marks every entity message
                                        // failed in one result that carries the error text, so the
                                        // zip still gets a value.
                                        return Collections.singletonList(new MessageAddShareResult(entityUIMessageList, false, throwable.getMessage()));
                                    }
                                })
                                .materialize(),
                        addFileShare(chatTargets, fileUIMessageList)
                                .map(new Function<BaseResult2, List<MessageAddShareResult>>() {
                                    @Override
                                    public List<MessageAddShareResult> apply(BaseResult2 baseResult2) throws Exception {
                                        LogUtils.d(TAG_FORWARD,
                                                "文件赋权结果：" + baseResult2.toString());
                                        List<MessageAddShareResult> addShareResultList = new ArrayList<>();
                                        // On a code other than 200 a failure flag is stored in the
                                        // app cache and a toast is shown. Its text is the server's
                                        // message field, else its msg field, else a localized
                                        // default. This map runs on the main thread because the
                                        // file-share Single delivers there.
                                        if (baseResult2.getCode() != 200) {
                                            // 赋权失败，记录标记并提示
                                            AppCacheUtils.putBoolean("MESSAGE_ADD_SHARE_FILE_FAIL", true);

                                            String msg = LanguageUtil.getTextFromId("207550", "文件转发失败");
                                            if (!TextUtils.isEmpty(baseResult2.getMsg())) {
                                                msg = baseResult2.getMsg();
                                            }
                                            AppToast.toastShort(!TextUtils.isEmpty(baseResult2.getMessage()) ? baseResult2.getMessage() : msg);
                                        }
                                        // One result covers every file message. It succeeds only
                                        // with code 200 and carries the server's msg text.
                                        addShareResultList.add(new MessageAddShareResult(fileUIMessageList, baseResult2.getCode() == 200, baseResult2.getMsg()));
                                        return addShareResultList;
                                    }
                                })
                                .onErrorReturn(new Function<Throwable, List<MessageAddShareResult>>() {
                                    @Override
                                    public List<MessageAddShareResult> apply(Throwable throwable) throws Exception {
                                        LogUtils.d(TAG_FORWARD,
                                                "文件赋权error, message: " + throwable.getMessage());
                                        LogUtils.stackTrace(TAG_FORWARD, throwable.getMessage());
                                        // A transport error marks every file message failed in one
                                        // result with the error text.
                                        return Collections.singletonList(new MessageAddShareResult(fileUIMessageList, false, throwable.getMessage()));
                                    }
                                })
                                .materialize(),
                        normalMessageShare(restUIMessageList)
                                .materialize(),
                        new Function3<Notification<List<MessageAddShareResult>>, Notification<List<MessageAddShareResult>>, Notification<List<MessageAddShareResult>>,
                                List<MessageAddShareResult>>() {
                            // Each Notification's value is null for completion and error, so an
                            // empty or failed side is skipped. When every one of the three sides
                            // emits a list, their completion notifications form a second triple
                            // and an empty list is emitted after the real one. The record branch
                            // of forwardMessage filters that empty list out.
                            @Override
                            public List<MessageAddShareResult> apply(Notification<List<MessageAddShareResult>> b0,
                                                                     Notification<List<MessageAddShareResult>> b1,
                                                                     Notification<List<MessageAddShareResult>> b2) throws Exception {
                                List<MessageAddShareResult> list0 = b0.getValue();
                                List<MessageAddShareResult> list1 = b1.getValue();
                                List<MessageAddShareResult> list2 = b2.getValue();
                                List<MessageAddShareResult> list = new ArrayList<>();
                                if (!CommonUtils.isEmpty(list0)) {
                                    list.addAll(list0);
                                }
                                if (!CommonUtils.isEmpty(list1)) {
                                    list.addAll(list1);
                                }
                                if (!CommonUtils.isEmpty(list2)) {
                                    list.addAll(list2);
                                }
                                return list;
                            }
                        });
    }

    /**
     * 获取合并转发消息的子列表
     */
    private Observable<List<UIMessage>> getChatRecordMessageList(final ChatTarget fromChatTarget, final UIMessage message) {

        // Pages are requested with the id of the last collected message as cursor, starting from
        // an empty string, and every page is reversed before it is appended. Example: page [c, b,
        // a] then [f, e, d] with hasNext false gives [a, b, c, d, e, f], and the second request
        // uses c's id. blockingGet blocks the subscribing thread for each page.
        if (message.messageType == MsgTypeS.chat_record && !TextUtils.isEmpty(message.chatRecordId)) {
            return Observable.create(new ObservableOnSubscribe<List<UIMessage>>() {
                @Override
                public void subscribe(ObservableEmitter<List<UIMessage>> emitter) throws Exception {
                    final List<UIMessage> uiMessageList = new ArrayList<>();
                    while (true) {
                        String lastMsgId = uiMessageList.isEmpty() ? "" : uiMessageList.get(uiMessageList.size() - 1).id;
                        try {
                            PagedResult<UIMessage> pagedResult =
                                    WeaverIMClient.getInstance().getCombineMsg(message.chatRecordId, fromChatTarget, lastMsgId).blockingGet();
                            if (pagedResult.dataList != null && !pagedResult.dataList.isEmpty()) {
                                Collections.reverse(pagedResult.dataList);
                                uiMessageList.addAll(pagedResult.dataList);
                            }
                            // The loop stops when the server reports no next page or returns an
                            // empty or null page, so an empty page ends paging even when hasNext
                            // is true.
                            if (!pagedResult.hasNext || pagedResult.dataList == null || pagedResult.dataList.isEmpty()) {
                                LogUtils.d(TAG_FORWARD, "合并转发子列表长度：" + uiMessageList.size());
                                emitter.onNext(uiMessageList);
                                emitter.onComplete();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                            break;
                        }
                    }
                }
            }).onErrorResumeNext(new Function<Throwable, ObservableSource<List<UIMessage>>>() {
                @Override
                public ObservableSource<List<UIMessage>> apply(Throwable throwable) throws Exception {
                    LogUtils.e(TAG_FORWARD, "合并转发子列表获取异常", throwable);
                    return Observable.error(throwable);
                }
            });
        }
        // A message that is not a chat record, or has no record id, completes without emitting.
        return Observable.empty();
    }

    /**
     * 进行事项赋权
     */
    private Observable<List<EntityAddShareResult>> addEntityShare(final List<ChatTarget> chatTargets, final List<ModuleEntityIds> moduleEntityIdsList) {
        // Returns one empty list rather than an empty stream, so map operators downstream still
        // run once.
        if (moduleEntityIdsList.isEmpty()) {
            return Observable.just(Collections.emptyList());
        }
        // The hex code here is the manager's own hashCode. Inside the Function below, the same
        // unqualified call resolves to the anonymous Function instance, so the two log prefixes
        // differ.
        LogUtils.d(TAG_FORWARD, "调用 addEntityShare()，参数：@" + Integer.toHexString(hashCode()) + moduleEntityIdsList.toString());
        final List<String> users = new ArrayList<>();
        final List<String> groups = new ArrayList<>();
        final List<String> externalUids = new ArrayList<>();

        // Recipients are split the same way as in sendFileMessage. Helper targets are not included
        // in entity grants.
        for (ChatTarget target : chatTargets) {
            if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (TextUtils.equals(LoginClient.getLoginCid(), target.getCid()) || target.isEteamsFileAssistant()) {
                    users.add(target.getUid());
                } else {
                    externalUids.add(target.getUid());
                }
            } else if (target.getConversationType() == ConversationType.GROUP) {
                groups.add(String.valueOf(target.getGroupId()));
            }
        }

        // One addShare request is made per module and the results are merged with flatMap, so they
        // arrive in completion order, not input order. blockingIterable defers subscription until
        // the map below iterates, which blocks the subscribing thread until every module has
        // answered.
        return Observable.just(Observable.fromIterable(moduleEntityIdsList)
                .flatMap(new Function<ModuleEntityIds, ObservableSource<EntityAddShareResult>>() {
                    @Override
                    public ObservableSource<EntityAddShareResult> apply(final ModuleEntityIds moduleEntityIds)
                            throws Exception {
                        LogUtils.d(TAG_FORWARD, "调用事项赋权接口，参数：@" + Integer.toHexString(hashCode()) + moduleEntityIds.toString());
                        return addShare(moduleEntityIds.module, moduleEntityIds.entityIds,
                                moduleEntityIds.otherParamStrList, users, groups, externalUids).toObservable()
                                .onErrorReturn(new Function<Throwable, BaseResult2>() {
                                    @Override
                                    public BaseResult2 apply(Throwable throwable) throws Exception {
                                        LogUtils.stackTrace(TAG_FORWARD,
                                                throwable.getMessage());
                                        // An error becomes BaseResult2.failed(), so one module's
                                        // failure turns into a result instead of ending the merge
                                        // for the others.
                                        return BaseResult2.failed();
                                    }
                                }).map(new Function<BaseResult2, EntityAddShareResult>() {
                                    @Override
                                    public EntityAddShareResult apply(final BaseResult2 baseResult2) throws Exception {
                                        LogUtils.d(TAG_FORWARD, "调用事项赋权接口，赋权结果：" + baseResult2.toString());
                                        // Success only when the code is 200. The server's msg text
                                        // is kept for failure reporting.
                                        return new EntityAddShareResult(moduleEntityIds, baseResult2.getCode() == 200, baseResult2.getMsg());
                                    }
                                });
                    }
                })
                .blockingIterable())
                .map(new Function<Iterable<EntityAddShareResult>, List<EntityAddShareResult>>() {
                    @Override
                    public List<EntityAddShareResult> apply(Iterable<EntityAddShareResult> entityAddShareResults) throws Exception {
                        List<EntityAddShareResult> list = new ArrayList<>();
                        for (EntityAddShareResult r : entityAddShareResults) {
                            list.add(r);
                        }
                        return list;
                    }
                });
    }

    /**
     * 进行文件赋权
     */
    private Observable<BaseResult2> addFileShare(final List<ChatTarget> chatTargets, final List<UIMessage> uiMessageList) {
        // Only non-empty file ids are collected. With none, the stream is empty and no request is
        // made, which messageAddShare sees as a completion-only notification.
        final List<String> fileIds = new ArrayList<>();
        for (UIMessage uiMessage : uiMessageList) {
            if (!TextUtils.isEmpty(uiMessage.fileId)) {
                fileIds.add(uiMessage.fileId);
            }
        }
        if (fileIds.isEmpty()) {
            return Observable.empty();
        }
        LogUtils.d(TAG_FORWARD, "调用 addFileShare()");
        final List<String> users = new ArrayList<>();
        final List<String> groups = new ArrayList<>();
        final List<String> externalUids = new ArrayList<>();

        // Same recipient split as sendFileMessage, plus helper targets, which go to users.
        for (ChatTarget target : chatTargets) {
            if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (TextUtils.equals(LoginClient.getLoginCid(), target.getCid()) || target.isEteamsFileAssistant()) {
                    users.add(target.getUid());
                } else {
                    externalUids.add(target.getUid());
                }
            } else if (target.getConversationType() == ConversationType.GROUP) {
                groups.add(String.valueOf(target.getGroupId()));
            } else if (target.isEteamsHelper()) {
                users.add(target.getUid());
            }
        }
        return addFileShare(fileIds, users, groups, externalUids).toObservable();
    }

    /**
     * 普通消息无需赋权，这里直接返回处理成功。
     */
    private Observable<List<MessageAddShareResult>> normalMessageShare(List<UIMessage> uiMessageList) {
        // 无消息时，直接返回空
        if (uiMessageList.isEmpty()) {
            // Messages without entity or file content need no grant. Any non-empty list yields one
            // successful result covering all of them.
            return Observable.empty();
        } else {
            return Observable.just(uiMessageList).map(new Function<List<UIMessage>, List<MessageAddShareResult>>() {
                @Override
                public List<MessageAddShareResult> apply(List<UIMessage> uiMessages) throws Exception {
                    return Collections.singletonList(new MessageAddShareResult(uiMessages, true, ""));
                }
            });
        }
    }

    /**
     * 发送文件Card的转发消息
     */
    public Completable batchShare(List<ChatTarget> chatTargets, List<MsgObject> messages, String note) {
        // Only messages carrying a File are uploaded. When at least one message has a file, the
        // upload stream replaces the message list, so messages without a file are sent only when
        // no message has one.
        final List<File> files = new ArrayList<>();
        for (MsgObject message : messages) {
            if (message.getFile() != null) {
                files.add(message.getFile());
            }
        }

        Observable<MsgObject> uploadObservable;
        if (files.isEmpty()) {
            uploadObservable = Observable.fromIterable(messages);
        } else {
            final List<User> userList = new ArrayList<>();
            final List<Long> chatIdList = new ArrayList<>();
            for (ChatTarget target : chatTargets) {
                // Private and secret-private targets become users keyed by cid and uid, and groups
                // become chat ids. upload then splits the users by login cid.
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    userList.add(new User(target.getCid(), target.getUid()));
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    chatIdList.add(target.getGroupId());
                }
            }
            uploadObservable = Observable.fromIterable(files)
                    .flatMap(new Function<File, ObservableSource<ProgressResult<UploadFileInfo>>>() {
                        @Override
                        public ObservableSource<ProgressResult<UploadFileInfo>> apply(File file) throws Exception {
                            // Files are uploaded with download permission and no name, and each
                            // file's completion event carries the File so the map can read its
                            // metadata.
                            return upload(FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD, null, file, userList, chatIdList).toObservable();
                        }
                    })
                    .filter(new Predicate<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public boolean test(ProgressResult<UploadFileInfo> result) throws Exception {
                            return result.isComplete();
                        }
                    })
                    .map(new Function<ProgressResult<UploadFileInfo>, MsgObject>() {
                        @Override
                        public MsgObject apply(ProgressResult<UploadFileInfo> result) throws Exception {
                            File file = result.file;
                            UploadFileInfo fileInfo = result.getData();
                            // A missing file id, which upload leaves unset when the server
                            // returned no file object, fails the whole Completable.
                            if (fileInfo == null || fileInfo.getFileId() == null) {
                                throw new Exception("upload returned no file");
                            }
                            String filePath = file.getPath();
                            // The message kind is chosen from the file path. Images keep the
                            // uploaded size, videos add extension and duration from the upload
                            // info, and any other file uses the doc type.
                            if (MediaFile.isImageFileType(filePath)) {
                                return MsgObject.getImgObjectById(fileInfo.getFileId(), fileInfo.getWidth(), fileInfo.getHeight(), file.getName(), file.length());
                            } else if (MediaFile.isVideoFileType(filePath)) {
                                return MsgObject.getVideoObjectById(fileInfo.getFileId(), fileInfo.getWidth(), fileInfo.getHeight(), file.length(),
                                        fileInfo.getExtension(), file.getName(), fileInfo.getDuration());
                            } else {
                                return MsgObject.getFileObjectById(fileInfo.getFileId(), file.getName(), fileInfo.getDocType(), file.length());
                            }
                        }
                    });
        }

        // Each uploaded or prepared message is sent to every target. ignoreElements completes once
        // all sends finish, and any send error fails the whole share.
        Completable send = uploadObservable.flatMap(new Function<MsgObject, ObservableSource<UIMessage>>() {
            @Override
            public ObservableSource<UIMessage> apply(final MsgObject msgObject) throws Exception {
                return Observable.fromIterable(chatTargets).flatMap(new Function<ChatTarget, ObservableSource<UIMessage>>() {
                    @Override
                    public ObservableSource<UIMessage> apply(ChatTarget target) throws Exception {
                        return WeaverIMClient.getInstance().sendMessage(target, msgObject);
                    }
                });
            }

        }).ignoreElements();

        // andThen sends the note only after every message send has completed, as a text message to
        // each target. A null or empty note sends nothing extra.
        if (!TextUtils.isEmpty(note)) {
            send = send.andThen(Observable.fromIterable(chatTargets)).flatMap(new Function<ChatTarget, ObservableSource<UIMessage>>() {
                @Override
                public ObservableSource<UIMessage> apply(ChatTarget target) throws Exception {
                    LogUtils.d(TAG_FORWARD, "send note, target: " + target.toString());
                    return WeaverIMClient.getInstance().sendMessage(target, MsgObject.getTextObject(note));
                }

            }).ignoreElements();
        }
        return send;

    }

    /**
     * Emits only when the callback reports a message whose status is success, then completes.
     * Other status updates are ignored, and an error callback fails with the SDK's message.
     */
    private Observable<ChatTargetAndUIMessage> sendMessage(final ChatTarget target, final MsgObject msgObject) {
        return Observable.create(new ObservableOnSubscribe<ChatTargetAndUIMessage>() {
            @Override
            public void subscribe(final ObservableEmitter<ChatTargetAndUIMessage> emitter) throws Exception {
                WeaverIMClient.getInstance().sendMessage(target, msgObject, new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        emitter.onError(new Exception(errorMsg.getErrorMsg()));
                    }

                    @Override
                    public void onMessageAction(UIMessage uiMessage) {
                        if (uiMessage.status.isSuccess()) {
                            emitter.onNext(new ChatTargetAndUIMessage(target, uiMessage));
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    private Single<List<GroupInfo>> getGroupList(final long timestamp) {
        return getGroupList(timestamp, 0);
    }

    /**
     * Runs in two steps: the paged group callback gives group objects, whose non-null ids are
     * collected, and then full GroupInfo is fetched for those ids. The hasMore flag is not read,
     * so only the first callback's page is used. The one-argument form passes 0 for
     * needGeneralTopic.
     */
    private Single<List<GroupInfo>> getGroupList(final long timestamp, final int needGeneralTopic) {
        return Single.create(new SingleOnSubscribe<List<Long>>() {
                    @Override
                    public void subscribe(final SingleEmitter<List<Long>> emitter) throws Exception {
                        WeaverIMClient.getInstance().getGroupList(timestamp, needGeneralTopic, new PageResultCallback<GroupInfo>() {

                            @Override
                            public void onSuccess(List<GroupInfo> list, boolean hasMore) {
                                List<Long> groupIds = new ArrayList<>();
                                for (GroupInfo groupInfo : list) {
                                    if (groupInfo == null) {
                                        continue;
                                    }
                                    groupIds.add(groupInfo.groupId);
                                }
                                emitter.onSuccess(groupIds);
                            }

                            @Override
                            public void onError(ErrorMsg error) {
                                emitter.onError(new Exception(error.getErrorMsg()));
                            }
                        });
                    }
                }).flatMap(
                new Function<List<Long>, SingleSource<List<GroupInfo>>>() {
                    @Override
                    public SingleSource<List<GroupInfo>> apply(List<Long> longs) throws Exception {
                        return WeaverIMClient.getInstance().getGroupInfo(longs);
                    }
                });
    }

    /**
     * 获取群组列表，用于话题分享页面
     */
    public Single<List<ConversationItemWithSelected>> getGroupInfoWithSelectedListForTopicShareView(
            final long timestamp) {
        // Passes 1 for needGeneralTopic, where getGroupInfoWithSelectedList passes 0.
        return getGroupList(timestamp, 1).flatMap(new Function<List<GroupInfo>, SingleSource<List<ConversationItemWithSelected>>>() {
            @Override
            public SingleSource<List<ConversationItemWithSelected>> apply(@io.reactivex.annotations.NonNull List<GroupInfo> groupInfos)
                    throws Exception {

                return wrapperGroupInfoWithSelectedList(groupInfos);
            }
        });
    }
    /*
     * 获取群组列表
     */
    public Single<List<ConversationItemWithSelected>> getGroupInfoWithSelectedList(
            final long timestamp) {
        return getGroupList(timestamp).flatMap(new Function<List<GroupInfo>, SingleSource<List<ConversationItemWithSelected>>>() {
            @Override
            public SingleSource<List<ConversationItemWithSelected>> apply(@io.reactivex.annotations.NonNull List<GroupInfo> groupInfos)
                    throws Exception {

                return wrapperGroupInfoWithSelectedList(groupInfos);
            }
        });
    }

    /**
     * 用于 getGroupInfoWithSelectedList 中的转换
     */
    private Single<List<ConversationItemWithSelected>> wrapperGroupInfoWithSelectedList(
            final List<GroupInfo> list) {
        // Null groups are skipped. Each group becomes a group chat target with secret mode from
        // groupOpenAuthentication and is wrapped unselected with its name and remark. A group with
        // an empty name makes the wrapper return null and is dropped. Avatar and ext are then
        // copied onto the item.
        return AppRxTask.doWorkSingle(new AppCommonCallback<List<ConversationItemWithSelected>>() {
            @Override
            public List<ConversationItemWithSelected> doWork() throws Exception {
                if (list == null) {
                    return new ArrayList<>();
                }
                List<ConversationItemWithSelected> dataList = new ArrayList<>();
                for (GroupInfo groupInfo : list) {
                    if (groupInfo == null) {
                        continue;
                    }
                    ChatTarget target = ChatTarget.getGroupMsgTarget(groupInfo.groupId, groupInfo.mask, groupInfo.entityId);
                    target.setSecretMode(groupInfo.groupOpenAuthentication);
                    ConversationItemWithSelected conversationItemWithSelected = MessageManager.getInstance().wrapperConversationItemWithSelected(
                            groupInfo.groupName, groupInfo.remark, target, false);
                    if (conversationItemWithSelected == null) {
                        continue;
                    }
                    conversationItemWithSelected.getConversationItem().image = groupInfo.avatar;
                    conversationItemWithSelected.getConversationItem().extInfo = groupInfo.ext;
                    dataList.add(conversationItemWithSelected);
                }
                return dataList;
            }
        });
    }

    /**
     * 根据用户集合获取用户信息。
     */
    public Single<List<UserInfo>> getUserInfoByUsers(HashSet<User> setUser) {
        // A null set fails immediately. Null users and users with a null cid are skipped. Users
        // with the login cid go to the first list and all others to the external list, and both
        // are passed to EmployeeManager.
        if (setUser == null) {
            return Single.error(new Exception("data is null"));
        } else {
            List<String> eteamsUids = new ArrayList<>();
            List<String> externalUids = new ArrayList<>();
            for (User user : setUser) {
                if (user != null && user.getCid() != null) {
                    if (user.getCid().equals(LoginClient.getLoginCid())) {
                        eteamsUids.add(user.getUid());
                    } else {
                        externalUids.add(user.getUid());
                    }
                }
            }
            return EmployeeManager.getInstance().getUserByIds(eteamsUids, externalUids);
        }
    }

    /**
     * 在服务器端创建会话
     *
     * @param name      会话名称
     * @param userInfos 群成员
     */
    private Single<GroupInfo> createGroup(final String name, final List<User> userInfos) {
        // The group is created from the current activity with 0 as the third argument. On success
        // the conversation list refresh is broadcast before the Single completes, so listeners may
        // refresh before the caller gets the group.
        return Single.create(new SingleOnSubscribe<GroupInfo>() {
            @Override
            public void subscribe(final SingleEmitter<GroupInfo> emitter) throws Exception {
                WeaverIMClient.getInstance().createGroup(AppActivityManager.getInstance().getCurrentActivity(), name, 0, userInfos, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                        emitter.onSuccess(groupInfo);
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        emitter.onError(new Exception(error.getErrorMsg()));
                    }
                });
            }
        });
    }

    /**
     * 创建会话
     */
    public Single<GroupInfo> createGroup(HashSet<User> users) {

        // The group name is the non-null users' names joined with "、". Example: names A, B and C
        // give "A、B、C". The members are the original set copied into a list, in the set's
        // iteration order.
        return getUserInfoByUsers(users).map(new Function<List<UserInfo>, String>() {
            @Override
            public String apply(@io.reactivex.annotations.NonNull List<UserInfo> userInfos)
                    throws Exception {
                List<String> nameList = new ArrayList<>();
                for (UserInfo userInfo : userInfos) {
                    if (userInfo != null) {
                        nameList.add(userInfo.getName());
                    }
                }
                return TextUtils.join("、", nameList);
            }
        }).flatMap(new Function<String, SingleSource<GroupInfo>>() {
            @Override
            public SingleSource<GroupInfo> apply(@io.reactivex.annotations.NonNull String name) throws Exception {
                return createGroup(name, new ArrayList<>(users));
            }
        });
    }

    public ConversationItemWithSelected wrapperConversationItemWithSelected(final String title,
                                                                            final ChatTarget
                                                                                    groupChatTarget) {

        // Items created through this overload start selected.
        return wrapperConversationItemWithSelected(title, groupChatTarget, true);
    }

    public ConversationItemWithSelected wrapperConversationItemWithSelected(final String title,
                                                                            final ChatTarget
                                                                                    groupChatTarget, boolean isSelected) {

        // An empty title or a null target returns null, so callers must check. Each call gets a
        // random UUID as id, so two wrappers of the same target never share an id.
        if (TextUtils.isEmpty(title) || groupChatTarget == null) {
            return null;
        }
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.id = UUID.randomUUID().toString();
        conversationItem.title = title;
        conversationItem.chatTarget = groupChatTarget;

        ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
        conversationItemWithSelected.setConversationItem(conversationItem);
        conversationItemWithSelected.setSelected(isSelected);
        return conversationItemWithSelected;
    }

    public ConversationItemWithSelected wrapperConversationItemWithSelected(
            final String title, String remark,
            final ChatTarget groupChatTarget, boolean isSelected) {
        // Same as the three-argument form, but also stores the remark.
        if (TextUtils.isEmpty(title) || groupChatTarget == null) {
            return null;
        }
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.id = UUID.randomUUID().toString();
        conversationItem.title = title;
        conversationItem.remark = remark;
        conversationItem.chatTarget = groupChatTarget;

        ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
        conversationItemWithSelected.setConversationItem(conversationItem);
        conversationItemWithSelected.setSelected(isSelected);
        return conversationItemWithSelected;
    }

    /**
     * 添加消息审计
     */
    public Single<AddWatchResult> addMsgWatch(ChatTarget fromChatTarget, List<UIMessage> msgList, int sensitiveWordconfirm) {
        // A null target or a null or empty list fails with IllegalArgumentException before any
        // request is built. No scheduler is applied here, so the caller picks the threads.
        if (fromChatTarget == null || msgList == null || msgList.isEmpty()) {
            return Single.error(new IllegalArgumentException());
        }
        //构建审计参数
        AddMsgWatchParam param = buildWatchParam(fromChatTarget, msgList, sensitiveWordconfirm);
        //参数转换成json
        String json = GsonUtil.toJson(param);
        //SDK请求，调用接口
        return EmOkHttp.postJson().url(NewAPIConst.addMsgWatch).content(json).build().toSingle(
                AddWatchResult.class
        );
    }

    /**
     * Content depends on the message type: a bracketed localized label for an expression, the file
     * id for an image, the record summary for a chat record, a bracketed notice style tip plus the
     * summary for a notice, and the plain summary otherwise.
     */
    public static AddMsgWatchParam.Msgs buildWatchMsgs(ChatTarget fromChatTarget, UIMessage msg) {
        AddMsgWatchParam.Msgs msgs = new AddMsgWatchParam.Msgs();
        msgs.id = msg.id;
        msgs.msgType = msg.messageType;
        //根据消息类型进行赋值，如果是表情则内容直接赋值为"表情"
        if (msg.messageType == MsgTypeS.expression) {
            msgs.content = "[" + LanguageUtil.getTextFromId("93675", "表情") + "]";
        } else if (msg.messageType == MsgTypeS.img) {
            // 只传fileid
            msgs.content = msg.fileId;
        } else if (msg.messageType == MsgTypeS.chat_record) {
            msgs.content = IMUtils.getRecordSummary(msg);
        } else if (msg.messageType == MsgTypeS.notice) {
            msgs.content = String.format("[%s]", ResourcesUtils.getNoticeStyleTip(fromChatTarget, msg)) + IMUtils.getMessageSummary(msg);
        } else {
            msgs.content = IMUtils.getMessageSummary(msg);
        }
        msgs.msg = msg.message;
        // When the UIMessage has a message object, that same object gets the emoji reply source
        // set below. When it has none, a new Message is created for the audit entry only.
        if (msgs.msg == null) {
            msgs.msg = new Message();
        }
        msgs.msg.setEmojiReplyMsgSource(new EmojiReplyMsgSource(fromChatTarget));
        msgs.createTime = msg.time;
        InfoParam sender = new InfoParam();
        sender.uid = msg.sender.getUid();
        sender.cid = msg.sender.getCid();
        sender.name = msg.sender.getName();
        msgs.sender = sender;
        msgs.sourceType = fromChatTarget.getConversationType().getValue();
        msgs.isAnonymous = msg.anonymous;
        // The sourceType is the conversation type's value. When it equals 2 the group block is
        // filled from the target; for every other value the user block is filled.
        if (msgs.sourceType == 2) {
            InfoParam group = new InfoParam();
            group.id = fromChatTarget.getId();
            group.name = fromChatTarget.getName();
            msgs.group = group;
        } else {
            InfoParam user = new InfoParam();
            user.uid = fromChatTarget.getUid();
            user.cid = fromChatTarget.getCid();
            user.name = fromChatTarget.getName();
            msgs.user = user;
        }
        return msgs;
    }

    /**
     * Every message becomes one audit entry in input order. A confirm value of 0 leaves the
     * parameter's default.
     */
    public static AddMsgWatchParam buildWatchParam(ChatTarget fromChatTarget, List<UIMessage> msgList, int sensitiveWordconfirm) {
        AddMsgWatchParam param = new AddMsgWatchParam();
        for (UIMessage msg : msgList) {
            param.msgs.add(buildWatchMsgs(fromChatTarget, msg));
        }
        if (sensitiveWordconfirm != 0) {
            param.sensitiveWordconfirm = sensitiveWordconfirm;
        }

        return param;
    }

    /**
     * 构建消息关联的source对象
     */
    private static RelInfoSource getRelInfoSource(UIMessage message, ChatTarget chatTarget) {
        RelInfoSource relInfoSource = new RelInfoSource();
        // Group targets get flag 1 and a group id, secret-private targets get flag 3, and every
        // other type gets flag 0. Both 0 and 3 carry the target user. The sender always comes from
        // the stored login cid and uid, and mid and smid come from the message's entity id and id.
        relInfoSource.flag = chatTarget.getConversationType() == ConversationType.GROUP ? 1
                : chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ? 3 : 0;
        if (relInfoSource.flag == 1) {
            relInfoSource.group_id = chatTarget.getGroupId();
        } else if (relInfoSource.flag == 0 || relInfoSource.flag == 3) {
            relInfoSource.tuser = new SimpleUser(chatTarget.getCid(), chatTarget.getUid());
        }
        relInfoSource.user = new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
        relInfoSource.mid = message.entityId;
        relInfoSource.smid = message.id;

        return relInfoSource;
    }

    /**
     * 置顶消息
     */
    public static MsgRelGroupParam buildTopMsgRelGroupParam(UIMessage message, ChatTarget chatTarget) {
        // The message content travels as msg, and the source built from the target identifies
        // where the message came from.
        MsgRelGroupParam param = new MsgRelGroupParam();
        param.msg = message.content;
        param.source = getRelInfoSource(message, chatTarget);
        return param;
    }

    /**
     * 创建会话时，构建附加信息
     */
    public static CreateGroupExt buildCreateGroupExt(UIMessage message, ChatTarget chatTarget) {
        CreateGroupExt createGroupExt = new CreateGroupExt();
        // A null message or target gives an ext with no source at all, while
        // buildCreateGroupExtWithNoChatTarget sets an empty source.
        if (message == null || chatTarget == null) {
            return createGroupExt;
        }
        createGroupExt.setSource(getRelInfoSource(message, chatTarget));

        return createGroupExt;
    }

    /**
     * 构建不含来源会话的附加信息
     */
    public static CreateGroupExt buildCreateGroupExtWithNoChatTarget() {
        // The source is always present but unfilled.
        CreateGroupExt createGroupExt = new CreateGroupExt();
        createGroupExt.setSource(new RelInfoSource());
        return createGroupExt;
    }

    /**
     * 构建批量删除消息的param
     */
    public static BatDelMsgParam buildBatDelMsgParam(List<String> msgids, ChatTarget target) {
        BatDelMsgParam param = new BatDelMsgParam();
        // A null target returns a parameter with neither source nor message ids set.
        if (target == null) {
            return param;
        }
        BatDelMsgSource source = new BatDelMsgSource();
        // Group targets get flag 1 with the group id; every other type gets flag 0 with the target
        // user. The cached secret token is attached whatever the conversation type.
        source.flag = target.getConversationType() == ConversationType.GROUP ? 1 : 0;
        if (source.flag == 1) {
            source.group_id = target.getGroupId();
        } else {
            source.user = new SimpleUser(target.getCid(), target.getUid());
        }
        source.secret_token = SecretChatAuthManager.getInstance().getCacheSecretToken();
        param.source = source;
        param.msgids = msgids;
        return param;
    }

    public static SetGroupTopMsgParam buildSetGroupTopMsgParam(ChatTarget target, UIMessage message, int type) {
        SetGroupTopMsgParam param = new SetGroupTopMsgParam();

        // The group id is set only for group targets and the message id only for a non-null
        // message; type is always set.
        if (target != null && target.getConversationType() == ConversationType.GROUP) {
            param.setGroup_id(target.getGroupId());
        }
        if (message != null) {
            param.setMsgid(message.id);
        }
        param.setType(type);
        return param;
    }

    /**
     * Pairs a chat-record message with its fetched children. A null messageList means the fetch
     * failed and the record is reported as a failed grant.
     */
    private static class RecordMessageContent {
        private final UIMessage recordMessage;

        private final List<UIMessage> messageList;

        public RecordMessageContent(UIMessage recordMessage, List<UIMessage> messageList) {
            this.recordMessage = recordMessage;
            this.messageList = messageList;
        }
    }

    /**
     * The log tag every forwarding and sharing step in this class writes under.
     */
    public static final String TAG_FORWARD = "TAG_FORWARD";
}
