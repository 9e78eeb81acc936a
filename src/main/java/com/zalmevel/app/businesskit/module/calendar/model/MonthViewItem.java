/*
 * Flattens schedules, tasks, contact reminds and schedule form data into one public-field row
 * type, with one static converter per source and a list wrapper for each. Every converter sets
 * module to mark the source and copies id, title, start and permission; the rest differs by
 * source, and fields a source lacks keep their Java defaults. Each list wrapper returns an empty
 * list on null or empty input and otherwise yields one item per element in input order. equals
 * treats two items as the same when id and module match.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.module.task.model.Task;
import com.zalmevel.app.businesskit.util.EtUtility;

import java.util.ArrayList;
import java.util.List;

public class MonthViewItem {
	public String id;
	public long start;
	public long end;
	public String creatorName;
	public boolean createrSuperior;// 是否是下属的日程
	/**
	 * Copied from the avatar's P3 value only when the person and the avatar are both present;
	 * otherwise null.
	 */
	public String avatarUrl;
	public String title;
	/**
	 * Holds a task's progress text, but for contact reminds it carries the customer id; schedules
	 * and form data leave it null.
	 */
	public String percent;
	public Schedule.ScheduleOpenness visibleType;
	public boolean isAllDay;
	public com.zalmevel.app.businesskit.common.Module module;
	public boolean isEmpty;
	public int permission;

	/**
	 * Set only by the contact remind converter; other sources leave it 0.
	 */
	public int status;

	/**
	 * Copies timing, visibility and permission straight from the schedule; name and avatar come
	 * from the creator only when one exists.
	 */
	public static MonthViewItem parseSchedule2MonthViewItem(Schedule schedule) {
		MonthViewItem monthViewItem = new MonthViewItem();
		monthViewItem.module = com.zalmevel.app.businesskit.common.Module.calendar;
		monthViewItem.id = schedule.getId();
		EmployeeInfo manager = schedule.getCreator();
		if (schedule.getCreator() != null) {
			monthViewItem.creatorName = manager.getName();
			if (manager.getAvatar() != null) {
				monthViewItem.avatarUrl = manager.getAvatar().getP3();
			}
		}

		monthViewItem.title = schedule.getTitle();
		monthViewItem.visibleType = schedule.getVisibleType();
		monthViewItem.start = schedule.getStart();
		monthViewItem.end = schedule.getEnd();
		// Taken from the schedule, unlike the other converters, which force all-day to true.
		monthViewItem.isAllDay = schedule.isAllDay();
		monthViewItem.permission = schedule.getPermission();
		monthViewItem.createrSuperior = schedule.isCreaterSuperior();

		return monthViewItem;

	}

	/**
	 * Tasks are shown as all-day on their due date, so end stays 0.
	 */
	public static MonthViewItem parseTask2MonthViewItem(Task task) {
		MonthViewItem monthViewItem = new MonthViewItem();
		monthViewItem.module = com.zalmevel.app.businesskit.common.Module.task;
		monthViewItem.isAllDay = true;
		monthViewItem.id = task.getId();
		EmployeeInfo manager = task.getManager();
		// Both a creator and a manager must be present, yet the name and avatar shown come from
		// the manager.
		if (task.getCreator() != null && manager != null) {
			monthViewItem.creatorName = manager.getName();
			if (manager.getAvatar() != null) {
				monthViewItem.avatarUrl = manager.getAvatar().getP3();
			}
		}
		monthViewItem.start = task.getDueDate();
		monthViewItem.title = task.getName();
		try {
			// Scales the progress fraction to a percent and truncates toward zero, e.g. "0.456"
			// gives 45.6, then "45%"; text that throws NumberFormatException gives "0%".
			monthViewItem.percent = (int) (Double.valueOf(task.getProgress()) * 100) + "%";
		} catch (NumberFormatException e) {
			e.printStackTrace();
			monthViewItem.percent = "0%";
		}

		monthViewItem.permission = task.getPermission();

		return monthViewItem;
	}

	public static MonthViewItem parseContactRemind2MonthViewItem(ContactRemind contactRemind) {
		MonthViewItem monthViewItem = new MonthViewItem();
		monthViewItem.module = com.zalmevel.app.businesskit.common.Module.contact;
		monthViewItem.isAllDay = true;
		monthViewItem.id = contactRemind.getId();
		EmployeeInfo manager = contactRemind.getManager();
		if (manager != null) {
			monthViewItem.creatorName = manager.getName();
			if (manager.getAvatar() != null) {
				monthViewItem.avatarUrl = manager.getAvatar().getP3();
			}
		}
		// Status 1 places the item at the real contact time; any other status uses the planned
		// contact time.
		if (contactRemind.getStatus() == 1) {
			monthViewItem.start = contactRemind.getRealContactTime();
		} else {
			monthViewItem.start = contactRemind.getContactTime();
		}
		monthViewItem.title = contactRemind.getRemindName();

		monthViewItem.permission = contactRemind.getAgendaPermission();
		monthViewItem.status = contactRemind.getStatus();
		if (contactRemind.getCustomer() != null) {
			// Only set when the remind has a customer, leaving percent null otherwise.
			monthViewItem.percent = contactRemind.getCustomer().getId();
		}

		return monthViewItem;
	}

	public static MonthViewItem parseScheduleFormData2MonthViewItem(ScheduleFormData scheduleFormData) {
		MonthViewItem monthViewItem = new MonthViewItem();
		// The module is resolved from the form data's own module name instead of a fixed value.
		monthViewItem.module = com.zalmevel.app.businesskit.common.Module.fromName(scheduleFormData.getModule());
		monthViewItem.isAllDay = true;
		monthViewItem.id = scheduleFormData.getId();
		monthViewItem.creatorName = scheduleFormData.getUserName();
		// Start and end arrive as strings and are converted with EtUtility.getTimeFromString.
		monthViewItem.start = EtUtility.getTimeFromString(scheduleFormData.getStartTime());
		monthViewItem.end = EtUtility.getTimeFromString(scheduleFormData.getEndTime());
		monthViewItem.title = scheduleFormData.getName();

		// Form data carries no permission, so every such item gets the fixed value 3.
		monthViewItem.permission = 3;

		return monthViewItem;
	}

	/**
	 * Null and empty input both give a new empty list rather than null.
	 */
	public static ArrayList<MonthViewItem> parseSchedules2MonthViewItems(List<Schedule> schedules) {

		ArrayList<MonthViewItem> result = new ArrayList<MonthViewItem>();
		if (schedules == null || schedules.isEmpty())
			return result;

		for (Schedule s : schedules) {
			result.add(parseSchedule2MonthViewItem(s));
		}
		return result;
	}

	public static ArrayList<MonthViewItem> parseTasks2MonthViewItems(List<Task> list) {
		ArrayList<MonthViewItem> result = new ArrayList<MonthViewItem>();
		if (list == null || list.isEmpty())
			return result;
		for (Task item : list) {
			result.add(parseTask2MonthViewItem(item));
		}
		return result;
	}

	public static ArrayList<MonthViewItem> parseContactReminds2MonthViewItems(List<ContactRemind> list) {
		ArrayList<MonthViewItem> result = new ArrayList<MonthViewItem>();
		if (list == null || list.isEmpty())
			return result;

		for (ContactRemind item : list) {
			result.add(parseContactRemind2MonthViewItem(item));
		}
		return result;
	}

	public static ArrayList<MonthViewItem> parseScheduleFormData2MonthViewItems(List<ScheduleFormData> list) {
		ArrayList<MonthViewItem> result = new ArrayList<MonthViewItem>();
		if (list == null || list.isEmpty())
			return result;

		for (ScheduleFormData item : list) {
			result.add(parseScheduleFormData2MonthViewItem(item));
		}
		return result;
	}

	/**
	 * Compares id with equals and module with ==, so items from different sources sharing an id
	 * stay distinct.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;

		if (other instanceof MonthViewItem) {
			return (this.id.equals(((MonthViewItem) other).id) && this.module == ((MonthViewItem) other).module);
		}
		return false;
	}
}
