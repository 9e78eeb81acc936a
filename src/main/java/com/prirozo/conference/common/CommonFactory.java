/*
 * Keeps a single factory for the process and, inside it, at most one instance of each component,
 * made lazily by its getter. Every getter and clear() are synchronized on the factory, so two
 * threads asking at once still share one component. After clear(), the next getter call builds a
 * new component whose handler and flags start empty. Any screen must therefore set its handler
 * again, and must not keep a reference from the previous meeting, since that object is no longer
 * the one the factory hands out.
 */
package com.prirozo.conference.common;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.chat.ChatCommom;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ChatCommomImpl;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.FileCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.confmanage.ConfManageCommon;
import com.prirozo.conference.video.VideoCommon;

/**
 * Holds one of each SDK component, made on first use. clear() drops the components of a finished
 * meeting (not the management one, which keeps the site and login).
 */
public class CommonFactory {

    /**
     * Null until the first getInstance call; never reset, so the factory itself outlives every
     * meeting.
     */
    private static CommonFactory instance;

    private ConferenceCommonImpl conferenceCommon;
    private UserCommonImpl userCommon;
    private AudioCommonImpl audioCommon;
    private VideoCommonImpl videoCommon;
    private ShareDtCommonImpl sdCommon;
    private DocCommonImpl docCommon;
    private FileCommonImpl fileCommon;
    private ChatCommomImpl chatCommon;
    private ConfManageCommonImpl confManageCommon;

    /**
     * Synchronized on the class, so concurrent first calls cannot create two factories.
     */
    public static synchronized CommonFactory getInstance() {
        if (instance == null) {
            instance = new CommonFactory();
        }
        return instance;
    }

    public synchronized ConferenceCommon getConferenceCommon() {
        if (conferenceCommon == null) conferenceCommon = new ConferenceCommonImpl();
        return conferenceCommon;
    }

    public synchronized UserCommon getUserCommon() {
        if (userCommon == null) userCommon = new UserCommonImpl();
        return userCommon;
    }

    public synchronized AudioCommon getAudioCommon() {
        if (audioCommon == null) audioCommon = new AudioCommonImpl();
        return audioCommon;
    }

    public synchronized VideoCommon getVideoCommon() {
        if (videoCommon == null) videoCommon = new VideoCommonImpl();
        return videoCommon;
    }

    /**
     * Returns the class itself rather than an interface, so callers reach its share methods and
     * constants directly; the doc and file getters below do the same.
     */
    public synchronized ShareDtCommonImpl getSdCommon() {
        if (sdCommon == null) sdCommon = new ShareDtCommonImpl();
        return sdCommon;
    }

    public synchronized DocCommonImpl getDocCommon() {
        if (docCommon == null) docCommon = new DocCommonImpl();
        return docCommon;
    }

    public synchronized FileCommonImpl getFileCommon() {
        if (fileCommon == null) fileCommon = new FileCommonImpl();
        return fileCommon;
    }

    public synchronized ChatCommom getChatCommon() {
        if (chatCommon == null) chatCommon = new ChatCommomImpl();
        return chatCommon;
    }

    /**
     * Made once and, unlike the others, never dropped by clear(), so the same management object
     * serves every meeting.
     */
    public synchronized ConfManageCommon getConfManageCommon() {
        if (confManageCommon == null) confManageCommon = new ConfManageCommonImpl();
        return confManageCommon;
    }

    /** Drops the components of the meeting that ended. */
    public synchronized void clear() {
        // The new instances built after this start with a null handler (BaseCommon), so reports
        // are dropped until a screen calls setHandler again.
        conferenceCommon = null;
        userCommon = null;
        audioCommon = null;
        videoCommon = null;
        sdCommon = null;
        docCommon = null;
        fileCommon = null;
        chatCommon = null;
    }
}
