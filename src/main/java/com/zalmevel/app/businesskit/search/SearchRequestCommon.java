/*
 * Static search helpers that combine blocking HTTP lookups with an asynchronous session search.
 * The people and tag lookups each build a JSON body, POST it with EmOkHttp on the calling thread,
 * and return the parsed result, or null when anything throws. searchSessionData sends the query to
 * WeaverIMClient and converts the returned session groups into CustomSearchModel lists according
 * to the session type (2, 19 or 32). For types 2 and 19, details missing from the local caches are
 * fetched in one batched follow-up request before the callback fires, and the models built so far
 * are still delivered if that request fails. The local-contact helper returns null and the sync
 * stamp is an empty string.
 */
package com.zalmevel.app.businesskit.search;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.GroupsTagMode;
import com.zalmevel.app.businesskit.model.SearchTagGroups;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchRequestCommon {

    /**
     * Returns null whatever the arguments are, so callers must handle a null result.
     */
    public static JSONObject getLocalUserContainsData(Context context, String key, boolean addAdvanceSearch) {
        return null;
    }

    /*
     * description: 根据关键字模糊查询人员
     */
    public static JSONObject getHrmResourceContainsData(String key, int searchCount) {
        // Stays null when building the body or the request throws, so callers receive null on any
        // failure.
        JSONObject jsonObject = null;
        try {
            String url = NewAPIConst.getEmployeeByKeyApi;

            JSONObject jobj = new JSONObject();
            // The global Constants.search_external flag is read on every call and selects
            // searchType 3 instead of 1.
            if (Constants.search_external) {
                jobj.putOpt("searchType", 3);
            } else {
                jobj.putOpt("searchType", 1);
            }
            jobj.putOpt("keyword", key);
            jobj.putOpt("searchCount", searchCount);

            // The request runs synchronously and its parsed JSON is returned directly, so this
            // method blocks and must not run on the main thread.
            jsonObject = EmOkHttp.postJson()
                    .url(url)
                    .content(jobj.toString())
                    .build()
                    .executeReturnJson();
        } catch (Exception e) {
            // The failure is only logged, and the method returns the null set above.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Session types 2, 19 and 32 are the only ones converted here; for any other type the success
     * path never invokes the callback.
     */
    public static void searchSessionData(final int sessionType, final String key, int nPageIndex, int nPageSize, final ResultCallback<List<CustomSearchModel>> callback) {
        WeaverIMClient.getInstance().searchSession(sessionType, key, nPageIndex, nPageSize, new ResultCallback<List<SearchSessionGroup>>() {
            @Override
            public void onSuccess(final List<SearchSessionGroup> data) {
                // The async callbacks below capture this list and patch its models in place before
                // handing the same list to the callback.
                final List<CustomSearchModel> models = new ArrayList<>();//model封装到集合里
                try {
                    // Group chats: only session groups whose own type is also 2 contribute models.
                    if (sessionType == 2) {//群聊
                        if (data != null && data.size() > 0) {
                            final List<Long> targets = new ArrayList<>();
                            for (SearchSessionGroup sss : data) {
                                if (2 != sss.type) {
                                    continue;
                                }
                                List<UISearchSessionItem> itemList = sss.itemList;
                                for (UISearchSessionItem item : itemList) {
                                    CustomSearchModel csm = new CustomSearchModel();
                                    csm.uiSearchSessionItem = item;
                                    // Every item gets its own group's item count rather than a
                                    // server total; for example, three items in one group each get
                                    // totalCount 3.
                                    csm.totalCount = itemList.size();//用实际数据的size
                                    csm.memberCount = item.memberCount;
                                    // An item without a chatTarget has no cache lookup and is
                                    // never queued for fetching, but its model is still added.
                                    GroupInfo palGroupInfo = item.chatTarget == null ? null : AppCache.getCachedGroup(item.chatTarget.getGroupId());
                                    if (palGroupInfo != null) {
                                        // The target is rebuilt with mask and entityId only when
                                        // the cached group has mask 4, 2 or 1 or a non-empty
                                        // entityId; otherwise the original target is kept.
                                        if (palGroupInfo.mask == 4 ||
                                                !TextUtils.isEmpty(palGroupInfo.entityId) ||
                                                palGroupInfo.mask == 2 ||
                                                palGroupInfo.mask == 1) {
                                            csm.uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(item.chatTarget.getGroupId(), palGroupInfo.mask, palGroupInfo.entityId);
                                        }
                                    } else {
                                        if (item.chatTarget != null) {
                                            // Cache misses are collected so that one batched
                                            // getGroupInfo call resolves all of them.
                                            targets.add(item.chatTarget.getGroupId());
                                        }
                                    }
                                    // The model is added before any fetch completes; a later
                                    // group-info response replaces its chatTarget in place.
                                    models.add(csm);
                                }

                            }
                            // The extra request is made only when at least one group was missing
                            // from the cache; otherwise the models are delivered at once.
                            if (!targets.isEmpty()) {
                                WeaverIMClient.getInstance().getGroupInfo(targets).subscribe(new BaseSingleObservable<List<GroupInfo>>() {
                                    @Override
                                    public void onSuccessful(List<GroupInfo> data) {
                                        for (GroupInfo gi : data) {
                                            if (gi.mask == 4 ||
                                                    !TextUtils.isEmpty(gi.entityId) ||
                                                    gi.mask == 2 ||
                                                    gi.mask == 1) {
                                                for (CustomSearchModel csm : models) {
                                                    // Matching stops at the first model with the same
                                                    // group id, so a second model for that group keeps
                                                    // its unpatched target.
                                                    if (csm.uiSearchSessionItem.chatTarget != null && csm.uiSearchSessionItem.chatTarget.getGroupId() == gi.groupId) {
                                                        csm.uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(gi.groupId, gi.mask, gi.entityId);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        callback.onSuccess(models);
                                    }

                                    @Override
                                    public void onFail(Throwable error) {
                                        // A failed group lookup still delivers the models, with
                                        // the cache misses left unpatched.
                                        callback.onSuccess(models);
                                    }
                                });
                            } else {
                                callback.onSuccess(models);
                            }
                        } else {
                            callback.onSuccess(models);
                        }
                    } else if (sessionType == 19) {
                        if (data != null && data.size() > 0) {
                            List<User> sysIds = new ArrayList<>();
                            for (SearchSessionGroup sss : data) {
                                List<UISearchSessionItem> itemList = sss.itemList;
                                for (UISearchSessionItem item : itemList) {
                                    // Items whose chatTarget has cid "10000" and uid "10001" are
                                    // left out entirely.
                                    if (item.chatTarget != null && "10000".equals(item.chatTarget.getCid()) &&
                                            "10001".equals(item.chatTarget.getUid())) {
                                        continue;
                                    }
                                    CustomSearchModel csm = new CustomSearchModel();
                                    // Items whose chatTarget has both uid and cid equal to "10000"
                                    // are kept as they are, with no system-group lookup.
                                    if (item.chatTarget != null && "10000".equals(item.chatTarget.getUid()) &&
                                            "10000".equals(item.chatTarget.getCid())) {
                                        csm.uiSearchSessionItem = item;
                                        models.add(csm);
                                        continue;
                                    }
                                    // Any other item is kept only when its chatTarget carries a
                                    // non-zero sysGroupId; all other items are dropped.
                                    if (item.chatTarget != null && item.chatTarget.getSysGroupId() != 0) {
                                        UISysGroup cachedSysGroup = ResourceCache.getSysGroup(item.chatTarget.getSysGroupId());
                                        if (cachedSysGroup != null) {
                                            item.name = cachedSysGroup.name;
                                            item.icon = cachedSysGroup.avatar;
                                        } else {
                                            // On a cache miss, the sysGroupId is queued as a
                                            // string uid with the fixed first argument "212121",
                                            // to be resolved through the user-info provider.
                                            sysIds.add(new User("212121", item.chatTarget.getSysGroupId() + ""));
                                        }
                                        csm.uiSearchSessionItem = item;
                                        models.add(csm);
                                    }
                                }
                            }
                            if (!sysIds.isEmpty()) {
                                WeaverIMClient.getUserInfoProvider().getUserInfo(sysIds).subscribe(new Consumer<List<UserInfo>>() {
                                    @Override
                                    public void accept(List<UserInfo> list) throws Exception {
                                        if (list != null && !list.isEmpty()) {
                                            for (UserInfo ui : list) {
                                                for (CustomSearchModel csm : models) {
                                                    // Returned uids are matched against the sysGroupId
                                                    // as text, so an id of 57 matches uid "57"; each
                                                    // kept model has a non-null chatTarget, which is why
                                                    // this dereference is reached only for such models.
                                                    if (ui.getUid().equals(csm.uiSearchSessionItem.chatTarget.getSysGroupId() + "")) {
                                                        csm.uiSearchSessionItem.name = ui.getName();
                                                        // The name is always overwritten, but the icon is
                                                        // replaced only when avatar info and its avatar are
                                                        // present.
                                                        if (ui.getAvatarInfo() != null && ui.getAvatarInfo().avatar != null) {
                                                            csm.uiSearchSessionItem.icon = ui.getAvatarInfo().avatar.toString();
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        callback.onSuccess(models);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failed lookup still delivers the models, with cache
                                        // misses showing their unresolved names and icons.
                                        callback.onSuccess(models);
                                    }
                                });
                            } else {
                                callback.onSuccess(models);
                            }
                        } else {
                            callback.onSuccess(models);
                        }
                    } else if (sessionType == 32) {
                        if (data != null && data.size() > 0) {
                            for (SearchSessionGroup sss : data) {
                                List<UISearchSessionItem> itemList = sss.itemList;
                                int type = sss.type;
                                for (UISearchSessionItem item : itemList) {
                                    // Each item has its own try block, so one item with null or
                                    // malformed ext JSON is skipped without losing the rest.
                                    try {
                                        CustomSearchModel csm = new CustomSearchModel();
                                        String ext = item.ext;

                                        JSONObject jobjExt = new JSONObject(ext);
                                        String count = Utils.getDataFromJson(jobjExt, "count");
                                        String typeSource = item.chatTarget.getGroupId() + "";
                                        String ttype = type + "";
                                        if (StringUtil.isEmpty(count) && StringUtil.isEmpty(typeSource) && StringUtil.isEmpty(ttype)) {
                                            continue;
                                        }
                                        // When count is unparseable, the value 0 is passed as the
                                        // fallback.
                                        csm.totalCount = NumberUtils.toInt(count, 0);
                                        csm.chatType = type;
                                        csm.uiSearchSessionItem = item;
                                        models.add(csm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // For type 32 the callback is invoked synchronously, even when data is
                        // null or empty.
                        callback.onSuccess(models);
                    }
                } catch (Exception e) {
                    // Any exception escaping the branches, such as a null itemList, is logged, and
                    // the models collected so far are delivered.
                    e.printStackTrace();
                    callback.onSuccess(models);
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                // Errors from the session search are forwarded unchanged.
                callback.onError(error);
            }
        });
    }

    /*
     * description: 根据标签名称 获取对应的群组
     */
    public static List<TagDataBean> requestGroupsByTag(String key, int pageSize, int pageNo) {
        // Posts the tag name together with paging values and returns the nested data.data list, or
        // null when the response or its data is missing or the call throws.
        String url = NewAPIConst.getGroupsByTagUrl;
        List<TagDataBean> listItems = null;
        try {
            JSONObject jobj = new JSONObject();
            jobj.putOpt("pageSize", pageSize);
            jobj.putOpt("pageNo", pageNo);
            jobj.putOpt("name", key);
            GroupsTagMode tagMode = EmOkHttp.postJson()
                    .url(url)
                    .content(jobj.toString())
                    .build()
                    .executeReturnBean(GroupsTagMode.class);
            if (tagMode != null && tagMode.data != null) {
                listItems = tagMode.data.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listItems;
    }

    /*
     * description: 根据某个标签id 获取对应的群组
     */
    public static SearchTagGroups getGroupsByTagId(String tagId, int pageSize, int pageNo) {
        // Posts the tag id with module "group" and paging values, then parses the response's
        // data.page into SearchTagGroups.
        String url = NewAPIConst.getGroupsByOneTagId;
        SearchTagGroups tagGroups = null;
        try {
            JSONObject jobj = new JSONObject();
            jobj.putOpt("id", tagId);
            jobj.putOpt("module", "group");
            jobj.putOpt("pageSize", pageSize);
            jobj.putOpt("pageNo", pageNo);
            JSONObject objects = EmOkHttp.postJson()
                    .url(url)
                    .content(jobj.toString())
                    .build()
                    .executeReturnJson();
            // A missing "page", or a "data" value that is not an object, throws, and the method
            // returns null; getString turns a nested page object into its JSON text before Gson
            // parses it.
            if (objects != null && objects.has("data")) {
                String page = objects.getJSONObject("data").getString("page");
                tagGroups = GsonUtil.getObject(page, SearchTagGroups.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagGroups;
    }


    /**
     * Always returns an empty string.
     */
    public static String getSyncHrmStamp() {
        return "";
    }
}
