package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.R;

/**
 * Lists the entity kinds a message card can refer to. Each constant pairs a string resource id for
 * its display name with a drawable resource id for its icon. fromName turns a name string into a
 * constant and returns unknown for anything it cannot resolve.
 */
public enum ImEntity {

    task( R.string.et_im_entity_task, R.drawable.et_wechat_message_icon_task),
    /**
     * attachment and document share the same icon drawable but use different name strings.
     */
    attachment(R.string.et_im_entity_attachment, R.drawable.et_wechat_message_icon_document),
    document( R.string.et_im_entity_document, R.drawable.et_wechat_message_icon_document),
    workflow(R.string.et_im_entity_workflow, R.drawable.et_wechat_message_icon_workflow),
    mainline(R.string.et_im_entity_mainline, R.drawable.et_wechat_message_icon_worktarget),
    customer(R.string.et_im_entity_customer, R.drawable.et_wechat_message_icon_customer),
    saleChance(R.string.et_im_entity_salechance, R.drawable.et_wechat_message_icon_salechance),
    contract(R.string.et_im_entity_contract, R.drawable.et_wechat_message_icon_contract),
    production( R.string.et_im_entity_product, R.drawable.et_wechat_message_icon_production),
    competitor(R.string.et_im_entity_competitor, R.drawable.et_wechat_message_icon_competitor),
    contact(R.string.et_im_entity_contact, R.drawable.et_wechat_message_icon_contact),
    workreport(R.string.et_app_workreport_title, R.drawable.et_wechat_message_icon_workreport),
    placard(R.string.et_app_placard_title, R.drawable.et_wechat_message_icon_placard),
    marketActivity(R.string.et_app_market_activity_title, R.drawable.et_wechat_message_icon_market_activity),
    form(R.string.et_app_form_title, R.drawable.et_wechat_message_icon_form),
    attend(R.string.et_app_attend_title, R.drawable.et_wechat_message_icon_attend),
    email( R.string.et_app_mail, R.drawable.et_wechat_message_icon_email),
    blog( R.string.et_app_blog_title, R.drawable.et_wechat_message_icon_blog),
    calendar( R.string.et_app_calendar_title, R.drawable.et_wechat_message_icon_calendar),
    clue( R.string.et_app_clue_title, R.drawable.et_wechat_message_icon_clue),
    formdatareport( R.string.et_app_formdatareport_title, R.drawable.et_wechat_message_icon_formdatareport),

    /**
     * Fallback returned by fromName. Its name resource is et_empty.
     */
    unknown( R.string.et_empty, R.drawable.et_wechat_message_icon_unknown);

    public final int img;
    public final int name;

    /**
     * The parameters come in the order name then img, the reverse of the field declarations, so
     * new constants must pass the string resource first.
     */
    ImEntity(int name,int img) {
        this.name = name;
        this.img = img;
    }

    /**
     * Two spellings are mapped by hand because valueOf needs the exact constant name. For example,
     * "marketactivity" differs in case from marketActivity. Any other string goes to valueOf:
     * "task" gives task, while "Task", an unknown name or null throws inside valueOf and is
     * caught, so the method returns unknown.
     */
    public static ImEntity fromName( String name ){
        try {
            if( "marketactivity".equals( name ) ){
                return marketActivity ;
            }
            if( "mainlineReport".equals( name ) ){
                return mainline ;
            }

            return valueOf( name ) ;
        }catch ( Exception e ){
           return  unknown ;
        }
    }
}
