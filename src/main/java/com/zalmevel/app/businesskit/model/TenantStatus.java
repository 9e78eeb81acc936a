/*
 * Enumerates tenant account states, pairing each constant with a string resource id for its
 * display label. getName exposes the constant's own name.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.R;

/**
 * 企业状态.试用期；凭据注册；账户欠费；协同账户被冻结*；账户锁定；账户删除 (取消试用) ；免费账户，新版本适配成新状态.
 */
public enum TenantStatus {

    normal(R.string.work_flow_urge_level_normal),
    probation(R.string.try_use),
    registered(R.string.registered),
    inarrears(R.string.arrears),
    locked(R.string.task_locking),
    deleted(R.string.delete),
    free(R.string.free),
    outFreeUserInweek(R.string.two_week_free),
    outFreeUserOutweek(R.string.whole_two_week_free),
    outFreeRoom(R.string.over_room_free),
    outFreePayRoom(R.string.buy_free),
    prepaid(R.string.probation_delay),
    outPayTime(R.string.pay_over_time),
    outPayUserInweek(R.string.two_week_pay_user),
    outPayUserOutweek(R.string.out_two_week_pay_user),
    outPayRoom(R.string.pay_over_room),
    outPayTimeUserInweek(R.string.pay_over_in_two_week),
    outPayTimeUserOutweek(R.string.pay_over_out_two_week),
    outPayTimeRoom(R.string.pay_over_time_and_room),
    frezze(R.string.frezze);


    /**
     * String resource id for the label; it is not the text itself.
     */
    private int displayName;

    TenantStatus(int displayName) {
        this.displayName = displayName;
    }

    public int getDisplayName() {
        return displayName;
    }

    /**
     * Returns the constant name as declared. For example, free.getName() gives "free", the same as
     * name(), and that string can be passed back to valueOf.
     */
    public String getName() {
        return this.name();
    }

}
