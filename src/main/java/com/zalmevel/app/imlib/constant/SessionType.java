package com.zalmevel.app.imlib.constant;

public interface SessionType {
    //SESSION 类型
    int ALL_SESSION = 0;            //全部会话
    int SINGLE_SESSION = 1;
    int QGROUP_SESSION = 2;
    int FOLDER_SESSION = 3;            //文件夹
    int SYSMSG_SESSION = 4;            //系统会话
    int COMM_SESSION = 5;            //团队session
    int MULTI_SESSION = 6;            //多人session
    int HGROUP_SESSION = 7;
    int OTHER_TEAM_SESSION = 8;    //other team session
    int SINGLE_SECRET_SESSION = 9;

    /**
     * This is a sentinel value for an unknown type. SearchSessionGroupEnum maps it to unknown.
     */
    int UNKOWN_SESSION = -1010;
}
