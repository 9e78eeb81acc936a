/*
 * Lists the search categories, each with a drawable id, a string resource id and a type value; the
 * types 20, 10, 64 and 128 equal those of the matching SearchSessionGroupEnum constants.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.imlib.R;

public enum SearchTypeEnum {
    people(R.drawable.et_ic_search_type_people, R.string.et_app_contact_title, 20),
    group(R.drawable.et_ic_search_type_group, R.string.et_app_group_title, 10),
    single_chat(R.drawable.et_ic_search_type_single_chat, R.string.et_private_chat, 64),
    group_chat(R.drawable.et_ic_search_type_group_chat, R.string.et_group_chat, 128);

    public final int icon;
    public final int name;
    public final int type;


    SearchTypeEnum(int icon, int name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }
}
