package com.zalmevel.app.util;

/**
 * Mark filter codes from 0 to 4; 0 means all.
 */
public interface MarkType {
    int ALL = 0; //所有
    int UNREAD = 1;//未读
    int READ = 2;  //已读
    int UNDEAL = 3;//未办
    int DEAL = 4;//办结

}
