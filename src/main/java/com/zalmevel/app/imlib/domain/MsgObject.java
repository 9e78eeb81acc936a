/*
 * Builds the payload of one outgoing chat message: msgType holds a kind code, and the factory for
 * that kind fills in only the fields it uses. Each static factory creates an instance through the
 * private constructor and sets the fields for one kind. getMsgObjectFromUI reads an existing
 * UIMessage, picks a factory from its messageType, then copies its extra and, on request, attaches
 * a reply or quoted message. Factories that take a local File or path set needUpload, while
 * id-based ones record a file id and leave it false. Instances cross Android components as a
 * Parcelable, so writeToParcel and readFromParcel must keep one field order.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.constant.ReplyType;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EntityMsgTempVo;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupNoteDetailVo;
import com.zalmevel.app.imlib.model.GroupNoteListItem;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgObject implements Parcelable {
    /**
     * Kind code chosen by the factory; it decides which of the remaining fields are meaningful.
     * Some factories use MsgType constants and others pass literal codes to setMsgType.
     */
    private int msgType;
    private String content;
    private String extra;
    private String subTitle;

    /**
     * Set only for text with at least one at-target, for getTextObjectWithAus, and for rich text
     * given a non-empty list; otherwise null.
     */
    private List<AtTarget> atTargetList;

    private String name;
    private String addr;
    private double lat;
    private double lng;
    private String coordType;

    /**
     * Absolute local path; getFile turns it back into a File and returns null when it is null or
     * empty.
     */
    private String filePath;
    private String fileId;
    private String fileName;
    private String fileType;
    private long fileLength;
    private String extension;

    private int width;
    private int height;

    private long duration;
    /**
     * True only in factories that take a local File or a location snapshot path; read back through
     * needUpload().
     */
    private boolean needUpload;

    private String entityId;
    private String entityName;
    private String moduleName;
    private long imType;

    /**
     * Written only by setReplyMsg, from the replied message's oid or, when that is empty, its id;
     * setRefMsg leaves it unchanged.
     */
    private String oid;
    /**
     * After either setter runs, at most one of replyMsg and refMsg is non-null, because each
     * setter clears the other.
     */
    private UIMessage replyMsg;
    private UIMessage refMsg;

    /**
     * Stored as passed by the call factories, or forced to AvCallMsgType.TYPE_NORMAL by the
     * duration variants.
     */
    private int avCallMsgType;
    private boolean connected;

    private String share_uid;
    private String share_cid;
    private String share_name;
    private String share_gid;
    private String share_gname;
    private String invite_uid;
    private String invite_cid;
    private String invite_name;
    private int share_type;
    private String token;

    private String exp_name;
    private String exp_src;
    private long exp_size;

    /**
     * Filled only by the entity factories from template keys found in JSON; stays null for every
     * other kind.
     */
    private EntityMsgTempVo entityMsgTempVo;

    private String addFlowTabs; //增加流程页签字段

    private String requestId, workflowId;

    private NoticeModel noticeModel;

    /**
     * Ordered text and image ranges; set by both rich-text factories and by setRichTxts.
     */
    private List<FullRichTxt> richTxts;

    private MsgGroupSolitaireData groupNoteModel;

    /**
     * Returns true when the segment has an image range, or a text range whose attributes have at
     * least one of the listed style keys non-empty. A plain text range with no such key, or a
     * segment with neither range, gives false.
     */
    private static boolean isRichTxtType(FullRichTxt full) {
        RangeTxt rangeTxt = full.rTxt;
        RangeImg rangeImg = full.rImg;
        if (rangeTxt != null && rangeTxt.getAttri() != null){
            if (!TextUtils.isEmpty(rangeTxt.getAttri().bd) || !TextUtils.isEmpty(rangeTxt.getAttri().tbg)
                    || !TextUtils.isEmpty(rangeTxt.getAttri().ul) || !TextUtils.isEmpty(rangeTxt.getAttri().lk)
                    || !TextUtils.isEmpty(rangeTxt.getAttri().xt) || !TextUtils.isEmpty(rangeTxt.getAttri().dl)
                    || !TextUtils.isEmpty(rangeTxt.getAttri().bg)){
                return true;
            }
        }
        if (rangeImg != null){
            return true;
        }
        return false;
    }

    /**
     * Plain-text shortcut; with no at-targets the result is always MsgType.TXT.
     */
    public static MsgObject getTextObject(String text) {
        return getTextObject(text, null);
    }

    /**
     * Chooses the kind from the at-target list. Null or empty gives MsgType.TXT with the text
     * stored as given. A non-empty list switches to code 1002, keeps the list and stores the text
     * after IMUtils.getReformatAtText rewrites it against those targets.
     */
    public static MsgObject getTextObject(String text, List<AtTarget> atTargets) {
        MsgObject object = new MsgObject();
        if (atTargets == null || atTargets.isEmpty()) {
            object.msgType = MsgType.TXT;
        } else {
            object.msgType = 1002;
            object.atTargetList = atTargets;
            // The rewrite happens before content is assigned, so content holds the reformatted
            // text rather than the raw input.
            text = IMUtils.getReformatAtText(text, atTargets);
        }
        object.content = text;
        return object;
    }

    /**
     * The segment list is kept by reference, so later changes to the caller's list show up in this
     * payload. atTargetList stays null when the given list is null or empty.
     */
    public static MsgObject getRichTxtObject(List<FullRichTxt> richTxts, List<AtTarget> atTargets) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.RICH_TXT;
        object.richTxts = richTxts;
        if (atTargets != null && !atTargets.isEmpty()) {
            object.atTargetList = atTargets;
        }
        return object;
    }

    /**
     * Same as plain text apart from the kind code; there is no at-target handling.
     */
    public static MsgObject getTextImgObject(String text) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.TXT_IMG;
        object.content = text;
        return object;
    }

    public static MsgObject getNotificationObject(String text) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.NOTIFICATION;
        object.content = text;
        return object;
    }

    /**
     * Unlike getTextObject, always uses code 1002 and stores the text and list as given without
     * reformatting, even when the list is null or empty.
     */
    public static MsgObject getTextObjectWithAus(String text, List<AtTarget> atTargets) {
        MsgObject object = new MsgObject();
        object.msgType = 1002;
        object.content = text;
        object.atTargetList = atTargets;
        return object;
    }

    /**
     * Location without a snapshot file: filePath stays null and needUpload stays false.
     */
    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.LOCATION;
        object.name = name;
        object.addr = addr;
        object.lat = lat;
        object.lng = lng;
        object.coordType = coordType;
        return object;
    }

    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType, String filePath) {
        // A null or empty path falls back to the five-argument overload, so needUpload is set only
        // when a path is present.
        if (TextUtils.isEmpty(filePath)) return getLocationObject(name, addr, lat, lng, coordType);
        MsgObject object = new MsgObject();
        object.msgType = MsgType.LOCATION;
        object.name = name;
        object.addr = addr;
        object.lat = lat;
        object.lng = lng;
        object.coordType = coordType;
        if (!TextUtils.isEmpty(filePath)) object.filePath = filePath;
        object.needUpload = true;
        return object;
    }

    /**
     * Builds a notice payload from a received UIMessage; its content goes both to the payload and
     * to the new NoticeModel.
     */
    public static MsgObject getNoticeObject(UIMessage message) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.NOTICE;
        object.content = message.content;

        NoticeModel noticeModel = new NoticeModel();
        noticeModel.setAid(message.n_aid);
        noticeModel.setContent(message.content);
        // String concatenation turns the group id into its decimal text, e.g. 42 becomes "42".
        noticeModel.setGroupId("" + message.n_groupId);

        // The files list is built and set only when related items exist; otherwise setFiles is
        // never called.
        if(message.n_related != null && !message.n_related.isEmpty()){
            List<NoticeFile> files = new ArrayList<>();
            for (RelatedItem relatedItem : message.n_related) {
                NoticeFile noticeFile = new NoticeFile();
                noticeFile.setFileId(relatedItem.getSrc());
                // The size string must parse as a long. A non-numeric or null value makes
                // Long.parseLong throw NumberFormatException out of this factory.
                noticeFile.setFileLength(Long.parseLong(relatedItem.getS()));
                noticeFile.setFileName(relatedItem.getNm());
                noticeFile.setFileType(relatedItem.getExt());
                noticeFile.setH(relatedItem.getH());
                noticeFile.setW(relatedItem.getW());

                files.add(noticeFile);
            }
            noticeModel.setFiles(files);
        }

        object.noticeModel = noticeModel;

        return object;
    }

    /**
     * Mutates the passed model: its content is rewritten for all-member mentions before being
     * copied into the payload, so the caller's model sees the change too.
     */
    public static MsgObject getNoticeObject(NoticeModel noticeModel) {
        MsgObject object = new MsgObject();
        getReformatAtText(noticeModel);

        object.content = noticeModel.getContent();
        object.msgType = MsgType.NOTICE;
        object.noticeModel = noticeModel;
        return object;
    }

    /**
     * Rewrites readable mentions in the notice content into id form. It acts only when atUsers is
     * non-empty and atType is 2; otherwise the content is left as it is.
     */
    private static void getReformatAtText(NoticeModel model){
        String content = model.getContent();

        String atUsers = model.getAtUsers();
        int type = model.getAtType();
        if(!TextUtils.isEmpty(atUsers)){
            // The type is compared as text, so only the int value 2 enters the branch.
            if("2".equals(""+type)){//2为全员
                // One entry is built per comma-separated user id. Because type 2 is already
                // required, each entry then gets the same localized name, cid 10000 and id 88,
                // replacing the id taken from the split.
                ArrayList<Aus> aus = new ArrayList<>();
                String[] users = atUsers.split(",");
                for(int i = 0; i < users.length; i++){
                    String userId = users[i];
                    Aus au = new Aus();
                    au.setId(userId);
                    au.setT(""+model.getAtType());
                    if("2".equals(""+model.getAtType())){
                        au.setNm(LanguageUtil.getTextFromId("56893", "全体成员"));
                        au.setCid("10000");
                        au.setId("88");
                    }
                    aus.add(au);
                }
                // Each entry replaces only the first remaining match, so N entries rewrite up to N
                // mentions, in order from the start. Example with atUsers "a,b", name L and
                // content "@L x @L y": both mentions become ":@88; ", giving ":@88; x :@88; y".
                for (Aus au : aus) {
                    String name = au.getNm();
                    String unFoundName = name;
                    // The parentheses are escaped for the regex, so a localized name like
                    // "All(Group)" still matches literally.
                    if(name.contains("(") && name.endsWith(")")){
                        try{
                            // Example: name "L(G)" splits into "L" and "G)". The first part adds L
                            // followed by an escaped open parenthesis, and the last part adds G
                            // followed by an escaped close parenthesis.
                            String tmp[] = name.split("\\(");
                            unFoundName = "";
                            for(int i = 0; i < tmp.length; i++){
                                if(i == 0){
                                    unFoundName += tmp[i] + "\\(";
                                }else if(i == tmp.length-1){
                                    unFoundName += tmp[i].split("\\)")[0] + "\\)";
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // replaceFirst treats the first argument as a regular expression, which is why
                    // the parentheses were escaped. The pattern needs a space after the name, so a
                    // mention at the very end of the content with no trailing space stays
                    // unchanged.
                    content = content.replaceFirst("@" + unFoundName + " ", ":@" + au.getId() + "; ");
                }
                // The model is written back only inside the type-2 branch, so other types never
                // touch it.
                model.setContent(content);
            }
        }
    }

    /**
     * 根据文件创建新文件类型的消息体，创建的时候会检查文件在磁盘上是否存在
     * @param file
     * @param fileName
     * @return
     */
    public static MsgObject getFileObject(File file, String fileName) {
        // The file must exist when called, else IllegalArgumentException. extra gets the suffix
        // FileUtils derives from fileName, not from the path. getMsgObjectFromUI later replaces
        // extra with the message's own value.
        if (!file.exists()) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.filePath = file.getAbsolutePath();
        object.fileName = fileName;
        object.needUpload = true;
        object.extra = FileUtils.getSuffixByName(fileName);
        return object;
    }

    /**
     * 根据id发送文件
     * @param fileName 文件名
     * @param fileType 文件类型
     * @param length 文件大小
     */
    public static MsgObject getFileObjectById(String id, String fileName, String fileType, long length) {
        // Only the id is checked: a null or empty id throws IllegalArgumentException. Name, type
        // and length are stored unchecked, and needUpload stays false.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.fileId = id;
        object.fileLength = length;
        object.fileName = fileName;
        object.fileType = fileType;
        return object;
    }

    /**
     * Only the absolute path is recorded; width, height and length stay 0 and fileName stays null.
     */
    public static MsgObject getImgObject(File file) {
        if (!file.exists()) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.filePath = file.getAbsolutePath();
        object.needUpload = true;
        return object;
    }

    /**
     * 根据id发送图片
     * @param width 图片宽度
     * @param height 图片高度
     */
    public static MsgObject getImgObjectById(String id, int width, int height, String fileName, long length) {
        // Dimensions, name and length are stored exactly as passed; a null or empty id throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.fileId = id;
        object.height = height;
        object.width = width;
        object.fileName = fileName;
        object.fileLength = length;
        return object;
    }


    /**
     * Combines an existing id with a local copy: the length is read from the file and filePath is
     * kept, while needUpload stays false. File.length gives 0 for a file that does not exist.
     */
    public static MsgObject getImgObjectById(String id, int width, int height, String fileName, File file) {
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.fileId = id;
        object.height = height;
        object.width = width;
        object.fileName = fileName;
        object.fileLength = file.length();
        object.filePath = file.getAbsolutePath();
        return object;
    }

    /**
     * Only the path is recorded; dimensions and duration stay 0 until set elsewhere.
     */
    public static MsgObject getVideoObject(File file) {
        if (!file.exists()) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.filePath = file.getAbsolutePath();
        object.needUpload = true;
        return object;
    }

    /**
     * 根据id发送视频
     */
    public static MsgObject getVideoObjectById(String id, int width, int height, long fileLength, String extension, String fileName, long duration) {
        // Every metadata value comes from the caller; only the id is validated.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.fileId = id;
        object.height = height;
        object.width = width;
        object.fileLength = fileLength;
        object.extension = extension;
        object.fileName = fileName;
        object.duration = duration;
        return object;
    }

    /**
     * Keeps the path and duration; fileName and length stay unset.
     */
    public static MsgObject getVoiceObject(File file, long duration) {
        if (!file.exists()) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.filePath = file.getAbsolutePath();
        object.duration = duration;
        object.needUpload = true;
        return object;
    }

    /**
     * 根据id发送语音
     */
    public static MsgObject getVoiceObjectById(String id, String fileName, long fileLength, long duration) {
        // The id must be non-empty; the other values are stored unchecked.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("file not exists");
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.fileId = id;
        object.fileName = fileName;
        object.fileLength = fileLength;
        object.duration = duration;
        return object;
    }

    /**
     * Only the kind code is set.
     */
    public static MsgObject getShakeObject() {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.SHAKE;
        return object;
    }

    /**
     * Public fields set directly by getChatRecordObject; the class has no getters for them.
     */
    public ChatTarget chatRecordTarget;
    public MsgTxt chatRecordTitle;
    public List<UIChatRecord> chatRecordList;
    public String chatRecordId;

    /**
     * The four values are stored by reference without checks, and nulls are accepted.
     */
    public static MsgObject getChatRecordObject(MsgTxt title,
                                                ChatTarget chatRecordTarget,
                                                List<UIChatRecord> chatRecordList,
                                                String chatRecordId) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CHAT_RECORD;
        object.chatRecordTitle = title;
        object.chatRecordTarget = chatRecordTarget;
        object.chatRecordList = chatRecordList;
        object.chatRecordId = chatRecordId;
        return object;
    }


    /**
     * Builds an entity payload from a JSON object. A missing entityId, entityName or module
     * becomes "" through optString, and a missing imType becomes 0.
     */
    public static MsgObject getEntityObjectForJsapi(JSONObject object) {
        MsgObject result = getEntityObject(object.optString("entityId"), object.optString("entityName"), object.optString("module"), object.optLong("imType"));
        EntityMsgTempVo vo = new EntityMsgTempVo();
        // ups and sps are kept only when they are JSON objects, serialized back to text; other
        // value types under those keys are skipped. lt, pu, ht and hu are copied with optString,
        // so a non-string value becomes its text form.
        if(object.has("ups")){
            JSONObject jsonObject = object.optJSONObject("ups");
            if(jsonObject != null){
                vo.setUps(jsonObject.toString());
            }
        }
        if(object.has("lt")){
            vo.setLt(object.optString("lt"));
        }
        if(object.has("pu")){
            vo.setPu(object.optString("pu"));
        }
        if(object.has("ht")){
            vo.setHt(object.optString("ht"));
        }
        if(object.has("hu")){
            vo.setHu(object.optString("hu"));
        }

        if(object.has("sps")){
            JSONObject jsonObject = object.optJSONObject("sps");
            if(jsonObject != null){
                vo.setSps(jsonObject.toString());
            }
        }

        // These three values go onto the payload itself, not onto the template object.
        if(object.has("addFlowTabs")){
            result.setAddFlowTabs(object.optString("addFlowTabs"));
        }

        if(object.has("requestId")){
            result.setRequestId(object.optString("requestId"));
        }

        if(object.has("workflowId")){
            result.setWorkflowId(object.optString("workflowId"));
        }

        // The template object is attached even when none of its keys were present, so
        // getEntityMsgTempVo is non-null on this path.
        result.setEntityMsgTempVo(vo);
        return result;
    }

    private static MsgObject getEntityObject(String id, String name, String moduleName, long imType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.ENTITY;
        object.entityId = id;
        object.entityName = name;
        object.moduleName = moduleName;
        object.imType = imType;
        return object;
    }

    /**
     * Starts from the entity fields of the UIMessage. When raw message text exists, it is parsed
     * as JSON to recover the template.
     */
    public static MsgObject getEntityObject(UIMessage message) {
        MsgObject result = getEntityObject(message.entityId, message.entityName, message.entityModuleName, message.entityImType);
        // Without raw message text the result has no template, and getEntityMsgTempVo returns
        // null.
        if(message.message == null || TextUtils.isEmpty(message.message.getMsg())){
            return result;
        }
        String msgO = message.message.getMsg();
        try{
            JSONObject msgoObj = new JSONObject(msgO);
            JSONArray dt = msgoObj.optJSONArray("dt");

            if(dt != null && dt.length() > 0){
                // Only the first element of dt is read, and only its nested entity object is used.
                JSONObject dtObj = dt.optJSONObject(0);
                JSONObject obj = dtObj.optJSONObject("entity");
                EntityMsgTempVo vo = new EntityMsgTempVo();
                if(obj.has("ups")){
                    JSONObject jsonObject = obj.optJSONObject("ups");
                    if(jsonObject != null){
                        vo.setUps(jsonObject.toString());
                    }
                }
                if(obj.has("lt")){
                    vo.setLt(obj.optString("lt"));
                }
                if(obj.has("pu")){
                    vo.setPu(obj.optString("pu"));
                }
                if(obj.has("ht")){
                    vo.setHt(obj.optString("ht"));
                }
                if(obj.has("hu")){
                    vo.setHu(obj.optString("hu"));
                }

                if(obj.has("sps")){
                    JSONObject jsonObject = obj.optJSONObject("sps");
                    if(jsonObject != null){
                        vo.setSps(jsonObject.toString());
                    }
                }

                // A template is attached only when dt has at least one element.
                result.setEntityMsgTempVo(vo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * avType and connected are stored as passed, and duration stays 0.
     */
    public static MsgObject getAudioChatObject(int avType, boolean connected) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = avType;
        object.connected = connected;
        return object;
    }

    public static MsgObject getVideoChatObject(int avType, boolean connected) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = avType;
        object.connected = connected;
        return object;
    }

    /**
     * A call with a duration is recorded as connected, with type forced to
     * AvCallMsgType.TYPE_NORMAL.
     */
    public static MsgObject getAudioChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = AvCallMsgType.TYPE_NORMAL;
        object.duration = duration;
        object.connected = true;
        return object;
    }

    public static MsgObject getVideoChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = AvCallMsgType.TYPE_NORMAL;
        object.duration = duration;
        object.connected = true;
        return object;
    }

    /**
     * extra and subTitle are stored exactly as given, with no parsing.
     */
    public static MsgObject getCustomObject(String extra, String subTitle) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CUSTOM;
        object.extra = extra;
        object.subTitle = subTitle;
        return object;
    }

    /**
     * Shares the current conversation's group. The group id becomes text, the login user from
     * SharedPreferencesUtil supplies cid, uid and name, and the token is null.
     */
    public static MsgObject getNewGroupShareObject(ConversationItem conversationItem){
        String entityId = "" + conversationItem.chatTarget.getGroupId();
        String entityName = conversationItem.title;
        String loginUserCid = SharedPreferencesUtil.getLoginCid();
        String LoginUserUId = SharedPreferencesUtil.getLoginUid();
        String LoginUserName = SharedPreferencesUtil.getLoginName();
        // Topic groups, including those flagged out-and-topic, use share type 2; every other group
        // uses 0.
        int type = conversationItem.chatTarget.isTopicGroup() || conversationItem.chatTarget.isOutAndTopic() ? 2 : 0;
        // With type 0 or 2 the login user lands in the invitee fields, so the payload's invite_*
        // values name the sharing user.
        return getGroupSHareObject(type, entityId, entityName, loginUserCid, LoginUserUId, LoginUserName, null);
    }

    /**
     * Packs the arguments into a temporary UIMessage and reuses the UIMessage overload, so both
     * paths share one field mapping.
     */
    public static MsgObject getGroupSHareObject(int share_type, String share_gid, String share_gname, String share_cid, String share_uid, String share_name, String token) {
        UIMessage uiMessage = new UIMessage();
        MsgShareData msgShareData = new MsgShareData();

        msgShareData.share_type = share_type;
        msgShareData.s_groupId = share_gid;
        msgShareData.s_groupName = share_gname;

        // Types 0 and 2 store the person as the invitee and carry the token. Type 1 stores them as
        // the shared user. Any other type sets neither group of person fields.
        if(share_type == 0 || share_type == 2){
            msgShareData.token = token;
            msgShareData.Invitee_cid = share_cid;
            msgShareData.Invitee_name = share_name;
            msgShareData.Invitee_uid = share_uid;
        }else if(share_type == 1){
            msgShareData.u_name = share_name;
            msgShareData.u_cid = share_cid;
            msgShareData.u_uid = share_uid;
        }

        // The temporary UIMessage carries only msgShareData, which is all the overload below
        // reads.
        uiMessage.msgShareData = msgShareData;
        return getGroupSHareObject(uiMessage);
    }

    /**
     * Builds an expression payload under code 2002. Casting the float sizes truncates toward zero,
     * so 64.9 becomes 64.
     */
    public static MsgObject getExpressionObject(String exp_name, float exp_width, float exp_height, long exp_size, String exp_src){
        MsgObject msgObject = new MsgObject();
        msgObject.setExp_size(exp_size);
        msgObject.setExp_src(exp_src);
        msgObject.setExp_name(exp_name);
        msgObject.width = (int)exp_width;
        msgObject.height = (int)exp_height;

        msgObject.setMsgType(2002);

        // Only a source starting with "/" is taken as a local path, letting getFile return a File;
        // any other source leaves filePath null. A null exp_src throws NullPointerException here.
        if(exp_src.startsWith("/")){
            msgObject.filePath = exp_src;
        }
        return msgObject;
    }

    /**
     * Rebuilds the payload from a received message's expImg. filePath is never set on this path,
     * so getFile returns null, and needUpload stays false.
     */
    public static MsgObject getExpressionObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.setExp_size(uiMessage.expImg.size);
        msgObject.setExp_src(uiMessage.expImg.src);
        msgObject.setExp_name(uiMessage.expImg.name);
        msgObject.width = (int)uiMessage.expImg.width;
        msgObject.height = (int)uiMessage.expImg.hight;

        msgObject.setMsgType(2002);
        return msgObject;
    }

    /**
     * Copies msgShareData into the payload under code 2100.
     */
    public static MsgObject getGroupSHareObject(UIMessage message) {
        int type = message.msgShareData.share_type;
        String share_gid = message.msgShareData.s_groupId;
        String share_gname = message.msgShareData.s_groupName;
        String share_name = message.msgShareData.u_name;
        String share_uid = message.msgShareData.u_uid;
        String share_cid = message.msgShareData.u_cid;
        String invite_cid = message.msgShareData.Invitee_cid;
        String invite_name = message.msgShareData.Invitee_name;
        String invite_uid = message.msgShareData.Invitee_uid;
        MsgObject msgObject = new MsgObject();
        msgObject.setShare_type(type);
        msgObject.setMsgType(2100);
        // Type 1 fills the shared-user fields. Every other type, including 0 and 2, fills group
        // id, group name and token instead.
        if(type == 1){
            msgObject.setShare_uid(share_uid);
            msgObject.setShare_cid(share_cid);
            msgObject.setShare_name(share_name);
        }else{
            msgObject.setShare_gid(share_gid);
            msgObject.setShare_gname(share_gname);
            msgObject.setToken(message.msgShareData.token);
        }
        // Invitee fields are copied for every type. For type 1 built through the int overload they
        // stay null, because that overload does not fill them.
        msgObject.setInvite_uid(invite_uid);
        msgObject.setInvite_cid(invite_cid);
        msgObject.setInvite_name(invite_name);
        return msgObject;
    }

    /**
     * Builds a code 9001 payload from a list item. A null item yields a payload with only the kind
     * code, leaving content and the group note model null.
     */
    public static MsgObject getGroupSolitaireObject(GroupNoteListItem item){
        MsgObject msgObject = new MsgObject();
        msgObject.setMsgType(9001);
        if(item != null){
            msgObject.content = item.getTitle();
            MsgGroupSolitaireData solitaireData = new MsgGroupSolitaireData();
            solitaireData.setTitle(item.getTitle());
            solitaireData.setNoteId(item.getNoteId());
            solitaireData.setTargetId(item.getTargetId());
            solitaireData.setUser(item.getUser());
            solitaireData.setTotal(item.getTotal());

            List<GroupNoteDetailVo> detailVos = item.getDetail();
            // Each detail row becomes one item with its index, a User built from cid and uid, and
            // its content. A null or empty detail list leaves the detail unset.
            if(detailVos != null && detailVos.size() > 0){
                List<GroupSolitaireItem> groupSolitaireItems = new ArrayList<>();
                for (int i = 0; i < detailVos.size(); i++) {
                    GroupNoteDetailVo detailVo = detailVos.get(i);
                    GroupSolitaireItem solitaireItem = new GroupSolitaireItem();
                    solitaireItem.setI(detailVo.getIndex());
                    solitaireItem.setUser(new User(detailVo.getCid(), detailVo.getUid()));
                    solitaireItem.setContent(detailVo.getContent());
                    groupSolitaireItems.add(solitaireItem);
                }
                solitaireData.setDetail(groupSolitaireItems);
            }
            msgObject.setGroupNoteModel(solitaireData);
        }

        return msgObject;
    }

    /**
     * Reuses the received message's data object by reference rather than rebuilding it.
     */
    public static MsgObject getGroupSolitaireObject(UIMessage uiMessage){
        MsgObject msgObject = new MsgObject();
        msgObject.setMsgType(9001);
        msgObject.setGroupNoteModel(uiMessage.msgGroupSolitaireData);
        msgObject.content = uiMessage.content;
        return msgObject;
    }

    /**
     * Same as the two-argument form, with no reply or quote attached.
     */
    public static MsgObject getMsgObjectFromUI(UIMessage message) {
        return getMsgObjectFromUI(message, false);
    }

    /**
     * Converts the received message's data segments into rich-text ranges under code 9002. When
     * there are no segments, richTxts stays null.
     */
    private static MsgObject getRichTxtObject(UIMessage message){
        MsgObject msgObject = new MsgObject();
        msgObject.setMsgType(9002);

        if(message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()){
            ArrayList<MsgDataValue> dt = message.message.getMsgO().getDt();
            List<FullRichTxt> richTxts = new ArrayList<>();
            for (MsgDataValue msgDataValue : dt) {
                MsgTxt txt = msgDataValue.getTxt();
                MsgImg img = msgDataValue.getImg();
                FullRichTxt richTxt = new FullRichTxt();
                // A segment with text becomes a text range even if it also has an image. A segment
                // with neither is dropped, so the result can be shorter than dt.
                if(txt != null){
                    RangeTxt rangeTxt = new RangeTxt();
                    rangeTxt.setTxt(txt.getV());
                    rangeTxt.setAttri(txt.getAttr());
                    richTxt.rTxt = rangeTxt;
                    richTxts.add(richTxt);
                }else if(img != null){
                    RangeImg rangeImg = new RangeImg();
                    rangeImg.setH(img.getH());
                    rangeImg.setW(img.getW());
                    rangeImg.setLength(img.getS());
                    rangeImg.setMediaid(img.getSrc());

                    richTxt.rImg = rangeImg;
                    richTxts.add(richTxt);

                }
            }
            msgObject.richTxts = richTxts;
        }

        return msgObject;
    }

    /**
     * 根据ui消息对象来生成消息体
     * @param message
     * @param includeReply 是否带上回复或引用的消息
     * @return
     */
    public static MsgObject getMsgObjectFromUI(UIMessage message, boolean includeReply) {
        // Turns a displayed UIMessage back into an outgoing payload by switching on its
        // messageType. Types without a case throw UnsupportedOperationException.
        MsgObject object;
        switch (message.messageType) {
            case 1:
                // Only the content is passed, so at-targets are not carried over and the kind is
                // always MsgType.TXT.
                object = MsgObject.getTextObject(message.content);
                break;
            case 2:
                // For image, file and voice alike: a non-empty fileId wins and uses the id
                // factory, with entityName as the file name. Otherwise a local path builds the
                // upload form, and with neither an IllegalStateException is thrown.
                if (!TextUtils.isEmpty(message.fileId)) object = MsgObject.getImgObjectById(message.fileId, (int) message.imgWidth, (int) message.imgHeight, message.entityName, message.fileLength);
                else if (message.file != null) object = MsgObject.getImgObject(new File(message.file));
                else throw new IllegalStateException("读取文件失败！");
                break;
            case 4:
                if (!TextUtils.isEmpty(message.fileId)) object = MsgObject.getFileObjectById(message.fileId, message.entityName, message.fileType, message.fileLength);
                else if (message.file != null) object = MsgObject.getFileObject(new File(message.file), message.entityName);
                else throw new IllegalStateException("读取文件失败！");
                break;
            case 3:
                if (!TextUtils.isEmpty(message.fileId)) object = MsgObject.getVoiceObjectById(message.fileId, message.entityName, message.fileLength, message.duration);
                else if (message.file != null) object = MsgObject.getVoiceObject(new File(message.file), message.duration);
                else throw new IllegalStateException("读取文件失败！");
                break;
            case 7:
                if (!TextUtils.isEmpty(message.fileId)) object = MsgObject.getVideoObjectById(message.fileId, (int) message.imgWidth, (int) message.imgHeight, message.fileLength, message.extension, message.entityName, message.duration);
                else object = MsgObject.getVideoObject(new File(message.file));
                break;
            case 5:
                // Passing a null path selects the no-snapshot overload, so needUpload stays false.
                object = MsgObject.getLocationObject(message.locationTitle, message.locationContent, message.latitude, message.longitude, message.coordType, null);
                break;
            case 15:
                // subTitle is set to "", and extra is written again with the same value below.
                object = MsgObject.getCustomObject(message.extra, "");
                break;
            case 11:
                object = MsgObject.getShakeObject();
                break;
            case 17:
                object = MsgObject.getChatRecordObject(message.chatRecordTitleOrigin, message.chatRecordTarget, message.chatRecordList, message.chatRecordId);
                break;
            case 8:
                object = MsgObject.getEntityObject(message);
                break;
            case 20:
                object = MsgObject.getGroupSHareObject(message);
                break;
            case 21:
                object = MsgObject.getExpressionObject(message);
                break;
            case 19:
                object = MsgObject.getNoticeObject(message);
                break;
            case 24:
                object = MsgObject.getGroupSolitaireObject(message);
                break;
            case 26:
                object = MsgObject.getRichTxtObject(message);
                break;
            default:
                throw new UnsupportedOperationException("不支持的类型！");
        }

        // Overwrites whatever extra a factory set; for a local file this replaces the suffix that
        // getFileObject computed.
        object.setExtra(message.extra);
        UIReplyMessage uiReplyMessage = message.replyMessage;
        // Reply data is attached only when requested and present. It is copied field by field into
        // a fresh UIMessage, with the file name placed in entityName and moduleType in
        // entityImType. A replyType that is neither reference nor reply attaches nothing.
        if (includeReply && uiReplyMessage != null) {
            UIMessage replyOrRef = new UIMessage();
            replyOrRef.id = uiReplyMessage.id;
            replyOrRef.oid = uiReplyMessage.originId;
            replyOrRef.anonymous = uiReplyMessage.anonymous;
            replyOrRef.sender = uiReplyMessage.sender;

            replyOrRef.content = uiReplyMessage.content;
            replyOrRef.atLinkList = uiReplyMessage.atLinkList;

            replyOrRef.messageType = uiReplyMessage.type;
            replyOrRef.entityImType = uiReplyMessage.moduleType;
            replyOrRef.time = uiReplyMessage.time;
            replyOrRef.fileId = uiReplyMessage.fileId;
            replyOrRef.entityName = uiReplyMessage.fileName;
            replyOrRef.imgWidth = uiReplyMessage.imgWidth;
            replyOrRef.imgHeight = uiReplyMessage.imgHeight;
            replyOrRef.fileLength = uiReplyMessage.fileLength;
            replyOrRef.extension = uiReplyMessage.extension;

            // replyType: 2 为引用，1 为回复
            if (uiReplyMessage.replyType == ReplyType.REPLY_TYPE_REF) {
                object.setRefMsg(replyOrRef);
            } else if (uiReplyMessage.replyType == ReplyType.REPLY_TYPE_REPLY) {
                object.setReplyMsg(replyOrRef);
            }
        }
        return object;
    }

    /**
     * A null argument throws NullPointerException when its oid is read. Example: oid "" with id
     * "m1" gives oid "m1".
     */
    public void setReplyMsg(UIMessage replyMsg) {
        this.replyMsg = replyMsg;
        this.refMsg = null;

        // 优先使用被回复消息的 oid，没有时使用其 id
        if (TextUtils.isEmpty(replyMsg.oid)) this.oid = replyMsg.id;
        else this.oid = replyMsg.oid;
    }

    /**
     * Clears any reply; oid keeps whatever an earlier setReplyMsg wrote.
     */
    public void setRefMsg(UIMessage refMsg) {
        this.refMsg = refMsg;
        this.replyMsg = null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getExtra() {
        return extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public List<AtTarget> getAtTargetList() {
        return atTargetList;
    }

    public List<FullRichTxt> getRichTxts() {
        return richTxts;
    }

    public void setRichTxts(List<FullRichTxt> richTxts) {
        this.richTxts = richTxts;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCoordType() {
        return coordType;
    }

    /**
     * Returns null when filePath is null or empty; otherwise returns a new File on each call,
     * whether or not the file exists.
     */
    public File getFile() {
        if (filePath == null) return null;
        if (TextUtils.isEmpty(filePath)) return null;
        return new File(filePath);
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getEntityId() {
        return entityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parceled field in a fixed order that readFromParcel reads back one for one.
     * Adding, removing or reordering a field on only one side shifts every later read. Each
     * boolean is written as a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        // A null list is written as a marker and comes back as null, not as an empty list.
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.name);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.coordType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeByte(this.needUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.entityId);
        dest.writeString(this.entityName);
        dest.writeString(this.moduleName);
        dest.writeLong(this.imType);
        dest.writeString(this.oid);
        // Reply and quote are written as nested Parcelables, so UIMessage must remain Parcelable.
        dest.writeParcelable(this.replyMsg, flags);
        dest.writeParcelable(this.refMsg, flags);
        dest.writeString(this.extra);
        dest.writeInt(this.avCallMsgType);
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        // share_cid comes before share_uid, unlike the field declarations, and readFromParcel
        // reads them in this same order.
        dest.writeString(this.share_cid);
        dest.writeString(this.share_uid);
        dest.writeString(this.share_name);
        dest.writeString(this.share_gid);
        dest.writeString(this.share_gname);
        dest.writeString(this.invite_cid);
        dest.writeString(this.invite_uid);
        dest.writeString(this.invite_name);
        dest.writeInt(this.share_type);
        dest.writeString(this.token);
        dest.writeString(this.exp_name);
        dest.writeString(this.exp_src);
        dest.writeLong(exp_size);
        dest.writeParcelable(entityMsgTempVo, flags);
        dest.writeParcelable(noticeModel, flags);
        dest.writeString(this.addFlowTabs);
        dest.writeString(this.requestId);
        dest.writeString(this.workflowId);
        dest.writeTypedList(this.richTxts);
        dest.writeParcelable(groupNoteModel, flags);
    }

    /**
     * Private, so instances come only from the factories or from the Parcel constructor.
     */
    private MsgObject() {
    }

    protected MsgObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled. It overwrites every parceled field and must
     * consume exactly what writeToParcel produced.
     */
    public void readFromParcel(Parcel in){
        this.msgType = in.readInt();
        this.content = in.readString();
        this.atTargetList = in.createTypedArrayList(AtTarget.CREATOR);
        this.name = in.readString();
        this.addr = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.coordType = in.readString();
        this.filePath = in.readString();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.needUpload = in.readByte() != 0;
        this.entityId = in.readString();
        this.entityName = in.readString();
        this.moduleName = in.readString();
        this.imType = in.readLong();
        this.oid = in.readString();
        // Each nested Parcelable is read with its own class's loader.
        this.replyMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.refMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.extra = in.readString();
        this.avCallMsgType = in.readInt();
        this.connected = in.readByte() != 0;
        this.share_cid = in.readString();
        this.share_uid = in.readString();
        this.share_name = in.readString();
        this.share_gid = in.readString();
        this.share_gname = in.readString();
        this.invite_cid = in.readString();
        this.invite_uid = in.readString();
        this.invite_name = in.readString();
        this.share_type = in.readInt();
        this.token = in.readString();
        this.exp_name = in.readString();
        this.exp_src = in.readString();
        this.exp_size = in.readLong();
        this.entityMsgTempVo = in.readParcelable(EntityMsgTempVo.class.getClassLoader());
        this.noticeModel = in.readParcelable(NoticeModel.class.getClassLoader());
        this.addFlowTabs =  in.readString();
        this.requestId = in.readString();
        this.workflowId = in.readString();
        this.richTxts = in.createTypedArrayList(FullRichTxt.CREATOR);
        this.groupNoteModel = in.readParcelable(MsgGroupSolitaireData.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<MsgObject> CREATOR = new Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel in) {
            return new MsgObject(in);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };

    public String getOid() {
        return oid;
    }

    public UIMessage getReplyMsg() {
        return replyMsg;
    }

    public UIMessage getRefMsg() {
        return refMsg;
    }

    public int getAvCallMsgType() {
        return avCallMsgType;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Used by factories that set literal codes instead of MsgType constants.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getShare_uid() {
        return share_uid;
    }

    public void setShare_uid(String share_uid) {
        this.share_uid = share_uid;
    }

    public String getShare_cid() {
        return share_cid;
    }

    public void setShare_cid(String share_cid) {
        this.share_cid = share_cid;
    }

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public String getShare_gid() {
        return share_gid;
    }

    public String getInvite_uid() {
        return invite_uid;
    }

    public void setInvite_uid(String invite_uid) {
        this.invite_uid = invite_uid;
    }

    public String getInvite_cid() {
        return invite_cid;
    }

    public void setInvite_cid(String invite_cid) {
        this.invite_cid = invite_cid;
    }

    public String getInvite_name() {
        return invite_name;
    }

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public void setShare_gid(String share_gid) {
        this.share_gid = share_gid;
    }

    public String getShare_gname() {
        return share_gname;
    }

    public void setShare_gname(String share_gname) {
        this.share_gname = share_gname;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getImType() {
        return imType;
    }

    public boolean needUpload() {
        return needUpload;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExp_size() {
        return exp_size;
    }

    public void setExp_size(long exp_size) {
        this.exp_size = exp_size;
    }

    public String getExp_src() {
        return exp_src;
    }

    public void setExp_src(String exp_src) {
        this.exp_src = exp_src;
    }

    public String getExp_name() {
        return exp_name;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }

    public EntityMsgTempVo getEntityMsgTempVo() {
        return entityMsgTempVo;
    }

    public void setEntityMsgTempVo(EntityMsgTempVo entityMsgTempVo) {
        this.entityMsgTempVo = entityMsgTempVo;
    }

    public String getAddFlowTabs() {
        return addFlowTabs;
    }

    public void setAddFlowTabs(String addFlowTabs) {
        this.addFlowTabs = addFlowTabs;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public NoticeModel getNoticeModel() {
        return noticeModel;
    }

    public void setNoticeModel(NoticeModel noticeModel) {
        this.noticeModel = noticeModel;
    }

    public MsgGroupSolitaireData getGroupNoteModel() {
        return groupNoteModel;
    }

    public void setGroupNoteModel(MsgGroupSolitaireData groupNoteModel) {
        this.groupNoteModel = groupNoteModel;
    }
}
