/*
 * Builds outgoing chat payloads. createMsg turns a MsgObject into a Message envelope: it
 * dispatches on the message type to one private builder per kind, and most builders fill a Msg
 * with sender ids and a list of MsgDataValue parts. The singleton keeps the current sender's cid,
 * uid and display name in mutable fields that the builders read, so setSenderInfo or resetSender
 * must run first for built messages to carry a sender. A later change of sender affects every
 * message built after it. After the builder returns, createMsg applies anonymity, the sender name,
 * private or group addressing, reply or reference data and the extra field. Static helpers build
 * reply records and map call types to i18n keys and back, and the combine builders produce merged
 * chat-record messages.
 */
package com.zalmevel.app.imlib.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.AvCallMsgType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.MsgType;
import com.zalmevel.app.imlib.domain.NoticeFile;
import com.zalmevel.app.imlib.domain.NoticeModel;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.CuUser;
import com.zalmevel.app.imlib.model.EntityMsgTempVo;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgEntityUps;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgLc;
import com.zalmevel.app.imlib.model.MsgLocation;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.model.MsgSource;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.model.NoticeAno;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.ReplyEx;
import com.zalmevel.app.imlib.model.Rmsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建msg的工具类
 */
public class MessageCreator {

    /**
     * Caps used only by the deprecated createCombineMessages overload: at most four preview items,
     * and a shared budget of 150 text characters across text items before the preview stops.
     */
    public static final int COMBINE_MSG_RESTRICT_COUNT = 4;
    public static final int COMBINE_MSG_RESTRICT_TXT_LENGTH = 150;

    /**
     * Shared serializer used by createWithdrawMsg, which returns the finished Msg as JSON text;
     * the other builders return objects and leave serialization to their callers.
     */
    private static final Gson sGson = new Gson();

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization runs that once, so all callers share one MessageCreator and its
     * sender fields.
     */
    private static class SingletonHolder {
        private static final MessageCreator sInstance = new MessageCreator();
    }

    /**
     * Sender cid, copied into every built Msg as scid and into every Message as from_cid; null
     * until setSenderInfo or resetSender runs.
     */
    private String sCid;

    /**
     * Sender uid, used the same way as sCid; the pair also keys the user-detail cache lookup when
     * a name is missing.
     */
    private String sUid;

    /**
     * Cached sender display name; createMsg may refresh it when the name it resolved was empty and
     * the user cache now has one.
     */
    private String sName;

    public static MessageCreator getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Throws IllegalArgumentException when uid or cid is null or empty, and leaves the previous
     * sender untouched in that case. The name is stored as given, so createMsg later backfills an
     * empty name from the user cache.
     */
    public void setSenderInfo(String cid, String uid, String name) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cid)) {
            throw new IllegalArgumentException("null params");
        }
        this.sCid = cid;
        this.sUid = uid;
        this.sName = name;
    }

    /**
     * Does nothing when the same cid and uid are already set, keeping the current name. Otherwise
     * it switches the sender and takes the name from the user-detail cache, falling back to an
     * empty string. Unlike setSenderInfo, it accepts empty ids.
     */
    public void resetSender(String cid, String uid) {
        if (TextUtils.equals(this.sCid, cid) && TextUtils.equals(this.sUid, uid)) {
            return;
        }
        this.sCid = cid;
        this.sUid = uid;
        UserInfo userInfo = AppCache.getCachedUserDetail(cid, uid);
        this.sName = userInfo == null ? "" : userInfo.getName();
    }

    /**
     * Returns the group's anonymous name only when the conversation is a group, its anonymous
     * identity is cached and anonymity is not disabled. In every other case it returns the stored
     * sender name, which may be empty.
     */
    private String getSenderName(ChatTarget target, boolean disableAnonymous) {
        if (target.getConversationType() == ConversationType.GROUP && !disableAnonymous) {
            Anonymous anonymous = AppCache.getCachedGroupAnonymous(target.getGroupId());
            if (anonymous != null) {
                return anonymous.getName();
            }
        }

        return sName;
    }

    /**
     * The result depends only on whether an anonymous identity is cached for the target's group
     * id; the conversation type is not checked here.
     */
    private boolean anonymousEnabled(ChatTarget target) {
        Anonymous anonymous = AppCache.getCachedGroupAnonymous(target.getGroupId());
        return anonymous != null;
    }

    /**
     * Rebuilds a message being resent from its UI record and reuses the original client id. After
     * the normal build, the display flag and sender name are overwritten from the UI record, so a
     * non-anonymous record clears a display flag of 1 set from the group cache. The override is
     * skipped when the build returned null.
     */
    public Message createMsg(UIMessage sending, ChatTarget target, MsgObject msgObject) {
        Message message = createMsg(sending.oldId, target, msgObject);
        if (message != null) {
            Msg msg = message.getMsgO();
            msg.setDisplay(sending.anonymous ? "1" : "");
            // Prefers the name stored on the UI record; an empty one falls back to sName.
            msg.setSname(!TextUtils.isEmpty(sending.sender.getName()) ? sending.sender.getName() : sName);
        }
        return message;
    }

    public Message createMsg(String id, ChatTarget target, MsgObject msgObject) {
        return createMsg(id, target, msgObject, false);
    }

    /**
     * Same as createMsg but ignores any cached group anonymity, both for the display flag and for
     * the sender name.
     */
    public Message createMsgUnableAnonymous(String id, ChatTarget target, MsgObject msgObject) {
        return createMsg(id, target, msgObject, true);
    }

    /**
     * Builds the payload first. A null payload, which comes from an unknown message type, ends the
     * method with null before any envelope is made.
     */
    private Message createMsg(String id, ChatTarget target, MsgObject msgObject,
                              boolean disableAnonymous) {
        Msg msg = createMsgObject(msgObject);
        if (msg != null) {
            // Display flag 1 marks the message as sent under the group's anonymous identity.
            if (anonymousEnabled(target) && !disableAnonymous) {
                msg.setDisplay("1");
            }

            String sname = getSenderName(target, disableAnonymous);
            // When neither anonymity nor sName supplied a name, the user-detail cache for the
            // current sender is tried. A name found there is stored back into sName, so later
            // calls skip this lookup.
            if (TextUtils.isEmpty(sname)) {
                UserInfo userInfo = AppCache.getCachedUserDetail(sCid, sUid);
                sname = userInfo != null ? userInfo.getName() : "";
                if (!TextUtils.isEmpty(sname)) {
                    sName = sname;
                }
            }
            // This overrides any sender name the builder set, so the name chosen here is the one
            // that is sent.
            msg.setSname(sname);
            Message message = new Message();
            message.setCli_msgid(id);
            message.setFrom_uid(sUid);
            message.setFrom_cid(sCid);
            // A group share with share type 2 is sent under the TOPIC kind. Its payload is still
            // built by createGroupShareMsg, which gives share type 2 its own group map and text.
            if (msgObject.getMsgType() == MsgType.GROUP_SHARE &&
                    msgObject.getShare_type() == 2) {
                message.setKind(MsgType.TOPIC);
            } else {
                message.setKind(msgObject.getMsgType());
            }
            // For rich text the envelope also carries a map from media id to local path for every
            // image segment, so the images can be matched to their files. Segments with the same
            // media id keep the last path.
            if (msgObject.getMsgType() == MsgType.RICH_TXT) {
                List<FullRichTxt> fullRichTxts = msgObject.getRichTxts();
                if (fullRichTxts != null && !fullRichTxts.isEmpty()) {
                    Map<String, String> imgs = new HashMap<>();
                    for (FullRichTxt fullRichTxt : fullRichTxts) {
                        if (fullRichTxt.rImg != null) {
                            imgs.put(fullRichTxt.rImg.getMediaid(), fullRichTxt.rImg.getPath());
                        }
                    }
                    message.setImgs(imgs);
                }
            }

            message.setMsgO(msg);
            // Timestamp in whole seconds: 1700000000123 ms becomes 1700000000.
            message.setMsgtime(System.currentTimeMillis() / 1000);

            // only private-like and group conversations produce a message
            boolean supportedTarget = true;
            // Private, helper and secret private chats address a single user, and only secret
            // private chats attach the secret token here. Groups are addressed by group id and
            // attach the token only in secret mode.
            if (target.getConversationType() == ConversationType.PRIVATE ||
                    target.getConversationType() == ConversationType.HELPER ||
                    target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                message.setTo_cid(target.getCid());
                message.setTo_uid(target.getUid());
                if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    message.setSecret_token(target.getSecretToken());
                }
            } else if (target.getConversationType() == ConversationType.GROUP) {
                message.setGroup_id(target.getGroupId());
                if (target.isSecretMode()) {
                    message.setSecret_token(target.getSecretToken());
                }
            } else {
                // Other conversation types still go through the full build below, but the method
                // returns null at the end.
                supportedTarget = false;
            }

            // A reply takes precedence: when a reply message is set, the reference message is
            // ignored. Replies also carry the origin id from the MsgObject, while createReplyMsg
            // marks a reference with f set to 0.
            if (msgObject.getReplyMsg() != null) {
                msg.setRmsg(createReplyMsg(msgObject.getReplyMsg(), false));
                msg.setOid(msgObject.getOid());
            } else if (msgObject.getRefMsg() != null) {
                Rmsg refMsg = createReplyMsg(msgObject.getRefMsg(), true);
                msg.setRef(refMsg);
            }
            // Overwrites ext with whatever the MsgObject extra holds, even null or empty, after
            // the builder has run.
            msg.setExt(msgObject.getExtra());

            return supportedTarget ? message : null;
        }
        return null;
    }

    /**
     * Dispatches on the MsgObject type to a single builder; unmatched types return null, which
     * createMsg turns into a null Message. TXT and NOTIFICATION pass no at targets, while type
     * 1002 passes the at-target list through.
     */
    public Msg createMsgObject(MsgObject msgObject) {
        int type = msgObject.getMsgType();
        Msg msg = null;
        switch (type) {
            case MsgType.TXT:
            case MsgType.NOTIFICATION:
                msg = createTxtMsg(msgObject, null, msgObject.getMsgType());
                break;
            // The text builder writes type / 1000 as the Msg type, so 1002 is sent as type "1" by
            // integer division.
            case 1002:
                msg = createTxtMsg(msgObject, msgObject.getAtTargetList(), msgObject.getMsgType());
                break;
            case MsgType.IMG:
                msg = createImgMsg(msgObject);
                break;
            case MsgType.VIDEO:
                msg = createMediaMsg(msgObject);
                break;
            case MsgType.VOICE:
                msg = createVoiceMsg(msgObject);
                break;
            case MsgType.FILE:
                msg = createFileMsg(msgObject);
                break;
            case MsgType.LOCATION:
                msg = createLocationMsg(msgObject.getName(), msgObject.getAddr(), msgObject.getLat(),
                        msgObject.getLng(), msgObject.getCoordType());
                break;
            case MsgType.ENTITY:
                msg = createEntityMsg(msgObject.getEntityId(), msgObject.getEntityName(),
                        msgObject.getModuleName(), msgObject.getImType(),
                        msgObject.getEntityMsgTempVo());
                break;
            case MsgType.NOTICE:
                msg = createNoticeMsg(msgObject);
                break;
            case MsgType.AUDIO_CALL:
                msg = createAudioCallMsg(msgObject);
                break;
            case MsgType.VIDEO_CALL:
                msg = createVideoCallMsg(msgObject);
                break;
            case MsgType.CUSTOM:
                msg = createCustomMsg(msgObject.getExtra());
                break;
            // Chat records use the newer combine overload, fed by the public chatRecord fields of
            // the MsgObject.
            case MsgType.CHAT_RECORD:
                msg = createCombineMessages(msgObject.chatRecordTitle, msgObject.chatRecordTarget,
                        msgObject.chatRecordList, msgObject.chatRecordId);
                break;
            case MsgType.SHAKE:
                msg = createShakeMsg();
                break;
            case MsgType.EXPRESSION:
                msg = createExpressionMsg(msgObject);
                break;
            case MsgType.GROUP_SOLITAIRE:
                msg = createGroupSolitaireMsg(msgObject);
                break;
            case MsgType.GROUP_SHARE:
                msg = createGroupShareMsg(msgObject, msgObject.getShare_type());
                break;
            case MsgType.RICH_TXT:
                msg = createRichTxtMsg(msgObject);
                break;
            default:
                break;
        }

        return msg;
    }

    /**
     * With inJustDecodeBounds only the header is read and no bitmap is allocated; the size comes
     * back through the options object as {width, height}. If the file cannot be decoded,
     * BitmapFactory leaves both values at -1.
     */
    private static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Returns {width, height, durationMs} for a video file. setDataSource throws on an unreadable
     * path, and that exception passes out through createMediaMsg and createMsg.
     */
    private static int[] getMediaMetadata(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);

            // Integer.parseInt throws if a metadata key is missing or not numeric, so a file with
            // no video track makes this method throw; the retriever is still released.
            int width = Integer.parseInt(r.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(r.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            int duration = Integer.parseInt(r.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));

            String transformation = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Only a rotation of exactly "90" reorders the sizes, putting the smaller side as
            // width: a 1920x1080 clip with rotation 90 yields width 1080 and height 1920. Other
            // rotation values keep the stored order.
            if ("90".equals(transformation)) {
                int tmp = width;
                width = Math.min(width, height);
                height = Math.max(tmp, height);
            }

            return new int[]{width, height, duration};
        } finally {
            try {
                // Release errors are caught and printed so they cannot replace the return value or
                // an exception thrown in the try block.
                r.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one data part that holds both a NoticeAno and a MsgTxt with the same notice content.
     * When at users are given, the two share one Aus list. The notice model must be present.
     */
    private Msg createNoticeMsg(MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(msgObject.getMsgType()));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        NoticeAno noticeAno = new NoticeAno();
        NoticeModel noticeModel = msgObject.getNoticeModel();
        noticeAno.setAid(noticeModel.getAid());
        noticeAno.setGroupId(noticeModel.getGroupId());
        noticeAno.setV(noticeModel.getContent());

        String atUids = noticeModel.getAtUsers();
        MsgTxt txt = new MsgTxt();
        txt.setV(noticeModel.getContent());
        if (!TextUtils.isEmpty(atUids)) {
            ArrayList<Aus> auses = new ArrayList<>();
            // At users arrive as a comma-separated id string, and each id becomes one Aus tagged
            // with the notice's at type.
            String[] atUids2 = atUids.split(",");
            for (int i = 0; i < atUids2.length; i++) {
                String atUid = atUids2[i];
                Aus aus = new Aus();
                aus.setId(atUid);
                aus.setT(noticeModel.getAtType() + "");
                // For at type 2 each entry is rewritten to one fixed id, a fixed cid and the
                // localized all-members label, replacing the given uid. For input "u1,u2" this
                // yields two identical entries.
                if ("2".equals(noticeModel.getAtType() + "")) {
                    aus.setNm(LanguageUtil.getTextFromId("56893", "全体成员"));
                    aus.setCid("10000");
                    aus.setId("88");
                }
                auses.add(aus);
            }
            noticeAno.setAus(auses);
            txt.setAus(auses);
        }

        // 通知消息增加相应的附件信息
        if (noticeModel.getFiles() != null && !noticeModel.getFiles().isEmpty()) {
            List<RelatedItem> relatedItems = new ArrayList<>();
            // Each notice file becomes a RelatedItem whose id and src are both the file id and
            // whose size is the file length as text. A null or empty file list leaves related
            // unset.
            for (NoticeFile file : noticeModel.getFiles()) {
                RelatedItem item = new RelatedItem();
                item.setId(file.getFileId());
                item.setS(file.getFileLength() + "");
                item.setNm(file.getFileName());
                item.setSrc(file.getFileId());
                item.setExt(file.getFileType());
                item.setH(file.getH());
                item.setW(file.getW());
                relatedItems.add(item);
            }
            noticeAno.setRelated(relatedItems);
        }

        MsgDataValue value = new MsgDataValue();
        value.setAno(noticeAno);
        value.setTxt(txt);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    // "26"格式
    private Msg createRichTxtMsg(MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType("26");
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        List<AtTarget> atTargets = msgObject.getAtTargetList();
        List<FullRichTxt> fullRichTxts = msgObject.getRichTxts();
        // Each rich text segment becomes its own data part, in order. A segment may fill the text,
        // the image, both or neither, and an empty part is still added, so positions stay aligned
        // with the segments.
        for (FullRichTxt fullRichTxt : fullRichTxts) {
            MsgDataValue value = new MsgDataValue();
            if (fullRichTxt.rTxt != null) {
                RangeTxt rangeTxt = fullRichTxt.rTxt;
                MsgTxt txt = new MsgTxt(rangeTxt.getTxt());
                txt.setAttr(rangeTxt.getAttri());
                // A text segment becomes an at mention only when at targets exist, the text starts
                // with @, it has more than one character, and once trimmed it equals @ plus a
                // target name: "@Ann " matches the name "Ann". The first matching target wins, and
                // its value is then rewritten by IMUtils.getAtUidByMsgDtNameToId.
                if (atTargets != null && !atTargets.isEmpty() && !TextUtils.isEmpty(rangeTxt.getTxt())
                        && rangeTxt.getTxt().length() > 1
                        && rangeTxt.getTxt().startsWith("@")) {
                    for (AtTarget target : atTargets) {
                        if (rangeTxt.getTxt().trim().equals("@" + target.name)) {
                            ArrayList<Aus> auses = new ArrayList<>();
                            auses.add(new Aus(target.id, target.cid, target.name, target.type));
                            txt.setAus(auses);
                            txt.setV(IMUtils.getAtUidByMsgDtNameToId(txt));
                            break;
                        }
                    }
                }
                value.setTxt(txt);
            }
            if (fullRichTxt.rImg != null) {
                RangeImg rangeImg = fullRichTxt.rImg;
                // Rich text images carry only the media id, length and size; the local path
                // travels in the envelope's imgs map built by createMsg.
                value.setImg(new MsgImg(rangeImg.getMediaid(), rangeImg.getLength(), rangeImg.getW(), rangeImg.getH()));
            }
            msgDataValues.add(value);
        }

        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * type is the MsgType code, reduced by integer division to the protocol type string. kvs is
     * cleared. At users are added only when a list is passed, and an empty list gives an empty aus
     * list rather than none.
     */
    private Msg createTxtMsg(MsgObject msgObject, List<AtTarget> atTargetList, int type) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(type / 1000));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        MsgTxt txt = new MsgTxt(msgObject.getContent());
        txt.setKvs(null);
        if (atTargetList != null) {
            ArrayList<Aus> auses = new ArrayList<>();
            for (AtTarget target : atTargetList) {
                auses.add(new Aus(target.id, target.cid, target.name, target.type));
            }
            txt.setAus(auses);
        }

        MsgDataValue value = new MsgDataValue();
        value.setTxt(txt);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Group solitaire payload. A null model still produces a message, with an empty lc list and no
     * title, id or total. Null detail items are skipped, and each item's user is optional.
     */
    private Msg createGroupSolitaireMsg(MsgObject msgObject) {
        Msg msg = new Msg();

        MsgGroupSolitaireData solitaireModel = msgObject.getGroupNoteModel();

        MsgTxt txt = new MsgTxt();
        List<MsgLc> list = new ArrayList<>();
        if (solitaireModel != null) {
            txt.setV(solitaireModel.getTitle());
            txt.setId(solitaireModel.getNoteId());
            txt.setGid(solitaireModel.getTargetId());
            if (solitaireModel.getUser() != null) {
                txt.setUser(new CuUser(solitaireModel.getUser().getCid(), solitaireModel.getUser().getUid()));
            }

            if (solitaireModel.getDetail() != null && solitaireModel.getDetail().size() > 0) {
                for (int i = 0; i < solitaireModel.getDetail().size(); i++) {
                    GroupSolitaireItem item = solitaireModel.getDetail().get(i);
                    if (item != null) {
                        CuUser user = null;
                        if (item.getUser() != null) {
                            user = new CuUser(item.getUser().getCid(), item.getUser().getUid());
                        }
                        list.add(new MsgLc(item.getContent(), item.getI(), user));
                    }
                }
            }
        }

        txt.setLc(list);
        if (solitaireModel != null) {
            txt.setTotal(solitaireModel.getTotal());
        }

        // 以上是Dt属性
        MsgDataValue value = new MsgDataValue();
        value.setTxt(txt);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        // 以下是msg属性
        msg.setVer("1");
        msg.setDev("4");
        msg.setType(String.valueOf(24));
        msg.setSname(sName);
        msg.setSuid(sUid);
        msg.setScid(sCid);

        return msg;
    }

    /**
     * Uses one of two sources. A local file gives the size from disk and the dimensions from the
     * decoded header, and sets localPath for upload. Otherwise the uploaded file id, length, width
     * and height come from the MsgObject. The image id is empty in both cases, and the sender name
     * is left to createMsg.
     */
    private Msg createImgMsg(MsgObject msgObject) {
        File imgFile = msgObject.getFile();
        Msg msg = new Msg();
        msg.setType(String.valueOf(2));
        msg.setScid(sCid);
        msg.setSuid(sUid);

        MsgImg img;
        if (imgFile != null) {
            int[] heightWidth = getImageWidthHeight(imgFile.getPath());
            int imgWidth = heightWidth[0];
            int imgHeight = heightWidth[1];
            img = new MsgImg("", imgFile.length() + "", imgWidth + "", imgHeight + "");
            img.setNm(imgFile.getName());
            msg.setLocalPath(imgFile.getPath());
        } else {
            img = new MsgImg("", msgObject.getFileLength() + "", msgObject.getWidth() + "",
                    msgObject.getHeight() + "");
            img.setSrc(msgObject.getFileId());
            img.setNm(msgObject.getFileName());
        }
        MsgDataValue value = new MsgDataValue();
        value.setImg(img);
        // A location is attached only when latitude and longitude are both non-zero, so a point at
        // latitude 0 is sent without it. The address also serves as the part's text.
        if (msgObject.getLat() != 0 && msgObject.getLng() != 0) {
            MsgLocation location = new MsgLocation(msgObject.getName(), msgObject.getAddr(),
                    String.valueOf(msgObject.getLat()), String.valueOf(msgObject.getLng()),
                    msgObject.getCoordType());
            value.setLocation(location);

            MsgTxt txt = new MsgTxt();
            txt.setV(msgObject.getAddr());
            value.setTxt(txt);
        }

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Works like the local branch of createImgMsg but uses type 6 and sets no file name; imgFile
     * must not be null.
     */
    private Msg createTxtImgMsg(File imgFile) {
        // 图片文件
        int[] heightWidth = getImageWidthHeight(imgFile.getPath());
        int imgWidth = heightWidth[0];
        int imgHeight = heightWidth[1];
        MsgImg img = new MsgImg("", imgFile.length() + "", imgWidth + "", imgHeight + "");

        // 填充msg信息
        Msg msg = new Msg();
        msg.setType(String.valueOf(6));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setLocalPath(imgFile.getPath());

        MsgDataValue value = new MsgDataValue();
        value.setImg(img);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Local files are probed with getMediaMetadata, which can throw when width, height or duration
     * is missing; remote media reuse the MsgObject values and file id. A local file's extension
     * comes from its path text, so "/x/clip.mp4" gives "mp4".
     */
    private Msg createMediaMsg(MsgObject msgObject) {
        File mediaFile = msgObject.getFile();
        Msg msg = new Msg();
        msg.setType(String.valueOf(7));
        msg.setScid(sCid);
        msg.setSuid(sUid);

        MsgMedia media;
        if (mediaFile != null) {
            int[] metadata = getMediaMetadata(mediaFile.getPath());
            int mediaWidth = metadata[0];
            int mediaHeight = metadata[1];

            media = new MsgMedia("" + mediaFile.length(), mediaWidth + "", mediaHeight + "",
                    metadata[2] + "");
            media.setExt(MimeTypeMap.getFileExtensionFromUrl(mediaFile.toString()));
            media.setNm(mediaFile.getName());
            msg.setLocalPath(mediaFile.getPath());
        } else {
            media = new MsgMedia("" + msgObject.getFileLength(), msgObject.getWidth() + "",
                    msgObject.getHeight() + "", msgObject.getDuration() + "");
            media.setExt(msgObject.getExtension());
            media.setSrc(msgObject.getFileId());
        }

        MsgDataValue value = new MsgDataValue();
        value.setMedia(media);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Voice data is stored in the part's video slot as a MsgVideo. Duration always comes from the
     * MsgObject, even for a local file, because the file is not probed.
     */
    private Msg createVoiceMsg(MsgObject msgObject) {
        File voiceFile = msgObject.getFile();

        Msg msg = new Msg();
        msg.setType(String.valueOf(3));

        MsgVideo video;
        if (voiceFile != null) {
            video = new MsgVideo(voiceFile.getName(), "", "",
                    voiceFile.length() + "", String.valueOf(msgObject.getDuration()));
            msg.setLocalPath(voiceFile.getPath());
        } else {
            video = new MsgVideo(msgObject.getFileName(), "",
                    msgObject.getFileId(), msgObject.getFileLength() + "",
                    String.valueOf(msgObject.getDuration()));
        }

        msg.setScid(sCid);
        msg.setSuid(sUid);
        MsgDataValue value = new MsgDataValue();
        value.setVideo(video);
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * A non-empty MsgObject extra is used as the extension, and createMsg later also copies that
     * extra into ext. A remote file passes its file id twice to MsgFile; a local file passes empty
     * strings there and sets localPath.
     */
    private Msg createFileMsg(MsgObject msgObject) {
        File file = msgObject.getFile();
        MsgFile msgFile;
        Msg msg = new Msg();

        String extension = "";
        if (!TextUtils.isEmpty(msgObject.getExtra())) {
            extension = msgObject.getExtra();
        }

        if (file != null) {
            msgFile = new MsgFile(file.getName(), extension, "", "",
                    String.valueOf(file.length()), msgObject.getFileType());
            msg.setLocalPath(file.getPath());
        } else {
            msgFile = new MsgFile(msgObject.getFileName(), extension, msgObject.getFileId(),
                    msgObject.getFileId(), "" + msgObject.getFileLength(),
                    msgObject.getFileType());
        }

        msg.setType(String.valueOf(4));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        MsgDataValue value = new MsgDataValue();
        value.setFile(msgFile);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * The text part repeats the address content. Coordinates are sent as decimal strings produced
     * by String.valueOf.
     */
    private Msg createLocationMsg(String name, String content, double lat, double lon,
                                  String coordType) {
        MsgLocation location = new MsgLocation(name, content, String.valueOf(lat),
                String.valueOf(lon), coordType);
        Msg msg = new Msg();
        msg.setType(String.valueOf(5));
        msg.setScid(sCid);
        msg.setSuid(sUid);

        MsgDataValue value = new MsgDataValue();
        value.setLocation(location);

        // 增加一个简单的文字内容
        MsgTxt txt = new MsgTxt();
        txt.setV(content);
        value.setTxt(txt);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Builds the recall notice and returns it already serialized with Gson rather than as a Msg.
     * The text carries an i18n key, placeholder values in kvs, the original message type and the
     * original sender, so receivers can re-render it in their own language.
     */
    public String createWithdrawMsg(ChatTarget target, UIMessage message) {
        String userName = message.sender.getName();
        Msg msg = new Msg();
        msg.setType(String.valueOf(10));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        ArrayList<MsgDataValue> values = new ArrayList<>();
        MsgDataValue value = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();
        if (message.anonymous) {
            msg.setDisplay("1");
        }

        txt.setI18n("im.chat.b");
        // Recalling one's own message fills %NAME% in the template with the localized word for
        // you. Without a cached template, a fixed localized sentence is used. kvs still carries
        // the real name.
        if (message.sender.isLoginUser()) {
            kvs.put("%NAME%", userName);
            String pattern = ImMultiLanguageMemoryCache.getId18nTemplate("103839");
            if (!TextUtils.isEmpty(pattern)) {
                txt.setV(pattern.replace("%NAME%", LanguageUtil
                        .getTextFromId("66141", "您")));
            } else {
                txt.setV(LanguageUtil.getTextFromId("84939", "您撤回了一条消息"));
            }
        } else {
            kvs.put("%NAME%", sName);
            kvs.put("%UNAME%", userName);
            String str = ImMultiLanguageMemoryCache.getId18nTemplate("103844");
            if (TextUtils.isEmpty(str)) {
                str = LanguageUtil.getTextFromId("151003", "您撤回了%UNAME%一条消息");
            }
            txt.setV(str.replace("%UNAME%", userName));
        }
        txt.setKvs(kvs);
        txt.setOt(String.valueOf(message.messageType));
        txt.setOu(new OriginSender(message.sender));
        value.setTxt(txt);
        values.add(value);
        msg.setDt(values);
        return sGson.toJson(msg);
    }

    /**
     * Shake messages carry only the sender name as a placeholder, and the text is pre-rendered
     * from the cached template.
     */
    private Msg createShakeMsg() {
        Msg msg = new Msg();
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setType(String.valueOf(11));
        msg.setSname(sName);

        // If the template is not cached, the text value is left empty; kvs and the i18n key
        // still allow the receiver to render it.
        String shakeStr = ImMultiLanguageMemoryCache.getId18nTemplate("103846");
        MsgTxt txt = new MsgTxt(shakeStr == null ? "" : shakeStr.replace("%NAME%", sName));
        MsgDataValue value = new MsgDataValue();
        Map<String, String> kvs = new HashMap<>();
        kvs.put("%NAME%", this.sName);
        txt.setKvs(kvs);
        txt.setI18n("im.chat.sk");
        value.setTxt(txt);

        ArrayList<MsgDataValue> values = new ArrayList<>();
        values.add(value);
        msg.setDt(values);
        return msg;
    }

    /**
     * Public, so entity messages can also be built outside createMsg. Without a template vo, only
     * the id, name, module name and imType are sent. With one, its ups value is written both into
     * the entity and into the Msg's entityTempUpsParam.
     */
    public Msg createEntityMsg(String entityId, String entityName, String moduleName, long imType,
                               EntityMsgTempVo vo) {
        MsgEntity entity = new MsgEntity(entityId, entityName, moduleName, String.valueOf(imType));
        if (vo != null) {
            entity.setHt(vo.getHt());
            entity.setHu(vo.getHu());
            entity.setPu(vo.getPu());
            entity.setLt(vo.getLt());
            MsgEntityUps msgEntityUps = new MsgEntityUps();
            msgEntityUps.setForwardSerialId(vo.getUps());
            entity.setUps(msgEntityUps);
        }

        Msg msg = new Msg();
        msg.setType(String.valueOf(8));
        msg.setScid(sCid);
        msg.setSuid(sUid);

        MsgDataValue value = new MsgDataValue();
        value.setEntity(entity);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);
        if (vo != null) {
            msg.setEntityTempUpsParam(vo.getUps());
        }
        return msg;
    }

    /**
     * Builds the compact record sent with a reply (isRefMsg false) or a reference (isRefMsg true,
     * marked with f = 0). The oid follows a chain: quoting a message that was itself a reply keeps
     * that reply's origin id; otherwise it is the quoted message's own id. rcon holds a preview
     * whose form depends on the message type.
     */
    public static Rmsg createReplyMsg(UIMessage msg, boolean isRefMsg) {
        Rmsg replyMsg = new Rmsg();

        replyMsg.setId(msg.id);
        if (msg.replyMessage != null) {
            replyMsg.setOid(msg.replyMessage.originId);
        } else {
            replyMsg.setOid(msg.id);
        }
        if (msg.anonymous) {
            replyMsg.setDisplay("1");
        }
        if (isRefMsg) {
            replyMsg.setF("0");
        }
        // Ding messages also copy tk and tf from the underlying Msg, which must then be present.
        if (IMUtils.isDingMessage(msg)) {
            replyMsg.setTk(msg.message.getMsgO().getTk());
            replyMsg.setTf(msg.message.getMsgO().getTf());
        }
        replyMsg.setT(String.valueOf(msg.messageType));
        replyMsg.setTime(String.valueOf(msg.time));

        replyMsg.setFname(msg.sender.getName());
        replyMsg.setFuser(new User(msg.sender.getCid(), msg.sender.getUid()));

        // Text with mentions is rewritten so each mention becomes ":@id; " while the text between
        // links is kept. Links must be ordered by start and must not overlap. For "hi @Ann ok"
        // with a link from 3 to 7 for id u1, the result is "hi :@u1;  ok" with one Aus entry.
        if (msg.messageType == UIMessageType.TYPE_TXT && msg.atLinkList != null &&
                !msg.atLinkList.isEmpty()) {
            ArrayList<Aus> auses = new ArrayList<>();
            String text = msg.content;
            StringBuilder content = new StringBuilder();
            int start = 0;
            for (int i = 0; i < msg.atLinkList.size(); i++) {
                AtLink atLink = msg.atLinkList.get(i);
                AtTarget atTarget = atLink.atTarget;

                // Text before a link is copied only when the link starts after the previous link's
                // end, so adjacent links add nothing in between.
                if (atLink.start > start) {
                    content.append(text, start, atLink.start);
                }
                start = atLink.end;
                content.append(":");
                content.append("@").append(atTarget.id);
                auses.add(new Aus(atTarget.id, atTarget.cid, atTarget.name, atTarget.type));
                content.append("; ");
            }
            // The tail after the last link is copied whenever any chars remain. Example: content
            // "ab@x c" with the last link ending at 5 copies "c".
            if (start < msg.content.length()) {
                content.append(text, start, msg.content.length());
            }

            replyMsg.setRcon(content.toString());
            replyMsg.setAus(auses);
        } else if (msg.messageType == UIMessageType.TYPE_ENTITY) {
            replyMsg.setMt(msg.entityImType + "");
            replyMsg.setRcon(msg.entityName);
        } else if (msg.messageType == UIMessageType.TYPE_EXPRESSION || msg.messageType == UIMessageType.TYPE_IMG ||
                msg.messageType == UIMessageType.TYPE_FILE || msg.messageType == UIMessageType.TYPE_MEDIA) {
            // Expression, image, file and media quotes carry size data as JSON in ex, and a zero
            // height, width or size becomes an empty string, so 0 is never sent. Expressions take
            // these values from expImg. The others take them from the image and file fields, with
            // entityName as the name.
            ReplyEx replyEx = new ReplyEx();
            if (msg.messageType == UIMessageType.TYPE_EXPRESSION) {
                replyEx.h = msg.expImg.hight != 0.0f ? Float.toString(msg.expImg.hight) : "";
                replyEx.w = msg.expImg.width != 0.0f ? Float.toString(msg.expImg.width) : "";
                replyEx.id = msg.expImg.src;
                replyEx.s = msg.expImg.size != 0L ? Long.toString(msg.expImg.size) : "";
                replyEx.name = msg.expImg.name;
            } else {
                replyEx.h = msg.imgHeight != 0.0f ? Float.toString(msg.imgHeight) : "";
                replyEx.w = msg.imgWidth != 0.0f ? Float.toString(msg.imgWidth) : "";
                replyEx.id = msg.fileId;
                replyEx.s = msg.fileLength != 0L ? Long.toString(msg.fileLength) : "";
                replyEx.name = msg.entityName;
            }
            replyMsg.setEx(GsonUtil.toJson(replyEx));

            // Only images and files get a preview text here; expression and media quotes have no
            // rcon set.
            if (msg.messageType == UIMessageType.TYPE_IMG) {
                replyMsg.setRcon(IMUtils.getMessageSummary(msg));
            } else if (msg.messageType == UIMessageType.TYPE_FILE) {
                replyMsg.setRcon(replyEx.name);
            }
        } else if (msg.messageType == UIMessageType.TYPE_LOCATION) {
            replyMsg.setRcon(msg.locationContent);
        } else if (msg.messageType == UIMessageType.TYPE_GROUP_SHARE) {
            replyMsg.setMt(msg.msgShareData.share_type + "");
            replyMsg.setRcon(IMUtils.getMessageSummary(msg));
        } else if (msg.messageType == UIMessageType.TYPE_NOTICE) {
            replyMsg.setGroupId(msg.n_groupId + "");
            replyMsg.setRcon(IMUtils.getMessageSummary(msg));
        } else if (msg.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
            replyMsg.setRcon(msg.content);
        } else {
            replyMsg.setRcon(IMUtils.getMessageSummary(msg));
        }

        return replyMsg;
    }

    /**
     * Custom messages carry only the sticker id in ext and no data parts; createMsg then sets ext
     * again from the MsgObject extra.
     */
    private Msg createCustomMsg(String stickerId) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(15));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setExt(stickerId);
        return msg;
    }

    /**
     * Audio calls use type 16 and video calls type 18; createAvCallMsg may switch either to 14.
     */
    private Msg createAudioCallMsg(MsgObject msgObject) {

        return createAvCallMsg(16, msgObject);
    }

    private Msg createVideoCallMsg(MsgObject msgObject) {

        return createAvCallMsg(18, msgObject);
    }


    private Msg createExpressionMsg(MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(21));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        if (msgObject.getFile() != null) {
            msg.setLocalPath(msgObject.getFile().getPath());
        }
        msg.setDev("5");
        MsgImg img = new MsgImg();
        img.setH(msgObject.getHeight() + "");
        img.setW(msgObject.getWidth() + "");
        img.setNm(msgObject.getExp_name());
        img.setSrc(msgObject.getExp_src());
        img.setS(msgObject.getExp_size() + "");

        MsgDataValue value = new MsgDataValue();
        value.setImg(img);

        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);
        return msg;
    }

    private Msg createGroupShareMsg(MsgObject msgObject, int shareType) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(20));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        msg.setDev("2");

        MsgDataValue value = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();
        kvs.put("%NAME%", msgObject.getInvite_name());
        txt.setKvs(kvs);

        if (shareType == 0) {
            Map<String, String> g = new HashMap<>();
            g.put("gid", msgObject.getShare_gid());
            g.put("n", msgObject.getShare_gname());
            g.put("tk", msgObject.getToken());
            txt.setG(g);
            txt.setI18n("im.user.group.add");
            txt.setV(msgObject.getInvite_name() +
                    LanguageUtil.getTextFromId("207370", "邀请你加入群聊"));
        } else if (shareType == 2) {
            Map<String, String> g = new HashMap<>();
            g.put("gid", msgObject.getShare_gid());
            g.put("n", msgObject.getShare_gname());
            g.put("tk", msgObject.getToken());
            txt.setG(g);
            txt.setV(msgObject.getShare_gname());
        }
        txt.setT(String.valueOf(shareType));

        if (shareType == 1) {
            Map<String, String> u = new HashMap<>();
            u.put("cid", msgObject.getShare_cid());
            u.put("uid", msgObject.getShare_uid());
            u.put("n", msgObject.getShare_name());
            txt.setU(u);
            txt.setV(msgObject.getShare_name());

        }
        Map<String, String> iu = new HashMap<>();
        iu.put("cid", msgObject.getInvite_cid());
        iu.put("uid", msgObject.getInvite_uid());
        iu.put("n", msgObject.getInvite_name());
        txt.setIu(iu);

        value.setTxt(txt);
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);
        return msg;

    }

    /**
     * Call records store the AvCallMsgType as text in id18n, the formatted duration in t, the k
     * flag from getKByType, and m as 1 when connected. Starting a multi-party audio or video chat
     * switches the type to 14 and adds the sender name as %NAME%; other call types keep kvs null.
     */
    private Msg createAvCallMsg(int type, MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(type));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        MsgTxt txt = new MsgTxt();
        txt.setId18n(msgObject.getAvCallMsgType() + "");
        txt.setT(DateTimeUtils.getDurationDisplay(msgObject.getDuration()));
        txt.setK(getKByType(msgObject.getAvCallMsgType()));
        txt.setM(msgObject.isConnected() ? "1" : "0");
        txt.setKvs(null);
        boolean img = (msgObject.getAvCallMsgType() == AvCallMsgType.TYPE_LAUNCH_MULTI_AUDIO_CHAT
                || msgObject.getAvCallMsgType() == AvCallMsgType.TYPE_LAUNCH_MULTI_VIDEO_CHAT);
        if (img) {
            msg.setType(String.valueOf(14));
            Map<String, String> kvs = new HashMap<>();
            kvs.put("%NAME%", sName);
            txt.setKvs(kvs);
        }

        MsgDataValue value = new MsgDataValue();
        value.setTxt(txt);
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        Log.e("sw101", "createAvCallMsg11::" + msg.toString());
        return msg;
    }

    /**
     * k is 1 for the seven listed busy, cancel, refuse and TYPE_NO_RESPONSE cases, whether local
     * or by the peer. It is 0 for every other type, including the audio and video finished and
     * no-response types.
     */
    private static String getKByType(int avCallMsgType) {
        String k;
        switch (avCallMsgType) {
            case AvCallMsgType.TYPE_BUSYBYPEER:
            case AvCallMsgType.TYPE_BUSY:
            case AvCallMsgType.TYPE_CANCELBYPEER:
            case AvCallMsgType.TYPE_NO_RESPONSE:
            case AvCallMsgType.TYPE_REFUSEBYPEER:
            case AvCallMsgType.TYPE_REFUSE:
            case AvCallMsgType.TYPE_CANCEL:
                k = "1";
                break;
            default:
                k = "0";
        }
        return k;
    }

    /**
     * Maps a call type to its i18n key and returns an empty string for types without one.
     * getAvCallMsgTypeByI18N inverts this table, so both must keep identical strings, character
     * for character.
     */
    private static String getI18NByType(int avCallMsgType) {
        String i18n;
        switch (avCallMsgType) {
            case AvCallMsgType.TYPE_LAUNCH_MULTI_VIDEO_CHAT:
                i18n = "im.v.start.call";
                break;
            case AvCallMsgType.TYPE_VIDEO_CALL_FINISHED:
                i18n = "im.v.end.call ";
                break;
            case AvCallMsgType.TYPE_VIDEO_CALL_NO_RESPONSE:
                i18n = "im.v.end.no";
                break;
            case AvCallMsgType.TYPE_AUDIO_CALL_FINISHED:
                i18n = "im.a.end.call";
                break;
            case AvCallMsgType.TYPE_AUDIO_CALL_NO_RESPONSE:
                i18n = "im.a.end.no";
                break;
            case AvCallMsgType.TYPE_NORMAL:
                i18n = "im.v.call";
                break;
            case AvCallMsgType.TYPE_CANCEL:
                i18n = "im.v.cancel";
                break;
            case AvCallMsgType.TYPE_REFUSE:
                i18n = "im.v.rej";
                break;
            case AvCallMsgType.TYPE_NO_RESPONSE:
                i18n = "im.v.no";
                break;
            case AvCallMsgType.TYPE_ABNORMAL_DISCONNECT:
                i18n = "im.v.abort";
                break;
            case AvCallMsgType.TYPE_BUSY:
                i18n = "im.v.busy";
                break;
            case AvCallMsgType.TYPE_LAUNCH_MULTI_AUDIO_CHAT:
                i18n = "im.a.start.call";
                break;
            default:
                i18n = "";
                break;
        }

        return i18n;
    }

    /**
     * Inverse of getI18NByType; unknown keys give 0. A null key throws NullPointerException,
     * because a switch on a String calls hashCode. Keys are matched exactly, including any
     * whitespace.
     */
    public static int getAvCallMsgTypeByI18N(String i18n) {
        int avCallMsgType;
        switch (i18n) {
            case "im.v.abort":
                avCallMsgType = AvCallMsgType.TYPE_ABNORMAL_DISCONNECT;
                break;
            case "im.v.busy":
                avCallMsgType = AvCallMsgType.TYPE_BUSY;
                break;
            case "im.v.call":
                avCallMsgType = AvCallMsgType.TYPE_NORMAL;
                break;
            case "im.v.cancel":
                avCallMsgType = AvCallMsgType.TYPE_CANCEL;
                break;
            case "im.v.end.no":
                avCallMsgType = AvCallMsgType.TYPE_VIDEO_CALL_NO_RESPONSE;
                break;
            case "im.v.end.call ":
                avCallMsgType = AvCallMsgType.TYPE_VIDEO_CALL_FINISHED;
                break;
            case "im.v.rej":
                avCallMsgType = AvCallMsgType.TYPE_REFUSE;
                break;
            case "im.v.start.call":
                avCallMsgType = AvCallMsgType.TYPE_LAUNCH_MULTI_VIDEO_CHAT;
                break;
            case "im.a.end.call":
                avCallMsgType = AvCallMsgType.TYPE_AUDIO_CALL_FINISHED;
                break;
            case "im.a.end.no":
                avCallMsgType = AvCallMsgType.TYPE_AUDIO_CALL_NO_RESPONSE;
                break;
            case "im.v.no":
                avCallMsgType = AvCallMsgType.TYPE_NO_RESPONSE;
                break;
            case "im.a.start.call":
                avCallMsgType = AvCallMsgType.TYPE_LAUNCH_MULTI_AUDIO_CHAT;
                break;
            default:
                avCallMsgType = 0;
                break;
        }
        return avCallMsgType;
    }

    // 合并消息创建
    @Deprecated
    public Msg createCombineMessages(List<UIMessage> chatRecords, ChatTarget chatTarget) {
        // Older combine builder: it derives the title from the target through combineMessageTitle
        // and keeps only a short preview of the records, bounded by the two COMBINE_MSG_RESTRICT
        // constants.
        Msg msg = new Msg();
        msg.setType(String.valueOf(17));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        // 以上是msg属性
        // 以下是Dt属性
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();

        // title msgObject
        MsgTxt title = combineMessageTitle(chatTarget);

        // contents
        List<MsgTxtV> msgTxtVS = new ArrayList<>();
        title.setCb(msgTxtVS);

        // The character budget is shared by text items only. A first text of 200 characters is cut
        // to 150 plus "...", leaves -50 in the budget and stops the loop. Texts of 100 and 80
        // characters keep the first whole and cut the second to 50. Other items take no budget but
        // count toward the four-item cap.
        int txtLeft = COMBINE_MSG_RESTRICT_TXT_LENGTH;
        for (UIMessage slice : chatRecords) {
            if (txtLeft <= 0) {
                break;
            }
            if (msgTxtVS.size() >= COMBINE_MSG_RESTRICT_COUNT) {
                break;
            }
            MsgTxtV item = new MsgTxtV();
            // The sender may be null here, which leaves the item without a name.
            if (slice.sender != null) {
                item.setN(slice.sender.getName());
            }
            item.setT(String.valueOf(slice.messageType));
            if (slice.messageType == UIMessageType.TYPE_TXT) {
                int contentLen = slice.content.length();
                String content = slice.content;
                // Only the overflowing item is cut, and the budget is reduced by its full original
                // length, not by the kept part.
                if (contentLen > txtLeft) {
                    content = content.substring(0, txtLeft) + "...";
                }
                txtLeft -= contentLen;
                item.setVv(content);
            } else if (slice.messageType == UIMessageType.TYPE_ENTITY) {
                item.setMt(slice.entityImType + "");
            } else if (slice.messageType == UIMessageType.TYPE_NOTICE) {
                item.setGroupId(slice.n_groupId + "");
            }

            msgTxtVS.add(item);
        }
        MsgDataValue value = new MsgDataValue();
        value.setTxt(title);
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * Renders the subtitle of the generated title through IMUtils.getMsgTxtContent, passing
     * whether the target is the logged-in user.
     */
    public String getCombineMessageTitle(ChatTarget target) {
        MsgTxt title = combineMessageTitle(target);
        return IMUtils.getMsgTxtContent(title.getSc().getSt(), target.isLoginUser());
    }

    /**
     * 合并消息标题创建
     */
    private MsgTxt combineMessageTitle(ChatTarget target) {
        // Private, secret private and helper chats get f = 0 with the peer's cid and uid. Every
        // other type, groups included, gets f = 1 with the group id. The subtitle carries an i18n
        // key plus a %NAME% placeholder, and also %UNAME% for a peer other than the logged-in
        // user. v holds a pre-rendered fallback.
        MsgTxt title = new MsgTxt();
        MsgSource source = new MsgSource();
        MsgTxt subTitle = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();
        if (target.getConversationType() == ConversationType.PRIVATE ||
                target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                target.getConversationType() == ConversationType.HELPER) {
            source.setF(0);
            source.setC(target.getCid());
            source.setU(target.getUid());
            // This placeholder remains the text for the logged-in user case and for a peer missing
            // from the user cache.
            String str = "***的聊天记录";
            if (target.isLoginUser()) {
                subTitle.setI18n("msg.merge.self");
                kvs.put("%NAME%", SharedPreferencesUtil.getLoginName());
            } else {
                subTitle.setI18n("msg.merge.ppchat");
                UserInfo info = WeaverIMClient.getInstance().getCachedUserInfo(
                        source.getC(), source.getU());
                if (info != null) {
                    // The localized pattern takes the peer's name first and the sender's name
                    // second; the peer must be in the user cache for this text to be used.
                    String pattern = "%1$s和%2$s的聊天记录";
                    pattern = LanguageUtil.getTextFromId("209737", pattern);
                    str = String.format(pattern, info.getName(), sName);
                    kvs.put("%NAME%", info.getName());
                } else {
                    kvs.put("%NAME%", "");
                }
                kvs.put("%UNAME%", sName);
            }
            subTitle.setV(str);
        } else {
            source.setF(1);
            source.setG(target.getGroupId() + "");
            String str = ("群的聊天记录");
            str = LanguageUtil.getTextFromId("209738", str);
            GroupInfo info = AppCache.getCachedGroup(target.getGroupId());
            // %NAME% is set only for cached groups; otherwise kvs stays empty, while v still gets
            // the localized group text.
            if (info != null) {
                kvs.put("%NAME%", info.groupName);
            }
            subTitle.setI18n("msg.merge.group");
            subTitle.setV(str);
        }
        subTitle.setKvs(kvs);
        source.setSt(subTitle);
        title.setSc(source);
        return title;
    }

    /**
     * Current combine builder, used by createMsgObject. The caller supplies the title, which is
     * nested under the source together with the merged record id oid. Unlike the deprecated
     * overload, it has no count or length limits and copies each record's full content and sender
     * ids, so every record must have a sender.
     */
    public Msg createCombineMessages(MsgTxt title, ChatTarget target,
                                     List<UIChatRecord> chatRecords, String oid) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(17));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        // 以上是msg属性
        // 以下是Dt属性
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();

        // title msgObject
        MsgTxt dtTitle = new MsgTxt();

        // contents
        List<MsgTxtV> msgTxtVS = new ArrayList<>();
        dtTitle.setCb(msgTxtVS);

        MsgSource source = new MsgSource();
        source.setSt(title);
        // The source links the merged message to its record set through oid and to the original
        // conversation through f and the cid/uid or group id.
        source.setId(oid);
        if (target.getConversationType() == ConversationType.PRIVATE ||
                target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                target.getConversationType() == ConversationType.HELPER) {
            source.setF(0);
            source.setC(target.getCid());
            source.setU(target.getUid());
        } else {
            source.setF(1);
            source.setG(target.getGroupId() + "");
        }
        dtTitle.setSc(source);

        for (UIChatRecord slice : chatRecords) {
            MsgTxtV item = new MsgTxtV();
            item.setN(slice.sender.getName());
            item.setT(String.valueOf(slice.messageType));
            item.setVv(slice.content);
            // The mt field holds the share type for group shares and the module type for entities;
            // notices carry their group id instead.
            if (slice.messageType == UIMessageType.TYPE_GROUP_SHARE) {
                item.setMt(slice.msgShareType + "");
            } else if (slice.messageType == UIMessageType.TYPE_ENTITY) {
                item.setMt(slice.moduleType + "");
            } else if (slice.messageType == UIMessageType.TYPE_NOTICE) {
                item.setGroupId(slice.groupId);
            }
            item.setScid(slice.sender.getCid());
            item.setSuid(slice.sender.getUid());
            msgTxtVS.add(item);
        }
        MsgDataValue value = new MsgDataValue();
        value.setTxt(dtTitle);
        msgDataValues.add(value);
        msg.setDt(msgDataValues);

        return msg;
    }

    /**
     * 创建业务消息标题消息
     * @param userInfo 业务的发送者
     * @param msg 消息文字内容
     */
    public Msg createEntityTitleMsg(UserInfo userInfo, String msg){
        // Sender fields come from userInfo instead of the singleton and stay unset when it is
        // null. The message uses type 8 like createEntityMsg, but carries plain text with etype
        // 214 and display 0.
        Msg msgBase = new Msg();
        if(userInfo != null){
            msgBase.setSname(userInfo.getName());
            msgBase.setScid(userInfo.getCid());
            msgBase.setSuid(userInfo.getUid());
        }
        msgBase.setDisplay("0");
        msgBase.setType("8");
        MsgDataValue value = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        txt.setV(msg);
        txt.setEtype("214");
        value.setTxt(txt);
        ArrayList<MsgDataValue> msgDataValues = new ArrayList<>();
        msgDataValues.add(value);
        msgBase.setDt(msgDataValues);
        return msgBase;
    }
}
