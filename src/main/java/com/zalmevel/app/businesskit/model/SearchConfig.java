package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.util.SearchConfigInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The team's search settings (searchConfigApi): which kinds of search are on and the custom search
 * entries. Switch values are "0" for off.
 */
public class SearchConfig implements Serializable {
    public boolean status;
    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public String sType;
        public String enableSearch;
        public String sUser;
        public String sGroup;
        public boolean sExternal;
        public boolean sAgent;
        public boolean sGroupDetail;
        public boolean sMsgDetail;
        public SearchConfigInfo sInfo;
        public List<sList> searchList = new ArrayList<>();
    }

    /** A custom search entry of the search page: name, icon and the page it opens. */
    public static class sList implements Serializable {
        public String id;
        public String name;
        public String icon;
        public String description;
        public String linkUrl;
    }
}
