/*
 * Holds one chat message as the UI shows it. A single flat set of public fields covers text,
 * image-text, file, voice, location, entity, chat-record, share, AI, translation, emoji-reply and
 * repeat data, and most of them stay unset for any one message. Instances travel between Android
 * components as a Parcelable: writeToParcel writes the fields in one fixed sequence, and
 * readFromParcel reads them back in that same sequence. readFromParcel is called by the protected
 * Parcel constructor that CREATOR uses. equals and hashCode identify a message by id, or by oldId
 * when id is empty or "0", and compareTo orders messages newest first by time.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgTxt;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UIMessage implements Comparable<UIMessage>, Parcelable {
    /**
     * Factory Android uses to rebuild messages from a Parcel; each message goes through the
     * protected constructor and so through readFromParcel.
     */
    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel source) {
            return new UIMessage(source);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };
    /**
     * Identity used by equals and hashCode; a null, empty or "0" value counts as having no id, and
     * oldId takes its place.
     */
    public String id;
    /**
     * Fallback identity, compared only when both messages lack a usable id.
     */
    public String oldId;
    /**
     * 是否为匿名消息
     */
    public boolean anonymous;
    /**
     * 发送时间 （时间戳）
     */
    public long time;
    /**
     * 是否展示时间条
     */
    public boolean showTime;
    /**
     * 是否展示底部分割线
     */
    public boolean showDivider;
    /**
     * 消息类型
     */
    public int messageType;
    /**
     * 是否可编辑撤回
     */
    public boolean revokedEditable;
    /**
     * 是否可以撤销
     */
    public boolean revokedCancleable;
    /**
     * 消息发送者
     */
    public UserInfo sender;
    /**
     * 消息状态
     */
    public MessageStatus status;
    /**
     * 消息气泡颜色
     */
    public int bubbleColor;
    /**
     * 消息主题色
     */
    public int themeColor;

    /**
     * 文本消息包含的文本内容
     */
    public String content = "";
    /**
     * 文本消息中包含的At人的信息
     */
    public List<AtLink> atLinkList;

    /**
     * 图文消息类型
     */
    public String txtImgType;
    /**
     * 图文消息标题
     */
    public String txtImgTitle;
    /**
     * 图文消息子标题
     */
    public String txtImgSubtitle;
    /**
     * 图文消息具体内容
     */
    public String txtImgContent;
    /**
     * 图文消息url
     */
    public String txtImgUrl;
    /**
     * 图文内容是否水平居中显示
     */
    public boolean txtImgCenterHorizontal;

    /**
     * 图文消息列表
     */
    public List<UITxtImgMessage> txtImgMessageList;

    /**
     * 回复的消息Id
     */
    public String oid;
    /**
     * 引用的回复消息
     */
    public UIReplyMessage replyMessage;

    /**
     * 语音或文件的网络地址
     */
    public String file;
    /**
     * 语音、图片或动图、视频的时长
     */
    public long duration;
    /**
     * 文件id
     */
    public String fileId;
    /**
     * 文件类型
     */
    public String fileType;
    /**
     * 图片或动图 宽度
     */
    public float imgWidth;
    /**
     * 图片或动图 高度
     */
    public float imgHeight;
    /**
     * 文件的长度
     */
    public long fileLength;
    /**
     * 文件是否可预览
     */
    public boolean isCanPreview;
    /**
     * 文件的格式名称如doc、docx、pdf等
     */
    public String extension;
    /**
     * 位置信息 latitude
     */
    public double latitude;
    /**
     * 位置信息 longitude
     */
    public double longitude;
    /**
     * 位置信息 坐标类型
     */
    public String coordType;
    /**
     * 位置信息 title
     */
    public String locationTitle;
    /**
     * 位置信息 content
     */
    public String locationContent;
    /**
     * 位置信息 图片
     */
    public Uri locationImg;
    /**
     * 索引信息 名称
     */
    public String entityName;
    /**
     * 索引信息 图标
     */
    public Uri entityIcon;
    /**
     * 索引信息 类型
     */
    public String entityType;
    /**
     * 索引信息 id
     */
    public String entityId;
    /**
     * 索引信息 moduleName
     */
    public String entityModuleName;
    /**
     * 索引信息 链接
     */
    public String entityHref;
    /**
     * 索引信息 imType
     */
    public long entityImType;
    /**
     * 索引信息 打开方式
     */
    public int entityOpenType;
    /**
     * 消息是否已经读取
     */
    public boolean read;
    /**
     * 消息未读数
     */
    public int unreadCount;
    /**
     * 消息扩展内容
     */
    public String extra;
    /**
     * 是否需要撤回
     */
    public boolean needRecall;
    /**
     * 是否为当前连接中的消息
     */
    public boolean connected;
    /**
     * 聊天记录消息
     */
    public List<UIChatRecord> chatRecordList;
    /**
     * 聊天记录对象
     */
    public ChatTarget chatRecordTarget;
    /**
     * 聊天记录消息气泡标题原始内容
     */
    public MsgTxt chatRecordTitleOrigin;
    /**
     * 聊天记录消息气泡标题显示文本
     */
    public String chatRecordTitle;
    /**
     * 聊天记录消息可用于搜索的文本内容
     */
    public String selectString;
    /**
     * 聊天记录来源ID
     */
    public String chatRecordId;
    /**
     * 是否有提醒
     */
    public int reminder = 0;
    /**
     * 是否置顶
     */
    public int top = 0;
    /**
     * 原消息内容
     */
    public Message message;
    /**
     * 分享对象
     */
    public MsgShareData msgShareData;

    /**
     * 群接龙
     */
    public MsgGroupSolitaireData msgGroupSolitaireData;
    /**
     * 语音通话状态
     */
    public int avCallMsgType;

    /**
     * 表情图片
     */
    public ExpImage expImg;

    /**
     * 文本消息AI关联id
     */
    public String n_aid;

    /**
     * 文本消息AI命中时返回相关内容
     */
    public List<RelatedItem> n_related;

    /**
     * 群聊 AI交互数据
     */
    public List<Aus> n_aus;

    /**
     * 样式内容
     */
    public String styleContent;

    /**
     * 群聊数字员工返回groupId
     */
    public long n_groupId;


    /**
     * 该条消息翻译的状态
     */
    public int translation_state = -1;

    /**
     * 该条消息翻译的翻译后文本
     */
    public String translation_str;

    /**
     * 是否包含相关话题
     */
    public int isHasRelTopics;

    /**
     * 原始消息类型
     */
    public int originalMessageType;

    /**
     * emoji 回应的数据结构，为空为无回应，不为空为有回应
     */
    public EmojiReplyData emojiReplyData;

    /**
     * emoji 回应请求完成
     */
    public boolean isReplyEmojiLoaded;

    /**
     * emoji 是否有回应
     */
    public boolean isHaveEmojiReply;

    /**
     * 复读机 请求结果
     */
    public RepeatMsgResult repeatMsgResult;

    /**
     * 复读机 请求结果加载状态
     */
    public int repeatMsgResultLoadedStatus;

    /**
     * 是否展示添加一个
     */
    public boolean isShowAddOnQuickReplyView;

    /**
     * msg data中 是否展示添加一个
     */
    public boolean isShowAddOneAfterTxt;

    /**
     * 常见问题对象
     */
    public FaqData faqData;

    /**
     * 批量发送图片的标志
     */
    public boolean batchSendImageFlag;

    /**
     * Leaves every field at its declared default: content is "", reminder and top are 0,
     * translation_state is -1, and the rest are null, false or zero.
     */
    public UIMessage() {
    }

    /**
     * Used by CREATOR; all the decoding lives in readFromParcel, so the same code can also refill
     * an existing instance.
     */
    protected UIMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Shows only content; no id, type or time appears in the output.
     */
    @Override
    public String toString() {
        return "{" +
                "content:" + content +
                "}";
    }

    /**
     * Reverses the usual order by comparing o.time against time, so sorting puts the newest
     * message first. With this.time 100 and o.time 200, Long.compare(200, 100) is positive, so
     * this message sorts after o.
     */
    @Override
    public int compareTo(UIMessage o) {
        return Long.compare(o.time, time);
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a UIMessage, including null, is unequal.
        if (o instanceof UIMessage) {
            UIMessage m = (UIMessage) o;
            // A message counts as having no id when id is null, empty or "0". Only when both sides
            // lack an id does the check fall back to oldId. When at least one side has an id, the
            // ids are compared directly, so "0" against "17" is unequal whatever oldId holds.
            if (("0".equals(id) || TextUtils.isEmpty(id)) && ("0".equals(m.id) || TextUtils.isEmpty(m.id))) {
                // TextUtils.equals accepts nulls, so two messages with no id and no oldId compare
                // equal.
                return TextUtils.equals(oldId, m.oldId);
            } else {
                return TextUtils.equals(id, m.id);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the same no-id test selects oldId, so messages that equals matches
        // through oldId also share a hash; a null oldId hashes to 0.
        if ("0".equals(id) || TextUtils.isEmpty(id)) {
            return oldId == null ? 0 : oldId.hashCode();
        }
        return id.hashCode();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that readFromParcel reads back one for one. The
     * sequence follows neither the declaration order nor any grouping, so a new field must be
     * added at the same point in both methods; otherwise every later value would be read into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oldId);
        // Booleans travel as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDivider ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeByte(this.revokedEditable ? (byte) 1 : (byte) 0);
        // Nested Parcelables are written with their class name so the reader can find their
        // CREATOR.
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeInt(this.bubbleColor);
        dest.writeInt(this.themeColor);
        dest.writeString(this.content);
        // writeTypedList records a count before the items, and a null list is written as a count
        // of -1 so that it comes back as null.
        dest.writeTypedList(this.atLinkList);
        dest.writeString(this.txtImgType);
        dest.writeString(this.txtImgTitle);
        dest.writeString(this.txtImgSubtitle);
        dest.writeString(this.txtImgContent);
        dest.writeString(this.txtImgUrl);
        dest.writeByte(this.txtImgCenterHorizontal ? (byte) 1 : (byte) 0);
        // Unlike the typed lists around it, txtImgMessageList goes through the generic writeList,
        // which tags each element with its type.
        dest.writeList(this.txtImgMessageList);
        dest.writeString(this.oid);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeString(this.file);
        dest.writeLong(this.duration);
        dest.writeString(this.fileId);
        dest.writeString(this.fileType);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeByte(this.isCanPreview ? (byte) 1 : (byte) 0);
        dest.writeString(this.extension);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coordType);
        dest.writeString(this.locationTitle);
        dest.writeString(this.locationContent);
        dest.writeParcelable(this.locationImg, flags);
        dest.writeString(this.entityName);
        dest.writeParcelable(this.entityIcon, flags);
        dest.writeString(this.entityType);
        dest.writeString(this.entityId);
        dest.writeString(this.entityModuleName);
        dest.writeString(this.entityHref);
        dest.writeLong(this.entityImType);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.extra);
        dest.writeByte(this.needRecall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatRecordTitleOrigin, flags);
        dest.writeString(this.chatRecordTitle);
        dest.writeString(this.selectString);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
        dest.writeString(this.chatRecordId);
        dest.writeInt(this.reminder);
        dest.writeInt(this.top);
        dest.writeParcelable(this.message, flags);
        dest.writeParcelable(this.msgShareData, flags);
        // revokedCancleable sits here rather than next to revokedEditable; readFromParcel reads it
        // at this same position.
        dest.writeByte(this.revokedCancleable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.expImg, flags);
        dest.writeString(this.n_aid);
        dest.writeTypedList(this.n_related);
        dest.writeTypedList(this.n_aus);
        dest.writeString(this.styleContent);
        dest.writeLong(this.n_groupId);
        dest.writeInt(this.translation_state);
        dest.writeString(this.translation_str);
        dest.writeInt(this.isHasRelTopics);
        dest.writeInt(this.avCallMsgType);
        dest.writeParcelable(this.msgGroupSolitaireData, flags);
        dest.writeByte(this.isHaveEmojiReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReplyEmojiLoaded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.emojiReplyData, flags);
        dest.writeInt(this.repeatMsgResultLoadedStatus);
        dest.writeParcelable(this.repeatMsgResult, flags);
        dest.writeByte(this.isShowAddOnQuickReplyView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowAddOneAfterTxt ? (byte) 1 : (byte) 0);
        dest.writeInt(this.originalMessageType);
        dest.writeParcelable(this.faqData, flags);
        // entityOpenType is the last value written and must stay the last one read.
        dest.writeInt(this.entityOpenType);
    }

    /**
     * Public so an existing instance can be refilled from a Parcel. It overwrites every parcelled
     * field, including content, which becomes null if a null string was written.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.oldId = source.readString();
        this.anonymous = source.readByte() != 0;
        this.time = source.readLong();
        this.showTime = source.readByte() != 0;
        this.showDivider = source.readByte() != 0;
        this.messageType = source.readInt();
        this.revokedEditable = source.readByte() != 0;
        // Nested Parcelables need their own class's loader so they can be found when the parcel is
        // read in another component.
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.status = source.readParcelable(MessageStatus.class.getClassLoader());
        this.bubbleColor = source.readInt();
        this.themeColor = source.readInt();
        this.content = source.readString();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.txtImgType = source.readString();
        this.txtImgTitle = source.readString();
        this.txtImgSubtitle = source.readString();
        this.txtImgContent = source.readString();
        this.txtImgUrl = source.readString();
        this.txtImgCenterHorizontal = source.readByte() != 0;
        // The list is created before readList fills it, so after reading it is never null. A null
        // list written by writeList comes back empty, while the typed lists come back null.
        this.txtImgMessageList = new ArrayList<>();
        source.readList(this.txtImgMessageList, UITxtImgMessage.class.getClassLoader());
        this.oid = source.readString();
        this.replyMessage = source.readParcelable(UIReplyMessage.class.getClassLoader());
        this.file = source.readString();
        this.duration = source.readLong();
        this.fileId = source.readString();
        this.fileType = source.readString();
        this.imgWidth = source.readFloat();
        this.imgHeight = source.readFloat();
        this.fileLength = source.readLong();
        // Compared with 1 rather than with 0, which gives the same result because writeToParcel
        // only writes 1 or 0.
        this.isCanPreview = source.readByte() == 1;
        this.extension = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.coordType = source.readString();
        this.locationTitle = source.readString();
        this.locationContent = source.readString();
        this.locationImg = source.readParcelable(Uri.class.getClassLoader());
        this.entityName = source.readString();
        this.entityIcon = source.readParcelable(Uri.class.getClassLoader());
        this.entityType = source.readString();
        this.entityId = source.readString();
        this.entityModuleName = source.readString();
        this.entityHref = source.readString();
        this.entityImType = source.readLong();
        this.read = source.readByte() != 0;
        this.unreadCount = source.readInt();
        this.extra = source.readString();
        this.needRecall = source.readByte() != 0;
        this.connected = source.readByte() != 0;
        this.chatRecordTitleOrigin = source.readParcelable(MsgTxt.class.getClassLoader());
        this.chatRecordTitle = source.readString();
        this.selectString = source.readString();
        this.chatRecordTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        // Uses UIChatRecord's own CREATOR, so each element is rebuilt without a class lookup.
        this.chatRecordList = source.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordId = source.readString();
        this.reminder = source.readInt();
        this.top = source.readInt();
        this.message = source.readParcelable(Message.class.getClassLoader());
        this.msgShareData = source.readParcelable(MsgShareData.class.getClassLoader());
        this.revokedCancleable = source.readByte() != 0;
        this.expImg = source.readParcelable(ExpImage.class.getClassLoader());
        this.n_aid = source.readString();
        this.n_related = source.createTypedArrayList(RelatedItem.CREATOR);
        this.n_aus = source.createTypedArrayList(Aus.CREATOR);
        this.styleContent = source.readString();
        this.n_groupId = source.readLong();
        // Overwrites the -1 default with the written value, so a message that never set
        // translation_state still reads back as -1.
        this.translation_state = source.readInt();
        this.translation_str = source.readString();
        this.isHasRelTopics = source.readInt();
        this.avCallMsgType = source.readInt();
        this.msgGroupSolitaireData = source.readParcelable(MsgGroupSolitaireData.class.getClassLoader());
        this.isHaveEmojiReply = source.readByte() != 0;
        this.isReplyEmojiLoaded = source.readByte() != 0;
        this.emojiReplyData = source.readParcelable(EmojiReplyData.class.getClassLoader());
        this.repeatMsgResultLoadedStatus = source.readInt();
        this.repeatMsgResult = source.readParcelable(RepeatMsgResult.class.getClassLoader());
        this.isShowAddOnQuickReplyView = source.readByte() != 0;
        this.isShowAddOneAfterTxt = source.readByte() != 0;
        this.originalMessageType = source.readInt();
        this.faqData = source.readParcelable(FaqData.class.getClassLoader());
        // Read last, matching the last write.
        this.entityOpenType = source.readInt();
    }
}
