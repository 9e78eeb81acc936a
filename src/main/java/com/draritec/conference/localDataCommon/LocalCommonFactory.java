package com.draritec.conference.localDataCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * Data of the meeting kept on the device: the contacts picked for invitations in this meeting.
 */
public class LocalCommonFactory {

    /** Contacts by id; cleared when the meeting is left. */
    public static class ContactDataCommon {
        private final Map<String, Object> map = new HashMap<>();

        public Map<String, Object> getMap() {
            return map;
        }
    }

    private static final LocalCommonFactory INSTANCE = new LocalCommonFactory();

    private final ContactDataCommon contactDataCommon = new ContactDataCommon();

    public static LocalCommonFactory getInstance() {
        return INSTANCE;
    }

    public ContactDataCommon getContactDataCommon() {
        return contactDataCommon;
    }
}
