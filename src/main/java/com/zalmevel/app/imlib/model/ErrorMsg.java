/*
 * Carries an integer result code and a message text, where only code 0 counts as success. Both
 * fields are written straight to a Parcel in a fixed order. toThrowable wraps the object in a
 * nested Exception subclass that keeps it, so an error handler can read the code back.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result code and text of an IM engine call; code 0 is success. Crosses the engine's binder
 * interfaces as a Parcelable.
 */
public class ErrorMsg implements Parcelable {
    /**
     * Shared fallback with code 10000, which isSuccess reports as a failure.
     */
    public static final ErrorMsg UNKNOWN = new ErrorMsg(10000, "unknown error");

    private int errorCode;
    private String errorMsg;

    public ErrorMsg() {
    }

    public ErrorMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Used by CREATOR. It delegates to readFromParcel so both read paths stay the same.
     */
    protected ErrorMsg(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Only exactly 0 counts as success; negative codes are failures too.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** The error as an exception for Rx subscribers; the ErrorMsg rides along. */
    public Throwable toThrowable() {
        return new ErrorMsgException(this);
    }

    /**
     * Reads the int and then the string, the same order writeToParcel writes them. Changing the
     * order on one side only misreads the parcel.
     */
    public void readFromParcel(Parcel in) {
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorMsg> CREATOR = new Creator<ErrorMsg>() {
        @Override
        public ErrorMsg createFromParcel(Parcel in) {
            return new ErrorMsg(in);
        }

        @Override
        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };

    @Override
    public String toString() {
        // For example, UNKNOWN prints as ErrorMsg{errorCode=10000, errorMsg='unknown error'}.
        return "ErrorMsg{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }

    /** Exception form of an ErrorMsg (see toThrowable). */
    public static class ErrorMsgException extends Exception {
        private final ErrorMsg errorMsg;

        public ErrorMsgException(ErrorMsg errorMsg) {
            // The message text becomes the exception's getMessage; a null errorMsg text gives a
            // null message.
            super(errorMsg.getErrorMsg());
            this.errorMsg = errorMsg;
        }

        /**
         * Returns the same instance that was wrapped, with its code unchanged.
         */
        public ErrorMsg getErrorMsg() {
            return errorMsg;
        }
    }
}
