package com.zalmevel.app.network.response;

/**
 * The backend's usual envelope {code, msg, message, status, data}. Callers make an anonymous
 * subclass (new BaseResponse&lt;Foo&gt;() {}) so that getType() gives the type of data.
 */
public class BaseResponse<T> extends GenericBaseResponse<T> {
    private int code;
    private String msg;
    private String message;
    private boolean status;
    private T data;

    public BaseResponse() {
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', status=" + status + ", data=" + data + '}';
    }
}
