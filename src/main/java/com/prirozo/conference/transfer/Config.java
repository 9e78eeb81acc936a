package com.prirozo.conference.transfer;

import com.prirozo.conference.domain.ConferenceBean;

/**
 * Settings of the meeting in progress: the meeting joined, and the page to go back to when a
 * meeting opened from a link ends.
 */
public class Config {

    /** Address that the meeting returns to when it was opened from a link (schema mode). */
    public static String BackURL = "";

    private ConferenceBean myConferenceBean;

    public ConferenceBean getMyConferenceBean() {
        return myConferenceBean;
    }

    public void setMyConferenceBean(ConferenceBean myConferenceBean) {
        this.myConferenceBean = myConferenceBean;
    }
}
