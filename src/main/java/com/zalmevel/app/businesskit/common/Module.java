/*
 * Names the server's business modules and maps each one to a drawable. fromName turns a server
 * module string into a constant and falls back to unknown.
 */
package com.zalmevel.app.businesskit.common;

import androidx.annotation.DrawableRes;

import com.zalmevel.app.businesskit.R;

/**
 * The business modules of the server, by name, with their list and grid icons.
 */
public enum Module {
    /**
     * Constant names are compared, ignoring case, with the names the server sends, so renaming a
     * constant changes which server name it matches.
     */
    mainline(R.drawable.et_wechat_message_icon_worktarget),
    contact(R.drawable.et_wechat_message_icon_contact),
    customer(R.drawable.et_wechat_message_icon_customer),
    blog(R.drawable.et_wechat_message_icon_blog),
    attend(R.drawable.et_wechat_message_icon_attend),
    clue(R.drawable.et_wechat_message_icon_clue),
    saleChance(R.drawable.et_wechat_message_icon_salechance),
    competitor(R.drawable.et_wechat_message_icon_competitor),
    marketActivity(R.drawable.et_wechat_message_icon_market_activity),
    production(R.drawable.et_wechat_message_icon_production),
    contract(R.drawable.et_wechat_message_icon_contract),
    statisticalReport(R.drawable.et_wechat_message_icon_formdatareport),
    workreport(R.drawable.et_wechat_message_icon_workreport),
    form(R.drawable.et_wechat_message_icon_form),
    placard(R.drawable.et_wechat_message_icon_placard),
    calendar(R.drawable.et_wechat_message_icon_calendar),
    /**
     * Several modules share a drawable, for example calendar and agenda, contact and
     * contactRemind, or statisticalReport and formdatareport.
     */
    agenda(R.drawable.et_wechat_message_icon_calendar),
    voiceOffice(R.drawable.et_wechat_message_icon_unknown),
    email(R.drawable.et_wechat_message_icon_email),
    task(R.drawable.et_wechat_message_icon_task),
    workflow(R.drawable.et_wechat_message_icon_workflow),
    document(R.drawable.et_wechat_message_icon_document),
    formdatareport(R.drawable.et_wechat_message_icon_formdatareport),
    contactRemind(R.drawable.et_wechat_message_icon_contact),
    workTrends(R.drawable.et_wechat_message_icon_unknown),
    teamSharing(R.drawable.et_wechat_message_icon_unknown),
    user(R.drawable.et_wechat_message_icon_unknown),
    unknown(R.drawable.et_wechat_message_icon_unknown);

    private final int icon;

    Module(@DrawableRes int icon) {
        this.icon = icon;
    }

    /**
     * List and grid both return the one drawable given to the constructor.
     */
    public @DrawableRes int getListDrawable() {
        return icon;
    }

    public @DrawableRes int getGridDrawable() {
        return icon;
    }

    /** The module of a server name (case ignored); unknown for null or an unknown name. */
    public static Module fromName(String name) {
        // A linear scan of values(). "SALECHANCE" gives saleChance; "xyz" or null gives unknown;
        // "unknown" matches unknown itself.
        if (name != null) {
            for (Module m : values()) {
                if (m.name().equalsIgnoreCase(name)) {
                    return m;
                }
            }
        }
        return unknown;
    }
}
