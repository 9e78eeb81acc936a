/*
 * Serves as the base for domain records. It holds the id, name, creator, module, timestamps, read,
 * comment, draft and finished flags, a manager, and a permission bit mask that starts at full
 * access. The can* methods compare the mask by exact equality against four preset combinations
 * instead of testing bits, and getSharerPermissionMode maps the mask to a small mode number.
 * filterDomainEntities returns a new list without the records whose module is null or appears in
 * EtUtility.getDisabledModuleList.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.util.EtUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一般对象的基类
 */
public class DomainEntity implements Serializable {
	private static final long serialVersionUID = -879582140193372749L;
	/**
	 * Each flag has its own bit: READ is 1, EDIT_BASEIFNO 2, EDIT_MANAGER 4, DELETE 8 and ROOT 16,
	 * so the presets work out to PERMISSION_READ 1, PERMISSION_EDIT 3, PERMISSION_MANAGER 7 and
	 * PERMISSION_ALL 31.
	 */
	public static final int ROOT = 0x10;
	public static final int READ = 1;
	public static final int EDIT_BASEIFNO = 1 << 1;
	public static final int EDIT_MANAGER = 1 << 2;
	public static final int DELETE = 1 << 3;
	//只读
	public static final int PERMISSION_READ = READ;
	//只读，编辑
	public static final int PERMISSION_EDIT = READ | EDIT_BASEIFNO;
	//只读，编辑，管理
	public static final int PERMISSION_MANAGER = PERMISSION_EDIT | EDIT_MANAGER;
	//全部权限
	public static final int PERMISSION_ALL = PERMISSION_MANAGER | DELETE | ROOT;

	/**
	 * Starts at PERMISSION_ALL (31), so a new entity passes every can* check until setPermission
	 * lowers the mask.
	 */
	protected int permission = DomainEntity.PERMISSION_ALL;

	protected String id;
	protected String name;

	protected EmployeeInfo creator;
	protected boolean watched = false;
	protected Module module;
	protected long createTime;
	protected long orderTime;
	protected int commentCount;
	protected boolean unread = false;
	protected boolean newConment = false;
	protected boolean isDraft = false;
	/**
	 * 记录当前用户针对此entity是否已完成
	 */
	protected boolean finished = false;
	/**
	 * 设置责任人员信息
	 */
	protected EmployeeInfo mManagerEmployee;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EmployeeInfo getCreator() {
		return creator;
	}

	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}
	
	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Returns commentCount, an int, not a Comment object.
	 */
	public int getComment() {
		return commentCount;
	}

	public void setComment(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isNewConment() {
		return newConment;
	}

	public void setNewConment(boolean newConment) {
		this.newConment = newConment;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public boolean isDraft() {
		return isDraft;
	}

	public void setDraft(boolean draft) {
		isDraft = draft;
	}
	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	/**
	 * Only the exact values 1, 3, 7 or 31 pass this check. A mask such as 9 (READ|DELETE) returns
	 * false even though it has the READ bit, and 0 also returns false.
	 */
	public boolean canRead() {
		return getPermission() == PERMISSION_READ ||
				getPermission() == PERMISSION_EDIT ||
				getPermission() == PERMISSION_MANAGER ||
				getPermission() == PERMISSION_ALL;
	}

	/**
	 * Passes for 3, 7 or 31 and fails for 1.
	 */
	public boolean canEditBaseInfo() {
		return getPermission() == PERMISSION_EDIT ||
				getPermission() == PERMISSION_MANAGER ||
				getPermission() == PERMISSION_ALL;
	}

	/**
	 * Passes only for 7 or 31.
	 */
	public boolean canEditManager() {
		return getPermission() == PERMISSION_MANAGER ||
				getPermission() == PERMISSION_ALL;
	}

	/**
	 * Passes only for 31, so 15, which lacks ROOT, fails.
	 */
	public boolean canEditAll() {
		return getPermission() == PERMISSION_ALL;
	}

	/**
	 * Any mask above 1 gives 3 (for example 2, 3, 7 or 31), exactly 1 gives 2, and 0 or a negative
	 * mask gives 1.
	 */
	public int getSharerPermissionMode() {
		if (permission > PERMISSION_READ) {
			return 3;
		} else {
			return permission == PERMISSION_READ ? 2 : 1;
		}
	}

	private String mobileWebUrl;

	public String getMobileWebUrl() {
		return mobileWebUrl;
	}

	public void setMobileWebUrl(String mobileWebUrl) {
		this.mobileWebUrl = mobileWebUrl;
	}

	/**
	 * 过滤当前不展示的模块记录
	 *
	 * @param originalActivities
	 * @param <T>
	 * @return
	 */
	public static <T extends DomainEntity> ArrayList<T> filterDomainEntities(List<T> originalActivities) {
		// Builds a fresh list, so the input list is left unchanged and the kept records stay in
		// their original order; a null input throws when the loop starts.
		ArrayList<T> newList = new ArrayList<>();
		List<Module> moduleList = EtUtility.getDisabledModuleList();
		Module module;
		for (T domainActivity : originalActivities) {
			module = domainActivity.getModule();
			// Records with no module are dropped along with those whose module is in the disabled
			// list, matched through contains and therefore Module.equals. For example, records
			// with modules A, null and B, with B disabled, leave only the A record.
			if (module == null || moduleList.contains(module)) {
				continue;
			}
			newList.add(domainActivity);
		}
		return newList;
	}

	/**
	 * These accessors read and write the mManagerEmployee field.
	 */
	public EmployeeInfo getmManager() {
		return mManagerEmployee;
	}

	public void setmManager(EmployeeInfo mManager) {
		this.mManagerEmployee = mManager;
	}
}
