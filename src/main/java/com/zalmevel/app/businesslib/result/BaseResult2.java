/*
 * The typed replies here extend this class and add their own data field. Success is judged from
 * code alone, and the status flag is carried but never consulted.
 */
package com.zalmevel.app.businesslib.result;

/**
 * The backend's reply envelope {code, msg, message, status}; code 200 is success.
 */
public class BaseResult2 {
    private int code;
    private String msg;
    private String message;
    private boolean status;

    /**
     * A reply for a request that could not be made.
     */
    public static BaseResult2 failed() {
        // Gives code -1, so isSuccess is false, with msg and message left null.
        BaseResult2 result = new BaseResult2();
        result.code = -1;
        result.status = false;
        return result;
    }

    public boolean isSuccess() {
        // Only code 200 counts; a reply with status true and any other code is still a failure.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Uses the subclass's simple name and never includes data, e.g. GetTokenResult{code=200,
        // msg='null', message='ok', status=true}.
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', message='" + message + "', status=" + status + '}';
    }
}
