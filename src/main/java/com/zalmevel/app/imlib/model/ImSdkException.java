/*
 * Unchecked exception whose message embeds the code and text: code 3 with msg x gives "error!
 * code: 3, msg: x".
 */
package com.zalmevel.app.imlib.model;

public class ImSdkException extends RuntimeException{
    public final int errorCode;
    public final String errorMsg;

    public ImSdkException(int errorCode, String errorMsg) {
        super("error! code: "+errorCode+", msg: "+errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
