/*
 * Namespaces two enums that pair each constant with a fixed int code, read through getValue:
 * locations 0 to 3 and levels 1 to 6.
 */
package com.zalmevel.app.imlib.model;

public class SdkLogParam {
    public enum SdkLogLocation {
        Log_NONE(0),
        Log_APP(1),    //only console
        Log_FILE(2),    //only file
        Log_ALL(3);    //both

        /**
         * The constructor always overwrites this initialiser, so getValue returns each constant's
         * own code.
         */
        private int value = 3;

        SdkLogLocation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SdkLogLevel {
        Level_Verbose(1),
        Level_Debug(2),
        Level_Info(3),
        Level_Warn(4),
        Level_Error(5),
        Level_Fatal(6);
        private int value = 1;

        SdkLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
