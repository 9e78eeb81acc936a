/*
 * Builds RxJava Singles that each yield a UserListItem list for the user picker. An explicit user
 * list in SelectUserParam takes priority. Otherwise a UserSourceType decides the source, and its
 * numeric userSourceType picks a branch in the switch of getLocalUserList and getUserList. Most
 * branches get EmployeeInfo lists from EmployeeManager and convert them with the shared mapper,
 * while group members and outer contacts are converted from their own result types.
 * getOuterContacts walks the friend list page by page, then requests user details and emits a
 * single result.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.content.Context;

import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserListManager {
	
	/**
	 * Shared converter from EmployeeInfo lists to UserListItem lists, used by both switch methods.
	 */
	private static final Function<List<EmployeeInfo>, ArrayList<UserListItem>> mapper =
			UserListItem::transformEmployeeList;
	
	private ArrayList<User> userScope;
	/**
	 * Stays null when an explicit user scope is given; both list methods return before reading it
	 * in that case.
	 */
	private UserSourceType mType;
	private String myUid;
	private String myCid;

	/**
	 * Read only by the department branch of getUserList, so it must be set before that Single is
	 * created.
	 */
	private boolean showDismissed;
	
	public GetUserListManager(Context context, SelectUserParam param) {
		// selectUserSource must not be null, because isEmpty is called on it at once; a missing
		// source type falls back to all users.
		userScope = param.selectUserSource;
		if (userScope.isEmpty()) {
			mType = param.userSourceType == null ? UserSourceType.getAllUser() : param.userSourceType;
		}
		myUid = SharedPreferencesUtil.getLoginUid();
		myCid = SharedPreferencesUtil.getLoginCid();
	}

	public void setShowDismissed(boolean showDismissed) {
		this.showDismissed = showDismissed;
	}
	
	public Single<List<UserListItem>> getLocalUserList() {
		// With an explicit scope this returns an empty list, while getUserList fetches those
		// users' details.
		if (!userScope.isEmpty()) {
			return Single.just(Collections.emptyList());
		}
		Single<List<EmployeeInfo>> source;
		switch (mType.userSourceType) {
			case 1:
				source = EmployeeManager.getInstance().getUserByDepartment(
						Collections.singletonList(mType.sourceId),
						false
				);
				break;
			case 2:
				// sourceId must be a numeric string; otherwise parseLong throws
				// NumberFormatException at the moment this method is called.
				source = EmployeeManager.getInstance().getUserByGroup(Long.parseLong(mType.sourceId));
				break;
			case 3:
				source = EmployeeManager.getInstance().getMyFans();
				break;
			case 4:
				source = EmployeeManager.getInstance().getOtherAttendUserList();
				break;
			case 5:
				source = EmployeeManager.getInstance().getSubOrdinate(myUid);
				break;
			case 6:
				// Type 6 yields an empty list here; getUserList loads it through getOuterContacts
				// instead.
				return Single.just(Collections.emptyList());
			default:
				// Any unlisted type falls back to the whole user list.
				source = EmployeeManager.getInstance().getUserList("", false);
				break;
		}
		return source.map(mapper);
	}
	
	public Single<List<UserListItem>> getUserList() {
		if (!userScope.isEmpty()) {
			return EmployeeManager.getInstance().getUserDetail(userScope);
		}
		Single<List<EmployeeInfo>> source;
		switch (mType.userSourceType) {
			case 1:
				// Unlike getLocalUserList, this call passes true, 1, 1000, showDismissed and an
				// empty string.
				source = EmployeeManager.getInstance().getUserByDepartment(
						Collections.singletonList(mType.sourceId),
						true,
						1, 1000,
						showDismissed, ""
				);
				break;
			case 2:
				// Group members arrive as a page result, and only its dataList is converted.
				return WeaverIMClient.getInstance().getGroupMemberList(
						Long.parseLong(mType.sourceId), 0).map(
						new Function<PageListResult<GroupMember>, List<UserListItem>>() {
							@Override
							public List<UserListItem> apply(
									PageListResult<GroupMember> pageListResults) throws Exception {
								return UserListItem.transformGroupMemberList(pageListResults.dataList);
							}
						});
			case 3:
				source = EmployeeManager.getInstance().getMyFans();
				break;
			case 4:
				source = EmployeeManager.getInstance().getOtherAttendUserList();
				break;
			case 5:
				source = EmployeeManager.getInstance().getSubOrdinate(myUid);
				break;
			case 6:
				return getOuterContacts();
			default:
				source = EmployeeManager.getInstance().getUserList("", false);
				break;
		}
		return source.map(mapper);
	}
	
	@SuppressWarnings("CheckResult")
	public Single<List<UserListItem>> getRecentContacts() {
		return EmployeeManager.getInstance().getRecentContact(false).map(list -> list);
	}

	private Single<List<UserListItem>> getOuterContacts() {
		// The paging callback passes itself back for each next page, so a single userList collects
		// every page. Once end is reported, details for the whole list are requested and emitted
		// once.
		return Single.create(new SingleOnSubscribe<List<UserListItem>>() {
			@Override
			public void subscribe(SingleEmitter<List<UserListItem>> subscriber) {
				WeaverIMClient.getInstance()
						.getUserFriends(null, 25, new PageResultCallback<UserRelationData>() {
							// Holds the users from every page fetched so far.
							private final List<User> userList = new ArrayList<>();

							@Override
							public void onSuccess(List<UserRelationData> result,
												  boolean end) {
								for (UserRelationData userRelationData : result) {
									userList.add(userRelationData.getUser());
								}
								if (!end) {
									// the next page follows the last contact fetched
									WeaverIMClient.getInstance().getUserFriends(userList.get(userList.size() - 1), 25, this);
									return;
								}
								WeaverIMClient.getInstance().getUserInfo(userList, new ResultCallback<List<UserDetail>>() {
									@Override
									public void onSuccess(List<UserDetail> userDetails) {
										subscriber.onSuccess(
												UserListItem.transformUserDetailList(userDetails));
									}

									@Override
									public void onError(ErrorMsg errorMsg) {
										subscriber.onError(new Exception(errorMsg.getErrorMsg()));
									}
								});
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								// A failure in either the paging or the detail request ends the
								// Single with an Exception that carries the returned message.
								subscriber.onError(new Exception(errorMsg.getErrorMsg()));
							}
						});
			}
		});
	}

	@SuppressWarnings("CheckResult")
	public Single<Boolean> hasSubOrdinate() {
		return EmployeeManager.getInstance().hasSubOrdinate(myUid);
	}

	@SuppressWarnings("CheckResult")
	public Single<List<UserListItem>> getUserInfo(List<User> userList) {
		return EmployeeManager.getInstance().getUserDetail(userList);
	}

}
