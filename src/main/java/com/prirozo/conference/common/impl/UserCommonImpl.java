/*
 * Keeps the conference roster and chat state for the local user. Roster callbacks add, remove or
 * update UserBean entries in a synchronized list, which is re-sorted with the UserBean comparator
 * after adds, removals and role changes. Each change is copied into role-keyed maps and passed on
 * to the inherited handler as a Message. Incoming chat messages are stored per conversation in
 * messageMap and flagged for time display. Privilege updates set local flags and pass the state to
 * chat, audio, video, document and file components reached through CommonFactory. Role and
 * moderation requests go to ConfCtrlService.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;
import android.util.Log;

import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCommonImpl extends BaseCommon implements UserCommon {
    private static final String TAG = "DrariTec.User";

    /**
     * The local user's roster entry, set when onRosterInfoUpdate adds a bean whose uid equals
     * getOwnID(); it stays null until then, and getMyUserName dereferences it.
     */
    private UserBean self;
    /**
     * Public and private chat flags change only through onEnablePublicChat and
     * onEnablePrivateChat, and cleanUserList resets both to false.
     */
    private boolean publicChatPriviledge = false;
    private boolean privateChatPriviledge = false;
    private CommonFactory commonFactory = CommonFactory.getInstance();

    /**
     * isHost: the local user is host
     * <p>
     * isHostOrSpeaker: the local user is host or speaker
     */
    private boolean isHost = false, isOriginalHost = false, test = false, isHostOrSpeaker = false
            , isPrivateChatPriviledge = false
            , isAnnotatinoPriviledge = false
            , isAudioPriviledge = false
            , isDocSharePriviledge = false
            , isVideoPreviewPriviledge = false
            , isFileUpPriviledge = false, isFileDownPriviledge = false
            , isASPriviledge = false
            , isRecordPriviledge = false;

    private ChatService chatService = ChatService.getInstance();

    /**
     * Join cap, checked only for action 0 against getValidUserCount. With 100, a join arriving
     * while 100 device-256 entries exist is dropped before the maps or the handler see it.
     */
    private int maxUserCount = 100;

    /**
     * The roster, wrapped as a synchronized list, so any iteration must hold its monitor to avoid
     * a ConcurrentModificationException; the uid 0 pseudo entry from addUserAll also lives here.
     */
    private List<UserBean> users = Collections.synchronizedList(new LinkedList<UserBean>());
    private int selfId = 0;
    /**
     * Groups the role maps under the same keys modifyForMaps uses: 1 host, 2 speaker, 3 self, 0
     * everyone else; getUserCount sums their sizes.
     */
    private Map<Integer, Map<Integer, UserBean>> allUserMap = new HashMap<Integer, Map<Integer, UserBean>>();
    private Map<Integer, UserBean> hostMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> speakerMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> selfMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> othersMap = new HashMap<Integer, UserBean>();
    private UserBean hostBean = null;
    /**
     * Conversation histories: key 0 holds public chat, and any other key is the uid of the private
     * chat partner.
     */
    private Map<Integer, ArrayList<MessageBean>> messageMap = new HashMap<Integer, ArrayList<MessageBean>>();
    /**
     * Beans waiting here are sent to the handler as join messages by checkCache, which then
     * empties the map.
     */
    private Map<Integer, UserBean> userCache = new HashMap<Integer, UserBean>();
    /**
     * Uid resolved by getCurrentChating; the default 0 resolves to the public-chat pseudo entry.
     */
    private Integer currentUserId = 0;
    private int messageCount = 0;

    /**
     * The pseudo entry is added before any roster event, so it is present from the start, and the
     * four role maps are registered under their type keys.
     */
    public UserCommonImpl() {
        super();
        addUserAll();

        allUserMap.put(1, hostMap);
        allUserMap.put(2, speakerMap);
        allUserMap.put(3, selfMap);
        allUserMap.put(0, othersMap);
    }

    public boolean getPublicChatPriviledge() {
        return publicChatPriviledge;
    }

    public boolean getPrivateChatPriviledge() {
        return privateChatPriviledge;
    }

    public boolean isHostOrSpeaker() {
        return isHostOrSpeaker;
    }

    /**
     * Counts only entries whose device code is 256, under the list's monitor; with three such
     * entries and two others the result is 3.
     */
    private int getValidUserCount() {
        int count = 0;
        synchronized (users) {
            for (UserBean bean : users) {
                if (256 == bean.getDevice()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * <p> updates the user list and forwards the change to the handler
     */
    @Override
    public void onRosterInfoUpdate(UserBean userBean, int action) {
        Log.d(TAG, "onRosterInfoUpdate name=" + userBean.getUsername() + " id=" + userBean.getUid() + " ation=" + action
                + " isHaveVideo=" + userBean.isHaveVideo() + " isVideoOpen=" + userBean.isVideoOpen()
                + " isAudioOpen=" + userBean.isAudioOpen() + " isShareVideo=" + userBean.isShareVideo()
                + " device=" + userBean.getDevice());
        // Cached beans are flushed to the handler before this event is handled, so they reach the
        // UI first.
        checkCache();
        // Action codes: 0 adds, 1 removes, and any other value updates name and role in place; the
        // same code becomes the handler message's what.
        if (0 == action) {
            // A join refused here returns before the maps, the sort and the handler are touched.
            if (getValidUserCount() >= maxUserCount) {
                Log.d(TAG, "onRosterInfoUpdate: out of max user count:" + maxUserCount);
                return;
            }

            int selfID = getOwnID();
            Log.d(TAG, "selfID=" + selfID);
            // Role 1 makes the local user host and original host. Role 2 only sets isHostOrSpeaker, which
            // treats a speaker like a host.
            if (userBean.getUid() == selfID) {
                self = userBean;
                if (userBean.getRole() == 1) {
                    isHost = true;
                    isHostOrSpeaker = true;
                    isOriginalHost = true;
                } else {
                    isHost = false;
                    isOriginalHost = false;
                    if (self.getRole() == 2) {
                        isHostOrSpeaker = true;
                    } else {
                        isHostOrSpeaker = false;
                    }
                }
            }
            // An existing entry with the same uid is replaced, so a repeated join keeps a single
            // entry.
            removeUser(userBean);
            users.add(userBean);//add to users
            try {
                if (users != null) {
                    // Collections.sort throws IllegalArgumentException when the comparator breaks
                    // its contract; that is caught and logged, and the list keeps the new entry.
                    Collections.sort(users, new UserBean());
                }
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Collections.sort Error");
            }

            getUserArrayList();
            // Set after every accepted join; exposed through isTest and setTest.
            test = true;
        } else if (1 == action) {
            // Drops the first list entry with this uid; modifyForMaps below then clears it from
            // every role map.
            removeUser(userBean);

        } else {
            // This loop holds the list's monitor.
            synchronized (users) {
                for (UserBean bean : users) {
                    // Every entry with a matching uid gets the new name and role; other fields
                    // such as audio and video state are kept.
                    if (bean.getUid() == userBean.getUid()) {
                        bean.setUsername(userBean.getUsername());
                        bean.setRole(userBean.getRole());
                    }
                }
            }
        }
        // The role buckets that getUserCount sums follow the same add, remove and update codes.
        modifyForMaps(action, userBean.getUid(), userBean.getUsername(), userBean.getRole());

        // handler is null after cleanUserList, and then no message is sent. The message carries
        // the incoming bean, not the stored entry it updated.
        if (handler != null) {

            Message msg = handler.obtainMessage(action, userBean);
            handler.sendMessage(msg);
        }
    }

    /**
     * Creates the conversation list if needed, marks the conversation unread on its roster entry,
     * stores the message through sortMessageByTime and posts it with what 3003.
     */
    public void receiveMessage(MessageBean msg) {
        Log.d(TAG, "receiveMessage");
        checkCache();
        if (msg.isPublic()) {
            if (messageMap.get(0) == null) {
                ArrayList<MessageBean> chatArrayList = new ArrayList<MessageBean>();
                messageMap.put(0, chatArrayList);
            }
            // Assumes the uid 0 pseudo entry exists. getUser4Phone returns null for an absent uid,
            // which the private branch below checks.
            getUser4Phone(0).setReadedMsg(false);
        } else {
            if (messageMap.get(msg.getUid()) == null) {
                ArrayList<MessageBean> chatArrayList = new ArrayList<MessageBean>();
                messageMap.put(msg.getUid(), chatArrayList);
            }

            UserBean sender = getUser4Phone(msg.getUid());
            if (sender != null) {
                sender.setReadedMsg(false);
            }
        }
        // Stores a public message under key 0 and a private one under msg.getUid().
        sortMessageByTime(msg);
        if (null != handler) {
            handler.sendMessage(handler.obtainMessage(3003, msg));
        }
    }

    /**
     * Appends the message and then recomputes showTime for the whole conversation. For times
     * 10:00, 10:02, 10:04 and 10:05: the first shows, 10:02 is hidden (2 minutes), 10:04 shows (4
     * minutes) and becomes the reference, and 10:05 is hidden.
     */
    public void sortMessageByTime(MessageBean msgBean) {
        int key = msgBean.isPublic() ? 0 : msgBean.getUid();
        ArrayList<MessageBean> msgList = messageMap.get(key);
        if (null == msgList) {
            msgList = new ArrayList<MessageBean>();
            messageMap.put(key, msgList);
        }
        msgList.add(msgBean);

        // The oldest message always shows its time, so each later message has a reference to
        // compare against.
        msgList.get(0).setShowTime(true);
        int shownIndex = 0;
        for (int i = 1; i < msgList.size(); i++) {
            MessageBean curMsg = msgList.get(i);
            // shownTime belongs to the last message that showed its time, and msgTime belongs
            // to the current message. Only the absolute difference is used.
            long shownTime = StringUtil.strToDate(msgList.get(shownIndex).getDate(), "HH:mm").getTime();
            long msgTime = StringUtil.strToDate(curMsg.getDate(), "HH:mm").getTime();
            // The limit is inclusive, so exactly 3 minutes after the last shown time hides the
            // stamp, and 4 minutes shows it.
            if (Math.abs(((msgTime - shownTime) / 60 / 1000)) <= 3) {
                curMsg.setShowTime(false);
            } else {
                curMsg.setShowTime(true);
                shownIndex = i;
            }
        }
    }

    /**
     * Counts messages that are unread and that isComeMeg marks as incoming; use key 0 for public
     * chat. A list must exist for userId, or the loop throws NullPointerException.
     */
    public int getNotReadedMessage(int userId) {
        int readedCount = 0;
        ArrayList<MessageBean> arr = messageMap.get(userId);
        for (MessageBean msg : arr) {
            if (!msg.isReaded() && msg.isComeMeg()) readedCount++;
        }
        return readedCount;
    }

    /**
     * Marks every message of the conversation read, outgoing ones included; a list must exist for
     * userId, as in getNotReadedMessage.
     */
    public void setReadAllMessage(int userId) {
        ArrayList<MessageBean> arr = messageMap.get(userId);
        for (MessageBean msg : arr) {
            msg.setReaded(true);
        }
    }

    /**
     * Returns the total message count for the chat, and throws if there is no history.
     */
    public int getMessageCount(int userId) {
        return messageMap.get(userId).size();
    }

    /**
     * Returns the first role-1 entry in sorted order; if there is none, it returns a new empty
     * UserBean, so the result is not null.
     */
    public UserBean getHost() {
        synchronized (users) {
            for (UserBean user : users) {
                if (user.getRole() == 1) {
                    return user;
                }
            }
        }


        return new UserBean();
    }

    public UserBean getSelf() {
        return (null != self ? self : null);
    }

    /**
     * Linear search under the monitor. A ConcurrentModificationException is swallowed and handled
     * like a miss. A miss returns a new bean, so callers such as onChangeAudioState and
     * onChangeUserRole go on with a bean that is not in the list.
     */
    public UserBean getUser(int id) {

        try {
            synchronized (users) {
                for (UserBean user : users) {
                    if (user.getUid() == id) {
                        return user;
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }


        // Reached for id 0 only when the pseudo entry is absent, for example between users.clear()
        // and addUserAll() in cleanUserList.
        if (id == 0) {
            UserBean bean = new UserBean();
            bean.setUid(0);
            return bean;
        }
        return new UserBean();
    }

    /**
     * Counts role-map entries, not list entries, so the pseudo entry is left out: a host and two
     * attendees give 3.
     */
    public int getUserCount() {

        int count = 0;
        for (Map.Entry<Integer, Map<Integer, UserBean>> mapEntry : allUserMap.entrySet()) {
            count += mapEntry.getValue().size();
        }
        return count;
    }

    public void setCurrentChatingId(Integer currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Resolves through getUser, so an unknown id gives a fresh bean rather than null.
     */
    public UserBean getCurrentChating() {
        return getUser(currentUserId);
    }

    /**
     * Each cached bean is posted with what 0, the join code; handler is dereferenced, so it must
     * be set whenever the cache is not empty.
     */
    public void checkCache() {

        if (userCache.size() > 0) {
            for (Map.Entry<Integer, UserBean> entry : userCache.entrySet()) {
                handler.sendMessage(handler.obtainMessage(0, entry.getValue()));
            }
        }
        userCache.clear();
    }

    /**
     * The user's entry is first dropped from every map, which is all that any action other than 0
     * and 2 does; those two then put the user into the map for its type, so a changed type leaves
     * no old entry behind. A type outside 1 to 3 goes to othersMap.
     */
    private UserBean modifyForMaps(int action, int participantID, String participantName, int participantType) {
        // The maps hold fresh beans with only uid, name and role, separate from the list entries,
        // so audio and video state changes made on list entries are not seen there.
        UserBean user = converUserBean(participantID, participantName, participantType);
        // Removing from every map first lets an update with a new type move the user rather than
        // duplicate it.
        for (Map<Integer, UserBean> map : allUserMap.values()) {
            map.remove(user.getUid());
        }
        if (0 == action || 2 == action) {
            if (1 == participantType) {
                hostMap.put(user.getUid(), user);
            } else if (2 == participantType) {
                speakerMap.put(user.getUid(), user);
            } else if (3 == participantType) {
                selfMap.put(user.getUid(), user);
            } else {
                othersMap.put(user.getUid(), user);
            }
        }
        return user;
    }

    /**
     * convert to UserBean
     */
    private UserBean converUserBean(int participantID, String participantName, int participantType) {
        UserBean bean = new UserBean();
        bean.setUid(participantID);
        bean.setUsername(participantName);
        bean.setRole(participantType);
        return bean;
    }

    /**
     * @param participantId id
     * @param mutedOfMic    mic set state
     * @param muteOfAudio   audio set state.
     */
    @Override
    public void onChangeAudioState(int participantId, boolean mutedOfMic, boolean muteOfAudio) {
        Log.d(TAG, ">>>>>> onChangeAudioState: " + participantId + "=>" + muteOfAudio);
        Log.d(TAG, ">>>>>> onChangeAudioState: userID=" + participantId);
        // getUser returns the list entry itself when found, so setting fields on user changes the
        // roster. The handler gets what 2, arg1 the uid and arg2 1 when muteOfAudio is true, else
        // 0.
        UserBean user = getUser(participantId);

        if (user != null) {
            // This loop does not take the list's monitor.
            for (UserBean bean : users) {
                if (bean.getUid() == user.getUid()) {

                    user.setHaveMic(mutedOfMic);
                    user.setAudioOpen(muteOfAudio);

                    if (handler != null) {
                        final Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = bean.getUid();
                        msg.arg2 = muteOfAudio ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onChangeVideoState(int participantId, boolean muteOfVideo) {
        Log.d(TAG, ">>>>>> onChangeVideoState " + muteOfVideo);
        for (UserBean bean : users) {
            if (bean.getUid() == participantId) {
                if (muteOfVideo) {
                    bean.setVideoOpen(true);
                } else {
                    bean.setVideoOpen(false);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }

            }
        }
    }


    @Override
    public void isHaveVideo(int participantId, boolean noVideo) {
        for (UserBean bean : users) {
            if (bean.getUid() == participantId) {
                if (!noVideo) {
                    bean.setHaveVideo(true);
                } else {
                    bean.setHaveVideo(false);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }


            }
        }
    }


    @Override
    public void onChangeUserRole(int participantId, int role) {
        UserBean user = getUser(participantId);
        if (user == null || self == null) {
            return;
        }
        user.setRole(role);
        if (participantId == self.getUid()) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = 10010;
                msg.arg1 = participantId;
                msg.arg2 = role;
                handler.sendMessage(msg);
            }

            if (role == 1) {
                Log.d(TAG, ">>>>>>onChangeUserRole(local): newRole=ROLE_HOST");
                isHost = true;
                isHostOrSpeaker = true;
            } else if (role == 2) {
                Log.d(TAG, ">>>>>>onChangeUserRole(local): newRole=ROLE_SPEAKER");
                isHost = false;
                isHostOrSpeaker = true;
            } else {
                Log.d(TAG, ">>>>>>onChangeUserRole(local): newRole=" + role);
                isHost = false;
                isHostOrSpeaker = false;
            }
        }

        // Copies name and role to every entry with the same uid, as the update branch of
        // onRosterInfoUpdate does, then re-sorts and posts 3006 with the uid.
        for (UserBean bean : users) {
            if (bean.getUid() == user.getUid()) {
                bean.setUsername(user.getUsername());
                bean.setRole(user.getRole());
            }
        }
        // refresh user list again
        try {
            if (users != null) {
                Collections.sort(users, new UserBean());
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Collections.sort Error");
        }

        if (handler != null) {

            Message msg = handler.obtainMessage(3006, Integer.valueOf(participantId));
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onUpdateUserPriviledge(int priviledgeName, boolean enabled) {
        switch (priviledgeName) {
            case 1:
                Log.d(TAG, "onUpdateUserPrivilege: type=PUBLIC_CHAT_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    onEnablePublicChat(true);
                } else {
                    onEnablePublicChat(enabled);
                }
                break;
            case 2:
                Log.d(TAG, "onUpdateUserPrivilege: type=PRIVATE_CHAT_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isPrivateChatPriviledge = true;
                    onEnablePrivateChat(true);
                } else {
                    isPrivateChatPriviledge = enabled;
                    onEnablePrivateChat(enabled);
                }
                break;
            case 3:
                Log.d(TAG, "onUpdateUserPrivilege: type=AUDIO_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isAudioPriviledge = true;
                    // The audio and file components are null-checked, but cases 4 to 6 call the
                    // video and document components directly, so those must exist when these codes
                    // arrive.
                    if ((AudioCommonImpl) commonFactory.getAudioCommon() != null) {
                        ((AudioCommonImpl) commonFactory.getAudioCommon()).setMICWork(true);
                    }
                } else {
                    isAudioPriviledge = enabled;
                    if ((AudioCommonImpl) commonFactory.getAudioCommon() != null) {
                        ((AudioCommonImpl) commonFactory.getAudioCommon()).setMICWork(enabled);
                    }

                }
                break;
            case 4:
                Log.d(TAG, "onUpdateUserPrivilege: type=VIDEO_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isVideoPreviewPriviledge = true;
                    ((VideoCommonImpl) commonFactory.getVideoCommon()).onEnablePreview(true);
                } else {
                    isVideoPreviewPriviledge = (enabled);
                    ((VideoCommonImpl) commonFactory.getVideoCommon()).onEnablePreview(enabled);
                }
                break;
            case 5:
                Log.d(TAG, "onUpdateUserPrivilege: type=ANNOTATION_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isAnnotatinoPriviledge = true;
                    commonFactory.getDocCommon().onEnableAnnotation(true);
                } else {
                    isAnnotatinoPriviledge = enabled;
                    commonFactory.getDocCommon().onEnableAnnotation(enabled);
                }
                break;
            case 6:
                Log.d(TAG, "onUpdateUserPrivilege: type=DOCSHARE_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isDocSharePriviledge = true;
                    commonFactory.getDocCommon().onEnableShareDoc(true);
                } else {
                    isDocSharePriviledge = (enabled);
                    commonFactory.getDocCommon().onEnableShareDoc(enabled);
                }
                break;
            case 9:
                Log.d(TAG, "onUpdateUserPrivilege: type=FILEUP_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isFileUpPriviledge = true;
                    if (commonFactory.getFileCommon() != null) {
                        commonFactory.getFileCommon().setFileUpPriviledge(true);
                    }
                } else {
                    isFileUpPriviledge = (enabled);
                    if (commonFactory.getFileCommon() != null) {
                        commonFactory.getFileCommon().setFileUpPriviledge(enabled);
                    }

                }
                break;
            case 10:
                Log.d(TAG, "onUpdateUserPrivilege: type=FILEDOWN_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isFileDownPriviledge = true;
                    if (commonFactory.getFileCommon() != null) {
                        commonFactory.getFileCommon().setFileDownPriviledge(true);
                    }
                } else {
                    isFileDownPriviledge = (enabled);
                    if (commonFactory.getFileCommon() != null) {
                        commonFactory.getFileCommon().setFileDownPriviledge(enabled);
                    }

                }
                break;
            case 12:
                Log.d(TAG, "onUpdateUserPrivilege: type=AS_PRIVILIGE; state=" + enabled);
                if (getSelf() != null && getSelf().getRole() == 1) {
                    isASPriviledge = true;
                    onEnablePriviligeAS(true);
                } else {
                    isASPriviledge = (enabled);
                    onEnablePriviligeAS(enabled);
                }
                break;
            case 13:
                Log.d(TAG, "onUpdateUserPrivilege: type=RECORD_PRIVILIGE; state=" + enabled);
                // Recording follows the given state even for role 1.
                isRecordPriviledge = enabled;
                break;

            default:
                break;
        }
    }

    /**
     * Stores the private chat flag and posts 3100 when enabled or 3101 when disabled, if a handler
     * is set.
     */
    public void onEnablePrivateChat(boolean exist) {
        Log.d(TAG, "UserCommonImpl.onEnablePrivateChat = " + exist);
        privateChatPriviledge = exist;
        if (handler != null) {

            if (exist) {

                handler.sendEmptyMessage(3100);
            } else {

                handler.sendEmptyMessage(3101);
            }
        }
    }

    /**
     * Stores the AS flag and posts 3104 when enabled or 3105 when disabled.
     */
    public void onEnablePriviligeAS(boolean enable) {
        Log.d(TAG, "UserCommonImpl.onEnablePriviligeAS = " + enable);
        isASPriviledge = enable;
        if (handler != null) {

            if (enable) {

                handler.sendEmptyMessage(3104);
            } else {

                handler.sendEmptyMessage(3105);
            }
        }
    }


    /**
     * Stores the public chat flag and posts 3102 when enabled or 3103 when disabled.
     */
    public void onEnablePublicChat(boolean exist) {
        Log.d(TAG, "UserCommonImpl.onEnablePublicChat = " + exist);
        publicChatPriviledge = exist;
        if (handler != null) {

            if (exist) {

                handler.sendEmptyMessage(3102);
            } else {

                handler.sendEmptyMessage(3103);
            }
        }
    }

    /**
     * Returns the live map, so callers' changes affect stored histories.
     */
    public Map<Integer, ArrayList<MessageBean>> getMessageMap() {
        return messageMap;
    }

    /**
     * Replaces the history store; clearMap then empties the new map.
     */
    public void setMessageMap(Map<Integer, ArrayList<MessageBean>> messageMap) {
        this.messageMap = messageMap;
    }


    /**
     * Appends without sorting or uid check.
     */
    private void addUser(UserBean user) {
        users.add(user);

    }

    private void modifyUser(UserBean user) {
        for (int i = 0; i < users.size(); i++) {

            if (users.get(i).getUid() == user.getUid()) {

                break;
            }
        }
    }

    /**
     * Removes only the first entry with the uid, re-sorts, and returns its former index, or -1 if
     * absent; onRosterInfoUpdate calls it before each add to keep uids unique.
     */
    private int removeUser(UserBean user) {
        UserBean u = null;
        for (int i = 0; i < users.size(); i++) {
            if ((users.get(i)).getUid() == user.getUid()) {
                u = users.get(i);
                users.remove(u);
                // refresh user list again
                try {
                    if (users != null) {
                        Collections.sort(users, new UserBean());
                    }
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Collections.sort Error");
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the roster under the monitor; the new list is separate from users, but the beans are
     * shared.
     */
    public LinkedList<UserBean> getUserArrayList() {

        LinkedList<UserBean> list = new LinkedList<UserBean>();
        synchronized (users) {
            for (UserBean user : users) {
                list.add(user);
            }
        }
        return list;
    }

    public List<UserBean> getUsersList() {

        List<UserBean> userList = new ArrayList<UserBean>();
        synchronized (users) {
            for (UserBean user : users) {
                userList.add(user);
            }
        }

        return userList;
    }

    /**
     * Detaches the handler and clears chat flags, roster, role maps and histories, then restores
     * the pseudo entry. self, the host flags and the other privilege flags keep their values.
     */
    public void cleanUserList() {
        handler = null;
        publicChatPriviledge = false;
        privateChatPriviledge = false;
        users.clear();
        clearMap();
        addUserAll();
    }

    /**
     * The uid 0, role 6 entry stands for public chat; receiveMessage marks it unread through
     * getUser4Phone(0).
     */
    private void addUserAll() {
        UserBean userAll = new UserBean();
        userAll.setUid(0);
        userAll.setRole(6);
        users.add(userAll);
    }

    private void clearMap() {
        hostMap.clear();
        speakerMap.clear();
        selfMap.clear();
        othersMap.clear();
        messageMap.clear();
        messageCount = 0;
    }

    /**
     * Same search as getUser, but returns null for an unknown uid and does not catch
     * ConcurrentModificationException.
     */
    public UserBean getUser4Phone(int participantId) {
        synchronized (users) {
            for (UserBean user : users) {
                if (user.getUid() == participantId) {
                    return user;
                }
            }
        }
        return null;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    @Override
    public int getOwnID() {
        return ConfCtrlService.getInstance().getSelfID();
    }

    @Override
    public void setUser2Host(int userId) {
        Log.d(TAG, "setUser2Host: userId = " + userId);
        ConfCtrlService.getInstance().userRole2Host(userId);
    }

    @Override
    public void handUp(int userid, boolean isHandUp) {
        Log.d(TAG, "handUp: uid = " + userid + "; handUp = " + isHandUp);
        ConfCtrlService.getInstance().handUp(userid, isHandUp);
    }

    @Override
    public void userRole2Presentor(int userId) {
        ConfCtrlService.getInstance().userRole2Presentor(userId);
    }

    @Override
    public void userRole2Assistant(int userId) {
        ConfCtrlService.getInstance().userRole2Assistant(userId);
    }

    @Override
    public void userRole2Attendee(int userId) {
        ConfCtrlService.getInstance().userRole2Attendee(userId);
    }


    public boolean isHost() {
        return isHost;
    }

    public boolean isVideoPreviewPriviledge() {
        return isVideoPreviewPriviledge;
    }

    public boolean isASPriviledge() {
        return isASPriviledge;
    }


    public boolean isRecordPriviledge() {
        return isRecordPriviledge;
    }

    public void setUserName(int userId, String userName) {
        ConfCtrlService.getInstance().setUserName(userId, userName);
    }

    public void kickUser(int userid) {
        Log.d(TAG, "kickUser: uid = " + userid);
        ConfCtrlService.getInstance().kickUser(userid);
    }

    /**
     * Counts entries with uid above 0 and device code other than 65536, excluding the local user,
     * so the pseudo entry and self are not counted.
     */
    public int existRemoteUsers() {
        int i = 0;
        synchronized (users) {
            for (UserBean user : users) {
                if ((user.getUid() > 0) && (
                        65536 != user.getDevice()
                ) && (user.getUid() != getOwnID()))
                    i++;
            }
        }
        return i;
    }

    /**
     * Counts uid above 0 whose device code is none of 65536, 262144, 2097152 or 4194304; the local
     * user is included.
     */
    public int getUserNumber() {
        int i = 0;
        synchronized (users) {
            for (UserBean user : users) {
                if ((user.getUid() > 0) && (
                        65536 != user.getDevice()
                ) && (262144 != user.getDevice()) && (2097152 != user.getDevice()) && (4194304 != user.getDevice())) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Throws NullPointerException before the local user's join has set self.
     */
    public String getMyUserName() {
        return self.getUsername();
    }

    /**
     * Affects only joins handled after the call; entries already present stay.
     */
    public void setMaxUserCount(int max) {
        this.maxUserCount = max;
    }

    public boolean isOriginalHost() {
        return isOriginalHost;
    }

    public void setOriginalHost(boolean isOriginalHost) {
        this.isOriginalHost = isOriginalHost;
    }

    /**
     * Compares against the id from ConfCtrlService, so it works before self is set.
     */
    public boolean isSelf(int userId) {
        if (userId == getOwnID()) {
            return true;
        }
        return false;
    }

}
