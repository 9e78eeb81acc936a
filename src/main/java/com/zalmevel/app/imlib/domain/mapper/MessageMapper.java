/*
 * Converts stored chat messages, system notifications and search results into the display objects
 * UIMessage, UISysMessage and UISearchSessionItem. Chat conversion takes header fields from the
 * Message row and resolves the sender. It then builds any quoted reply and dispatches on the
 * numeric message type, reading only the first entry of the payload's dt list. System conversion
 * fills the sender, applicant buttons, entity link, template values, watermark fields and cc list.
 * Both conversions share initEntityUrl to expand ":key:" placeholders in entity links. Some steps
 * write back into the passed Msg or Message (its type, dt texts, fmt map), so callers see those
 * changes afterwards.
 */
package com.zalmevel.app.imlib.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.AtContent;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AvCallMsgType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIApplicantButton;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ApplicantButton;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.ModDataValue;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgLocation;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgSl;
import com.zalmevel.app.imlib.model.MsgSource;
import com.zalmevel.app.imlib.model.MsgTl;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.model.NoticeAno;
import com.zalmevel.app.imlib.model.Operator;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.ReplyEx;
import com.zalmevel.app.imlib.model.Rmsg;
import com.zalmevel.app.imlib.model.Sc;
import com.zalmevel.app.imlib.model.SearchMsgItem;
import com.zalmevel.app.imlib.model.SearchSessionItem;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.SysMsgHandleMark;
import com.zalmevel.app.imlib.model.SysMsgType;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * mapper to {@link UIMessage}
 */
public class MessageMapper {

    /**
     * Loaded once per mapper through the service loader and possibly null; isCanFilePreview
     * answers false when it is missing.
     */
    private final ImService imLibService = EmobileServiceLoader.load(ImService.class);
    /**
     * Loaded once per mapper and possibly null; getThemeColor returns 0 when it is missing.
     */
    private final IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    /**
     * Delegates with isForward false, so a rich_txt message's mention texts are rewritten back
     * into id form on the shared Msg after conversion.
     */
    public UIMessage transformMessage(Message message) {
        return transformMessage(message, false);
    }

    /**
     * transform {@link Message} to {@link UIMessage}
     * 将{@link Message}转换为用于显示的消息体{@link UIMessage}
     *
     * @param isForward 是否是转发消息
     * @return UI messages {@link UIMessage}
     */
    public UIMessage transformMessage(Message message, boolean isForward) {
        // The object is created before the payload check, so a Message without a parsed Msg still
        // yields a non-null UIMessage, left entirely at its field defaults.
        UIMessage uiMessage = new UIMessage();
        Msg msgObj = message.getMsgO();
        // Returning here skips id, time, sender and status, so callers can get a UIMessage with no
        // sender at all.
        if (msgObj == null) return uiMessage;
        uiMessage.id = message.getSer_msgid();
        uiMessage.oldId = message.getCli_msgid();
        uiMessage.anonymous = "1".equals(msgObj.getDisplay());
        // The row stores seconds and the UI works in milliseconds; for example a msgtime of 12
        // becomes 12000.
        uiMessage.time = message.getMsgtime() * 1000L;
        uiMessage.extra = msgObj.getExt();
        // Looked up per message from the business kit service; 0 means no service was available.
        uiMessage.themeColor = getThemeColor();
        uiMessage.reminder = message.getReminder();
        uiMessage.top = message.getTop();
        uiMessage.message = message;
        // set weather has the emoji
        uiMessage.isHaveEmojiReply = "1".equals(msgObj.getCm());

        // Row ids win only when both from_cid and from_uid are non-empty; a row with just one of
        // them set falls back to the payload's scid/suid pair as a whole, so ids from different
        // sources are never mixed.
        String senderCid, senderUid;
        if (!TextUtils.isEmpty(message.getFrom_cid()) && !TextUtils.isEmpty(message.getFrom_uid())) {
            // first use message.from_cid or message.from_uid
            senderCid = message.getFrom_cid();
            senderUid = message.getFrom_uid();
        } else {
            // or use msgObj.cid or msgObj.uid
            senderCid = msgObj.getScid();
            senderUid = msgObj.getSuid();
        }
        // Anonymous messages take the payload's sname, which may be null. Otherwise the name is
        // kept only when the row and the payload name the same cid and uid and sname is non-null;
        // any mismatch leaves the name as an empty string.
        String senderName = "";
        if (uiMessage.anonymous) {
            senderName = msgObj.getSname();
        } else {
            if (TextUtils.equals(message.getFrom_cid(), msgObj.getScid())
                    && TextUtils.equals(message.getFrom_uid(), msgObj.getSuid())
                    && msgObj.getSname() != null) {
                senderName = msgObj.getSname();
            }
        }
        uiMessage.sender = new UserInfo(senderCid, senderUid, senderName, null);
        uiMessage.status = new MessageStatus();
        // A client status of 1 marks failure and takes precedence over a server id. A message with
        // a server id and no failure flag is marked successful, and one with neither keeps the
        // MessageStatus defaults.
        if (message.getCli_msg_status() == 1) {
            uiMessage.status.failed();
        } else if (!TextUtils.isEmpty(uiMessage.id)) {
            uiMessage.status.success();
        }
        // The three special accounts get a prebuilt UserInfo, which drops the sender name computed
        // above. Any other sender keeps its ids and name and only gains profile fields from the
        // user cache.
        if (uiMessage.sender.isHelper()) {
            // if sender is im helper then build and set a sender.
            uiMessage.sender = UserInfo.newEteamsHeler();
        } else if (uiMessage.sender.isApprovalRobot()) {
            uiMessage.sender = UserInfo.eteamsApprovalRobot();
        } else if (uiMessage.sender.isFileAssistant()) {
            uiMessage.sender = UserInfo.eteamsFileAssistant();
        } else {
            // A cache miss returns null and leaves the sender with just ids and name; no lookup is
            // triggered here.
            UserInfo userInfo = AppCache.getCachedUserDetail(senderCid, senderUid);
            if (userInfo != null) {
                uiMessage.sender.setAvatarInfo(userInfo.getAvatarInfo());
                uiMessage.sender.setTeam(userInfo.getTeam());
                uiMessage.sender.setPosition(userInfo.getPosition());
                uiMessage.sender.setDepartment(userInfo.getDepartment());
                uiMessage.sender.setSubCompany(userInfo.getSubCompany());
            }
        }
        // An empty type leaves messageType at its default, which then selects the switch's default
        // branch below unless typeBak overrides it.
        if (!TextUtils.isEmpty(msgObj.getType())) {
            uiMessage.messageType = NumberUtil.parseInt(msgObj.getType());
        }

        // replay msg
        if (msgObj.getRmsg() != null || msgObj.getRef() != null) {
            // The quoted-reply block runs when either rmsg or ref exists. rmsg is preferred when
            // both are present, and replyType later records which one was used.
            UIReplyMessage replyMessage = new UIReplyMessage();
            Rmsg rmsg = msgObj.getRmsg() != null ? msgObj.getRmsg() : msgObj.getRef();
            replyMessage.id = rmsg.getId();
            replyMessage.tf = rmsg.getTf();
            replyMessage.originId = rmsg.getOid();
            replyMessage.anonymous = "1".equals(rmsg.getDisplay());
            replyMessage.n_groupId = rmsg.getGroupId();
            String rcon = rmsg.getRcon();
            // A module type of 0 marks a plain-text quote whose at-mentions are resolved from rcon
            // and its aus list. Any other value keeps rcon raw and records the module type for the
            // reply view.
            if (NumberUtil.parseInt(rmsg.getMt()) == 0) {
                // if moduleType == 0, this message is normal.
                AtContent atContent = IMUtils.getMsgAtContent(rcon, rmsg.getAus());
                replyMessage.content = atContent.content;
                replyMessage.atLinkList = atContent.atLinkList;
            } else {
                // m is object message
                replyMessage.moduleType = NumberUtil.parseInt(rmsg.getMt());
                replyMessage.content = rcon;
            }

            // If parsing throws, the quote is treated as type 1, which also skips the attachment
            // parsing below because that block requires a type other than 1.
            try {
                replyMessage.type = NumberUtil.parseInt(rmsg.getT());
            } catch (Exception e) {
                replyMessage.type = 1;
            }

            replyMessage.sender = new UserInfo(rmsg.getFuser(), rmsg.getFname(), null);
            replyMessage.time = NumberUtil.parseLong(rmsg.getTime());
            // 1:引用回复，2:引用转发
            replyMessage.replyType = msgObj.getRmsg() != null ? 1 : 2;
            //handler for image or file
            if (replyMessage.type != 1 && !TextUtils.isEmpty(rmsg.getEx())) {
                // Attachment metadata is read only for non-type-1 quotes whose ex JSON is
                // non-empty. A parse failure is logged and leaves whichever reply fields were
                // assigned before the exception.
                try {
                    ReplyEx replyEx = GsonUtil.getObject(rmsg.getEx(), ReplyEx.class);
                    replyMessage.fileId = replyEx.id;
                    replyMessage.fileName = replyEx.name;
                    replyMessage.imgHeight = NumberUtil.parseFloat(replyEx.h);
                    replyMessage.imgWidth = NumberUtil.parseFloat(replyEx.w);
                    replyMessage.fileLength = NumberUtil.parseLong(replyEx.s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uiMessage.replyMessage = replyMessage;
            // oid is copied only when the message quotes something; plain messages keep the
            // default.
            uiMessage.oid = msgObj.getOid();
        }
        // Processing messages using messageTypeBak
        if (!TextUtils.isEmpty(msgObj.getTypeBak())) {
            // A non-text typeBak overrides messageType and is also written into msgObj's type, so
            // the IMUtils calls below, which read msgObj, see the same type. A typeBak equal to
            // txt is ignored. This runs after the reply block and before the switch, so the switch
            // dispatches on the override.
            int typeBak = NumberUtil.parseInt(msgObj.getTypeBak());
            if (typeBak != MsgTypeS.txt) {
                uiMessage.messageType = typeBak;
                msgObj.setType(msgObj.getTypeBak());
            }
        }

        // Every branch except rich_txt reads only dt entry 0. With a null or empty dt list,
        // content fields stay unset and read and unreadCount are not copied either.
        List<MsgDataValue> dtList = msgObj.getDt();
        if (dtList != null && !dtList.isEmpty()) {
            // 只取第一个 dt
            MsgDataValue msgData = dtList.get(0);
            MsgTxt msgTxt = msgData.getTxt();

            // The text branch builds at-links only when entry 0's txt has a non-empty aus list;
            // otherwise the plain text is taken from the whole payload.
            switch (uiMessage.messageType) {
                case MsgTypeS.txt:
                    // text
                    if (msgTxt != null && msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                        AtContent atContent = IMUtils.getMsgAtContent(msgObj);
                        uiMessage.content = atContent.content;
                        uiMessage.atLinkList = atContent.atLinkList;
                    } else {
                        uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    }
                    break;
                case MsgTypeS.img: {
                    // image
                    MsgImg mImg = msgData.getImg();
                    // A missing img object leaves every image field at its default. Width and
                    // height are parsed as floats, and the size is parsed as a float and cast to
                    // long, so a fractional size such as 1024.7 becomes 1024.
                    if (mImg != null) {
                        uiMessage.fileId = mImg.getSrc();
                        uiMessage.entityName = mImg.getNm();
                        // A local path is used only when the file still exists on disk. Otherwise
                        // file is set to null, so the view loads from fileId instead.
                        if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                            if (new File(msgObj.getLocalPath()).exists())
                                uiMessage.file = msgObj.getLocalPath();
                            else
                                uiMessage.file = null;
                        }
                        uiMessage.imgWidth = NumberUtil.parseFloat(mImg.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mImg.getH());
                        uiMessage.fileLength = (long) NumberUtil.parseFloat(mImg.getS());
                        //处理有些图片消息带有地理位置属性的
                        if (msgData.getLocation() != null) {
                            // Some image messages also carry a location; the same fields as the
                            // location branch are copied so the view can show both.
                            uiMessage.locationTitle = msgData.getLocation().getName();
                            uiMessage.locationContent = msgData.getLocation().getAddr();
                            uiMessage.latitude = NumberUtil.parseDouble(msgData.getLocation().getLat());
                            uiMessage.longitude = NumberUtil.parseDouble(msgData.getLocation().getLng());
                            uiMessage.coordType = msgData.getLocation().getCoordtype();
                        }
                    }
                    break;
                }
                case MsgTypeS.voice: {
                    // video
                    MsgVideo mVideo = msgData.getVideo();
                    // This branch reads the video payload. A local path is copied first but
                    // cleared as soon as the video has a non-empty src, so it survives only when
                    // no src id is present.
                    if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                        uiMessage.file = msgObj.getLocalPath();
                    }
                    if (mVideo != null) {
                        uiMessage.fileId = mVideo.getSrc();
                        if (!TextUtils.isEmpty(uiMessage.fileId)) {
                            uiMessage.file = null;
                        }
                        uiMessage.duration = NumberUtil.parseInt(mVideo.getDur());
                        uiMessage.entityName = mVideo.getNm();
                        uiMessage.fileLength = NumberUtil.parseLong(mVideo.getS());
                    }
                    break;
                }
                case MsgTypeS.file: {
                    // file
                    MsgFile mFile = msgData.getFile();
                    // The file entry is dereferenced without a null check, so a file-type message
                    // must carry a file object in dt entry 0.
                    uiMessage.fileId = mFile.getId();
                    if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                        uiMessage.file = msgObj.getLocalPath();
                    }
                    // The icon is chosen from the file name's type. Preview support is also
                    // decided from the name, which is why the check comes after entityName is
                    // assigned.
                    uiMessage.entityIcon = ResourcesUtils.resourceIdToUri(ResourcesUtils.getFileIconByName(mFile.getNm()));
                    uiMessage.entityName = mFile.getNm();
                    uiMessage.entityType = ResourcesUtils.getString(R.string.et_msg_type_file);
                    uiMessage.fileType = mFile.getDt();
                    uiMessage.fileLength = NumberUtil.parseLong(mFile.getS());
                    uiMessage.isCanPreview = isCanFilePreview(uiMessage);
                    break;
                }
                case MsgTypeS.location: {
                    // location
                    MsgLocation msgLocation = msgData.getLocation();
                    // The location object must be present for this type. Latitude and longitude
                    // are parsed from strings and later feed the generated preview.
                    uiMessage.locationTitle = msgLocation.getName();
                    uiMessage.locationContent = msgLocation.getAddr();
                    uiMessage.latitude = NumberUtil.parseDouble(msgLocation.getLat());
                    uiMessage.longitude = NumberUtil.parseDouble(msgLocation.getLng());
                    uiMessage.coordType = msgLocation.getCoordtype();
                    // An uploaded snapshot in img.src is preferred. Only without one is a preview
                    // URI generated from the coordinates and coordinate type.
                    if (msgData.getImg() != null && !TextUtils.isEmpty(msgData.getImg().getSrc())) {
                        uiMessage.locationImg = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(msgData.getImg().getSrc()));
                    } else {
                        uiMessage.locationImg = WeaverIMClient.getLocationThumbnailGenerator().getLocationPreview(uiMessage.latitude, uiMessage.longitude, msgLocation.getCoordtype());
                    }
                    break;
                }
                case MsgTypeS.media: {
                    // audio / media
                    MsgMedia mMedia = msgData.getMedia();
                    // A missing media object leaves the message without file data or duration.
                    if (mMedia != null) {
                        uiMessage.imgWidth = NumberUtil.parseFloat(mMedia.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mMedia.getH());
                        uiMessage.fileLength = NumberUtil.parseLong(mMedia.getS());
                        uiMessage.extension = mMedia.getExt();
                        uiMessage.duration = NumberUtil.parseInt(mMedia.getDur());
                        uiMessage.fileId = mMedia.getSrc();
                        uiMessage.entityName = mMedia.getNm();
                        // isCanFilePreview reads entityName, so it runs after entityName is assigned.
                        uiMessage.isCanPreview = isCanFilePreview(uiMessage);
                        // The payload's local path is tried first, then the path cached for this
                        // fileId. Either is accepted only when the file exists and its byte length
                        // equals the declared size, so a partial download (say 500 of 2048 bytes)
                        // is not used for playback.
                        String path = msgObj.getLocalPath();
                        if (TextUtils.isEmpty(path)) {
                            path = AppCache.getLocalPath(uiMessage.fileId);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            File audio = new File(path);
                            if (audio.exists() && audio.length() == uiMessage.fileLength) {
                                uiMessage.file = path;
                            }
                        }

                    }
                    break;
                }
                case MsgTypeS.entity: {
                    //绑定对象消息
                    MsgEntity msgEntity = msgData.getEntity();
                    // The entity object is dereferenced without a null check; the etype string is
                    // parsed as a long to look up the registered system type.
                    uiMessage.entityName = msgEntity.getNm();
                    uiMessage.entityId = msgEntity.getId();
                    uiMessage.entityModuleName = msgEntity.getMe();
                    uiMessage.entityHref = msgEntity.getU();
                    uiMessage.entityImType = NumberUtil.parseLong(msgEntity.getEtype());

                    // When the type is registered, it supplies the icon (as an image URL) and the
                    // type label. An unknown etype leaves both unset.
                    UISysMsgType sysType = ResourceCache.getSysType(uiMessage.entityImType);
                    if (sysType != null) {
                        if (uiMessage.entityIcon == null) {
                            uiMessage.entityIcon = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(sysType.image));
                        }
                        uiMessage.entityType = sysType.name;
                    }
                    // Sets isCanPreview and entityOpenType from the entity's ht field, reading the
                    // payload through uiMessage.message, which was assigned earlier in this
                    // method.
                    transformEntityMessageUrl(uiMessage, sysType);
                    break;
                }
                case MsgTypeS.revoke: {
                    // recall notice
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    // The recall text itself is always taken from the payload. The cancel flag
                    // below is decided only when ou, the original sender, is present.
                    if (msgTxt != null && msgTxt.getOu() != null) {
                        OriginSender originSender = msgTxt.getOu();

                        // Only the user's recall of someone else's message can be cancelled; the
                        // user's own recalled text is edited again instead (重新编辑).
                        // The flag is left at its default when the original-sender data is absent.
                        if (TextUtils.equals(SharedPreferencesUtil.getLoginCid(), originSender.getC())
                                && TextUtils.equals(SharedPreferencesUtil.getLoginUid(), originSender.getU())
                                || !msgObj.senderIsMe()) {
                            uiMessage.revokedCancleable = false;
                        } else {
                            uiMessage.revokedCancleable = true;
                        }
                    }
                    // ot holds the recalled message's original type and is parsed whenever txt
                    // exists, independent of the ou check above.
                    if (msgTxt != null) {
                        uiMessage.originalMessageType = NumberUtil.parseInt(msgTxt.getOt());
                    }
                    break;
                }
                case MsgTypeS.chat_record: {
                    //处理聊天记录
                    List<MsgTxtV> listSub = msgTxt.getCb();//这个才是真正的 聊天记录信息
                    // This branch dereferences txt without a null check, so chat-record messages
                    // must carry it. A missing cb list only results in an empty record list.
                    MsgSource sc = msgTxt.getSc();//这个是source
                    List<UIChatRecord> uiChatRecordList = new ArrayList<>();

                    if (listSub != null && !listSub.isEmpty()) {
                        for (MsgTxtV cb : listSub) {
                            UIChatRecord uiChatRecord = new UIChatRecord();
                            uiChatRecord.sender = new UserInfo(cb.getScid(), cb.getSuid(), cb.getN(), null);
                            // display "0" (or whatever parses to 0) means named; any other parsed
                            // value marks the record anonymous.
                            uiChatRecord.anonymous = NumberUtil.parseInt(cb.getDisplay()) == 0 ? false : true;
                            uiChatRecord.tf = cb.getTf();
                            // A missing sub-type defaults to 1. Entity and share records keep
                            // their raw text, while other types resolve at-mentions when an aus
                            // list exists.
                            int subType = NumberUtil.parseInt(cb.getT(), 1);
                            uiChatRecord.messageType = subType;
                            if (subType == MsgTypeS.entity) {
                                uiChatRecord.moduleType = NumberUtil.parseLong(cb.getMt());
                                uiChatRecord.content = cb.getVv();
                            } else if (subType == MsgTypeS.group_share) {
                                uiChatRecord.msgShareType = NumberUtil.parseInt(cb.getMt());
                                if (uiChatRecord.msgShareType == 2) {
                                    //topic has type for 2 in this scene content was the topic name
                                    uiChatRecord.content = cb.getG().get("n");
                                } else {
                                    uiChatRecord.content = cb.getVv();
                                }
                            } else {
                                // Notice records keep their group id so the view can open the
                                // group's notice.
                                if (subType == MsgTypeS.notice) {
                                    uiChatRecord.groupId = cb.getGroupId();
                                }
                                ArrayList<Aus> ausList = cb.getAus();
                                if (ausList != null && !ausList.isEmpty()) {
                                    AtContent atContent = IMUtils.getMsgAtContent(cb.getVv(), cb.getAus());
                                    uiChatRecord.content = atContent.content;
                                    uiChatRecord.atLinkList = atContent.atLinkList;
                                } else {
                                    uiChatRecord.content = cb.getVv();
                                }
                            }
                            uiChatRecordList.add(uiChatRecord);
                        }
                    }
                    // Without a source object, title, id and target all stay unset and only the
                    // record list is filled.
                    if (sc != null) {
                        uiMessage.chatRecordTitleOrigin = sc.getSt();
                        uiMessage.chatRecordTitle = IMUtils.getMsgTxtContent(sc.getSt(), false);
                        // A source without its own id falls back to this message's server id as
                        // the record id.
                        if (TextUtils.isEmpty(sc.getId())) {
                            uiMessage.chatRecordId = uiMessage.id;
                        } else {
                            uiMessage.chatRecordId = sc.getId();
                        }
                        // f selects the target: 0 uses the source cid/uid as a single chat, 1
                        // parses g as a long group id, and Long.parseLong throws on a non-numeric
                        // g.
                        if (sc.getF() == 0) {
                            uiMessage.chatRecordTarget = ChatTarget.getSingleMsgTarget(sc.getC(), sc.getU());
                        } else if (sc.getF() == 1) {
                            uiMessage.chatRecordTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(sc.getG()));
                        } //else the default chatRecordTarget is null. it mean the source type is error.
                    }
                    uiMessage.chatRecordList = uiChatRecordList;
                    break;
                }
                case MsgTypeS.txt_img: {
                    // text with images
                    MsgTl mTl = msgData.getTl();
                    ArrayList<MsgSl> mSls = msgData.getSl();

                    // Without the tl header the whole text-image message stays empty, even if sl
                    // sub-items exist.
                    if (mTl != null) {
                        uiMessage.txtImgType = mTl.getF();
                        uiMessage.txtImgTitle = mTl.getT();
                        uiMessage.txtImgSubtitle = mTl.getS();
                        uiMessage.txtImgContent = mTl.getTxt();
                        uiMessage.txtImgUrl = mTl.getL();
                        // Content is centred horizontally when m is missing or "0"; any other
                        // value turns it off.
                        uiMessage.txtImgCenterHorizontal = TextUtils.isEmpty(mTl.getM()) || "0".equals(mTl.getM()) ? true : false;
                        uiMessage.fileId = mTl.getSrc();
                        if (mSls != null && !mSls.isEmpty()) {
                            ArrayList<UITxtImgMessage> uiList = new ArrayList<>();
                            for (MsgSl msl : mSls) {
                                // Sub-items without a title are skipped. If none remain,
                                // txtImgMessageList keeps its default rather than becoming an
                                // empty list.
                                if (!TextUtils.isEmpty(msl.getT())) {
                                    UITxtImgMessage uiTxtImgMessage = new UITxtImgMessage();
                                    uiTxtImgMessage.title = msl.getT();
                                    uiTxtImgMessage.fileId = msl.getSrc();
                                    uiTxtImgMessage.url = msl.getL();
                                    uiList.add(uiTxtImgMessage);
                                }
                            }
                            if (!uiList.isEmpty()) {
                                uiMessage.txtImgMessageList = uiList;
                            }
                        }
                    }

                    break;
                }
                case MsgTypeS.expression: {
                    // exp_img  also is image, but something is different;
                    MsgImg mImg = msgData.getImg();
                    if (mImg != null) {
                        // The expression keeps its own ExpImage copy of size and dimensions, and
                        // the same values are also written into the generic image fields used by
                        // shared image views.
                        ExpImage expImage = new ExpImage();

                        expImage.t = mImg.getT();
                        expImage.hight = NumberUtil.parseFloat(mImg.getH());
                        expImage.width = NumberUtil.parseFloat(mImg.getW());
                        expImage.name = mImg.getNm();
                        expImage.src = mImg.getSrc();
                        expImage.size = (long) NumberUtil.parseFloat(mImg.getS());
                        uiMessage.expImg = expImage;
                        //A valid picst id has no slash(/) at the beginning.
                        if (!TextUtils.isEmpty(mImg.getSrc()) && !mImg.getSrc().startsWith("/")) {
                            uiMessage.fileId = mImg.getSrc();
                        }
                        // The local file is handled as in the image branch: used only if it
                        // exists, otherwise file is cleared.
                        uiMessage.entityName = mImg.getNm();
                        if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                            if (new File(msgObj.getLocalPath()).exists())
                                uiMessage.file = msgObj.getLocalPath();
                            else
                                uiMessage.file = null;
                        }
                        uiMessage.imgWidth = NumberUtil.parseFloat(mImg.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mImg.getH());
                        uiMessage.fileLength = (long) NumberUtil.parseFloat(mImg.getS());
                    }
                    // Content comes from the payload text even when no img object exists.
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    break;
                }
                case MsgTypeS.add_noe:
                    // This type's content is the raw v text, without mention handling.
                    if (msgTxt != null) {
                        uiMessage.content = msgTxt.getV();
                    }
                    break;
                case MsgTypeS.audio_call: {
                    // audio call
                    uiMessage.messageType = MsgTypeS.audio_call;
                    // The displayed text is resolved from the call's id18n code. The code is then
                    // parsed with Integer.parseInt, which throws on a non-numeric value; that
                    // exception leaves this method, and the list overload catches it and skips the
                    // message.
                    uiMessage.content = IMUtils.getMsgTxtbyId18N(msgObj);
                    String av_id18n = msgTxt.getId18n();
                    if (av_id18n != null) {
                        uiMessage.avCallMsgType = Integer.parseInt(av_id18n);
                    }
                    // needRecall is set for the eight listed end states of a call. Any other code,
                    // or none, leaves it false.
                    uiMessage.needRecall = AvCallMsgType.TYPE_REFUSEBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_NO_RESPONSE == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_ABNORMAL_DISCONNECT == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_CANCELBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_BUSYBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_BUSY == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_REFUSE == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_CANCEL == uiMessage.avCallMsgType;
                    // connected is set only for m equal to "1". txt is dereferenced here, so call
                    // messages must carry it.
                    uiMessage.connected = "1".equals(msgTxt.getM());
                    break;
                }
                case MsgTypeS.video_call: {
                    // video call
                    uiMessage.messageType = MsgTypeS.video_call;
                    // Same handling as the audio call branch, with the video call type forced on
                    // messageType.
                    uiMessage.content = IMUtils.getMsgTxtbyId18N(msgObj);
                    String av_id18n = msgTxt.getId18n();
                    if (av_id18n != null) {
                        uiMessage.avCallMsgType = Integer.parseInt(av_id18n);
                    }
                    uiMessage.needRecall = AvCallMsgType.TYPE_REFUSEBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_NO_RESPONSE == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_ABNORMAL_DISCONNECT == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_CANCELBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_BUSYBYPEER == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_BUSY == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_REFUSE == uiMessage.avCallMsgType ||
                            AvCallMsgType.TYPE_CANCEL == uiMessage.avCallMsgType;
                    uiMessage.connected = "1".equals(msgTxt.getM());
                    break;
                }
                case MsgTypeS.notice: {
                    //发布群公告
                    NoticeAno noticeAno = msgData.getAno();
                    // A missing announcement object leaves content unset for a notice message.
                    if (noticeAno != null) {
                        String aId = noticeAno.getAid();
                        String ano = noticeAno.getV();
                        List<RelatedItem> related = noticeAno.getRelated();
                        ArrayList<Aus> aus = noticeAno.getAus();
                        // With mentions, content comes from the whole payload so links can be
                        // built; otherwise the announcement text v is used as is.
                        if (aus != null && !aus.isEmpty()) {
                            AtContent atContent = IMUtils.getMsgAtContent(msgObj);
                            uiMessage.content = atContent.content;
                            uiMessage.atLinkList = atContent.atLinkList;
                        } else {
                            uiMessage.content = ano;
                        }
                        uiMessage.n_aid = aId;
                        uiMessage.n_related = related;
                        uiMessage.n_aus = aus;
                        // Long.parseLong throws on a non-numeric group id; an empty one leaves
                        // n_groupId at its default.
                        if (!TextUtils.isEmpty(noticeAno.getGroupId()))
                            uiMessage.n_groupId = Long.parseLong(noticeAno.getGroupId());
                    }
                    break;

                }
                case MsgTypeS.group_share: {
                    // share message
                    uiMessage.entityName = msgData.getTxt().getKvs().get("%NAME%");
                    // The txt object, its kvs map and later its iu map are dereferenced without
                    // null checks, so share messages must carry all three.
                    String t = msgData.getTxt().getT();

                    MsgShareData mMsgShareData = new MsgShareData();
                    if (!TextUtils.isEmpty(t)) {

                        // t 0 and 2 read group data from the g map; t 1 reads user data from the u
                        // map. Any other non-empty t leaves both the share data and content unset.
                        if (NumberUtil.parseInt(t) == 0 || NumberUtil.parseInt(t) == 2) {
                            mMsgShareData.share_type = NumberUtil.parseInt(t);
                            Map<String, String> g = msgData.getTxt().getG();
                            String gid = g.get("gid");
                            String n = g.get("n"); //群名称
                            String tk = g.get("tk");
                            mMsgShareData.token = tk;
                            mMsgShareData.s_groupId = gid;
                            mMsgShareData.s_groupName = n;

                            if (NumberUtil.parseInt(t) == 0) {
                                // The bracketed, localized label is prepended only if v does not
                                // already start with it. For example, v "abc" with label L becomes
                                // "[L]abc", while "[L]abc" stays unchanged.
                                if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("85779", "\u7fa4\u5206\u4eab") + "]"))
                                    uiMessage.content = msgData.getTxt().getV();
                                else
                                    uiMessage.content = "[" + LanguageUtil.getTextFromId("85779", "\u7fa4\u5206\u4eab") + "]" + msgData.getTxt().getV();
                            } else {
                                // For t 2 the content is the g map's name n, not v, and it is
                                // prefixed with its own label unless v already starts with that
                                // label.
                                if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("57260", "\u8bdd\u9898") + "]"))
                                    uiMessage.content = n;
                                else
                                    uiMessage.content = "[" + LanguageUtil.getTextFromId("57260", "\u8bdd\u9898") + "]" + n;
                            }

                        } else if (NumberUtil.parseInt(t) == 1) {
                            // For t 1 the cid, uid and name from the u map are recorded and the
                            // text is labelled the same way as above.
                            mMsgShareData.share_type = 1;
                            Map<String, String> u = msgData.getTxt().getU();
                            String cid = u.get("cid");
                            String uid = u.get("uid");
                            mMsgShareData.u_name = u.get("n");
                            mMsgShareData.u_uid = uid;
                            mMsgShareData.u_cid = cid;

                            if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("87574", "\u540d\u7247") + "]"))
                                uiMessage.content = msgData.getTxt().getV();
                            else
                                uiMessage.content = "[" + LanguageUtil.getTextFromId("87574", "\u540d\u7247") + "]" + msgData.getTxt().getV();
                        }
                    } else {
                        // Without t, v is shown unchanged and share_type keeps its default.
                        uiMessage.content = msgData.getTxt().getV();
                    }

                    //ivt 属性
                    Map<String, String> iu = msgData.getTxt().getIu();
                    // Invitee fields are filled for every share type from the iu map.
                    mMsgShareData.Invitee_cid = iu.get("cid");
                    mMsgShareData.Invitee_uid = iu.get("uid");
                    mMsgShareData.Invitee_name = iu.get("n");
                    uiMessage.msgShareData = mMsgShareData;
                    break;
                }
                case MsgTypeS.rich_txt: {
                    // 回复消息
                    // 处理@for msg_txt
                    List<MsgTxt> replyAtTxt = null;
                    // Both lists are created lazily, so they stay null when no dt entry has
                    // mentions, and the else branch below then takes plain text.
                    List<AtLink> atLinkList = null;
                    for (MsgDataValue dataValue : dtList) {
                        MsgTxt msgTxt2 = dataValue.getTxt();
                        // Every dt entry is scanned, not just the first. An entry qualifies when
                        // its v is longer than one character and it has a non-empty aus list; v
                        // must be non-null for any entry that has txt.
                        if (msgTxt2 != null && msgTxt2.getV().length() > 1 && msgTxt2.getAus() != null && !msgTxt2.getAus().isEmpty()) {
                            if (atLinkList == null) {
                                atLinkList = new ArrayList<>();
                            }
                            if (replyAtTxt == null) {
                                replyAtTxt = new ArrayList<>();
                            }
                            // Entries starting with ":@" hold mentions in id form. They are
                            // rewritten in place to name form and their links are collected. Other
                            // entries are already in name form; they are converted to id form only
                            // to compute links, leaving v untouched.
                            if (msgTxt2.getV().startsWith(":@")) {
                                AtContent atContent = IMUtils.getAtContentByMsgDtIdToName(dataValue);
                                msgTxt2.setV(atContent.content);
                                atLinkList.addAll(atContent.atLinkList);
                            } else {
                                AtContent atContent = IMUtils.getMsgAtContent(IMUtils.getAtUidByMsgDtNameToId(msgTxt2), msgTxt2.getAus());
                                atLinkList.addAll(atContent.atLinkList);
                            }
                            replyAtTxt.add(msgTxt2);
                        }
                    }
                    // content is read from msgObj after the rewrite above, so it shows the name
                    // form.
                    if (atLinkList != null && !atLinkList.isEmpty()) {
                        uiMessage.content = IMUtils.getMsgTxt(msgObj);
                        uiMessage.atLinkList = atLinkList;
                        // Unless the message is being forwarded, every collected entry is
                        // rewritten back to id form, so the shared Msg is left with ids while
                        // uiMessage keeps names. When forwarding, the Msg keeps the name form.
                        if (!isForward) { //isForward为true就不用再转换了，否则就是转换完赋值给uiMessage,msgObj不是同一处所
                            for (MsgTxt it : replyAtTxt) {
                                it.setV(IMUtils.getAtUidByMsgDtNameToId(it));
                            }
                        }
                    } else {
                        uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    }
                    break;
                }
                case MsgTypeS.group_solitaire: {
                    // group solitaire
                    if (msgTxt != null) {
                        // txt is optional here; without it the solitaire data and content stay
                        // unset.
                        uiMessage.msgGroupSolitaireData = new MsgGroupSolitaireData(msgTxt);
                        uiMessage.content = msgTxt.getV();
                    }
                    break;
                }

                default:
                    // Types with no dedicated branch, including unknown ones, show the payload
                    // text.
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    break;
            }
            // Read state and unread count are copied only when dt is non-empty.
            uiMessage.read = message.isRead_status();
            uiMessage.unreadCount = message.getUnread_num();
        }
        return uiMessage;
    }


    public List<UIMessage> transformMessage(List<Message> messages) {
        // A message that throws during conversion is logged and dropped, so the result can be
        // shorter than the input; the order of the others is kept.
        List<UIMessage> uiMessages = new ArrayList<>();
        for (Message message : messages) {
            try {
                uiMessages.add(transformMessage(message));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("IM_SDK", e.getMessage());
            }
        }
        return uiMessages;
    }

    public UISysMessage transformSysMessage(Message originMessage) {
        UISysMessage uiSysMessage = new UISysMessage();
        // The payload is dereferenced below without a null check, so the row must already carry a
        // parsed Msg.
        uiSysMessage.id = originMessage.getSer_msgid();
        uiSysMessage.originMessage = originMessage;

        Msg sysMsgData = originMessage.getMsgO();
        // td is serialized to JSON and parsed back as MsgDataValue, which turns whatever object td
        // holds into the typed model. Only its img fields are used, and any failure is logged with
        // the image fields left at their defaults.
        if (sysMsgData.getTd() != null) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(sysMsgData.getTd());
                MsgDataValue msgDataValue = gson.fromJson(json, MsgDataValue.class);
                if (msgDataValue != null && msgDataValue.getImg() != null) {
                    MsgImg mImg = msgDataValue.getImg();
                    uiSysMessage.sysImgSrc = mImg.getSrc();
                    uiSysMessage.sysImgWidth = NumberUtil.parseFloat(mImg.getW());
                    uiSysMessage.sysImgHeight = NumberUtil.parseFloat(mImg.getH());
                    uiSysMessage.sysImgSize = NumberUtil.parseLong(mImg.getS());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Seconds are converted to milliseconds as for chat messages.
        uiSysMessage.time = originMessage.getMsgtime() * 1000L;
        uiSysMessage.read = originMessage.isRead_status();
        // The priority here is the reverse of transformMessage: payload scid/suid win when both
        // are non-empty, and the row's from ids are used otherwise. A null sname becomes "".
        if (TextUtils.isEmpty(sysMsgData.getScid()) || TextUtils.isEmpty(sysMsgData.getSuid())) {
            uiSysMessage.sender = new UserInfo(originMessage.getFrom_cid(), originMessage.getFrom_uid(), sysMsgData.getSname() == null ? "" : sysMsgData.getSname(), null);
        } else {
            uiSysMessage.sender = new UserInfo(sysMsgData.getScid(), sysMsgData.getSuid(), sysMsgData.getSname() == null ? "" : sysMsgData.getSname(), null);
        }
        // Without a msg_type, group and type keep their defaults, so no group rule below matches.
        SysMsgType sysType = originMessage.getMsg_type();
        if (sysType != null) {
            uiSysMessage.group = sysType.getGroup();
            uiSysMessage.type = sysType.getType();
        }
        SysDataValue sysData = sysMsgData.getSys();
        // Runs before the group-based sender rules below, because they read the handleResult this
        // call sets.
        if (sysData != null) {
            handleApplicantMsg(sysMsgData, uiSysMessage);
        }
        // 系统消息发送者都设置为空字符串
        if ((uiSysMessage.group == 103L
                || uiSysMessage.group == 104L
                || uiSysMessage.group == 115L)
                && uiSysMessage.handleResult > 0) {
            // For groups 103, 104 and 115 the name is blanked once handleResult is positive; for
            // group 102 it is blanked while handleResult is 0. The from ids of the row are used in
            // both cases.
            uiSysMessage.sender = new UserInfo(originMessage.getFrom_cid(), originMessage.getFrom_uid(), "", null);
        }
        if (uiSysMessage.group == 102L && uiSysMessage.handleResult == 0) {
            uiSysMessage.sender = new UserInfo(originMessage.getFrom_cid(), originMessage.getFrom_uid(), "", null);
        }

        // Special accounts are replaced last, so they override any blanked name set above.
        if (uiSysMessage.sender.isHelper()) {
            // if sender is im helper then build and set a sender.
            uiSysMessage.sender = UserInfo.newEteamsHeler();
        } else if (uiSysMessage.sender.isApprovalRobot()) {
            uiSysMessage.sender = UserInfo.eteamsApprovalRobot();
        } else if (uiSysMessage.sender.isFileAssistant()) {
            uiSysMessage.sender = UserInfo.eteamsFileAssistant();
        }

        // deal_status is copied as is; modifyApplicantMsg sets it to 2 before reconverting.
        uiSysMessage.handleStatus = originMessage.getDeal_status();
        if (sysData != null) {

            // The ot key is resolved through the multi-language cache together with its id18n
            // code; an empty ot leaves the field unset.
            String ot = sysData.getOt();
            if (!TextUtils.isEmpty(ot)) {
                uiSysMessage.ot = ImMultiLanguageMemoryCache.getTemplate(ot, sysData.getId18n());
            }

            uiSysMessage.tpl = sysData.getTpl();
            // get(0) assumes a non-empty dt list whenever sys data exists; content is
            // HTML-unescaped only on the path without mentions.
            MsgDataValue richData = sysMsgData.getDt().get(0);
            MsgTxt msgTxt = richData.getTxt();
            // 处理群系统消息中的@xxx
            if (msgTxt != null && msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                AtContent atContent = IMUtils.getMsgAtContent(sysMsgData);
                uiSysMessage.content = atContent.content;
                uiSysMessage.atLinkList = atContent.atLinkList;
            } else {
                uiSysMessage.content = StringUtil.unescapeHtml4(IMUtils.getMsgTxt(sysMsgData));
            }
            MsgEntity sysSubData = sysData.getEt();
            if (sysSubData != null) {
                uiSysMessage.entityInfo = new EntityInfo(sysSubData.getId(), sysSubData.getNm());
                // Preview is disabled only for ht "0". previewType parses ht with a default of 1.
                uiSysMessage.entityInfo.canPreview = !"0".equals(sysSubData.getHt());
                uiSysMessage.entityInfo.previewType = NumberUtil.parseInt(sysSubData.getHt(), 1);
                // The lookup uses the message type, not the group, and supplies the entity image
                // and module name when registered.
                UISysMsgType sysMsgGourp = ResourceCache.getSysType(uiSysMessage.type);
                if (sysMsgGourp != null) {
                    uiSysMessage.entityInfo.image = sysMsgGourp.image;
                    uiSysMessage.entityInfo.moduleName = sysMsgGourp.name;
                }

                // The computed link replaces the field only when non-empty, so entityInfo keeps
                // its default url otherwise.
                String url = initEntityUrl(sysSubData, sysMsgGourp, sysData);
                if (!TextUtils.isEmpty(url)) {
                    uiSysMessage.entityInfo.url = url;
                }
                uiSysMessage.entityInfo.module = sysSubData.getMe();
            }
        }

        // 处理动态模版
        if (sysMsgData.getSys() != null && sysMsgData.getSys().getFmt() != null) {
            // This mutates the fmt object held by the payload. Its map gains or overwrites
            // "${title}$" (entity name, or "" without entity) and "${desc}$" (the content computed
            // above), and a null map is replaced and stored back.
            uiSysMessage.fmt = sysMsgData.getSys().getFmt();
            Map<String, String> modesMap = uiSysMessage.fmt.getKvs();
            if (modesMap == null) {
                modesMap = new HashMap<>();
            }
            modesMap.put("${title}$", uiSysMessage.entityInfo != null ? uiSysMessage.entityInfo.name : "");
            modesMap.put("${desc}$", uiSysMessage.content);
            // 把值重新赋值给 map
            uiSysMessage.fmt.setKvs(modesMap);
        }

        // 处理系统消息水印相关的东西
        if (sysMsgData.getSys() != null && sysMsgData.getSys().getMod() != null && sysMsgData.getSys().getMod().getBshn() != null) {
            // The watermark text and colours are copied only when the whole sys, mod, bshn chain
            // is present.
            SysMsgHandleMark bshn = sysMsgData.getSys().getMod().getBshn();
            uiSysMessage.shn = bshn.getShn();
            uiSysMessage.tclr = bshn.getTclr();
            uiSysMessage.bclr = bshn.getBclr();
        }

        // With no sc JSON on the row, the payload's cc list is used when non-null. With sc JSON,
        // its cc list is used only when non-empty and scc becomes null otherwise; getCc() is
        // assumed non-null after parsing.
        if (TextUtils.isEmpty(originMessage.getSc())) {
            if (sysMsgData.getCc() != null) {
                uiSysMessage.scc = sysMsgData.getCc();
            }
        } else {
            Sc sc = GsonUtils.fromJson(originMessage.getSc(), Sc.class);
            if (sc != null && sc.getCc().size() > 0) {
                uiSysMessage.scc = sc.getCc();
            } else {
                uiSysMessage.scc = null;
            }
        }
        return uiSysMessage;
    }

    private void handleApplicantMsg(Msg sysMsgData, UISysMessage uiSysMessage) {
        // Called only when getSys() is non-null; group 110 and messages without mod data are
        // skipped entirely.
        ModDataValue modData = sysMsgData.getSys().getMod();
        if (modData != null && uiSysMessage.group != 110L) {
            // The modifier's name wins over the mod user's name; with neither, handler keeps its
            // default.
            Operator modifier = modData.getModifier();
            if (modifier != null) {
                uiSysMessage.handler = modifier.getNm();
            } else if (modData.getUser() != null) {
                uiSysMessage.handler = modData.getUser().getNm();
            }
            // handleResult 0 is the only value that gets a URL and buttons; other results just
            // record the handler, result and applicant message.
            uiSysMessage.handleResult = NumberUtil.parseInt(modData.getType());
            uiSysMessage.applicantMessage = modData.getM();

            if (uiSysMessage.handleResult == 0) {
                uiSysMessage.applicantUrl = modData.getHu();
                // 如果 ModData.getHu() 为空，则使用 SysGroup 默认 Hu
                if (TextUtils.isEmpty(uiSysMessage.applicantUrl)) {
                    // An empty hu falls back to the system group's default url; the group lookup
                    // result is dereferenced without a null check.
                    uiSysMessage.applicantUrl = ResourceCache.getSysGroup(uiSysMessage.group).url;
                }
                //没有返回的url说明不需要显示按钮
                if (TextUtils.isEmpty(uiSysMessage.applicantUrl)) {
                    // With no URL at all, the method returns before buttonList is created, so it
                    // stays null rather than empty.
                    return;
                }
                uiSysMessage.buttonList = new ArrayList<>();
                // Server-supplied buttons keep their action value t and a text resolved from key
                // and id18n. Without any, two default buttons with actions "1" and "2" and fixed
                // text ids are added.
                List<ApplicantButton> buttonList = modData.b;
                if (buttonList != null && !buttonList.isEmpty()) {
                    for (ApplicantButton b : buttonList) {
                        uiSysMessage.buttonList.add(new UIApplicantButton(b.t
                                , ImMultiLanguageMemoryCache.getTemplate(b.key, b.id18n)));
                    }
                } else {
                    uiSysMessage.buttonList.add(new UIApplicantButton("1", ImMultiLanguageMemoryCache.getId18nTemplate("107589")));
                    uiSysMessage.buttonList.add(new UIApplicantButton("2", ImMultiLanguageMemoryCache.getId18nTemplate("107594")));
                }
            }
        }
    }

    /**
     * 更改申请信息消息内容
     *
     * @param msgO          要改写的msg消息
     * @param uiSysMessage  消息
     * @return edit后新的消息体
     */
    public UISysMessage modifyApplicantMsg(Msg msgO, UISysMessage uiSysMessage) {
        // Mutates the original row in place: the new payload and its JSON replace the old ones, so
        // later readers of originMessage see the edited message.
        Message originMessage =  uiSysMessage.originMessage;
        originMessage.setMsgO(msgO);
        originMessage.setMsg(GsonUtil.toJson(msgO));
        User user = WeaverIMClient.getInstance().getCurrentUserInfo();
        // The row's from ids become the current user. Sender resolution still prefers the
        // payload's scid/suid when both are set.
        originMessage.setFrom_cid(user.getCid());
        originMessage.setFrom_uid(user.getUid());
        // The new time is the current time in seconds, matching what the row stores.
        originMessage.setMsgtime(System.currentTimeMillis() / 1000L);
        originMessage.setRead_status(true);
        //2已处理
        originMessage.setDeal_status(2L);
        // Re-running the full conversion rebuilds every display field from the edited row,
        // including buttons, which now depend on the new mod data.
        return transformSysMessage(originMessage);
    }


    public UISysMessage modifyApplicantMsgStatus(String action, UISysMessage uiSysMessage) {
        // A fresh object is built from the unchanged row, and only that result is adjusted;
        // originMessage is not modified.
        UISysMessage message = transformSysMessage(uiSysMessage.originMessage);
        // Codes are matched as substrings, so one action can combine them. For example "13" clears
        // scc and marks the result handled (status 2) but leaves read unchanged.
        if (action.contains("1")) {
            if (message.scc != null)
                message.scc = null;
        }
        if (action.contains("2")) {
            message.read = true;
        }
        if (action.contains("3")) {
            message.handleStatus = 2L;
        }
        return message;
    }

    public List<UISysMessage> transformSysMessage(List<Message> messages) {
        List<UISysMessage> uiMessages = new ArrayList<>();
        // Unlike the chat list, nothing is caught here, so one failing message aborts the whole
        // list.
        for (Message message : messages) {
            uiMessages.add(transformSysMessage(message));
        }
        return uiMessages;
    }

    public UISearchSessionItem transformSearchSessionItem(SearchSessionItem src) {
        UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
        ChatTarget target;
        // user
        User user = src.getUser();
        // A user makes a single-chat target. Otherwise a non-zero group_id makes a group target, a
        // non-zero system group makes a system target, and an item with none of these returns
        // null.
        if (user != null) {
            target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
            uiSearchSessionItem.name = src.getUser_name();
            uiSearchSessionItem.icon = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(src.getHead_pic());
        } else {
            if (src.getGroup_id() != 0) {
                //group
                target = ChatTarget.getGroupMsgTarget(src.getGroup_type(), src.getGroup_id());
                uiSearchSessionItem.name = src.getGroup_name();
                uiSearchSessionItem.icon = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(src.getHead_pic());
            } else if (src.getGroup() != 0) {
                //系统
                target = ChatTarget.getSystemTarget(src.getGroup());
                // System sessions take their title through getSessionTitle and their icon from the
                // system group image id.
                uiSearchSessionItem.name = IMUtils.getSessionTitle(src.getSysgroup_name());
                uiSearchSessionItem.icon = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(src.getSysgroup_imgid());
            } else {
                // null is filtered out by transformSearchSessionItemList; direct callers must
                // handle it.
                return null;
            }
        }
        uiSearchSessionItem.mobile = src.getMobile();
        uiSearchSessionItem.corpName = src.getCorp_name();
        uiSearchSessionItem.chatTarget = target;
        uiSearchSessionItem.ext = src.getExt();
        uiSearchSessionItem.type = src.getType();
        return uiSearchSessionItem;
    }


    public List<UISearchSessionItem> transformSearchSessionItemList(List<SearchSessionItem> sessionItems) {
        List<UISearchSessionItem> uiSearchSessionItems = new ArrayList<>();
        for (SearchSessionItem session : sessionItems) {
            // Items that match no target type are dropped, so the result can be shorter than the
            // input.
            UISearchSessionItem item = transformSearchSessionItem(session);
            if (item != null)
                uiSearchSessionItems.add(item);
        }
        return uiSearchSessionItems;
    }

    /**
     * transform {@link UIMessage} from SearchMsgItem
     */
    public UIMessage transformSearchMsgItem(SearchMsgItem src) {
        // A leaner variant of transformMessage for search hits. It does no sender cache lookup, no
        // status success or failure, no read state, and in the image branch no location.
        UIMessage uiMessage = new UIMessage();
        // The hit's JSON is parsed into Msg and dereferenced at once, so a hit whose msg does not
        // parse throws; the list overload catches this.
        Msg msgObj = GsonUtil.getObjectForParser(src.getMsg(), Msg.class);
        uiMessage.id = src.getMsgId();
        uiMessage.anonymous = src.getDisplay() == 1;
        uiMessage.time = src.getSendTime() * 1000L;
        uiMessage.extra = msgObj.getExt();
        uiMessage.themeColor = getThemeColor();
        // The sender comes from the hit's own sender and senderName fields and is never replaced
        // by a special account.
        uiMessage.sender = new UserInfo(src.getSender(), src.getSenderName(), null);
        uiMessage.status = new MessageStatus();
        if (!TextUtils.isEmpty(msgObj.getType())) {
            uiMessage.messageType = NumberUtil.parseInt(msgObj.getType());
        }
        uiMessage.styleContent = src.getStyleContent();
        // A new Message wrapper holds the parsed Msg, raw JSON and kind so that later code, such
        // as transformEntityMessageUrl, can reach the payload through uiMessage.message.
        Message message = new Message();
        message.setMsgO(msgObj);
        message.setMsg(src.getMsg());
        message.setKind(src.getKind());
        uiMessage.message = message;

        // replay msg
        if (msgObj.getRmsg() != null || msgObj.getRef() != null) {
            // Quoted replies are built exactly as in transformMessage.
            UIReplyMessage replyMessage = new UIReplyMessage();
            Rmsg rmsg = msgObj.getRmsg() != null ? msgObj.getRmsg() : msgObj.getRef();
            replyMessage.id = rmsg.getId();
            replyMessage.tf = rmsg.getTf();
            replyMessage.originId = rmsg.getOid();
            replyMessage.anonymous = "1".equals(rmsg.getDisplay());
            replyMessage.n_groupId = rmsg.getGroupId();
            String rcon = rmsg.getRcon();
            if (NumberUtil.parseInt(rmsg.getMt()) == 0) {
                // if moduleType == 0, this message is normal.
                AtContent atContent = IMUtils.getMsgAtContent(rcon, rmsg.getAus());
                replyMessage.content = atContent.content;
                replyMessage.atLinkList = atContent.atLinkList;
            } else {
                // m is object message
                replyMessage.moduleType = NumberUtil.parseInt(rmsg.getMt());
                replyMessage.content = rcon;
            }

            try {
                replyMessage.type = NumberUtil.parseInt(rmsg.getT());
            } catch (Exception e) {
                replyMessage.type = 1;
            }

            replyMessage.sender = new UserInfo(rmsg.getFuser(), rmsg.getFname(), null);
            replyMessage.time = NumberUtil.parseLong(rmsg.getTime());
            // 1:引用回复，2:引用转发
            replyMessage.replyType = msgObj.getRmsg() != null ? 1 : 2;
            //handler for image or file
            if (replyMessage.type != 1 && !TextUtils.isEmpty(rmsg.getEx())) {
                try {
                    ReplyEx replyEx = GsonUtil.getObject(rmsg.getEx(), ReplyEx.class);
                    replyMessage.fileId = replyEx.id;
                    replyMessage.fileName = replyEx.name;
                    replyMessage.imgHeight = NumberUtil.parseFloat(replyEx.h);
                    replyMessage.imgWidth = NumberUtil.parseFloat(replyEx.w);
                    replyMessage.fileLength = NumberUtil.parseLong(replyEx.s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uiMessage.replyMessage = replyMessage;
            uiMessage.oid = msgObj.getOid();
        }
        // Processing messages using messageTypeBak
        if (!TextUtils.isEmpty(msgObj.getTypeBak())) {
            // A non-text typeBak overrides the type and is written back into the parsed Msg, as in
            // transformMessage.
            int typeBak = NumberUtil.parseInt(msgObj.getTypeBak());
            if (typeBak != MsgTypeS.txt) {
                uiMessage.messageType = typeBak;
                msgObj.setType(msgObj.getTypeBak());
            }
        }

        List<MsgDataValue> dtList = msgObj.getDt();
        if (dtList != null && !dtList.isEmpty()) {
            // 只取第一个 dt
            MsgDataValue msgData = dtList.get(0);
            MsgTxt msgTxt = msgData.getTxt();
            // Only dt entry 0 is read. rich_txt has no branch here, so it falls to the default
            // text branch.
            switch (uiMessage.messageType) {
                case MsgTypeS.txt:
                    // text
                    if (msgTxt != null && msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                        AtContent atContent = IMUtils.getMsgAtContent(msgObj);
                        uiMessage.content = atContent.content;
                        uiMessage.atLinkList = atContent.atLinkList;
                    } else {
                        uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    }
                    break;
                case MsgTypeS.img: {
                    // image
                    MsgImg mImg = msgData.getImg();
                    if (mImg != null) {
                        uiMessage.fileId = mImg.getSrc();
                        uiMessage.entityName = mImg.getNm();
                        // A local path is kept only if the file exists.
                        if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                            if (new File(msgObj.getLocalPath()).exists())
                                uiMessage.file = msgObj.getLocalPath();
                            else
                                uiMessage.file = null;
                        }
                        uiMessage.imgWidth = NumberUtil.parseFloat(mImg.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mImg.getH());
                        uiMessage.fileLength = (long) NumberUtil.parseFloat(mImg.getS());
                    }
                    break;
                }
                case MsgTypeS.voice: {
                    // video
                    MsgVideo mVideo = msgData.getVideo();
                    // As in transformMessage, a non-empty video src clears the local path.
                    if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                        uiMessage.file = msgObj.getLocalPath();
                    }
                    if (mVideo != null) {
                        uiMessage.fileId = mVideo.getSrc();
                        if (!TextUtils.isEmpty(uiMessage.fileId)) {
                            uiMessage.file = null;
                        }
                        uiMessage.duration = NumberUtil.parseInt(mVideo.getDur());
                        uiMessage.entityName = mVideo.getNm();
                        uiMessage.fileLength = NumberUtil.parseLong(mVideo.getS());
                    }
                    break;
                }
                case MsgTypeS.file: {
                    // file
                    MsgFile mFile = msgData.getFile();
                    uiMessage.fileId = mFile.getId();
                    if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                        uiMessage.file = msgObj.getLocalPath();
                    }
                    uiMessage.entityIcon = ResourcesUtils.resourceIdToUri(ResourcesUtils.getFileIconByName(mFile.getNm()));
                    uiMessage.entityName = mFile.getNm();
                    uiMessage.entityType = ResourcesUtils.getString(R.string.et_msg_type_file);
                    uiMessage.fileType = mFile.getDt();
                    uiMessage.fileLength = NumberUtil.parseLong(mFile.getS());
                    uiMessage.isCanPreview = isCanFilePreview(uiMessage);
                    break;
                }
                case MsgTypeS.location: {
                    // location
                    MsgLocation msgLocation = msgData.getLocation();
                    uiMessage.locationTitle = msgLocation.getName();
                    uiMessage.locationContent = msgLocation.getAddr();
                    uiMessage.latitude = NumberUtil.parseDouble(msgLocation.getLat());
                    uiMessage.longitude = NumberUtil.parseDouble(msgLocation.getLng());
                    uiMessage.coordType = msgLocation.getCoordtype();
                    if (msgData.getImg() != null && !TextUtils.isEmpty(msgData.getImg().getSrc())) {
                        uiMessage.locationImg = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(msgData.getImg().getSrc()));
                    } else {
                        uiMessage.locationImg = WeaverIMClient.getLocationThumbnailGenerator().getLocationPreview(uiMessage.latitude, uiMessage.longitude, msgLocation.getCoordtype());
                    }
                    break;
                }
                case MsgTypeS.media: {
                    // audio / media
                    MsgMedia mMedia = msgData.getMedia();
                    if (mMedia != null) {
                        uiMessage.imgWidth = NumberUtil.parseFloat(mMedia.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mMedia.getH());
                        uiMessage.fileLength = NumberUtil.parseLong(mMedia.getS());
                        uiMessage.extension = mMedia.getExt();
                        uiMessage.duration = NumberUtil.parseInt(mMedia.getDur());
                        uiMessage.fileId = mMedia.getSrc();
                        uiMessage.entityName = mMedia.getNm();
                        uiMessage.isCanPreview = isCanFilePreview(uiMessage);
                        // A cached or payload path is used only when the file exists with exactly
                        // the declared size.
                        String path = msgObj.getLocalPath();
                        if (TextUtils.isEmpty(path)) {
                            path = AppCache.getLocalPath(uiMessage.fileId);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            File audio = new File(path);
                            if (audio.exists() && audio.length() == uiMessage.fileLength) {
                                uiMessage.file = path;
                            }
                        }
                    }
                    break;
                }
                case MsgTypeS.entity: {
                    //绑定对象消息
                    MsgEntity msgEntity = msgData.getEntity();
                    uiMessage.entityName = msgEntity.getNm();
                    uiMessage.entityId = msgEntity.getId();
                    uiMessage.entityModuleName = msgEntity.getMe();
                    uiMessage.entityHref = msgEntity.getU();
                    uiMessage.entityImType = NumberUtil.parseLong(msgEntity.getEtype());

                    // Entity type label and icon come from the registered system type, as in the
                    // chat conversion.
                    UISysMsgType sysType = ResourceCache.getSysType(uiMessage.entityImType);
                    if (sysType != null) {
                        if (uiMessage.entityIcon == null) {
                            uiMessage.entityIcon = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(sysType.image));
                        }
                        uiMessage.entityType = sysType.name;
                    }

                    // transformEntityMessageUrl reads uiMessage.message.getMsgO(), so a wrapper
                    // must exist before it is called.
                    if (uiMessage.message == null) {
                        uiMessage.message = new Message();
                        uiMessage.message.setMsgO(msgObj);
                    }
                    transformEntityMessageUrl(uiMessage, sysType);
                    break;
                }
                case MsgTypeS.audio_call: {
                    // audio call
                    uiMessage.messageType = MsgTypeS.audio_call;
                    // Here the call text comes from getMsgTxt and needRecall from the i18n key
                    // string, not from the numeric id18n code used in transformMessage.
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    String i18n = msgTxt.getI18n();
                    Log.e("sw101", "case MsgTypeS.audio_call:" + i18n);
                    // needRecall is set for the four listed keys; txt must be non-null for call
                    // messages.
                    uiMessage.needRecall = "im.v.rej".equals(i18n) || "im.v.no".equals(i18n) || "im.v.abort".equals(i18n) || "im.v.cancel".equals(i18n);
                    uiMessage.connected = "1".equals(msgTxt.getM());
                    break;
                }
                case MsgTypeS.video_call: {
                    // video call
                    uiMessage.messageType = MsgTypeS.video_call;
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    String i18n = msgTxt.getI18n();
                    uiMessage.needRecall = "im.v.rej".equals(i18n) || "im.v.no".equals(i18n) || "im.v.abort".equals(i18n) || "im.v.cancel".equals(i18n);
                    uiMessage.connected = "1".equals(msgTxt.getM());
                    break;
                }
                case MsgTypeS.chat_record: {
                    //处理聊天记录
                    List<MsgTxtV> listSub = msgTxt.getCb();//这个才是真正的 聊天记录信息
                    // txt and its cb list are both dereferenced without null checks, so
                    // chat-record hits must carry them.
                    MsgSource sc = msgTxt.getSc();//这个是source
                    List<UIChatRecord> uiChatRecordList = new ArrayList<>();

                    for (MsgTxtV cb : listSub) {
                        UIChatRecord uiChatRecord = new UIChatRecord();
                        uiChatRecord.sender = new UserInfo(cb.getScid(), cb.getSuid(), cb.getN(), null);
                        uiChatRecord.anonymous = NumberUtil.parseInt(cb.getDisplay()) == 0 ? false : true;
                        uiChatRecord.tf = cb.getTf();
                        int subType = NumberUtil.parseInt(cb.getT(), 1);
                        uiChatRecord.messageType = subType;
                        if (subType == MsgTypeS.entity) {
                            uiChatRecord.moduleType = NumberUtil.parseLong(cb.getMt());
                            uiChatRecord.content = cb.getVv();
                        } else if (subType == MsgTypeS.group_share) {
                            // Share records keep vv for every share type here, and notice records
                            // get no group id.
                            uiChatRecord.msgShareType = NumberUtil.parseInt(cb.getMt());
                            uiChatRecord.content = cb.getVv();
                        } else {
                            ArrayList<Aus> ausList = cb.getAus();
                            if (ausList != null && !ausList.isEmpty()) {
                                AtContent atContent = IMUtils.getMsgAtContent(cb.getVv(), cb.getAus());
                                uiChatRecord.content = atContent.content;
                                uiChatRecord.atLinkList = atContent.atLinkList;
                            } else {
                                uiChatRecord.content = cb.getVv();
                            }
                        }
                        uiChatRecordList.add(uiChatRecord);
                    }
                    // Title, id fallback and target follow the same rules as the chat conversion.
                    if (sc != null) {
                        uiMessage.chatRecordTitleOrigin = sc.getSt();
                        uiMessage.chatRecordTitle = IMUtils.getMsgTxtContent(sc.getSt(), false);
                        if (TextUtils.isEmpty(sc.getId())) {
                            uiMessage.chatRecordId = uiMessage.id;
                        } else {
                            uiMessage.chatRecordId = sc.getId();
                        }
                        if (sc.getF() == 0) {
                            uiMessage.chatRecordTarget = ChatTarget.getSingleMsgTarget(sc.getC(), sc.getU());
                        } else if (sc.getF() == 1) {
                            uiMessage.chatRecordTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(sc.getG()));
                        } //else the default chatRecordTarget is null. it mean the source type is error.
                    }
                    uiMessage.chatRecordList = uiChatRecordList;
                    break;
                }
                case MsgTypeS.revoke: {
                    // recall notice
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    // The same cancel rule as the chat conversion applies, using the logged-in ids
                    // from shared preferences.
                    if (msgTxt != null && msgTxt.getOu() != null) {
                        OriginSender originSender = msgTxt.getOu();
                        if (TextUtils.equals(SharedPreferencesUtil.getLoginCid(), originSender.getC())
                                && TextUtils.equals(SharedPreferencesUtil.getLoginUid(), originSender.getU())
                                || !msgObj.senderIsMe()) {
                            uiMessage.revokedCancleable = false;
                        } else {
                            uiMessage.revokedCancleable = true;
                        }
                    }
                    if (msgTxt != null) {
                        uiMessage.originalMessageType = NumberUtil.parseInt(msgTxt.getOt());
                    }
                    break;
                }
                case MsgTypeS.txt_img: {
                    // text with images
                    MsgTl mTl = msgData.getTl();
                    // Text-image fields are filled only when the tl header exists; untitled
                    // sub-items are skipped.
                    ArrayList<MsgSl> mSls = msgData.getSl();

                    if (mTl != null) {
                        uiMessage.txtImgType = mTl.getF();
                        uiMessage.txtImgTitle = mTl.getT();
                        uiMessage.txtImgSubtitle = mTl.getS();
                        uiMessage.txtImgContent = mTl.getTxt();
                        uiMessage.txtImgUrl = mTl.getL();
                        uiMessage.txtImgCenterHorizontal = TextUtils.isEmpty(mTl.getM()) || "0".equals(mTl.getM()) ? true : false;
                        uiMessage.fileId = mTl.getSrc();
                        if (mSls != null && !mSls.isEmpty()) {
                            ArrayList<UITxtImgMessage> uiList = new ArrayList<>();
                            for (MsgSl msl : mSls) {
                                if (!TextUtils.isEmpty(msl.getT())) {
                                    UITxtImgMessage uiTxtImgMessage = new UITxtImgMessage();
                                    uiTxtImgMessage.title = msl.getT();
                                    uiTxtImgMessage.fileId = msl.getSrc();
                                    uiTxtImgMessage.url = msl.getL();
                                    uiList.add(uiTxtImgMessage);
                                }
                            }
                            if (!uiList.isEmpty()) {
                                uiMessage.txtImgMessageList = uiList;
                            }

                        }
                    }
                    break;
                }
                case MsgTypeS.expression: {
                    // exp_img  also is image, but something is different;
                    MsgImg mImg = msgData.getImg();
                    // Expression images are mapped as in transformMessage, with content taken from
                    // the payload text.
                    if (mImg != null) {
                        ExpImage expImage = new ExpImage();

                        expImage.t = mImg.getT();
                        expImage.hight = NumberUtil.parseFloat(mImg.getH());
                        expImage.width = NumberUtil.parseFloat(mImg.getW());
                        expImage.name = mImg.getNm();
                        expImage.src = mImg.getSrc();
                        expImage.size = (long) NumberUtil.parseFloat(mImg.getS());
                        uiMessage.expImg = expImage;
                        //A valid picst id has no slash(/) at the beginning.
                        if (!TextUtils.isEmpty(mImg.getSrc()) && !mImg.getSrc().startsWith("/")) {
                            uiMessage.fileId = mImg.getSrc();
                        }
                        uiMessage.entityName = mImg.getNm();
                        if (!TextUtils.isEmpty(msgObj.getLocalPath())) {
                            if (new File(msgObj.getLocalPath()).exists())
                                uiMessage.file = msgObj.getLocalPath();
                            else
                                uiMessage.file = null;
                        }
                        uiMessage.imgWidth = NumberUtil.parseFloat(mImg.getW());
                        uiMessage.imgHeight = NumberUtil.parseFloat(mImg.getH());
                        uiMessage.fileLength = (long) NumberUtil.parseFloat(mImg.getS());
                    }
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    break;
                }
                case MsgTypeS.group_share: {
                    // share message
                    uiMessage.entityName = msgData.getTxt().getKvs().get("%NAME%");
                    // Share handling matches the chat conversion except for an empty t, below.
                    String t = msgData.getTxt().getT();
                    MsgShareData mMsgShareData = new MsgShareData();

                    if (!TextUtils.isEmpty(t)) {
                        if (NumberUtil.parseInt(t) == 0 || NumberUtil.parseInt(t) == 2) {
                            mMsgShareData.share_type = NumberUtil.parseInt(t);
                            Map<String, String> g = msgData.getTxt().getG();
                            String gid = g.get("gid");
                            String n = g.get("n"); //群名称
                            String tk = g.get("tk");
                            mMsgShareData.token = tk;
                            mMsgShareData.s_groupId = gid;
                            mMsgShareData.s_groupName = n;

                            if (NumberUtil.parseInt(t) == 0) {
                                if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("85779", "\u7fa4\u5206\u4eab") + "]"))
                                    uiMessage.content = msgData.getTxt().getV();
                                else
                                    uiMessage.content = "[" + LanguageUtil.getTextFromId("85779", "\u7fa4\u5206\u4eab") + "]" + msgData.getTxt().getV();
                            } else {
                                if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("57260", "\u8bdd\u9898") + "]"))
                                    uiMessage.content = n;
                                else
                                    uiMessage.content = "[" + LanguageUtil.getTextFromId("57260", "\u8bdd\u9898") + "]" + n;
                            }

                        } else if (NumberUtil.parseInt(t) == 1) {
                            mMsgShareData.share_type = 1;
                            Map<String, String> u = msgData.getTxt().getU();
                            String cid = u.get("cid");
                            String uid = u.get("uid");
                            mMsgShareData.u_name = u.get("n");
                            mMsgShareData.u_uid = uid;
                            mMsgShareData.u_cid = cid;

                            if (msgData.getTxt().getV().startsWith("[" + LanguageUtil.getTextFromId("87574", "\u540d\u7247") + "]"))
                                uiMessage.content = msgData.getTxt().getV();
                            else
                                uiMessage.content = "[" + LanguageUtil.getTextFromId("87574", "\u540d\u7247") + "]" + msgData.getTxt().getV();
                        }
                    } else {
                        // With no t, the sender name is glued directly before v, for example "Ann"
                        // and " shared" give "Ann shared".
                        uiMessage.content = src.getSenderName() + msgData.getTxt().getV();
                    }
                    //ivt 属性
                    Map<String, String> iu = msgData.getTxt().getIu();
                    mMsgShareData.Invitee_cid = iu.get("cid");
                    mMsgShareData.Invitee_uid = iu.get("uid");
                    mMsgShareData.Invitee_name = iu.get("n");
                    uiMessage.msgShareData = mMsgShareData;
                    break;
                }
                case MsgTypeS.notice: {
                    //发布群公告
                    NoticeAno noticeAno = msgData.getAno();
                    // Announcements with mentions use the whole payload for content; a non-numeric
                    // group id makes Long.parseLong throw.
                    if (noticeAno != null) {
                        String aId = noticeAno.getAid();
                        String ano = noticeAno.getV();
                        List<RelatedItem> related = noticeAno.getRelated();
                        ArrayList<Aus> aus = noticeAno.getAus();
                        if (aus != null && !aus.isEmpty()) {
                            AtContent atContent = IMUtils.getMsgAtContent(msgObj);
                            uiMessage.content = atContent.content;
                            uiMessage.atLinkList = atContent.atLinkList;
                        } else {
                            uiMessage.content = ano;
                        }
                        uiMessage.n_aid = aId;
                        uiMessage.n_related = related;
                        uiMessage.n_aus = aus;
                        if (!TextUtils.isEmpty(noticeAno.getGroupId()))
                            uiMessage.n_groupId = Long.parseLong(noticeAno.getGroupId());
                    }
                    break;
                }
                case MsgTypeS.group_solitaire: {
                    // group solitaire
                    if (msgTxt != null) {
                        // The solitaire data is built only when txt exists.
                        uiMessage.msgGroupSolitaireData = new MsgGroupSolitaireData(msgTxt);
                        uiMessage.content = msgTxt.getV();
                    }
                    break;
                }


                // Unknown types fall back to the payload text.
                default:
                    uiMessage.content = IMUtils.getMsgTxt(msgObj);
                    break;

            }
        }
        return uiMessage;
    }

    public List<UIMessage> transformSearchMsgItemList(List<SearchMsgItem> src) {
        List<UIMessage> uiMessages = new ArrayList<>();
        for (SearchMsgItem item : src) {
            try {
                // A failing hit is replaced by an empty UIMessage, so the result keeps the input's
                // size and positions, unlike the chat list overload, which drops failures.
                uiMessages.add(transformSearchMsgItem(item));
            } catch (Exception e) {
                e.printStackTrace();
                uiMessages.add(new UIMessage());
            }
        }
        return uiMessages;
    }

    public boolean isCanFilePreview(UIMessage message) {
        // Decides from the file name alone; without the service no file is previewable.
        if (imLibService != null) {
            return imLibService.isFileCanPreview(message.entityName);
        }
        return false;
    }

    public int getThemeColor() {
        if (businessKitService != null) {
            // Passes null as the argument and returns whatever primary color the service reports.
            return businessKitService.getColorPrimary(null);
        }
        return 0;
    }

    public void transformToUiMessage(UIMessage thisMessage, UIMessage anotherMessage) {
        // Copies field references, not deep copies, so both messages then share sender, status,
        // message and every list. Fields not listed, such as file, themeColor and top, keep
        // thisMessage's values.
        thisMessage.sender = anotherMessage.sender;
        thisMessage.message = anotherMessage.message;
        thisMessage.messageType = anotherMessage.messageType;
        thisMessage.status = anotherMessage.status;
        thisMessage.content = anotherMessage.content;
        thisMessage.msgShareData = anotherMessage.msgShareData;
        thisMessage.replyMessage = anotherMessage.replyMessage;
        thisMessage.anonymous = anotherMessage.anonymous;
        thisMessage.atLinkList = anotherMessage.atLinkList;
        thisMessage.bubbleColor = anotherMessage.bubbleColor;
        thisMessage.chatRecordId = anotherMessage.chatRecordId;
        thisMessage.chatRecordList = anotherMessage.chatRecordList;
        thisMessage.time = anotherMessage.time;
        thisMessage.chatRecordTitleOrigin = anotherMessage.chatRecordTitleOrigin;
        thisMessage.chatRecordTarget = anotherMessage.chatRecordTarget;
        thisMessage.duration = anotherMessage.duration;
        thisMessage.coordType = anotherMessage.coordType;
        thisMessage.entityIcon = anotherMessage.entityIcon;
        thisMessage.entityImType = anotherMessage.entityImType;
        thisMessage.entityName = anotherMessage.entityName;
        thisMessage.entityId = anotherMessage.entityId;
        thisMessage.entityType = anotherMessage.entityType;
        thisMessage.entityModuleName = anotherMessage.entityModuleName;
        thisMessage.entityHref = anotherMessage.entityHref;
        thisMessage.connected = anotherMessage.connected;
        thisMessage.extension = anotherMessage.extension;
        thisMessage.extra = anotherMessage.extra;
        thisMessage.fileId = anotherMessage.fileId;
        thisMessage.fileLength = anotherMessage.fileLength;
        thisMessage.fileType = anotherMessage.fileType;
        thisMessage.id = anotherMessage.id;
        thisMessage.imgHeight = anotherMessage.imgHeight;
        thisMessage.imgWidth = anotherMessage.imgWidth;
        thisMessage.isCanPreview = anotherMessage.isCanPreview;
        thisMessage.entityOpenType = anotherMessage.entityOpenType;
        thisMessage.latitude = anotherMessage.latitude;
        thisMessage.locationContent = anotherMessage.locationContent;
        thisMessage.locationImg = anotherMessage.locationImg;
        thisMessage.locationTitle = anotherMessage.locationTitle;
        thisMessage.longitude = anotherMessage.longitude;
        thisMessage.read = anotherMessage.read;
        thisMessage.reminder = anotherMessage.reminder;
        thisMessage.revokedEditable = anotherMessage.revokedEditable;
        thisMessage.showTime = anotherMessage.showTime;
        // An unread count of -1 from the other message is stored as 0; every other value is copied
        // as is.
        thisMessage.unreadCount = anotherMessage.unreadCount == -1 ? 0 : anotherMessage.unreadCount;
        thisMessage.txtImgUrl = anotherMessage.txtImgUrl;
        thisMessage.txtImgMessageList = anotherMessage.txtImgMessageList;
        thisMessage.txtImgContent = anotherMessage.txtImgContent;
        thisMessage.txtImgTitle = anotherMessage.txtImgTitle;
        thisMessage.txtImgType = anotherMessage.txtImgType;
        thisMessage.txtImgCenterHorizontal = anotherMessage.txtImgCenterHorizontal;
        thisMessage.txtImgSubtitle = anotherMessage.txtImgSubtitle;
        thisMessage.expImg = anotherMessage.expImg;
        thisMessage.revokedCancleable = anotherMessage.revokedCancleable;
        thisMessage.needRecall = anotherMessage.needRecall;
        thisMessage.oldId = anotherMessage.oldId;
        thisMessage.oid = anotherMessage.oid;
        thisMessage.n_groupId = anotherMessage.n_groupId;
        thisMessage.n_related = anotherMessage.n_related;
        thisMessage.n_aid = anotherMessage.n_aid;
        thisMessage.n_aus = anotherMessage.n_aus;
        thisMessage.originalMessageType = anotherMessage.originalMessageType;
        thisMessage.avCallMsgType = anotherMessage.avCallMsgType;
    }

    private String initEntityUrl(MsgEntity sysSubData, UISysMsgType sysMsgGourp, SysDataValue sysData) {
        // The link comes from the entity's hu first and from the registered system type's url when
        // hu is empty; both may be missing, giving null.
        String hu = null;
        if (sysSubData != null) {
            hu = sysSubData.getHu();
        }

        if (TextUtils.isEmpty(hu) && sysMsgGourp != null) {
            hu = sysMsgGourp.url;
        }

        // Without sys data the template is returned unexpanded; an empty template skips expansion.
        if (!TextUtils.isEmpty(hu) && sysData != null) {
            Map<String, String> ups = sysData.getUps();
            try {
                // With a ups map, each ":key:" token becomes its value, so "task/:id:" with {id:
                // 42} becomes "task/42". Without a map, only ":targetId:" is replaced by the
                // entity id.
                if (ups != null && !ups.isEmpty()) {
                    for (Map.Entry<String, String> entry : ups.entrySet()) {
                        hu = hu.replace(":" + entry.getKey() + ":", entry.getValue());
                    }
                } else {
                    hu = hu.replace(":targetId:", sysSubData.getId());
                }
                if (!hu.startsWith("/") && !hu.toLowerCase(Locale.ROOT).startsWith("http")) {
                    // 非 http 且无前导/时补上/
                    hu = "/" + hu;
                }
            } catch (Exception e) {
                // A failure during expansion, such as a null replacement value, is logged and the
                // link built so far is returned.
                e.printStackTrace();
            }
        }
        return hu;
    }

    public String transformEntityMessageUrl(UIMessage uiMessage, UISysMsgType sysType) {
        String url = null;
        // Requires uiMessage.message with a parsed payload; both chat conversions set it before
        // calling.
        Msg msgObj = uiMessage.message.getMsgO();
        List<MsgDataValue> dtList = msgObj.getDt();

        if (dtList != null && !dtList.isEmpty()) {
            MsgDataValue msgData = dtList.get(0);
            MsgEntity entity = msgData.getEntity();
            try {
                // Preview is disabled only for ht "0"; if reading ht throws, preview is allowed.
                uiMessage.isCanPreview = !"0".equals(entity.getHt());
            } catch (Exception e) {
                e.printStackTrace();
                uiMessage.isCanPreview = true;
            }
            // entityOpenType parses ht with a default of 1, so a missing ht opens as type 1.
            uiMessage.entityOpenType = NumberUtil.parseInt(entity.getHt(), 1);

            // The payload's sys data supplies the ups map, so entity messages without sys get an
            // unexpanded link.
            url = initEntityUrl(entity, sysType, msgObj.getSys());
        }
        return url;
    }

    /**
     * 群消息体中也有对象消息
     *
     * @param url                  url
     * @param targetId             targetId
     * @param replaceValues        replaceValues
     * @param uiMsgGroupObjectType uiMsgGroupObjectType
     * @return Url
     */
    public String transformEntityGroupUrl(String url, String targetId
            , Map<String, String> replaceValues, UISysMsgType uiMsgGroupObjectType) {
        // Same expansion as initEntityUrl, but the caller supplies the template, target id and
        // replacement map. The object type's url is used only when no template is given.
        if (TextUtils.isEmpty(url) && uiMsgGroupObjectType != null) {
            url = uiMsgGroupObjectType.url;
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                // A non-empty map replaces every ":key:" token; otherwise ":targetId:" becomes
                // targetId, for example "doc/:targetId:" with "7" gives "doc/7".
                if (replaceValues != null && !replaceValues.isEmpty()) {
                    for (Map.Entry<String, String> entry : replaceValues.entrySet()) {
                        url = url.replace(":" + entry.getKey() + ":", entry.getValue());
                    }
                } else {
                    url = url.replace(":targetId:", targetId);
                }
                // A relative link gets a leading "/", so "doc/7" becomes "/doc/7"; http links and
                // links already starting with "/" are left alone.
                if (!url.startsWith("/") && !url.toLowerCase(Locale.ROOT).startsWith("http")) {
                    // 非 http 且无前导/时补上/
                    url = "/" + url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

}
