/*
 * Serializable pair of a code and a message. No helper here tests the code, so callers compare it
 * themselves, unlike BaseResult2, whose isSuccess checks for 200.
 */
package com.zalmevel.app.businesslib.result;

import java.io.Serializable;

/**
 * Outcome of a server action: code 0 is success.
 */
public class ActionMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
