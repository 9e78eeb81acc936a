/*
 * Defines the fixed set of message-centre entries shown on the home screen. Each entry bundles a
 * numeric type code, a drawable id, title and subtitle string ids, and a click listener. A static
 * block indexes the entries of COLLECTION by that code in a SparseArrayCompat, so fromMcType can
 * map a code back to its entry. needCount picks out four entries and isDisabled checks each entry
 * against a list of module names. Three nested FragmentProvider classes each build the fragment
 * for one entry.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.module.calendar.fragment.ScheduleMessageListFragment;
import com.zalmevel.app.businesskit.module.message.conversation.TaskMessageListFragment;
import com.zalmevel.app.businesskit.module.message.conversation.WorkflowListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HomeMessageModule implements Serializable {
    /**
     * Uses code -1 and is not in COLLECTION, so it never enters MODULE_MAP and fromMcType(-1)
     * returns null.
     */
    CooperateScheduleRemind(
        -1,
        R.drawable.ic_main_personal_schedule,
        R.string.arrange_remind,
        R.string.cooperate_schedule_remind_subtitle,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }),

    TeamShare(
        26,
        R.drawable.ic_msg_center_teamshare,
        R.string.team_share,
        R.string.share_job_or_refer_to_info,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    TeamWorkProcess(
        27,
        R.drawable.ic_msg_center_workdynamic,
        R.string.team_work_dynamic,
        R.string.understand_team_work_any_time,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    TodayTask(
        7,
        R.drawable.ic_msg_center_todaytask,
        R.string.today_task,
        R.string.today_has_task_to_handle,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    TodayAgenda(
        9,
        R.drawable.ic_msg_center_todayschedule,
        R.string.today_schedule,
        R.string.today_has_schedule_to_handle,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    WillDoWorkFlow(
        10,
        R.drawable.ic_msg_center_todoflow,
        R.string.work_flow_need_do,
        R.string.today_has_approval_to_handle,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    SubWorkResult(
        16,
        R.drawable.ic_msg_center_superiors,
        R.string.subordinate_yesterday_work_effect,
        R.string.subordinate_yesterday_work_effect_count,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),

    UnfinishedEntity(
        24,
        R.drawable.ic_msg_center_unfinishedentity,
        R.string.str_attention_no_complete,
        R.string.quick_handle_task_mainline_work_flow,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    ),
    DelayEntity(
        25,
        R.drawable.ic_msg_center_delayentity,
        R.string.delay_matter,
        R.string.task_and_mainline_will_delay,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }
    );

    /**
     * Ordered list of the entries indexed by code. Static fields and blocks run in textual order,
     * so this and MODULE_MAP are both ready when the static block below reads them. As an
     * Arrays.asList view it has a fixed size, so add or remove throw
     * UnsupportedOperationException.
     */
    public static List<HomeMessageModule> COLLECTION = Arrays.asList(
        TeamShare,
        TeamWorkProcess,
        TodayTask,
        TodayAgenda,
        WillDoWorkFlow,
        SubWorkResult,
        UnfinishedEntity,
        DelayEntity
    );

    /**
     * Lookup key in MODULE_MAP; every entry in COLLECTION has a distinct code, so no entry
     * overwrites another.
     */
    public final int mcType;
    /**
     * This field and the two that follow hold Android resource ids, not the image or text itself.
     */
    public final int icon;
    public final int title;
    public final int subTitle;
    public final View.OnClickListener listener;

    private static SparseArrayCompat<HomeMessageModule> MODULE_MAP = new SparseArrayCompat<>();

    static {
        // SparseArrayCompat.append is only fast when keys arrive in ascending order. These codes
        // (26, 27, 7, ...) do not, so it falls back to a sorted insert with the same result.
        for (HomeMessageModule module : COLLECTION) {
            MODULE_MAP.append(module.mcType, module);
        }
    }

    /**
     * Returns null for any code not carried by a COLLECTION entry; for example 7 gives TodayTask,
     * while 8 or -1 give null.
     */
    public static @Nullable HomeMessageModule fromMcType(int mcType) {
        return MODULE_MAP.get(mcType);
    }

    /**
     * True only for WillDoWorkFlow, TodayAgenda, TodayTask and SubWorkResult; a null argument
     * returns false.
     */
    public static boolean needCount(HomeMessageModule module) {
        return module == WillDoWorkFlow || module == TodayAgenda || module == TodayTask || module == SubWorkResult;
    }

    /**
     * Each call returns a new WorkflowListFragment built with a null first argument and the flags
     * false and true.
     */
    public static class WillDoWorkFlowFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return WorkflowListFragment.newInstance(null, false, true);
        }
    }

    /**
     * Returns whatever ScheduleMessageListFragment.getInstance supplies for the agenda entry.
     */
    public static class TodayAgendaFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return ScheduleMessageListFragment.getInstance();
        }
    }

    /**
     * Each call returns a new TaskMessageListFragment for the task entry.
     */
    public static class TodayTaskFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return TaskMessageListFragment.newInstance();
        }
    }

    HomeMessageModule(int mcType,
        int icon,
        int title,
        int subtitle,
        View.OnClickListener listener
    ) {
        this.mcType = mcType;
        this.icon = icon;
        this.title = title;
        this.subTitle = subtitle;
        this.listener = listener;
    }

    /**
     * Maps an entry to the module names it depends on and checks whether the list holds them.
     * DelayEntity needs both task and mainline present, and UnfinishedEntity needs all four of
     * task, workflow, mainline and formdatareport. Entries without a case, such as SubWorkResult
     * or CooperateScheduleRemind, return false.
     */
    public boolean isDisabled() {
        List<String> list = new ArrayList<>();
        switch (this) {
            case TeamWorkProcess:
                return list.contains(com.zalmevel.app.businesskit.common.Module.workTrends);
            case DelayEntity:
                return list.contains(com.zalmevel.app.businesskit.common.Module.task)
                        && list.contains(com.zalmevel.app.businesskit.common.Module.mainline);
            case TeamShare:
                return list.contains(com.zalmevel.app.businesskit.common.Module.teamSharing);
            case TodayTask:
                    return list.contains(com.zalmevel.app.businesskit.common.Module.task);
            case TodayAgenda:
                return list.contains(com.zalmevel.app.businesskit.common.Module.calendar);
            case WillDoWorkFlow:
                return list.contains(com.zalmevel.app.businesskit.common.Module.workflow);
            case UnfinishedEntity:
                return list.contains(com.zalmevel.app.businesskit.common.Module.task)
                        && list.contains(com.zalmevel.app.businesskit.common.Module.workflow)
                        && list.contains(com.zalmevel.app.businesskit.common.Module.mainline)
                        && list.contains(com.zalmevel.app.businesskit.common.Module.formdatareport);
            default:
                return false;
        }
    }

}
