/*
 * Builds GroupInfo objects for a group id as RxJava Singles, fills in the logged-in user's role,
 * and stores each result in AppCache. The two variants differ in how the role is found: one pairs
 * the group info with the admin list, the other with the member list, which it also attaches. When
 * caching is allowed and the group is already cached, no requests are made and the cached object
 * is emitted. One shared instance is reached through getInstance.
 */
package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GroupAdmin;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class GroupInfoTask {
    private GroupInfoTask() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily and exactly once by class initialization.
     */
    private static class SingletonHolder{
        private static final GroupInfoTask sInstance = new GroupInfoTask();
    }

    public static GroupInfoTask getInstance(){
        return SingletonHolder.sInstance;
    }


    /**
     * 获取群组群组信息的同时，默认获取群管理员列表，用于判断群组角色身份
     * @param groupId 群组id
     */
    public Single<GroupInfo> renderGroupInfo(final long groupId) {
        return renderGroupInfoFromAdmin(groupId, true);
    }


    public Single<GroupInfo> renderGroupInfoFromAdmin(final long groupId, boolean userCache) {
        // The cache is checked when the Single is built. With userCache false, both requests
        // always run and the cache is overwritten with the new result.
        if(AppCache.getCachedGroup(groupId) != null && userCache) {
            return Single.create(new SingleOnSubscribe<GroupInfo>() {
                @Override
                public void subscribe(SingleEmitter<GroupInfo> emitter) throws Exception {
                    emitter.onSuccess(AppCache.getCachedGroup(groupId));
                }
            });
        }else{
            // zip waits for both requests and combines them only when both succeed. An error from
            // either fails the whole Single, and nothing is cached.
            return Single.zip(
                    WeaverIMClient.getInstance().getGroupInfo(groupId),
                    WeaverIMClient.getInstance().getGroupAdmin(groupId),
                    new BiFunction<GroupInfo, GetGroupAdminResult, GroupInfo>() {
                        @Override
                        public GroupInfo apply(GroupInfo groupInfo, GetGroupAdminResult result)
                                throws Exception {
                            // If no admin entry belongs to the login user, for example for an
                            // ordinary member, roleType keeps whatever getGroupInfo returned.
                            if (result.datas != null){
                                for (GroupAdmin admin : result.datas) {
                                    if (admin.user.isLoginUser()) {
                                        groupInfo.roleType = admin.role;
                                        break;
                                    }
                                }
                            }
                            AppCache.cacheGroup(groupInfo);
                            return groupInfo;
                        }
                    });
        }
    }

    public Single<GroupInfo> renderGroupInfoFromMemberList(final long groupId, boolean userCache) {
        // The cache check matches renderGroupInfoFromAdmin, so a cached group may lack
        // groupMemberList if the admin variant cached it.
        if(AppCache.getCachedGroup(groupId) != null && userCache) {
            return Single.create(new SingleOnSubscribe<GroupInfo>() {
                @Override
                public void subscribe(SingleEmitter<GroupInfo> emitter) throws Exception {
                    emitter.onSuccess(AppCache.getCachedGroup(groupId));
                }
            });
        }else{
            return Single.zip(
                    WeaverIMClient.getInstance().getGroupInfo(groupId),
                    WeaverIMClient.getInstance().getGroupMemberList(groupId, 0),
                    new BiFunction<GroupInfo, PageListResult<GroupMember>, GroupInfo>() {
                        @Override
                        public GroupInfo apply(GroupInfo groupInfo, PageListResult<GroupMember> groupMemberListResult)
                                throws Exception {
                            List<GroupMember> userList = groupMemberListResult.dataList;
                            if (userList != null && !userList.isEmpty()){
                                for ( GroupMember user : userList ) {
                                    if (user.isLoginUser()) {
                                        groupInfo.roleType = user.getRoleType();
                                        break;
                                    }
                                }
                                // The member list is attached only when non-empty. An empty or
                                // null page leaves both groupMemberList and roleType as
                                // getGroupInfo returned them.
                                groupInfo.groupMemberList = userList;
                            }
                            AppCache.cacheGroup(groupInfo);
                            return groupInfo;
                        }
                    });
        }
    }
}
