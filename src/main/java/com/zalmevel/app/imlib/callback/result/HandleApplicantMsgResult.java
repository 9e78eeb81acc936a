/*
 * Plain result of handling an applicant message, holding a code, a message, a data payload and an
 * optional ActionMsg. It is not Parcelable.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.Msg;

import java.util.List;

public class HandleApplicantMsgResult {

    public int code;
    public String msg;
    public Data data;
    public ActionMsg actionMsg; /* 扩展字段 */

    /* 处理结果是否成功 */
    public boolean isSuccess() {
        // True only when data is present and there is either no actionMsg or one whose code is 0.
        // The outer code field is not consulted.
        return  data!= null && (actionMsg == null || actionMsg.code == 0);
    }

    public static class Data {

        public String msgId;
        public String sgroup;
        public String stype;
        public List<Integer> status;
        public Msg msg;
    }

}
