package com.zalmevel.app.imlib.i18n;

/** Body of the IM i18n template request: the app's language. */
public class GetI18nParam {
    public String langType = java.util.Locale.getDefault().getLanguage();
}
