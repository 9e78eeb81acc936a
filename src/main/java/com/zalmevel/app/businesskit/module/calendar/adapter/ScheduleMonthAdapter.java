/*
 * Feeds a pinned-header sectioned list with calendar rows for tasks, calendar events and contact
 * reminders. In week view it exposes seven sections, where section i is drawn from the i-th inner
 * list of mData and headed by the date of its first item. Month view has one section with no
 * header, fed from the first list. setList, addItem, removeItem and updateOrAddItem edit only that
 * first list and keep it ordered by MonthViewItemComparator. Row binding resets each optional
 * widget before branching on module, because rows are recycled, and forwards clicks, deletes and
 * swipes to the CalendarItemClickListener while remembering the last opened swipe row for
 * updateMenuState.
 */
package com.zalmevel.app.businesskit.module.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.module.calendar.listener.CalendarItemClickListener;
import com.zalmevel.app.businesskit.module.calendar.model.MonthViewItem;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule.ScheduleOpenness;
import com.zalmevel.app.businesskit.module.calendar.util.CalendarUtils;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.util.thirdlogin.utils.PinyinUtils;
import com.zalmevel.app.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.app.widget.view.SwipeDeleteLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleMonthAdapter extends SectionedBaseAdapter {
    /**
     * Selected day in epoch milliseconds. getItemView derives that day's midnight-to-midnight
     * window from it to label events that cover only part of the day.
     */
    private long mSelectedDate;
    /**
     * Chooses week mode, with seven sections and date headers, or month mode, with one section and
     * no header.
     */
    private boolean isWeekView;
    /**
     * One inner list per section. A null inner list counts as an empty section.
     */
    private List<List<MonthViewItem>> mData = new ArrayList<>();
    /**
     * Comma-separated module list. A null value, or one with more than one entry, makes rows show
     * their type label.
     */
    private String showModules;

    /**
     * Week-view constructor. It keeps a reference to the caller's list rather than a copy, so
     * later setList or addItem calls change that same list.
     */
    public ScheduleMonthAdapter(List<List<MonthViewItem>> data, String showModules,
                                CalendarItemClickListener mClickListener) {
        mData = data;
        isWeekView = true;
        this.showModules = showModules;
        this.mClickListener = mClickListener;
    }

    /**
     * @param isWeekView       true 为周视图，false为月视图
     */
    public ScheduleMonthAdapter(boolean isWeekView, CalendarItemClickListener mClickListener) {
        // mData keeps its own initial empty list here until setList or addItem fills it.
        this.isWeekView = isWeekView;
        this.mClickListener = mClickListener;
    }

    /**
     * Affects only the visibility of the right-hand delete menu, applied when a row is next bound.
     */
    public void setEnableSideslip(boolean enableSideslip) {
        this.mEnableSideslip = enableSideslip;
    }

    /**
     * Replaces all sections with one list, so afterwards only section 0 has rows. The passed list
     * is sorted in place and then held by the adapter. None of the edit methods refresh the list
     * view; that is left to the caller.
     */
    public void setList(List<MonthViewItem> data, long selectedDate, String showModules) {
        sort(data);
        mData.clear();
        mData.add(data);
        mSelectedDate = selectedDate;
        this.showModules = showModules;
    }

    /**
     * Adds to the first list unless an equal item is already there, re-sorting after a real add; a
     * duplicate is ignored. If mData is empty or its first entry is null, the item is wrapped in a
     * new list appended to mData.
     */
    public void addItem(MonthViewItem input) {
        if (!mData.isEmpty()) {
            List<MonthViewItem> list = mData.get(0);
            if (list != null) {
                if (!list.contains(input)) {
                    list.add(input);
                    sort(list);
                }
                return;
            }
        }
        List<MonthViewItem> list = new ArrayList<>();
        list.add(input);
        mData.add(list);
    }

    /**
     * Removes by equals from the first list only. Other sections are untouched, and an item that
     * is absent is a no-op.
     */
    public void removeItem(MonthViewItem item) {
        if (!mData.isEmpty()) {
            List<MonthViewItem> list = mData.get(0);
            if (list != null) {
                list.remove(item);
            }
        }
    }

    /**
     * An equal item found in the first list is replaced at its current index without re-sorting,
     * so a changed start or end does not move it. An item not found goes through addItem and is
     * sorted in.
     */
    public void updateOrAddItem(MonthViewItem input) {
        if (!mData.isEmpty()) {
            List<MonthViewItem> list = mData.get(0);
            if (list != null) {
                int index = list.indexOf(input);
                if (index >= 0) {
                    list.set(index, input);
                } else {
                    addItem(input);
                }
                return;
            }
        }
        List<MonthViewItem> list = new ArrayList<>();
        list.add(input);
        mData.add(list);
    }

    /**
     * A single comparator instance, reused by every sort call.
     */
    private Comparator<MonthViewItem> comparator = new MonthViewItemComparator();

    /**
     * Null lists and lists with fewer than two items are already in order, so sorting is skipped.
     */
    private void sort(List<MonthViewItem> data) {
        if (data == null || data.size() < 2) {
            return;
        }
        Collections.sort(data, comparator);
    }

    /**
     * In month view every section reads from the first list, since there is only one section.
     */
    @Override
    public MonthViewItem getItem(int section, int position) {
        List<MonthViewItem> list = null;
        if (isWeekView) {
            list = mData.get(section);
        } else {
            list = mData.get(0);
        }
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Week view reports seven sections even when mData holds fewer lists. Those extra sections get
     * zero rows from getCountForSection and an empty header string.
     */
    @Override
    public int getSectionCount() {
        return isWeekView ? 7 : 1;
    }

    /**
     * Sections past the end of mData, or backed by a null list, count as zero rows.
     */
    @Override
    public int getCountForSection(int section) {
        if (mData.size() > section) {
            List<MonthViewItem> list = mData.get(section);
            return list != null ? list.size() : 0;
        }
        return 0;
    }

    /**
     * Last row whose swipe menu opened. updateMenuState closes it when it is given a different
     * view.
     */
    private CalendarItemClickListener mClickListener;
    private SwipeDeleteLayout mCurrentSwipeLayout;
    private boolean mEnableSideslip;

    /**
     * Inflates the row and caches its views in a ViewHolder on first use, then rebinds every
     * property for the item at section and position. A missing section, an out-of-range position
     * or a null item returns the row without binding item data.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.eteams_list_item_schedule, parent, false);
            viewHolder.rlContentLayout = convertView.findViewById(R.id.rl_content_layout);
            viewHolder.tvRightMenu = convertView.findViewById(R.id.right_menu1);
            viewHolder.swipeLayout = convertView.findViewById(R.id.swipe_layout);
            viewHolder.ivAvatar = convertView.findViewById(R.id.iv_schedule_avatar);
            viewHolder.tvScheduleType = convertView.findViewById(R.id.tv_type_schedule);
            viewHolder.tvTaskType = convertView.findViewById(R.id.tv_type_task);
            viewHolder.tvContactRemindType = convertView.findViewById(R.id.tv_type_contact_remind);
            viewHolder.imageView_Type = convertView.findViewById(R.id.iv_schedule_datatype);
            viewHolder.textView_StartDate = convertView.findViewById(R.id.tv_schedule_startdate);
            viewHolder.textView_EndDate = convertView.findViewById(R.id.tv_schedule_enddate);
            viewHolder.textView_Name = convertView.findViewById(R.id.tv_schedule_name);
            viewHolder.line_margin = convertView.findViewById(R.id.line_margin);
            viewHolder.line_fix = convertView.findViewById(R.id.line_fix);
            viewHolder.tvNull = convertView.findViewById(R.id.tv_null);
            viewHolder.llDate = convertView.findViewById(R.id.ll_temp_date);
            viewHolder.tvTaskPercent = convertView.findViewById(R.id.tv_task_percent);
            viewHolder.tvCreator = convertView.findViewById(R.id.tv_creator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The swipe listener is replaced on every bind so that a recycled row reports through the
        // current closure. The opened layout is recorded only when a click listener exists.
        viewHolder.swipeLayout.setDeleteEnable(false);
        viewHolder.swipeLayout.setSwipeListener(new SwipeDeleteLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeDeleteLayout layout) {
                super.onSwipeOpen(layout);
                if (mClickListener != null) {
                    mClickListener.onSwipeOpen(layout);
                    mCurrentSwipeLayout = layout;
                }
            }

            @Override
            public void onSwipeClose(SwipeDeleteLayout layout) {
                super.onSwipeClose(layout);
                if (mClickListener != null) {
                    mClickListener.onSwipeClose();
                }
            }
        });

        if (mData != null && section < mData.size()) {
            final List<MonthViewItem> data = mData.get(section);
            if (data != null && position < data.size()) {
                final MonthViewItem item = data.get(position);
                if (item != null) {
                    // Both click handlers close the swipe before notifying the listener, so the
                    // row does not stay open after a delete or an open.
                    viewHolder.tvRightMenu.setBackgroundResource(R.color.swipe_menu_color_4);
                    viewHolder.tvRightMenu.setVisibility(mEnableSideslip ? View.VISIBLE : View.GONE);
                    viewHolder.tvRightMenu.setText(R.string.delete);
                    viewHolder.tvRightMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.swipeLayout.close();
                            if (mClickListener != null) {
                                mClickListener.onCalendarDelete(item);
                            }
                        }
                    });
                    viewHolder.rlContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.swipeLayout.close();
                            if (mClickListener != null) {
                                mClickListener.onCalendarClick(item);
                            }
                        }
                    });

                    // Rows default to the line_margin divider. The last row of its section swaps
                    // to line_fix instead.
                    viewHolder.line_margin.setVisibility(View.VISIBLE);
                    viewHolder.line_fix.setVisibility(View.GONE);
                    if (position == data.size() - 1) {// 最后一项 修改分割线样式
                        viewHolder.line_margin.setVisibility(View.GONE);
                        viewHolder.line_fix.setVisibility(View.VISIBLE);
                    }

                    // A recycled row keeps the visibility left by its previous item. Every
                    // optional view is therefore hidden here, and each branch below turns on only
                    // what it needs.
                    viewHolder.tvScheduleType.setVisibility(View.GONE);
                    viewHolder.tvTaskType.setVisibility(View.GONE);
                    viewHolder.tvContactRemindType.setVisibility(View.GONE);
                    viewHolder.llDate.setVisibility(View.GONE);
                    viewHolder.tvNull.setVisibility(View.GONE);
                    viewHolder.textView_Name.setVisibility(View.GONE);
                    viewHolder.tvTaskPercent.setVisibility(View.GONE);
                    viewHolder.tvCreator.setVisibility(View.GONE);
                    viewHolder.imageView_Type.setVisibility(View.GONE);

                    // Placeholder row: default avatar, a date box with both times set to 00:00,
                    // and the empty-day text. Name, creator and type labels stay hidden.
                    if (item.isEmpty) {
                        viewHolder.ivAvatar.setImageResource(R.drawable.ic_default_avatar);

                        viewHolder.llDate.setVisibility(View.VISIBLE);
                        viewHolder.textView_StartDate.setText("00:00");
                        viewHolder.textView_EndDate.setText("00:00");
                        viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                        viewHolder.tvNull.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textView_Name.setVisibility(View.VISIBLE);
                        viewHolder.tvCreator.setVisibility(View.VISIBLE);
                        // For example, "task,calendar" splits into two parts and shows type
                        // labels, while "task" alone gives one part and hides them.
                        boolean hasMultiModule = showModules == null || showModules.split(",").length > 1;
                        // Tasks replace the time box with their completion percent text.
                        if (item.module == Module.task) {// 是否隐藏列表模式的左端的日期框
                            viewHolder.llDate.setVisibility(View.GONE);
                            viewHolder.tvTaskPercent.setVisibility(View.VISIBLE);
                            viewHolder.tvTaskPercent.setText(item.percent);
                            viewHolder.tvScheduleType.setVisibility(View.GONE);
                            viewHolder.tvContactRemindType.setVisibility(View.GONE);
                            if (hasMultiModule) {
                                viewHolder.tvTaskType.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tvTaskType.setVisibility(View.GONE);
                            }
                        } else if (item.module == Module.calendar) {
                            viewHolder.llDate.setVisibility(View.VISIBLE);
                            viewHolder.imageView_Type.setVisibility(View.VISIBLE);
                            viewHolder.tvTaskPercent.setVisibility(View.GONE);
                            viewHolder.tvTaskType.setVisibility(View.GONE);
                            viewHolder.tvContactRemindType.setVisibility(View.GONE);
                            if (hasMultiModule) {
                                viewHolder.tvScheduleType.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tvScheduleType.setVisibility(View.GONE);
                            }
                            // The openness icon follows visibleType. Watcher items show no icon,
                            // and any value not matched here falls to the private icon.
                            if (item.visibleType == ScheduleOpenness.all) {
                                viewHolder.imageView_Type.setImageResource(R.drawable.schedule_item_type_public_selector);
                            } else if (item.visibleType == ScheduleOpenness.normal) {// 普通
                                viewHolder.imageView_Type.setImageResource(R.drawable.schedule_item_type_superior_public_selector);
                            } else if (item.visibleType == ScheduleOpenness.watcher) {// 观察者
                                viewHolder.imageView_Type.setImageDrawable(null);
                            } else if (item.visibleType == ScheduleOpenness.dept) {// 部门
                                viewHolder.imageView_Type.setImageResource(R.drawable.schedule_item_type_dept_selector);
                            } else {// 私密
                                viewHolder.imageView_Type.setImageResource(R.drawable.schedule_item_type_private_selector);
                            }

                            if (item.isAllDay) {
                                viewHolder.textView_StartDate.setText(R.string.str_all_day);
                                viewHolder.textView_EndDate.setVisibility(View.GONE);
                            } else {
                                // Builds the selected day's window from local midnight up to the
                                // next local midnight, then picks the label by how the event
                                // overlaps that window.
                                Calendar selectStartCal = Calendar.getInstance();
                                Calendar selectEndCal = Calendar.getInstance();
                                selectStartCal.setTimeInMillis(mSelectedDate);
                                selectEndCal.setTimeInMillis(mSelectedDate);

                                selectStartCal.set(Calendar.HOUR_OF_DAY, 0);
                                selectStartCal.set(Calendar.MINUTE, 0);
                                selectStartCal.set(Calendar.SECOND, 0);
                                selectStartCal.set(Calendar.MILLISECOND, 0);
                                long selectStart = selectStartCal.getTimeInMillis();

                                selectEndCal.add(Calendar.DAY_OF_MONTH, 1);
                                selectEndCal.set(Calendar.HOUR_OF_DAY, 0);
                                selectEndCal.set(Calendar.MINUTE, 0);
                                selectEndCal.set(Calendar.SECOND, 0);
                                selectEndCal.set(Calendar.MILLISECOND, 0);
                                long selectEnd = selectEndCal.getTimeInMillis();

                                // Example for the selected day: an event from yesterday 22:00 to
                                // today 09:00 takes the second branch and shows the finished label
                                // with 09:00. One from today 20:00 to tomorrow 02:00 takes the
                                // third branch and shows the start label with 20:00. One from
                                // yesterday to tomorrow takes the first branch and reads all day.
                                // An event starting exactly at midnight and ending within the day
                                // matches none of the three and shows both times.
                                if (item.start <= selectStart && item.end >= selectEnd) {
                                    viewHolder.textView_StartDate.setText(R.string.str_all_day);
                                    viewHolder.textView_EndDate.setText("");
                                    viewHolder.textView_EndDate.setVisibility(View.GONE);
                                } else if (item.start < selectStart && item.end < selectEnd && item.end > selectStart) {// 只有结束日期为当前日期
                                    viewHolder.textView_StartDate.setText(R.string.flow_finished);
                                    viewHolder.textView_EndDate.setText(EtUtility.getTimeDisplay(item.end));
                                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                                } else if (item.start > selectStart && item.end > selectEnd && item.start < selectEnd) {// 只有开始日期为当前日期
                                    viewHolder.textView_StartDate.setText(R.string.str_start);
                                    viewHolder.textView_EndDate.setText(EtUtility.getTimeDisplay(item.start));
                                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.textView_StartDate.setText(EtUtility.getTimeDisplay(item.start));
                                    viewHolder.textView_EndDate.setText(EtUtility.getTimeDisplay(item.end));
                                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (item.module == Module.contact) {
                            // Contact reminders show only their start time in the date box.
                            viewHolder.tvScheduleType.setVisibility(View.GONE);
                            viewHolder.tvTaskType.setVisibility(View.GONE);
                            if (hasMultiModule) {
                                viewHolder.tvContactRemindType.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tvContactRemindType.setVisibility(View.GONE);
                            }
                            viewHolder.llDate.setVisibility(View.VISIBLE);
                            viewHolder.textView_StartDate.setText(EtUtility.getTimeDisplay(item.start));
                            viewHolder.textView_EndDate.setVisibility(View.GONE);
                        }

                        // An empty or null title becomes "", so a recycled row never keeps the
                        // previous item's title.
                        AppGlide.loadCircleImage(context, item.avatarUrl, viewHolder.ivAvatar);
                        String title = !TextUtils.isEmpty(item.title) ? item.title : "";
                        viewHolder.textView_Name.setText(title);
                        // The permission threshold differs by module. Contact items need more than
                        // 1, and all others need at least 1; below that the title is replaced and
                        // greyed. For contact items the colour chosen here is then overwritten by
                        // the status colour below.
                        if (item.module != Module.contact && item.permission < 1 ||
                                item.module == Module.contact && item.permission <= 1) {
                            viewHolder.textView_Name.setText(R.string.no_power_to_see);
                            viewHolder.textView_Name.setTextColor(Color.parseColor("#999999"));
                        } else {
                            viewHolder.textView_Name.setTextColor(Color.parseColor("#333333"));
                        }
                        // The TextPaint belongs to the recycled TextView, so the strike-through
                        // flag is set explicitly in every branch. Otherwise a struck contact title
                        // would carry over to the next item bound into this row.
                        TextPaint paint = viewHolder.textView_Name.getPaint();
                        paint.setAntiAlias(true);// 抗锯齿
                        if (item.module == Module.contact) {
                            // A non-zero contact status draws the title struck through in the
                            // content colour.
                            if (item.status != 0) {
                                paint.setStrikeThruText(true);
                                viewHolder.textView_Name.setTextColor(ContextCompat.getColor(context, R.color.common_text_content));
                            } else {
                                paint.setStrikeThruText(false);
                                viewHolder.textView_Name.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                            }
                        } else {
                            paint.setStrikeThruText(false);
                        }
                        viewHolder.tvCreator.setText(item.creatorName);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views so findViewById runs once per inflated row. It is stored as
     * the row's tag.
     */
    private class ViewHolder {
        ImageView ivAvatar, imageView_Type;
        TextView tvRightMenu, textView_StartDate, textView_EndDate, textView_Name, tvTaskType, tvScheduleType,
                tvNull, tvTaskPercent, tvCreator, tvContactRemindType;
        View line_margin, line_fix;
        SwipeDeleteLayout swipeLayout;
        RelativeLayout rlContentLayout;
        LinearLayout llDate;
    }

    /**
     * Month view returns a new empty View each time, so no header shows. Week view reuses the
     * header TextView and fills it with the section's date.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (!isWeekView) {
            return new View(parent.getContext());
        }
        TextView tv = null;
        if (convertView == null) {
            tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.eteams_list_header_location, parent, false);
        } else {
            tv = (TextView) convertView;
        }
        tv.setVisibility(View.VISIBLE);
        String headerText = getSectionString(section);
        tv.setText(headerText);
        return tv;
    }

    /**
     * Header text comes from the start time of the section's first item, formatted by
     * CalendarUtils. A missing, null or empty section yields an empty string.
     */
    private String getSectionString(int section) {
        String ret = "";
        if (section < mData.size()) {
            List<MonthViewItem> list = mData.get(section);
            if (list != null && !list.isEmpty()) {
                long start = list.get(0).start;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(start);
                ret = CalendarUtils.getDateAndWeekString(cal);
            }
        }
        return ret;
    }

    /**
     * Closes the previously opened swipe row if it is still open and is not the given view, so
     * that row is not left open alongside another.
     */
    public void updateMenuState(View view) {
        if (mCurrentSwipeLayout != null && mCurrentSwipeLayout.isOpen() && mCurrentSwipeLayout != view) {
            mCurrentSwipeLayout.close();
        }
    }

    /**
     * Orders all-day items before timed items. Two all-day items, or two timed items sharing the
     * same end, compare by the PinyinUtils form of their titles, and a missing title becomes ""
     * and sorts first. Other timed pairs compare by start, then by end.
     */
    public static class MonthViewItemComparator implements Comparator<MonthViewItem> {
        @Override
        public int compare(MonthViewItem item1, MonthViewItem item2) {
            if (item1.isAllDay && item2.isAllDay) {
                // name1 holds item2's converted title and name2 holds item1's, so
                // name2.compareTo(name1) sorts item1 against item2 in ascending order.
                String name1 = !TextUtils.isEmpty(item2.title) ? PinyinUtils.getPingYin(item2.title) : "";
                String name2 = !TextUtils.isEmpty(item1.title) ? PinyinUtils.getPingYin(item1.title) : "";
                return name2.compareTo(name1);
            } else if (item1.isAllDay) {
                return -1;
            } else if (item2.isAllDay) {
                return 1;
            } else {
                // Example: two events both ending at 11:00 compare by converted title, even if one
                // starts at 09:00 and the other at 10:00. Events ending at 11:00 and 12:00 compare
                // by start first.
                if (item1.end == item2.end) {
                    String name1 = !TextUtils.isEmpty(item2.title) ? PinyinUtils.getPingYin(item2.title) : "";
                    String name2 = !TextUtils.isEmpty(item1.title) ? PinyinUtils.getPingYin(item1.title) : "";
                    return name2.compareTo(name1);
                }
                int byStart = Long.compare(item1.start, item2.start);
                return byStart != 0 ? byStart : Long.compare(item1.end, item2.end);
            }
        }
    }
}
