/*
 * Writes the call module's debug and error messages under a single log tag, and turns its numeric
 * codes into readable names for those messages. Each display method maps a code through a switch.
 * A code it does not know comes back as its number inside a label, so a log line never loses the
 * raw value. The member-list methods print each user as cid/uid.
 */
package com.zalmevel.app.callkit.utils;

import android.util.Log;

import com.zalmevel.app.imlib.model.User;

import java.util.List;
import java.util.Locale;

/**
 * Log of the call module (tag "ChatLogger") and readable names of the call states, types and
 * engine codes written into it.
 */
public class ChatLogger {
    private static final String TAG = "ChatLogger";

    public static void log(String msg) {
        // A null message is written as the word null instead of being passed on to Log.
        Log.d(TAG, msg == null ? "null" : msg);
    }

    public static void log(String format, Object... args) {
        try {
            // Locale.ROOT keeps the output the same on every device locale: %.1f of 1.5 gives 1.5,
            // never 1,5.
            Log.d(TAG, String.format(Locale.ROOT, format, args));
        } catch (Exception e) {
            // A bad format, or arguments that do not match it, makes String.format throw. The raw
            // format string is then logged without the arguments, so the message still appears.
            Log.d(TAG, format);
        }
    }

    public static void loge(String msg) {
        // Same null handling as log, but at error level.
        Log.e(TAG, msg == null ? "null" : msg);
    }

    /** call states (CallStatus): 1 inviting, 2 accepting, 3 connected, 4 finished, 5 normal */
    public static String getAvStatusDisplay(int status) {
        switch (status) {
            case 1:
                return "INVITING";
            case 2:
                return "ACCEPTING";
            case 3:
                return "CONNECTED";
            case 4:
                return "FINISHED";
            case 5:
                return "NORMAL";
            default:
                // An unlisted status such as 9 gives UNKNOWN(9), so a bad value stays visible in
                // the log.
                return "UNKNOWN(" + status + ")";
        }
    }

    public static String getCallTypeDisplay(int type) {
        switch (type) {
            case 1:
                return "AUDIO";
            case 2:
                return "VIDEO";
            default:
                // Any type other than 1 or 2, for example 3, gives UNKNOWN(3).
                return "UNKNOWN(" + type + ")";
        }
    }

    /** transport message types of the call signalling (CallTransportMsgType) */
    public static String getTransportMsgTypeDisplay(int type) {
        // The codes are not consecutive: 3 and 8 through 30 fall to the default and print as, for
        // example, TYPE(3).
        switch (type) {
            case 0:
                return "DEFAULT";
            case 1:
                return "INVITE";
            case 2:
                return "ACCEPT_INVITATION";
            case 4:
                return "HANG_OUT";
            case 5:
                return "SWITCH_AUDIO_CALL";
            case 6:
                return "BUSY";
            case 7:
                return "NOTIFY_MEMBER_STATUS";
            case 31:
                return "CANCEL";
            case 32:
                return "REFUSE";
            case 41:
                return "HOST_MUTE";
            case 42:
                return "HOST_TRANSFER";
            case 43:
                return "HOST_REMOVE";
            case 44:
                return "HOST_MUTEALL";
            case 45:
                return "HOST_CANCELMUTEALL";
            case 46:
                return "HOST_CLOSECAMERAALL";
            case 47:
                return "HOST_CANCELCLOSECAMERAALL";
            case 48:
                return "HOST_FOCUSOTHER";
            case 49:
                return "HOST_ENDMEETING";
            default:
                return "TYPE(" + type + ")";
        }
    }

    public static String getMemberListDisplay(User user) {
        // A user with cid c1 and uid u1 prints as c1/u1. A null user prints as null.
        return user == null ? "null" : user.getCid() + "/" + user.getUid();
    }

    public static String getMemberListDisplay(List<? extends User> users) {
        if (users == null) {
            return "null";
        }
        // Builds [c1/u1, c2/u2]. The separator goes only before the second and later items, so an
        // empty list gives [] and a null element prints as null through the single-user overload.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < users.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(getMemberListDisplay(users.get(i)));
        }
        return sb.append(']').toString();
    }

    /** audio routes of the engine */
    public static String getAudioRouteDisplay(int routing) {
        // -1 is a known route here, so unknown codes get their own ROUTE(n) label.
        switch (routing) {
            case -1:
                return "DEFAULT";
            case 0:
                return "HEADSET";
            case 1:
                return "EARPIECE";
            case 2:
                return "HEADSET_NO_MIC";
            case 3:
                return "SPEAKERPHONE";
            case 4:
                return "LOUDSPEAKER";
            case 5:
                return "BLUETOOTH";
            default:
                return "ROUTE(" + routing + ")";
        }
    }

    /** remote video states of the engine */
    public static String getVideoStateDisplay(int state) {
        switch (state) {
            case 0:
                return "STOPPED";
            case 1:
                return "STARTING";
            case 2:
                return "DECODING";
            case 3:
                return "FROZEN";
            case 4:
                return "FAILED";
            default:
                // An unlisted state such as 7 gives STATE(7).
                return "STATE(" + state + ")";
        }
    }

    /** reasons of remote video state changes */
    public static String getVideoReasonDisplay(int reason) {
        switch (reason) {
            case 0:
                return "INTERNAL";
            case 1:
                return "NETWORK_CONGESTION";
            case 2:
                return "NETWORK_RECOVERY";
            case 3:
                return "LOCAL_MUTED";
            case 4:
                return "LOCAL_UNMUTED";
            case 5:
                return "REMOTE_MUTED";
            case 6:
                return "REMOTE_UNMUTED";
            case 7:
                return "REMOTE_OFFLINE";
            default:
                // An unlisted reason such as 9 gives REASON(9).
                return "REASON(" + reason + ")";
        }
    }
}
