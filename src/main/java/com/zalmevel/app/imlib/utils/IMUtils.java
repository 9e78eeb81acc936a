/*
 * Static helpers for an instant-messaging client that turn raw message and session models into
 * display text and read message metadata. A raw Msg reaches getSessionSubTitle or getChatMsgBrief,
 * which pick a sender prefix and a bracketed type label and then call getMsgTxt; getMsgTxt fills
 * localized templates from ImMultiLanguageMemoryCache with the %NAME%, %UNAME% and %TIME% values
 * in the message's key/value map. Mention placeholders of the form ":@id;" are resolved against
 * the message's Aus list into readable "@name" text plus AtLink ranges, and getReformatAtText
 * turns the readable form back into placeholders. Other groups of methods build preview subtitles
 * for UIMessage objects, merge read-status results, rank remind types using
 * Constants.RmindSeqListData, and open entity detail pages. Besides the compiled mention pattern,
 * the class holds two mutable static fields, and user names are looked up in AppCache at call
 * time.
 */
package com.zalmevel.app.imlib.utils;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.result.AtMsgReadDetail;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.MsgReadStatus;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.IMLanguage;
import com.zalmevel.app.imlib.constant.ReplyType;
import com.zalmevel.app.imlib.constant.SessionType;
import com.zalmevel.app.imlib.domain.AtContent;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatDraft;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.DefaultKeyValues;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.I18NKeyValues;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.JvsData;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.LkItem;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.NoticeAno;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.bean.RemindConfig;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {
   /**
    * Process-wide language selection, starting as zh_cn and replaced through setCurrentLanguage.
    */
   public static IMLanguage currentLanguage = IMLanguage.zh_cn;
   public static List<Integer> sMsgKindList = new ArrayList<>();
   // Matches mention placeholders of the form ":@id;"
   private static final Pattern AT_PATTERN = Pattern.compile(":@(.*?);+");

   public IMUtils() {
   }

   public static void setCurrentLanguage(IMLanguage language) {
      currentLanguage = language;
   }

   /**
    * Copies users into a list of plain User objects in iteration order. An element whose runtime
    * class is exactly User is added as is, while an instance of any subclass is replaced by a new
    * User built from only its cid and uid, so the subclass fields do not reach the result. A null
    * collection throws from the for-each loop.
    */
   public static <T extends User> ArrayList<User> parseUserArrayList(Collection<T> users) {
      ArrayList<User> result = new ArrayList<>();

      for (T user : users) {
         // Exact class comparison rather than instanceof, so every subclass takes the rebuild
         // branch.
         if (user.getClass().equals(User.class)) {
            result.add(user);
         } else {
            result.add(new User(user.getCid(), user.getUid()));
         }
      }

      return result;
   }

   /**
    * Serializes users as {"users":[{"uid":...,"cid":...}, ...]} in iteration order. Exceptions are
    * printed and swallowed. If one is thrown inside the loop, root.put is never reached and the
    * result is "{}"; an empty collection gives {"users":[]}.
    */
   public static <T extends User> String parseUserList2Json(Collection<T> users) {
      JSONObject root = new JSONObject();

      try {
         JSONArray array = new JSONArray();
         // Copied into a list so each item can be placed at index i with array.put(i, item).
         List<T> userList = new ArrayList<>(users);

         for (int i = 0; i < userList.size(); ++i) {
            JSONObject item = new JSONObject();
            item.put("uid", ((User) userList.get(i)).getUid());
            item.put("cid", ((User) userList.get(i)).getCid());
            array.put(i, item);
         }

         root.put("users", array);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return root.toString();
   }

   /**
    * Builds {"groups":[{"groupid":"a"},{"groupid":"b"}]} for the ids a and b, in iteration order;
    * an empty collection gives {"groups":[]} and a JSON error gives "{}".
    */
   public static String getGroupIdsJson(Collection<String> groupIds) {
      JSONObject root = new JSONObject();

      try {
         JSONArray array = new JSONArray();

         for (String groupId : groupIds) {
            JSONObject item = new JSONObject();
            item.put("groupid", groupId);
            array.put(item);
         }

         root.put("groups", array);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return root.toString();
   }

   /**
    * Converts each element with toString into a JSON array of strings, e.g. [1, 2] becomes
    * ["1","2"]. Null or empty input returns an empty string rather than "[]".
    */
   public static <T> String list2JsonArray(List<T> list) {
      if (list != null && !list.isEmpty()) {
         JSONArray array = new JSONArray();

         for (T item : list) {
            array.put(item.toString());
         }

         return array.toString();
      } else {
         return "";
      }
   }

   /**
    * True only when all four conditions hold: a remind message id that is neither empty nor "0", a
    * non-zero remind flag, and at least one unread message. session.info must be non-null.
    */
   public static boolean hasAtMe(IMSession session) {
      return !TextUtils.isEmpty(session.info.remind_msgid) && !"0".equals(session.info.remind_msgid) && session.info.remind_flag != 0 && session.info.unread_count > 0;
   }

   /**
    * System types 103, 104, 108, 109 and 110 go straight to the generic brief. Every other type
    * uses the entity name from the sys block, prefixed by "sender: " when a sender name resolves.
    * A message without a sys block or entity also falls back to the generic brief, built as a
    * SYSTEM conversation.
    */
   public static String getSysMsgBrief(long sysType, Msg msg) {
      if (sysType != 103L && sysType != 104L && sysType != 108L && sysType != 109L && sysType != 110L) {
         SysDataValue sys = msg.getSys();
         if (sys != null) {
            MsgEntity entity = sys.getEt();
            if (entity != null) {
               String senderName = getMsgSenderName(msg);
               String senderPrefix = "";
               if (!TextUtils.isEmpty(senderName)) {
                  senderPrefix = senderName + ": ";
               }

               return senderPrefix + entity.getNm();
            }
         }
      }

      return getChatMsgBrief(msg, ConversationType.SYSTEM);
   }

   /**
    * Resolves the sender's display name. A cached user wins, except that a display flag of "1"
    * selects the name carried in the message itself. Without a cache entry, three fixed uid values
    * under cid 10000 map to localized built-in names, and anything else falls back to the
    * message's sender name.
    */
   private static String getMsgSenderName(Msg msg) {
      UserInfo cachedUser = AppCache.getCachedUserDetail(msg.getScid(), msg.getSuid());
      if (cachedUser != null) {
         return "1".equals(msg.getDisplay()) ? msg.getSname() : cachedUser.getName();
      } else if ("10000".equals(msg.getScid()) && "10000".equals(msg.getSuid())) {
         return LanguageUtil.getTextFromId("109822", "系统小助手");
      } else if ("10004".equals(msg.getSuid()) && "10000".equals(msg.getScid())) {
         return LanguageUtil.getTextFromId("207369", "审批机器人");
      } else {
         return "10005".equals(msg.getSuid()) && "10000".equals(msg.getScid()) ? LanguageUtil.getTextFromId("149380", "文件小助手") : msg.getSname();
      }
   }

   /**
    * Brief with no extra prefix and an empty group id, so the forwarded-notice check compares the
    * notice's group id against "".
    */
   private static String getChatMsgBrief(Msg msg, ConversationType type) {
      return getChatMsgBrief(msg, type, "", "");
   }

   /**
    * Builds a one-line preview as sender prefix + caller prefix + "[type]" + detail text. A null
    * message yields the localized unsupported-type text instead. The group id is used only to tell
    * a notice forwarded from another group from one that belongs to this group.
    */
   private static String getChatMsgBrief(Msg msg, ConversationType type, String prefix, String groupId) {
      if (msg != null) {
         String senderName = "";
         boolean showSender;
         // The sender is shown for SYSTEM and OTHER_TEAM conversations, and for GROUP messages
         // that are not revoke, notification or shake messages; private and secret private chats
         // never show it.
         if (type != ConversationType.SYSTEM && type != ConversationType.OTHER_TEAM && (type != ConversationType.GROUP || !needSenderName(msg))) {
            showSender = false;
         } else {
            showSender = true;
         }

         if (showSender) {
            senderName = getMsgSenderName(msg);
         }

         String senderPrefix = "";
         // A name made only of whitespace gives no prefix, so the preview never starts with a bare
         // ": ".
         if (senderName != null && !TextUtils.isEmpty(senderName.trim())) {
            senderPrefix = senderName + ": ";
         }

         int msgType = NumberUtil.parseInt(msg.getType());
         String typeString = "";
         // Plain text and rich text get no bracketed label, and neither do revoke, notification or
         // shake messages, since needDisplayType also requires needSenderName.
         if (needDisplayType(msg)) {
            typeString = MsgTypeS.getTypeString(msg);
         }

         String typeLabel = TextUtils.isEmpty(typeString) ? "" : "[" + typeString + "]";

         // The try block guards the long call chain: an empty data list (get(0) throws) or a
         // notice without a group id is caught and leaves typeLabel as it was.
         try {
            // A notice forwarded from another group gets a distinct label
            if (19 == msgType && msg.getDt() != null && msg.getDt().get(0) != null && msg.getDt().get(0).getAno() != null && !msg.getDt().get(0).getAno().getGroupId().equals(groupId)) {
               typeLabel = "[" + LanguageUtil.getTextFromId("107391", "群聊的公告") + "]";
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Types outside needMsgDetail show only the label in non-system conversations, e.g. "Ann:
         // " + prefix + "[label]" with no body text.
         if (type != ConversationType.SYSTEM && type != ConversationType.OTHER_TEAM && !needMsgDetail(msg)) {
            return senderPrefix + prefix + typeLabel;
         }

         // getMsgTxt may return null-free text only; trim removes the padding that templates can
         // leave before the label check below.
         String detail = getMsgTxt(msg).trim();
         // getMsgTxt can already begin with the same label for these types, and removing it avoids
         // a doubled "[label][label]name". String.replace removes every occurrence of the label,
         // not only the leading one; an empty label leaves the text unchanged.
         if ((msgType == MsgTypeS.entity || msgType == MsgTypeS.location || msgType == MsgTypeS.file || msgType == MsgTypeS.txt_img) && detail.startsWith(typeLabel)) {
            detail = detail.replace(typeLabel, "");
         }

         // Group shares whose text already starts with the label are returned as they are, without
         // adding the label a second time.
         if (msgType == MsgTypeS.group_share && detail.startsWith(typeLabel)) {
            return senderPrefix + prefix + detail;
         }

         return senderPrefix + prefix + typeLabel + detail;
      } else {
         return LanguageUtil.getTextFromId("93290", "暂不支持该消息类型");
      }
   }

   /**
    * Types whose text body is appended after the label; in SYSTEM and OTHER_TEAM conversations the
    * body is appended for every type.
    */
   private static boolean needMsgDetail(Msg msg) {
      int msgType = NumberUtil.parseInt(msg.getType());
      return msgType == MsgTypeS.txt || msgType == MsgTypeS.revoke || msgType == 12 || msgType == MsgTypeS.shake || msgType == MsgTypeS.rich_txt || msgType == MsgTypeS.notification || msgType == MsgTypeS.file || msgType == MsgTypeS.entity || msgType == MsgTypeS.notice || msgType == MsgTypeS.location || msgType == MsgTypeS.txt_img || msgType == MsgTypeS.internation || msgType == MsgTypeS.group_share || msgType == MsgTypeS.group_solitaire || msgType == MsgTypeS.add_noe;
   }

   /**
    * Revoke, notification and shake messages read as full sentences, so they take neither a sender
    * prefix nor a type label.
    */
   private static boolean needSenderName(Msg msg) {
      return !isRevokeMsg(msg) && !isNotificationMsg(msg) && !isShakeMsg(msg);
   }

   private static boolean needDisplayType(Msg msg) {
      return !isTxtMsg(msg) && !isRichTxtMsg(msg) && needSenderName(msg);
   }

   /**
    * Types are compared as strings, so "1" matches but a value such as "01" does not.
    */
   private static boolean isTxtMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(1));
   }

   private static boolean isRichTxtMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(26));
   }

   private static boolean isAddOneMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(25));
   }

   /**
    * Either the current type or the backup type equal to 10 marks a revoke, so a message still
    * counts as revoked after its type field has been replaced.
    */
   private static boolean isRevokeMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(10)) || TextUtils.equals(msg.getTypeBak(), String.valueOf(10));
   }

   private static boolean isShakeMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(11));
   }

   private static boolean isNotificationMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(14));
   }

   private static boolean isImgTxtMsg(Msg msg) {
      return TextUtils.equals(msg.getType(), String.valueOf(6));
   }

   /**
    * Turns a session's stored title, which holds a JSON-serialized Msg, into its list subtitle.
    * session.info must be non-null because the title is read from it first. Empty titles give "",
    * secret sessions (session_type SINGLE_SECRET_SESSION or secret 1) give the fixed secret
    * subtitle, and any parse or formatting exception returns the raw title.
    */
   public static String getSessionSubTitle(IMSession session) {
      String title = session.info.title;
      if (TextUtils.isEmpty(title)) {
         return "";
      } else if (session.info != null && (session.info.session_type == SessionType.SINGLE_SECRET_SESSION || session.info.secret == 1)) {
         return ResourcesUtils.getSecretConversationSubTitle();
      } else {
         try {
            Msg msg = GsonUtil.getObjectForParser(title, Msg.class);
            // Missing sender ids in the parsed message are filled from the session's from-user, so
            // getMsgSenderName can find the cached user for the prefix.
            User fromUser = session.info.fuser;
            if (fromUser != null && msg != null) {
               if (TextUtils.isEmpty(msg.getSuid())) {
                  msg.setSuid(fromUser.getUid());
               }

               if (TextUtils.isEmpty(msg.getScid())) {
                  msg.setScid(fromUser.getCid());
               }
            }

            String dingPrefix = "";
            // Tf values "1" and "3" mark a ding message, which places the ding prefix after the
            // sender name and before the type label.
            if (msg != null && !TextUtils.isEmpty(msg.getTf()) && ("1".equals(msg.getTf()) || "3".equals(msg.getTf()))) {
               dingPrefix = Utils.getDingPrefix();
            }

            // The group id is concatenated into a string so the forwarded-notice check in
            // getChatMsgBrief can compare it with the notice's string group id.
            return getChatMsgBrief(msg, getConversationType(session.info.session_type), dingPrefix, "" + session.info.group_id);
         } catch (Exception e) {
            e.printStackTrace();
            return title;
         }
      }
   }

   /**
    * Maps session_type codes to conversation types: 1 is PRIVATE, 4 SYSTEM, 5 OTHER_TEAM and 9
    * SECRET_PRIVATE; 2, 3, 6, 7, 8 and every unlisted value map to GROUP.
    */
   private static ConversationType getConversationType(int sessionType) {
      switch(sessionType) {
      case 1:
         return ConversationType.PRIVATE;
      case 2:
      case 3:
      case 6:
      default:
         return ConversationType.GROUP;
      case 4:
         return ConversationType.SYSTEM;
      case 5:
         return ConversationType.OTHER_TEAM;
      case 7:
         return ConversationType.GROUP;
      case 8:
         return ConversationType.GROUP;
      case 9:
         return ConversationType.SECRET_PRIVATE;
      }
   }

   /**
    * Parses a JSON message and briefs it as a GROUP conversation. A non-empty backup type other
    * than 1 replaces the current type first, e.g. type "1" with typeBak "10" is briefed as a
    * revoke. Empty input returns "".
    */
   public static String getChatMsgBrief(String json) {
      if (TextUtils.isEmpty(json)) {
         return "";
      } else {
         Msg msg = GsonUtil.getObject(json, Msg.class);
         if (!TextUtils.isEmpty(msg.getTypeBak()) && NumberUtil.parseInt(msg.getTypeBak()) != 1) {
            msg.setType(msg.getTypeBak());
         }

         return getChatMsgBrief(msg, ConversationType.GROUP);
      }
   }

   /**
    * The ".self" template suffix is requested only when the current user sent a shake, revoke or
    * type-12 message; the sender-is-me flag is also passed on as isSelf.
    */
   public static String getMsgTxt(Msg msg) {
      int msgType = NumberUtil.parseInt(msg.getType());
      boolean useSelfTemplate = false;
      if (msg.senderIsMe() && (msgType == MsgTypeS.shake || msgType == MsgTypeS.revoke || msgType == 12)) {
         useSelfTemplate = true;
      }

      return getMsgTxt(msg, msg.senderIsMe(), useSelfTemplate);
   }

   /**
    * Same suffix selection as getMsgTxt, but the text is resolved through the numeric id18n
    * templates used by getMsgTxtContent2.
    */
   public static String getMsgTxtbyId18N(Msg msg) {
      int msgType = NumberUtil.parseInt(msg.getType());
      boolean useSelfTemplate = false;
      if (msg.senderIsMe() && (msgType == MsgTypeS.shake || msgType == MsgTypeS.revoke || msgType == 12)) {
         useSelfTemplate = true;
      }

      return getMsgTxtbyId18N(msg, msg.senderIsMe(), useSelfTemplate);
   }

   /**
    * Reads only the first data value of a non-empty data list. A text value is resolved through
    * getMsgTxtContent2 with the chosen suffix; a notice value without text yields its announcement
    * text; anything else, or an empty list, gives "".
    */
   public static String getMsgTxtbyId18N(Msg msg, boolean isSelf, boolean useSelfTemplate) {
      String result = "";
      if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
         msg.getDt();
         MsgDataValue value = msg.getDt().get(0);
         if (value != null) {
            if (value.getTxt() != null) {
               MsgTxt txt = value.getTxt();
               if (useSelfTemplate) {
                  result = ".self";
               }

               // A k value of "1" overrides any ".self" choice with ".o" when the current user
               // sent the message and ".u" otherwise.
               if ("1".equals(txt.getK())) {
                  if (msg.senderIsMe()) {
                     result = ".o";
                  } else {
                     result = ".u";
                  }
               }

               String content = getMsgTxtContent2(txt, result, isSelf);
               // Notifications (type 14) are always resolved with isSelf false, which switches the
               // id18n to its third-person counterpart.
               if (14 == NumberUtil.parseInt(msg.getType())) {
                  result = getMsgTxtContent2(txt, result, false);
               } else {
                  result = content;
               }
            } else if (NumberUtil.parseInt(msg.getType()) == MsgTypeS.notice) {
               NoticeAno ano = value.getAno();
               if (ano != null) {
                  result = ano.getV();
               }
            }
         }
      }

      return result;
   }

   /**
    * Produces the display text of a message from its first data value, except for rich text (type
    * 26), which concatenates every data value. Text values go through template localization;
    * image-text, entity, file and notice values contribute their title, name or announcement text.
    * A null message or an empty data list gives "".
    */
   public static String getMsgTxt(Msg msg, boolean isSelf, boolean useSelfTemplate) {
      String result = "";
      if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
         msg.getDt();
         // Rich text uses ".self" or no suffix, never ".o" or ".u", and is localized as a single
         // MsgTxt built from the combined subtitle.
         if (msg.getType().equals("26")) {
            String richSubTitle = getRichSubTitle(msg);
            String suffix = useSelfTemplate ? ".self" : result;
            return getMsgTxtContent(new MsgTxt(richSubTitle), suffix, isSelf);
         }

         MsgDataValue value = msg.getDt().get(0);
         if (value != null) {
            if (value.getTxt() != null) {
               MsgTxt txt = value.getTxt();
               if (useSelfTemplate) {
                  result = ".self";
               }

               // A k value of "1" replaces the ".self" suffix with ".o" for the sender and ".u"
               // for everyone else.
               if ("1".equals(txt.getK())) {
                  if (msg.senderIsMe()) {
                     result = ".o";
                  } else {
                     result = ".u";
                  }
               }

               // For a revoke (type 10) that carries exactly two kvs, the template depends on the
               // original sender named in ou. If that is the revoking sender, the key becomes
               // im.chat.b; otherwise it becomes im.chat.recall, with suffix ".self.b" when the
               // original sender is the logged-in user. These setI18n calls modify the message's
               // own MsgTxt.
               if (10 == NumberUtil.parseInt(msg.getType())) {
                  Map<String, String> kvs = txt.getKvs();
                  if (kvs != null && kvs.size() == 2) {
                     OriginSender originSender = txt.getOu();
                     if (originSender != null && originSender.getC().equals(msg.getScid()) && originSender.getU().equals(msg.getSuid())) {
                        txt.setI18n("im.chat.b");
                     } else {
                        txt.setI18n("im.chat.recall");
                        if (originSender != null && SharedPreferencesUtil.getLoginCid().equals(originSender.getC()) && SharedPreferencesUtil.getLoginUid().equals(originSender.getU())) {
                           result = ".self.b";
                        }
                     }
                  }
               }

               String content = getMsgTxtContent(txt, result, isSelf);
               // Notifications (type 14) are rendered in the third person regardless of isSelf.
               if (14 == NumberUtil.parseInt(msg.getType())) {
                  content = getMsgTxtContent(txt, result, false);
               }

               // For group shares, t "2" returns the group name stored under key "n" of the g map
               // straight away. Otherwise an English invite sentence is capitalized, e.g. "Ann
               // invites you to join the group" becomes "Ann Invites you to join the group".
               if (NumberUtil.parseInt(msg.getType()) == MsgTypeS.group_share) {
                  ArrayList<MsgDataValue> dataValues = msg.getDt();
                  if (dataValues != null && !dataValues.isEmpty()) {
                     MsgDataValue first = dataValues.get(0);
                     if (first != null && first.getTxt() != null && "2".equals(first.getTxt().getT())) {
                        Map<String, String> groupInfo = first.getTxt().getG();
                        if (groupInfo != null) {
                           return groupInfo.get("n");
                        }
                     }
                  }

                  if (content.endsWith("invites you to join the group")) {
                     return content.replace("invites", "Invites");
                  }
               }

               result = content;
            } else if (isImgTxtMsg(msg) && value.getTl() != null) {
               result = value.getTl().getT();
            } else if (NumberUtil.parseInt(msg.getType()) == MsgTypeS.entity) {
               MsgEntity entity = value.getEntity();
               if (entity != null) {
                  result = entity.getNm();
               }
            } else if (NumberUtil.parseInt(msg.getType()) == MsgTypeS.file) {
               MsgFile file = value.getFile();
               if (file != null) {
                  result = file.getNm();
               }
            } else if (NumberUtil.parseInt(msg.getType()) == MsgTypeS.notice) {
               NoticeAno ano = value.getAno();
               if (ano != null) {
                  result = ano.getV();
               }
            }
         }
      }

      return result;
   }

   /**
    * Localizes a text value with no template suffix.
    */
   public static String getMsgTxtContent(MsgTxt txt, boolean isSelf) {
      return getMsgTxtContent(txt, "", isSelf);
   }

   /**
    * Localizes a MsgTxtV. A null value gives "", and a missing i18n key or null kvs gives null
    * rather than "". A value for %UNAME% skips the template and returns the stored vv text, with
    * the %NAME% value's literal text swapped for the localized "you". Otherwise every kv
    * placeholder in the template is replaced, and a missing template returns vv.
    */
   public static String getMsgTxtVContent(MsgTxtV txtV) {
      if (txtV == null) {
         return "";
      }

      String you = LanguageUtil.getTextFromId("66141", "您");
      String template;
      if (!TextUtils.isEmpty(txtV.getI18n()) && txtV.getKvs() != null) {
         template = ImMultiLanguageMemoryCache.getTemplate(txtV.getI18n(), txtV.getId18n());
         if (!TextUtils.isEmpty(template)) {
            if (!TextUtils.isEmpty((CharSequence) txtV.getKvs().get("%UNAME%"))) {
               String text = txtV.getVv();
               // e.g. vv "Ann added Bob" with %NAME% "Ann" becomes "<you> added Bob"; every
               // literal occurrence of "Ann" in the text is replaced.
               return !TextUtils.isEmpty((CharSequence) txtV.getKvs().get("%NAME%"))
                     ? text.replace((CharSequence) txtV.getKvs().get("%NAME%"), you) : text;
            }

            for (Map.Entry<String, String> entry : txtV.getKvs().entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();

               try {
                  // %TIME% values are numbers parsed as Long and formatted as a date; a
                  // non-numeric value throws, the exception is swallowed, and the raw value is
                  // inserted instead.
                  if ("%TIME%".equals(key)) {
                     value = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(value));
                  }
               } catch (Exception e) {
               }

               // %NAME% always becomes "you" here, except for the im.user.group.add template,
               // which keeps the real name.
               if ("%NAME%".equals(key) && !"im.user.group.add".equalsIgnoreCase(txtV.getI18n())) {
                  value = you;
               }

               // Replacements run in the kvs map's iteration order, one placeholder key at a time.
               template = template.replace(key, value);
            }
         } else {
            template = txtV.getVv();
         }
      } else {
         template = null;
      }

      return template;
   }

   /**
    * This rewrites content, v and kvs with current cached names and returns true when anything
    * changed. It expects nameData and the cached users to be non-null. The old names are matched
    * literally.
    */
   public static boolean getMsgJvsContent(MsgTxt txt, UIMessage message) {
      boolean changed = false;
      if (txt.getKvs() != null && txt.getJvs() != null) {
         Map<String, String> kvs = txt.getKvs();
         JvsData jvs = txt.getJvs();
         JvsUser nameData = jvs.getNameData();
         List<JvsUser> unameData = jvs.getUnameData();
         UserInfo cachedUser = AppCache.getCachedUserDetail(nameData.getC(), nameData.getU());
         String name = kvs.get("%NAME%");
         String unames = kvs.get("%UNAME%");
         // The %NAME% value is refreshed only when the cached name is non-empty and differs, and
         // the message's display flag is not "1". Example: content "Ann joined" with old name
         // "Ann" and cached name "Anna" becomes "Anna joined", and kvs and v are updated to match.
         // message.message and its raw Msg must be non-null.
         if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cachedUser.getName()) && !cachedUser.getName().equals(name) && !"1".equals(message.message.getMsgO().getDisplay())) {
            message.content = message.content.replaceFirst(Pattern.quote(name), Matcher.quoteReplacement(cachedUser.getName()));
            txt.setV(message.content);
            kvs.put("%NAME%", cachedUser.getName());
            changed = true;
         }

         // The user list is rebuilt from the cache twice, joined with "、" for comparison and with
         // "," for storage; users whose cached name is empty are skipped. For cached names Ann and
         // Bob this gives "Ann、Bob" and "Ann,Bob".
         if (!TextUtils.isEmpty(unames) && unameData != null && !unameData.isEmpty()) {
            StringBuffer displayNames = new StringBuffer();
            StringBuffer joinedNames = new StringBuffer();

            for (int i = 0; i < unameData.size(); ++i) {
               JvsUser user = unameData.get(i);
               UserInfo cachedUnameUser = AppCache.getCachedUserDetail(user.getC(), user.getU());
               if (!TextUtils.isEmpty(cachedUnameUser.getName())) {
                  displayNames.append(cachedUnameUser.getName());
                  joinedNames.append(cachedUnameUser.getName());
                  if (i != unameData.size() - 1) {
                     displayNames.append("、");
                     joinedNames.append(",");
                  }
               }
            }

            // A stored value equal to either joined form means nothing changed. Otherwise the
            // first occurrence in content is swapped, the comma form is stored as %UNAME%, and the
            // method returns true at once.
            if (!unames.equals(displayNames.toString()) && !unames.equals(joinedNames.toString())) {
               message.content = message.content.replaceFirst(Pattern.quote(unames), Matcher.quoteReplacement(joinedNames.toString()));
               kvs.put("%UNAME%", joinedNames.toString());
               txt.setV(message.content);
               return true;
            }
         }
      }

      return changed;
   }

   /**
    * Core text localization. Without i18n identifiers, or with null kvs, it returns the raw v
    * text, with mentions expanded when aus is present. Otherwise it fetches the template for i18n
    * plus suffix (id18n as the second key), strips backslashes and substitutes the kv
    * placeholders; a missing template falls back to v. It can modify the MsgTxt: a null i18n
    * becomes "", and kv values bound to links are overwritten with their localized text.
    */
   private static String getMsgTxtContent(MsgTxt txt, String suffix, boolean isSelf) {
      if (txt == null) {
         return "";
      }

      String you = LanguageUtil.getTextFromId("66141", "您");
      String content;
      // && binds tighter than ||, so raw text is used when both identifiers are empty, or whenever
      // kvs is null.
      if (TextUtils.isEmpty(txt.getId18n()) && TextUtils.isEmpty(txt.getI18n()) || txt.getKvs() == null) {
         content = txt.getV();
         ArrayList<Aus> aus = txt.getAus();
         if (aus != null && !aus.isEmpty()) {
            content = getAtStringMsg(txt);
         }
      } else {
         if (txt.getI18n() == null) {
            txt.setI18n("");
         }

         String template = ImMultiLanguageMemoryCache.getTemplate(txt.getI18n() + suffix, txt.getId18n());
         if (!TextUtils.isEmpty(template)) {
            if (txt.getKvs() != null && txt.getKvs().containsKey("%UNAME%") && TextUtils.equals(LanguageUtil.getTextFromId("174058", "统计助手"), (CharSequence) txt.getKvs().get("%UNAME%"))) {
               txt.getKvs().put("%UNAME%", LanguageUtil.getTextFromId("174058", "统计助手"));
            }

            // The regex "\\\\" matches one backslash, so every backslash in the template is
            // removed.
            content = template.replaceAll("\\\\", "");
            // In the sender's own view with a %UNAME% value, only %UNAME% is filled and, when a
            // %NAME% value exists, %NAME% becomes "you"; the method returns here and other
            // placeholders stay as the template has them.
            if (isSelf && !TextUtils.isEmpty((CharSequence) txt.getKvs().get("%UNAME%"))) {
               String replaced = content.replace("%UNAME%", (CharSequence) txt.getKvs().get("%UNAME%"));
               return !TextUtils.isEmpty((CharSequence) txt.getKvs().get("%NAME%"))
                     ? replaced.replace("%NAME%", you) : replaced;
            }

            // When %NAME% and %UNAME% are both present but empty and jvs names a user, %NAME% is
            // filled from the user cache followed by a space, and the result is returned before
            // any other placeholder is replaced. A cache miss falls through to the general loop
            // below.
            if (content.contains("%NAME%") && txt.getKvs().containsKey("%NAME%") && txt.getKvs().containsKey("%UNAME%")
                  && TextUtils.isEmpty((CharSequence) txt.getKvs().get("%UNAME%"))
                  && TextUtils.isEmpty((CharSequence) txt.getKvs().get("%NAME%")) && txt.getJvs() != null) {
               JvsUser nameData = txt.getJvs().getNameData();
               if (nameData != null) {
                  UserInfo cachedUser = AppCache.getCachedUserDetail(nameData.getC(), nameData.getU());
                  if (cachedUser != null) {
                     return content.replace("%NAME%", cachedUser.getName() + " ");
                  }
               }
            }

            // Values bound to a link item are replaced by their localized text
            if (txt.getLk() != null && !txt.getLk().isEmpty() && txt.getKvs() != null && !txt.getKvs().isEmpty()) {
               // The kvs map is modified in place, so the localized value stays in the message
               // model for later calls.
               Map<String, LkItem> links = txt.getLk();
               Map<String, String> kvs = txt.getKvs();

               for (Map.Entry<String, LkItem> entry : links.entrySet()) {
                  String key = entry.getKey();
                  if (kvs.containsKey(key)) {
                     String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(entry.getValue().id18n);
                     if (!TextUtils.isEmpty(id18nTemplate)) {
                        kvs.put(key, id18nTemplate);
                     }
                  }
               }
            }

            for (Map.Entry<String, String> entry : txt.getKvs().entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();

               try {
                  // %TIME% values are parsed as Long and formatted; on a parse failure the
                  // exception is swallowed and the raw value is inserted.
                  if ("%TIME%".equals(key)) {
                     value = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(value));
                  }
               } catch (Exception e) {
               }

               // %NAME% becomes "you" only in the self view, and never for the im.user.group.add
               // template.
               if (isSelf && "%NAME%".equals(key) && !"im.user.group.add".equalsIgnoreCase(txt.getI18n())) {
                  value = you;
               }

               content = content.replace(key, value);
            }

            // The im.v.call template gets the t field appended after a space.
            if ("im.v.call".equals(txt.getI18n())) {
               content = content + " " + txt.getT();
            }
         } else {
            content = txt.getV();
         }
      }

      return content;
   }

   /**
    * Resolves text through the numeric id18n template only and does no placeholder substitution.
    * Without an id18n it returns v, with mentions expanded when aus is present; with an id18n
    * whose template is missing it returns v unchanged.
    */
   private static String getMsgTxtContent2(MsgTxt txt, String suffix, boolean isSelf) {
      if (txt == null) {
         return "";
      } else {
         LanguageUtil.getTextFromId("66141", "您");
         String id18n = txt.getId18n();
         // Without the sender's perspective, use the matching third-person templates
         if (!isSelf) {
            // e.g. id18n 103876 becomes 103877 when isSelf is false. The later 103871 check reads
            // txt.getId18n(), the unmapped value.
            if ("103876".equals(id18n)) {
               id18n = "103877";
            } else if ("103875".equals(id18n) || "107631".equals(id18n)) {
               id18n = "103872";
            } else if ("103869".equals(id18n)) {
               id18n = "103870";
            }
         }

         String content;
         if (!TextUtils.isEmpty(id18n)) {
            String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(id18n);
            if (!TextUtils.isEmpty(id18nTemplate)) {
               content = id18nTemplate.replaceAll("\\\\", "");
               if ("103871".equals(txt.getId18n())) {
                  content = content + " " + txt.getT();
               }
            } else {
               content = txt.getV();
            }
         } else {
            content = txt.getV();
            ArrayList<Aus> aus = txt.getAus();
            if (aus != null && !aus.isEmpty()) {
               content = getAtStringMsg(txt);
            }
         }

         return content;
      }
   }

   /**
    * Fills an id18n template from jvs user data. For each user a cached name is preferred, with
    * the raw uid used on a cache miss; kvs values are used only for placeholders the jvs data left
    * empty. An empty id18n or a missing template returns defaultText. Example: a name user cached
    * as Ann and two uname users, one cached as Bob and one uncached with uid 42, give %NAME% = Ann
    * and %UNAME% = Bob,42.
    */
   public static String formatJvsKvsStr(String id18n, JvsData data, Map<String, String> kvs, String defaultText) {
      if (TextUtils.isEmpty(id18n)) {
         return defaultText;
      } else {
         String template = ImMultiLanguageMemoryCache.getId18nTemplate(id18n);
         if (!TextUtils.isEmpty(template)) {
            String name = null;
            String unames = null;
            String unum = null;
            if (data != null) {
               JvsUser nameData = data.getNameData();
               if (nameData != null) {
                  UserInfo cachedUser = AppCache.getCachedUserDetail(nameData.getC(), nameData.getU());
                  // A cached user with an empty name leaves name empty, so the %NAME% value from
                  // kvs is used further down.
                  name = cachedUser == null ? nameData.getU() : cachedUser.getName();
               }

               List<JvsUser> unameData = data.getUnameData();
               if (unameData != null && unameData.size() > 0) {
                  StringBuilder builder = new StringBuilder();

                  for (int i = 0; i < unameData.size(); ++i) {
                     UserInfo cachedUser = AppCache.getCachedUserDetail(unameData.get(i).getC(), unameData.get(i).getU());
                     builder.append(cachedUser == null ? unameData.get(i).getU() : cachedUser.getName());
                     if (i != unameData.size() - 1) {
                        builder.append(",");
                     }
                  }

                  unames = builder.toString();
               }

               if (!TextUtils.isEmpty(data.getUnum())) {
                  unum = data.getUnum();
               }
            }

            if (kvs != null) {
               if (TextUtils.isEmpty(name) && kvs.containsKey("%NAME%")) {
                  name = kvs.get("%NAME%");
               }

               if (TextUtils.isEmpty(unames) && kvs.containsKey("%UNAME%")) {
                  unames = kvs.get("%UNAME%");
               }

               if (TextUtils.isEmpty(unum) && kvs.containsKey("%UNUM%")) {
                  unum = kvs.get("%UNUM%");
               }
            }

            if (!TextUtils.isEmpty(name)) {
               template = template.replace("%NAME%", name);
            }

            if (!TextUtils.isEmpty(unames)) {
               template = template.replace("%UNAME%", unames);
            }

            return !TextUtils.isEmpty(unum) ? template.replace("%UNUM%", unum) : template;
         } else {
            return defaultText;
         }
      }
   }

   /**
    * Strips every resolvable mention placeholder from the first data value's text (or its notice
    * text) and records one AtLink per stripped match. Placeholders whose id is not in aus, or
    * whose aus type is not 1 to 4, stay in the text. A null message or an empty data list gives
    * empty content with null links; exceptions are printed and the partial result is returned.
    */
   public static AtContent getMsgRemoveAtContent(Msg msg) {
      List<Aus> ausList = null;
      if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
         ArrayList<MsgDataValue> dataValues = msg.getDt();
         int offset = 0;
         MsgDataValue value = dataValues.get(0);
         if (value != null) {
            String content;
            if (value.getTxt() != null) {
               MsgTxt txt = value.getTxt();
               content = txt.getV();
               ausList = txt.getAus();
            } else if (value.getAno() != null) {
               NoticeAno ano = value.getAno();
               content = ano.getV();
               ausList = ano.getAus();
            } else {
               content = "";
            }

            String loginCid = SharedPreferencesUtil.getLoginCid();
            List<AtLink> atLinks = new ArrayList<>();
            if (ausList != null) {
               try {
                  if (!ausList.isEmpty()) {
                     // Indexes aus by id; for duplicate ids the last entry wins.
                     Map<String, Aus> ausById = new ArrayMap<>();
                     for (Aus aus : ausList) {
                        ausById.put(aus.getId(), aus);
                     }

                     Matcher matcher = AT_PATTERN.matcher(content);
                     while (matcher.find()) {
                        // The matched text is ":@" + id + ";", so dropping the first two
                        // characters and the last one leaves the id, e.g. ":@42;" gives "42".
                        String id = matcher.group().substring(2, matcher.group().length() - 1);
                        Aus aus = ausById.get(id);
                        if (aus != null) {
                           AtTarget atTarget;
                           // Type 1 is a user target (an empty cid falls back to the login cid),
                           // type 2 a group target or, for cid 10000 with id 88, the at-all
                           // target, type 3 a department target and type 4 an entity member
                           // target; any other type skips this match.
                           if ("1".equals(aus.getT())) {
                              atTarget = AtTarget.getAtUserTarget(TextUtils.isEmpty(aus.getCid()) ? loginCid : aus.getCid(), aus.getId(), aus.getNm());
                           } else if ("2".equals(aus.getT())) {
                              if (TextUtils.equals(aus.getCid(), "10000") && TextUtils.equals(aus.getId(), "88")) {
                                 atTarget = AtTarget.getAtAllTarget();
                              } else {
                                 atTarget = AtTarget.getAtGroupTarget(aus.getCid(), aus.getId(), aus.getNm());
                              }
                           } else if ("3".equals(aus.getT())) {
                              atTarget = AtTarget.getAtDepartmentTarget(aus.getCid(), aus.getId(), aus.getNm());
                           } else {
                              if (!"4".equals(aus.getT())) {
                                 continue;
                              }

                              atTarget = AtTarget.getAtEntityMemberTarget();
                           }

                           String name = atTarget.name;
                           // Start and end use the same arithmetic as getMsgAtContent, based on
                           // the length of the target name rather than on the removed text. The
                           // matcher walks the original text, so a repeated id adds one AtLink for
                           // each occurrence, although the first replace already removed every
                           // copy.
                           int lengthDiff = id.length() + 2 - name.length();
                           // The form with the trailing space is tried first, so ":@42; " is
                           // removed as a whole and no double space is left.
                           if (content.contains(":@" + id + "; ")) {
                              content = content.replace(":@" + id + "; ", "");
                           } else if (content.contains(":@" + id + ";")) {
                              content = content.replace(":@" + id + ";", "");
                           }

                           int start = matcher.start() - offset;
                           offset += lengthDiff;
                           int end = matcher.end() - offset + 1;
                           atLinks.add(new AtLink(atTarget, start, end));
                        }
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            return new AtContent(content, atLinks);
         }
      }

      return new AtContent("", null);
   }

   /**
    * Expands mentions in the first data value; a null message or an empty data list gives empty
    * content with null links.
    */
   public static AtContent getMsgAtContent(Msg msg) {
      if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
         return getAtContentByMsgDtIdToName(msg.getDt().get(0));
      }

      return new AtContent("", null);
   }

   /**
    * Text values have HTML entities unescaped before mentions are resolved; notice text is used as
    * stored. A value with neither text nor notice resolves an empty string.
    */
   public static AtContent getAtContentByMsgDtIdToName(MsgDataValue value) {
      ArrayList<Aus> ausList = null;
      String content = "";
      if (value != null) {
         if (value.getTxt() != null) {
            MsgTxt txt = value.getTxt();
            content = StringUtil.unescapeHtml4(txt.getV());
            ausList = txt.getAus();
         } else if (value.getAno() != null) {
            NoticeAno ano = value.getAno();
            content = ano.getV();
            ausList = ano.getAus();
         }

         return getMsgAtContent(content, ausList);
      }

      return new AtContent("", null);
   }

   public static String getAtUidByMsgDtNameToId(MsgTxt txt) {
      if (txt == null) {
         return null;
      } else if (txt.getAus() != null && !txt.getAus().isEmpty()) {
         ArrayList<Aus> ausList = txt.getAus();
         List<AtTarget> targets = new ArrayList<>();

         for (Aus aus : ausList) {
            String name = aus.getNm();
            String id = aus.getId();
            String cid = aus.getCid();
            if (cid.equals("10000") && id.equals("88")) {
               targets.add(AtTarget.getAtAllTarget());
            } else {
               targets.add(AtTarget.getAtUserTarget(cid, id, name));
            }
         }

         return getReformatAtText(txt.getV(), targets);
      } else {
         return txt.getV();
      }
   }

   public static String getReformatAtText(String text, List<AtTarget> targets) {
      for (AtTarget target : targets) {
         // Each target replaces only its first "@name " occurrence, matched literally. Targets
         // are applied in list order, so duplicates consume successive mentions.
         text = text.replaceFirst(Pattern.quote("@" + target.name + " "), ":@" + target.id + "; ");
      }

      return text;
   }

   public static AtContent getMsgAtContent(String content, List<Aus> ausList) {
      String loginCid = SharedPreferencesUtil.getLoginCid();
      List<AtLink> atLinks = new ArrayList<>();
      if (ausList != null) {
         try {
            if (!ausList.isEmpty()) {
               Map<String, Aus> ausById = new ArrayMap<>();
               for (Aus aus : ausList) {
                  ausById.put(aus.getId(), aus);
               }

               Matcher matcher = AT_PATTERN.matcher(content);
               int offset = 0;

               while (matcher.find()) {
                  // For ":@42;" this yields "42".
                  String id = matcher.group().substring(2, matcher.group().length() - 1);
                  Aus aus = ausById.get(id);
                  if (aus != null) {
                     AtTarget atTarget;
                     if ("1".equals(aus.getT())) {
                        atTarget = AtTarget.getAtUserTarget(TextUtils.isEmpty(aus.getCid()) ? loginCid : aus.getCid(), aus.getId(), aus.getNm());
                     } else if ("2".equals(aus.getT())) {
                        if (TextUtils.equals(aus.getCid(), "10000") && TextUtils.equals(aus.getId(), "88")) {
                           atTarget = AtTarget.getAtAllTarget();
                        } else {
                           atTarget = AtTarget.getAtGroupTarget(aus.getCid(), aus.getId(), aus.getNm());
                        }
                     } else if ("3".equals(aus.getT())) {
                        atTarget = AtTarget.getAtDepartmentTarget(aus.getCid(), aus.getId(), aus.getNm());
                     } else {
                        if (!"4".equals(aus.getT())) {
                           continue;
                        }

                        atTarget = AtTarget.getAtEntityMemberTarget();
                     }

                     String name = atTarget.name;
                     // offset keeps the running length change of the mentions already handled, so
                     // start and end are moved from positions in the original text to positions in
                     // the rewritten text.
                     int lengthDiff = id.length() + 2 - name.length();
                     // The trailing-space form is tried first so ":@42; " is replaced as a whole;
                     // either form becomes "@name " with exactly one space.
                     if (content.contains(":@" + id + "; ")) {
                        content = content.replace(":@" + id + "; ", "@" + name + " ");
                     } else if (content.contains(":@" + id + ";")) {
                        content = content.replace(":@" + id + ";", "@" + name + " ");
                     }

                     int start = matcher.start() - offset;
                     offset += lengthDiff;
                     int end = matcher.end() - offset + 1;
                     atLinks.add(new AtLink(atTarget, start, end));
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return new AtContent(content, atLinks);
   }

   public static String getAtStringMsg(MsgTxt txt) {
      Matcher matcher = AT_PATTERN.matcher(txt.getV());
      List<String> handledIds = new ArrayList<>();
      String content = txt.getV();

      while (matcher.find()) {
         String id = matcher.group().substring(2, matcher.group().length() - 1);
         if (!handledIds.contains(id)) {
            handledIds.add(id);

            for (Aus aus : txt.getAus()) {
               if (aus.getId().equals(id)) {
                  content = content.replace(":@" + id + ";", "@" + aus.getNm());
                  break;
               }
            }
         }
      }

      return content;
   }

   /**
    * Titles that start with "{" are parsed as DefaultKeyValues. With an i18n key, the
    * current-language default value is returned when present, otherwise the cached template for
    * i18n and id18n. Plain titles, JSON without an i18n key and parse failures return the title
    * itself; null becomes "".
    */
   public static String getSessionTitle(String title) {
      if (title == null) {
         title = "";
      }

      try {
         if (title.startsWith("{")) {
            DefaultKeyValues keyValues = GsonUtil.getObject(title, DefaultKeyValues.class);
            if (!TextUtils.isEmpty(keyValues.getI18n())) {
               I18NKeyValues defaultValues = keyValues.getDefaultX();
               if (defaultValues != null) {
                  String current = defaultValues.getCurrentNullable();
                  if (!TextUtils.isEmpty(current)) {
                     return current;
                  }
               }

               return ImMultiLanguageMemoryCache.getTemplate(keyValues.getI18n(), keyValues.getId18n());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return title;
   }

   /**
    * Summarizes one record of a merged chat-history message. Text and message-block records return
    * their content alone; voice, media and image records return only the bracketed type label;
    * entity records use the entity type name as the label. Group shares add the card, topic or
    * group-share label unless the content already starts with it, and other types append content
    * to the type label.
    */
   public static String getMessageSummary(UIChatRecord record) {
      int messageType = record.messageType;
      long moduleType = record.moduleType;
      String content = record.content;
      String typeLabel = String.format("[%s]", ResourcesUtils.getTypeString(messageType));
      if (messageType == UIMessageType.TYPE_TXT || messageType == UIMessageType.TYPE_MSG_BLOCK) {
         return content;
      } else if (messageType != UIMessageType.TYPE_VOICE && messageType != UIMessageType.TYPE_MEDIA && messageType != UIMessageType.TYPE_IMG) {
         if (messageType == UIMessageType.TYPE_ENTITY) {
            return String.format("[%s]", getEntityTypeName(moduleType)) + content;
         } else if (messageType == UIMessageType.TYPE_GROUP_SHARE) {
            if (record.msgShareType == 1) {
               return !content.startsWith("[" + LanguageUtil.getTextFromId("87574", "名片") + "]") ? String.format("[%s]", LanguageUtil.getTextFromId("87574", "名片")) + content : content;
            } else if (record.msgShareType == 2) {
               return !content.startsWith("[" + LanguageUtil.getTextFromId("57260", "话题") + "]") ? "[" + LanguageUtil.getTextFromId("57260", "话题") + "]" + content : content;
            } else {
               return !content.startsWith("[" + LanguageUtil.getTextFromId("85779", "群分享") + "]") ? "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]" + content : content;
            }
         } else {
            return new StringBuilder().append(typeLabel).append(TextUtils.isEmpty(content) ? "" : content).toString();
         }
      } else {
         return typeLabel;
      }
   }

   /**
    * Concatenates rich-text segments in order: a text segment adds its text, an image segment the
    * localized image label in brackets; a segment with both adds only the text.
    */
   public static String getRichTextShowTxt(MsgObject object) {
      List<FullRichTxt> richTxts = object.getRichTxts();
      StringBuffer buffer = new StringBuffer();
      if (richTxts != null && !richTxts.isEmpty()) {
         for (int i = 0; i < richTxts.size(); ++i) {
            FullRichTxt richTxt = richTxts.get(i);
            if (richTxt.rTxt != null) {
               buffer.append(richTxt.rTxt.getTxt());
            } else if (richTxt.rImg != null) {
               buffer.append("[" + LanguageUtil.getTextFromId("41835", "图片") + "]");
            }
         }
      }

      return buffer.toString();
   }

   /**
    * Ding messages come first whatever their type: ding prefix plus trimmed content. Rich text
    * uses getRichSubTitle; notices, text, message blocks and add-one messages use their content.
    * Other types start from the bracketed type label and add a field specific to their type, and
    * unlisted types keep only the label.
    */
   public static String getMessageSummary(UIMessage message) {
      String summary = String.format("[%s]", ResourcesUtils.getTypeString(message.messageType));
      if (isDingMessage(message)) {
         summary = Utils.getDingPrefix() + message.content.trim();
      } else if (message.messageType == UIMessageType.TYPE_RICH_TXT) {
         summary = getRichSubTitle(message);
      } else if (message.messageType == UIMessageType.TYPE_NOTICE) {
         summary = message.content;
      } else if (message.messageType != UIMessageType.TYPE_TXT && message.messageType != UIMessageType.TYPE_MSG_BLOCK && message.messageType != UIMessageType.TYPE_ADD_ONE) {
         if (message.messageType == UIMessageType.TYPE_FILE) {
            summary += message.entityName;
         } else if (message.messageType == UIMessageType.TYPE_ENTITY) {
            summary = String.format("[%s]", getEntityTypeName(message.entityImType)) + message.entityName;
         } else if (message.messageType == UIMessageType.TYPE_LOCATION) {
            summary += message.locationContent;
         } else if (message.messageType == UIMessageType.TYPE_TXT_IMG) {
            summary += message.txtImgTitle;
         } else if (message.messageType == UIMessageType.TYPE_GROUP_SHARE) {
            // msgShareData must be non-null here. Share type 1 shows the user name, 2 the group
            // name of the topic, and any other value the invitee name followed by the invite text.
            int shareType = message.msgShareData.share_type;
            if (1 == shareType) {
               summary = "[" + LanguageUtil.getTextFromId("87574", "名片") + "]" + message.msgShareData.u_name;
            } else if (2 == shareType) {
               summary = "[" + LanguageUtil.getTextFromId("57260", "话题") + "]" + message.msgShareData.s_groupName;
            } else {
               summary = "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]" + message.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
            }
         } else if (message.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
            summary += message.content;
         }
      } else {
         summary = message.content;
      }

      return summary;
   }

   /**
    * Lists at most the first three records as "sender：summary", separated by spaces and using the
    * full-width colon; later records are left out and an empty list gives "". Each record needs a
    * non-null sender.
    */
   public static String getRecordSummary(UIMessage message) {
      int size = message.chatRecordList.size();
      StringBuffer buffer = new StringBuffer();
      if (size >= 3) {
         UIChatRecord record = message.chatRecordList.get(0);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
         buffer.append(" ");
         record = message.chatRecordList.get(1);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
         buffer.append(" ");
         record = message.chatRecordList.get(2);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
      } else if (size >= 2) {
         UIChatRecord record = message.chatRecordList.get(0);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
         buffer.append(" ");
         record = message.chatRecordList.get(1);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
      } else if (size >= 1) {
         UIChatRecord record = message.chatRecordList.get(0);
         buffer.append(record.sender.getName() + "：" + getMessageSummary(record));
      }

      return buffer.toString();
   }

   /**
    * Secret chats, by conversation type or by secret mode, show a fixed notification subtitle
    * instead of content; everything else uses getConversationSubTitle with the same args.
    */
   public static String getMessageNotificationSubTitle(UIMessage message, ChatTarget target, Object... args) {
      return target != null && (target.getConversationType() == ConversationType.SECRET_PRIVATE || target.isSecretMode()) ? ResourcesUtils.getSecretNotificationSubTitle(target) : getConversationSubTitle(message, target, args);
   }

   /**
    * Concatenates every data value: a text value adds its text, with mentions expanded only when
    * it starts with ":@", is longer than one character and has aus; an image value adds the
    * localized image label. A value with both adds the text first. The data list must be non-null.
    */
   public static String getRichSubTitle(Msg msg) {
      ArrayList<MsgDataValue> dataValues = msg.getDt();
      StringBuffer buffer = new StringBuffer();

      for (MsgDataValue value : dataValues) {
         MsgTxt txt = value.getTxt();
         MsgImg img = value.getImg();
         if (txt != null) {
            String text = txt.getV();
            if (text.length() > 1 && txt.getAus() != null && !txt.getAus().isEmpty() && text.startsWith(":@")) {
               text = getAtContentByMsgDtIdToName(value).content;
            }

            buffer.append(text);
         }

         if (img != null) {
            buffer.append("[" + LanguageUtil.getTextFromId("41835", "图片") + "]");
         }
      }

      return buffer.toString();
   }

   /**
    * Falls back to "" when the UIMessage has no raw Msg or that Msg has no data.
    */
   private static String getRichSubTitle(UIMessage message) {
      return message.message.getMsgO() != null && message.message.getMsgO().getDt() != null ? getRichSubTitle(message.message.getMsgO()) : "";
   }

   /**
    * Builds the conversation-list preview for a UIMessage. Group chats get a "sender: " prefix and
    * ding messages add the ding prefix; secret chats return the fixed secret subtitle. Revoke,
    * shake and inner-notification messages return their content with no prefix. Text may be filled
    * from the first data value, and unless args[0] is "true" its newlines and tabs are removed.
    */
   public static String getConversationSubTitle(UIMessage message, ChatTarget target, Object... args) {
      String empty = "";
      String prefix;
      if (target.getConversationType() == ConversationType.GROUP) {
         prefix = message.sender.getName();
      } else {
         prefix = "";
      }

      if (!TextUtils.isEmpty(prefix)) {
         prefix = prefix + ": ";
      }

      if (isDingMessage(message)) {
         prefix = prefix + Utils.getDingPrefix();
      }

      if (target.getConversationType() != ConversationType.SECRET_PRIVATE && !target.isSecretMode()) {
         if (message.messageType == UIMessageType.TYPE_RICH_TXT) {
            // Rich text drops newlines and tabs so the preview stays on one line.
            return prefix + getRichSubTitle(message).replace("\n", "").replace("\t", "").trim();
         } else if (message.messageType != UIMessageType.TYPE_SESSION_INNER_NOTIFICATION && message.messageType != UIMessageType.TYPE_SHAKE) {
            if (message.messageType != UIMessageType.TYPE_TXT && message.messageType != UIMessageType.TYPE_MSG_BLOCK) {
               if (message.messageType == UIMessageType.TYPE_REVOKE) {
                  return message.content;
               } else if (message.messageType == UIMessageType.TYPE_AUDIO_CALL) {
                  // Audio and video calls use an empty prefix, so neither the sender name nor the
                  // ding prefix appears.
                  return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_audio_chat));
               } else if (message.messageType == UIMessageType.TYPE_VIDEO_CALL) {
                  return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_video_chat));
               } else if (message.messageType == UIMessageType.TYPE_LOCATION) {
                  return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType)) + message.locationContent;
               } else if (message.messageType == UIMessageType.TYPE_FILE) {
                  return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType)) + message.entityName;
               } else if (message.messageType == UIMessageType.TYPE_ENTITY) {
                  return ResourcesUtils.getString(R.string.et_msg_preview, prefix, getEntityTypeName(message.entityImType)) + message.entityName;
               } else if (message.messageType == UIMessageType.TYPE_GROUP_SHARE) {
                  if (message.msgShareData != null) {
                     int shareType = message.msgShareData.share_type;
                     // Share type 0 shows the invite form, 2 the topic label with the group name
                     // and 1 the prefixed content; a null share block or any other type falls
                     // through to the invite form below.
                     if (shareType == 0) {
                        return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType)) + message.entityName + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
                     }

                     if (shareType == 2) {
                        return ResourcesUtils.getString(R.string.et_msg_preview, prefix, LanguageUtil.getTextFromId("57260", "话题")) + message.msgShareData.s_groupName;
                     }

                     if (shareType == 1) {
                        return prefix + message.content;
                     }
                  }

                  return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType)) + message.entityName + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
               } else if (message.messageType == UIMessageType.TYPE_NOTICE) {
                  String noticeLabel = LanguageUtil.getTextFromId("41560", "群公告");
                  // A notice whose non-zero n_groupId differs from the target's group id gets the
                  // other-group notice label instead of the plain group notice label.
                  String label = message.n_groupId != 0L && target != null
                        && !Objects.equals(Long.valueOf(message.n_groupId), Long.valueOf(target.getGroupId()))
                        ? LanguageUtil.getTextFromId("107391", "群聊的公告") : noticeLabel;
                  return new StringBuilder().append(ResourcesUtils.getString(R.string.et_msg_preview, prefix, label))
                        .append(!TextUtils.isEmpty(message.content) ? message.content : empty).toString();
               } else if (message.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
                  return new StringBuilder()
                        .append(ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType)))
                        .append(!TextUtils.isEmpty(message.content) ? message.content : empty).toString();
               } else {
                  return ResourcesUtils.getString(R.string.et_msg_preview, prefix, ResourcesUtils.getTypeString(message.messageType));
               }
            } else {
               // An empty text message takes its content from the first data value's v, which also
               // changes the UIMessage for later calls; if it is still empty, only the prefix is
               // returned.
               if (TextUtils.isEmpty(message.content)) {
                  if (message.message != null && message.message.getMsgO() != null) {
                     ArrayList<MsgDataValue> dataValues = message.message.getMsgO().getDt();
                     if (dataValues != null && !dataValues.isEmpty()) {
                        MsgTxt txt = dataValues.get(0).getTxt();
                        if (txt != null) {
                           message.content = txt.getV();
                        }
                     }
                  }

                  if (TextUtils.isEmpty(message.content)) {
                     return prefix;
                  }
               }

               // A first argument of "true" keeps the line breaks of the content
               if (args != null && args.length > 0 && "true".equals(args[0].toString())) {
                  // args[0] must be non-null because toString is called on it.
                  return prefix + message.content.trim();
               }

               return prefix + message.content.replace("\n", "").replace("\t", "").trim();
            }
         } else {
            return message.content;
         }
      } else {
         return ResourcesUtils.getSecretConversationSubTitle();
      }
   }

   /**
    * tpl 1 with entity info uses the entity name; otherwise the text of the original raw message
    * is used, falling back to the entity name when it is empty. A sender name adds "name:" with no
    * space after the colon.
    */
   public static String getConversationSubTitle(UISysMessage message) {
      String empty = "";
      String text;
      if (message.tpl == 1 && message.entityInfo != null) {
         text = message.entityInfo.name;
      } else {
         text = getMsgTxt(message.originMessage.getMsgO());
      }

      if (TextUtils.isEmpty(text) && message.entityInfo != null && !TextUtils.isEmpty(message.entityInfo.name)) {
         text = message.entityInfo.name;
      }

      String senderName;
      if (message.sender == null) {
         senderName = "";
      } else {
         senderName = message.sender.getName();
      }

      return new StringBuilder().append(!TextUtils.isEmpty(senderName) ? senderName + ":" : empty).append(text).toString();
   }

   /**
    * Splits non-failed messages that have a sender into those sent by the login user and those
    * received; messages with a null sender are skipped. Sent messages get unreadCount from
    * result.datas: group chats copy the server's unread count, other chats map status 1 to 0 and
    * anything else to 1, and a message without an entry gets 0. Received messages are marked read
    * unless their id is listed in recv_msgids.
    */
   public static void attachMessageReadStatus(ChatTarget target, List<UIMessage> messages, GetMsgReadStatusResult result) {
      List<UIMessage> sentMessages = new ArrayList<>();
      List<UIMessage> receivedMessages = new ArrayList<>();

      for (UIMessage message : messages) {
         if (!message.status.isFailed()) {
            User sender = message.sender;
            if (sender != null) {
               if (sender.isLoginUser()) {
                  sentMessages.add(message);
               } else {
                  receivedMessages.add(message);
               }
            }
         }
      }

      List<MsgReadStatus> readStatuses = result.getDatas();
      List<String> receivedMsgIds = result.getRecv_msgids();
      Map<String, Integer> unreadCounts = new ArrayMap<>();
      if (readStatuses != null && !readStatuses.isEmpty()) {
         for (MsgReadStatus status : readStatuses) {
            if (target.getConversationType() == ConversationType.GROUP) {
               unreadCounts.put(status.getMsgid(), status.getUnread_count());
            } else {
               unreadCounts.put(status.getMsgid(), status.getStatus() == 1 ? 0 : 1);
            }
         }
      }

      List<AtMsgReadDetail> atReadDetails = result.getAt_rs();
      Map<String, AtMsgReadDetail> atReadDetailById = new ArrayMap<>();
      // Per-message at/reply read details are collected only for group chats; for other chats the
      // map stays empty.
      if (atReadDetails != null && !atReadDetails.isEmpty() && target.getConversationType() == ConversationType.GROUP) {
         for (AtMsgReadDetail detail : atReadDetails) {
            atReadDetailById.put(detail.getMsgid(), detail);
         }
      }

      for (UIMessage message : sentMessages) {
         Integer unreadCount = unreadCounts.get(message.id);
         message.unreadCount = unreadCount == null ? 0 : unreadCount.intValue();
         AtMsgReadDetail detail = atReadDetailById.get(message.id);
         if (target.getConversationType() == ConversationType.GROUP) {
            // Done only in groups, where mentions and replies carry per-user read states.
            initAtOrReplyMessageReadStatus(message, detail);
         }
      }

      // An id listed in recv_msgids is still unread; an absent or empty list marks every received
      // message as read.
      Set<String> receivedIdSet = receivedMsgIds != null && !receivedMsgIds.isEmpty() ? new HashSet<>(receivedMsgIds) : new HashSet<>();

      for (UIMessage message : receivedMessages) {
         message.read = !receivedIdSet.contains(message.id);
      }
   }

   /**
    * Copies per-user read states onto a message's AtLinks and its reply target and returns true
    * when any value changed. It runs only for messages with mentions or a REPLY-type reply and a
    * non-empty user list. Users are matched by uid only. A change to the reply state returns true
    * at once; otherwise the result from the links is returned.
    */
   public static boolean initAtOrReplyMessageReadStatus(UIMessage message, AtMsgReadDetail detail) {
      boolean changed = false;
      if (message != null && detail != null && (message.atLinkList != null && !message.atLinkList.isEmpty() || message.replyMessage != null && message.replyMessage.replyType == ReplyType.REPLY_TYPE_REPLY)) {
         List<ReadStatus> userReadStatuses = detail.getUser_rs();
         if (userReadStatuses != null && !userReadStatuses.isEmpty()) {
            if (message.atLinkList != null && !message.atLinkList.isEmpty()) {
               for (AtLink link : message.atLinkList) {
                  for (ReadStatus status : userReadStatuses) {
                     // The first user whose uid matches and whose status differs is applied, then
                     // the inner loop stops for this link.
                     if (link.atTarget.id.equals(status.user.getUid()) && status.status != link.readStatus) {
                        link.readStatus = status.status;
                        changed = true;
                        break;
                     }
                  }
               }
            }

            if (message.replyMessage != null && message.replyMessage.replyType == ReplyType.REPLY_TYPE_REPLY && message.replyMessage.sender != null) {
               String uid = message.replyMessage.sender.getUid();

               for (ReadStatus status : userReadStatuses) {
                  if (uid.equals(status.user.getUid()) && status.status != message.replyMessage.readStatus) {
                     message.replyMessage.readStatus = status.status;
                     return true;
                  }
               }

               return changed;
            }
         }
      }

      return changed;
   }

   /**
    * Ids are parsed as numbers, e.g. "100" gives "99".
    */
   public static String getNextId(String id) {
      return String.valueOf(NumberUtil.parseLong(id) - 1L);
   }

   /**
    * e.g. "100" gives "101".
    */
   public static String getBeforeId(String id) {
      return String.valueOf(NumberUtil.parseLong(id) + 1L);
   }

   /**
    * Returns the first id that is not "0", logging an error for each "0" id passed over; null when
    * the list is empty or every id is "0".
    */
   public static String getStartMsgId(List<UIMessage> messages) {
      for (int i = 0; i < messages.size(); ++i) {
         UIMessage message = messages.get(i);
         if (!"0".equals(message.id)) {
            return message.id;
         }

         LogUtils.e(WeaverIMClient.TAG, "ERROR！ERROR！ERROR！范围加载边界消息是失败消息！");
      }

      return null;
   }

   /**
    * Returns the cached system type name when present. On a cache miss with a non-zero type,
    * getSystemTypeInfos is called for that single type and the generic localized label is returned
    * for this call; type 0 returns the label directly.
    */
   public static String getEntityTypeName(long imType) {
      if (imType != 0L) {
         UISysMsgType sysType = ResourceCache.getSysType(imType);
         if (sysType != null && !TextUtils.isEmpty(sysType.name)) {
            return sysType.name;
         }

         WeaverIMClient.getInstance().getSystemTypeInfos(Collections.singletonList((int) imType));
      }

      return LanguageUtil.getTextFromId("57535", "事项消息");
   }

   /**
    * Reads imType from the source's minfo JSON and resolves it the same way as getEntityTypeName;
    * JSON and number parse errors are printed and give the generic label.
    */
   public static String getEntityTypeNameForShow(ExtInfo info) {
      if (info != null && info.source != null && info.source.minfo != null) {
         try {
            String imType = (new JSONObject(info.source.minfo)).optString("imType");
            if (!TextUtils.isEmpty(imType)) {
               UISysMsgType sysType = ResourceCache.getSysType(Long.parseLong(imType));
               if (sysType != null && !TextUtils.isEmpty(sysType.name)) {
                  return sysType.name;
               }

               WeaverIMClient.getInstance().getSystemTypeInfos(Collections.singletonList(Integer.parseInt(imType)));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return LanguageUtil.getTextFromId("52996", "事项");
   }

   /**
    * Builds the entity detail URL from minfo (hu host URL, ht host type, entityId and an optional
    * ups JSON of parameters) and opens it. Host type "0" or an empty URL opens nothing, "2" opens
    * the system browser, and any other value opens the in-app web view when the business kit
    * service is available. JSON, number and open errors are printed and swallowed.
    */
   public static void openEntityDetailPage(Activity activity, GroupInfo info) {
      if (info != null && info.ext != null) {
         ExtInfo ext = info.ext;
         if (ext.source != null && ext.source.minfo != null) {
            try {
               JSONObject minfo = new JSONObject(ext.source.minfo);
               String imType = minfo.optString("imType");
               String hostUrl = minfo.optString("hu");
               String hostType = minfo.optString("ht");
               minfo.optString("url");
               String entityId = minfo.optString("entityId");
               String params = minfo.optString("ups");
               Map<String, String> urlParams = new HashMap<>();
               JSONObject paramsObject = null;
               if (!TextUtils.isEmpty(params)) {
                  paramsObject = new JSONObject(params);
                  urlParams.put("targetId", paramsObject.optString("targetId"));
               }

               String url = (new MessageMapper()).transformEntityGroupUrl(hostUrl, entityId, urlParams, ResourceCache.getSysType(Long.parseLong(imType)));
               // Ensures a "?" is present before any parameters are appended.
               if (!url.contains("?")) {
                  url = url + "?";
               }

               // Fill ":key:" placeholders and append all parameters as a query string
               if (paramsObject != null) {
                  // Example: url "/p/:targetId:" with ups {"targetId":"7"} becomes
                  // "/p/:targetId:?", then "/p/7?", then "/p/7?targetId=7".
                  List<String> queryParts = new ArrayList<>();
                  Iterator<String> keys = paramsObject.keys();

                  while (keys.hasNext()) {
                     String key = keys.next();
                     String value = paramsObject.optString(key);
                     queryParts.add(key + "=" + value);
                     if (url.contains(":" + key + ":")) {
                        url = url.replace(":" + key + ":", value);
                     }
                  }

                  if (queryParts.size() > 0) {
                     url = url + TextUtils.join("&", queryParts);
                  }
               }

               if (!TextUtils.isEmpty(url) && !"0".equals(hostType)) {
                  try {
                     // Any ":targetId:" placeholder still left is filled with entityId, and paths
                     // that are neither absolute nor http(s) get a leading "/".
                     String targetUrl = url.replace(":targetId:", entityId);
                     if (!targetUrl.startsWith("/") && !targetUrl.toLowerCase(Locale.ROOT).startsWith("http")) {
                        targetUrl = "/" + targetUrl;
                     }

                     if (hostType.equals("2")) {
                        AppOpenUtil.launchSystemBrowser(Utils.formatUrl(targetUrl));
                     } else {
                        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
                        if (service != null) {
                           service.openWebView(activity, Utils.formatUrl(targetUrl));
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Keyword match for followed content: true when any keyword from item.fcontent occurs in a
    * text, file, group-solitaire or notice message. Files match on entityName, solitaires on the
    * title or any item's content, text on its content with mention placeholders removed, and
    * notices on content. A null item, a null or empty keyword list, or any other type gives false.
    */
   public static boolean isAttentionTxtByMessage(AttentionItem item, UIMessage message) {
      if (item != null && (item == null || item.fcontent != null) && (item == null || item.fcontent == null || !item.fcontent.isEmpty())) {
         if (message.messageType != UIMessageType.TYPE_TXT && message.messageType != UIMessageType.TYPE_FILE && message.messageType != UIMessageType.TYPE_GROUP_SOLITAIRE && message.messageType != UIMessageType.TYPE_NOTICE) {
            return false;
         }

         if (message.messageType == UIMessageType.TYPE_FILE) {
            for (String keyword : item.fcontent) {
               if (message.entityName.contains(keyword)) {
                  return true;
               }
            }
         } else if (message.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
            MsgGroupSolitaireData solitaireData = message.msgGroupSolitaireData;
            if (solitaireData != null) {
               if (!TextUtils.isEmpty(solitaireData.getTitle())) {
                  for (String keyword : item.fcontent) {
                     if (solitaireData.getTitle().contains(keyword)) {
                        return true;
                     }
                  }
               }

               List<GroupSolitaireItem> details = solitaireData.getDetail();
               if (details != null && !details.isEmpty()) {
                  for (GroupSolitaireItem solitaireItem : details) {
                     if (!TextUtils.isEmpty(solitaireItem.getContent())) {
                        for (String keyword : item.fcontent) {
                           if (solitaireItem.getContent().contains(keyword)) {
                              return true;
                           }
                        }
                     }
                  }
               }
            }
         } else {
            String content = message.content;
            if (message.messageType == UIMessageType.TYPE_TXT && message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()) {
               // Text is matched against the raw v with mention placeholders stripped, so a
               // keyword equal to a mentioned name does not match through the mention.
               content = getMsgRemoveAtContent(message.message.getMsgO()).content;
            }

            for (String keyword : item.fcontent) {
               try {
                  if (content.contains(keyword)) {
                     return true;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return false;
   }

   /**
    * True for a REPLY-type reply to one of the login user's messages, sent by someone else;
    * replyMessage.sender and message.sender must be non-null.
    */
   public static boolean remindMe(UIMessage message) {
      return message.replyMessage != null && message.replyMessage.replyType == ReplyType.REPLY_TYPE_REPLY && message.replyMessage.sender.isLoginUser() && !message.sender.isLoginUser();
   }

   /**
    * The login user's own messages never count. A target of type "2" counts regardless of its id;
    * a type "1" target must match the login cid and uid.
    */
   public static boolean atMe(UIMessage message) {
      if (message.sender.isLoginUser()) {
         return false;
      } else {
         List<AtLink> atLinkList = message.atLinkList;
         if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink link : atLinkList) {
               AtTarget atTarget = link.atTarget;
               if ("2".equals(atTarget.type)) {
                  return true;
               }

               if ("1".equals(atTarget.type) && TextUtils.equals(atTarget.cid, SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(atTarget.id, SharedPreferencesUtil.getLoginUid())) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * True only when the list holds both a type "2" target and a type "1" target matching the login
    * user; own messages give false.
    */
   public static boolean isAtAllAndUser(UIMessage message) {
      if (message.sender.isLoginUser()) {
         return false;
      } else {
         List<AtLink> atLinkList = message.atLinkList;
         boolean atAll = false;
         boolean atUser = false;
         if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink link : atLinkList) {
               AtTarget atTarget = link.atTarget;
               if ("2".equals(atTarget.type)) {
                  atAll = true;
                  continue;
               }

               if ("1".equals(atTarget.type) && TextUtils.equals(atTarget.cid, SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(atTarget.id, SharedPreferencesUtil.getLoginUid())) {
                  atUser = true;
               }
            }
         }

         return atAll && atUser;
      }
   }

   /**
    * True when any target has type "2"; own messages give false.
    */
   public static boolean atAllUser(UIMessage message) {
      if (message.sender.isLoginUser()) {
         return false;
      } else {
         List<AtLink> atLinkList = message.atLinkList;
         if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink link : atLinkList) {
               if ("2".equals(link.atTarget.type)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public static boolean isAtMsg(UIMessage message) {
      boolean result;
      if (message != null && message.atLinkList != null && message.atLinkList.size() > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isReplyMsg(UIMessage message) {
      boolean result;
      if (message != null && message.replyMessage != null && message.replyMessage.replyType == ReplyType.REPLY_TYPE_REPLY) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Tf values "1" and "3" on the raw message mark a ding message; a null message, missing raw
    * message or empty tf gives false.
    */
   public static boolean isDingMessage(UIMessage message) {
      boolean result;
      if (message != null && message.message != null && message.message.getMsgO() != null && !TextUtils.isEmpty(message.message.getMsgO().getTf()) && ("1".equals(message.message.getMsgO().getTf()) || "3".equals(message.message.getMsgO().getTf()))) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * True for rich text whose raw data contains at least one image value.
    */
   public static boolean isRangeImageTypeText(UIMessage message) {
      if (message.messageType == UIMessageType.TYPE_RICH_TXT && message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()) {
         for (MsgDataValue value : message.message.getMsgO().getDt()) {
            if (value.getImg() != null) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Reads every declared field of UIMessageType with getInt and returns true when one equals the
    * type. getInt ignores its object argument for static fields; a field that cannot be read as a
    * static int throws, is printed and skipped.
    */
   public static boolean isKownMsgType(UIMessage message) {
      int messageType = message.messageType;
      Field[] fields = UIMessageType.class.getDeclaredFields();
      int count = fields.length;

      for (int i = 0; i < count; ++i) {
         Field field = fields[i];

         try {
            if (messageType == field.getInt(field.getName())) {
               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return false;
   }

   /**
    * Revoke, shake and inner-notification messages are the types shown as gray text.
    */
   public static boolean isGrayTxtMessage(UIMessage message) {
      int messageType = message.messageType;
      return messageType == UIMessageType.TYPE_SHAKE || messageType == UIMessageType.TYPE_REVOKE || messageType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION;
   }

   /**
    * A sender under cid 10000 marks an entity or system message; a null sender gives false.
    */
   public static boolean isEtOrSystemType(UIMessage message) {
      boolean result;
      if (message.sender != null && message.sender.getCid().equals("10000")) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * A text message fit for the add-one repeat: sent successfully, no emoji reply, no mentions, no
    * reply, and when the raw message is known, a tf of null or "0", which excludes ding messages.
    */
   public static boolean isSuitableRepeatTxtMessage(UIMessage message) {
      if (message != null && message.messageType == UIMessageType.TYPE_TXT && message.status != null && message.status.isSuccess()
            && !message.isHaveEmojiReply && (message.atLinkList == null || message.atLinkList.size() <= 0)
            && (message.replyMessage == null || message.replyMessage.replyType == ReplyType.REPLY_TYPE_NONE)) {
         if (message.message != null && message.message.getMsgO() != null) {
            String tf = message.message.getMsgO().getTf();
            return tf == null || "0".equals(tf);
         }

         return true;
      }

      return false;
   }

   public static boolean isSuitableRepeatView(UIMessage message) {
      boolean result;
      // status must be non-null when the type is add-one.
      if (message != null && message.messageType == UIMessageType.TYPE_ADD_ONE && message.status.isSuccess()) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Only in group chats with at least two messages: the first two in list order must both pass
    * isSuitableRepeatTxtMessage and have identical content.
    */
   public static boolean isShowAddOneAfterTxt(ConversationType type, List<UIMessage> messages) {
      if (type == ConversationType.GROUP && messages != null && messages.size() > 1) {
         UIMessage first = messages.get(0);
         UIMessage second = messages.get(1);
         return isSuitableRepeatTxtMessage(first) && isSuitableRepeatTxtMessage(second) && TextUtils.equals(first.content, second.content);
      } else {
         return false;
      }
   }

   /**
    * Scans from the start, passing over revoke, shake and inner-notification messages; returns the
    * index of the first add-one message reached, or -1 when another type comes first or the list
    * ends. Example: [revoke, addOne, txt] gives 1 and [txt, addOne] gives -1.
    */
   public static int getQuickReplyWithAddPosition(List<UIMessage> messages) {
      if (messages != null && messages.size() != 0) {
         for (int i = 0; i < messages.size(); ++i) {
            UIMessage message = messages.get(i);
            if (message.messageType == UIMessageType.TYPE_ADD_ONE) {
               return i;
            }

            if (!isGrayTextMessage(message.messageType)) {
               break;
            }
         }
      }

      return -1;
   }

   /**
    * Compares the target with the chat target stored as JSON under KEY_CURRENT_CHAT_STR using
    * ChatTarget.equals; no stored value or a null target gives false.
    */
   public static boolean isCurrentChatTarget(ChatTarget target) {
      String json = AppCacheUtils.get("KEY_CURRENT_CHAT_STR", "");
      if (!TextUtils.isEmpty(json)) {
         ChatTarget current = GsonUtils.fromJson(json, ChatTarget.class);
         return target != null && target.equals(current);
      } else {
         return false;
      }
   }

   /**
    * Returns 6 when the remind config gives flag "6" a smaller show order than flag "1", and 1
    * otherwise. A missing flag, an empty order or an empty config gives 1, and with duplicate
    * flags the last entry wins. Example: order 2 for "6" and 5 for "1" gives 6.
    */
   public static int getAllAndUserAtRemind() {
      List<RemindConfig> configs = Constants.RmindSeqListData;
      if (configs != null && !configs.isEmpty()) {
         String atAllOrder = null;
         String atUserOrder = null;

         for (int i = 0; i < configs.size(); ++i) {
            RemindConfig config = configs.get(i);
            String remindFlag = config.remindFlag;
            String showOrder = config.showOrder;
            if (remindFlag.equals("6")) {
               atAllOrder = showOrder;
            } else if (remindFlag.equals("1")) {
               atUserOrder = showOrder;
            }
         }

         if (!TextUtils.isEmpty(atAllOrder) && !TextUtils.isEmpty(atUserOrder) && Integer.parseInt(atAllOrder) < Integer.parseInt(atUserOrder)) {
            return 6;
         }
      }

      return 1;
   }

   /**
    * Sets the new remind type and message id only if they outrank the current ones. An item with
    * no active remind (no unread messages, type 0 or an empty id) takes the new values directly.
    * Otherwise both show orders come from the config: when both are known, a strictly smaller new
    * order wins and ties keep the current; a known new order beats an unknown current; when
    * neither is known the new one is set; an unknown new order keeps a known current. Example:
    * current order 3 and new order 1 replace.
    */
   public static void setConversationItemRemindType(ConversationItem item, int remindType, String remindMsgId) {
      if (item.unreadCount > 0 && item.remindType != 0 && !TextUtils.isEmpty(item.remindMsgId)) {
         List<RemindConfig> configs = Constants.RmindSeqListData;
         String newOrder = null;
         String currentOrder = null;

         // Constants.RmindSeqListData must be non-null on this path.
         for (int i = 0; i < configs.size(); ++i) {
            RemindConfig config = configs.get(i);
            String remindFlag = config.remindFlag;
            String showOrder = config.showOrder;
            if (remindFlag.equals("" + item.remindType)) {
               currentOrder = showOrder;
            }

            if (remindFlag.equals("" + remindType)) {
               newOrder = showOrder;
            }
         }

         // A lower show order means a higher priority
         if (!TextUtils.isEmpty(newOrder) && !TextUtils.isEmpty(currentOrder)) {
            int newOrderValue = Integer.parseInt(newOrder);
            if (Integer.parseInt(currentOrder) > newOrderValue) {
               item.remindType = remindType;
               item.remindMsgId = remindMsgId;
            }
         } else if (!TextUtils.isEmpty(newOrder)) {
            item.remindType = remindType;
            item.remindMsgId = remindMsgId;
         } else if (TextUtils.isEmpty(currentOrder)) {
            item.remindType = remindType;
            item.remindMsgId = remindMsgId;
         }
      } else {
         item.remindType = remindType;
         item.remindMsgId = remindMsgId;
      }
   }

   /**
    * A ChatDraft is returned as is; a MsgObject becomes a draft made from its at-targets, its
    * display text from getRichTextShowTxt and its JSON; any other parcelable, or null, gives null.
    */
   public static ChatDraft getSessionSubDraft(Parcelable parcelable) {
      ChatDraft draft;
      if (parcelable instanceof ChatDraft) {
         draft = (ChatDraft) parcelable;
      } else if (parcelable instanceof MsgObject) {
         MsgObject msgObject = (MsgObject) parcelable;
         String richTextShowTxt = getRichTextShowTxt(msgObject);
         List<AtTarget> atTargetList = msgObject.getAtTargetList();
         draft = new ChatDraft(atTargetList, richTextShowTxt, GsonUtil.toJson(parcelable));
      } else {
         draft = null;
      }

      return draft;
   }

   /**
    * seconds is multiplied by 1000 to milliseconds. Format "1" uses stampToYearMouthDay, "2"
    * stampToYearMouthDayHM, and any other value getDataTime. Non-numeric seconds throw
    * NumberFormatException.
    */
   public static String resetTime(String format, String seconds) {
      long timestamp = Long.parseLong(seconds);
      return "1".equals(format) ? DateTimeUtils.stampToYearMouthDay(timestamp * 1000L) : ("2".equals(format) ? DateTimeUtils.stampToYearMouthDayHM(timestamp * 1000L) : DateTimeUtils.getDataTime(timestamp * 1000L));
   }

   /**
    * Without a key, the cached name of the user is returned when one exists. With a key, the
    * cached name is used only when the user is the same cid/uid as info. Every other case returns
    * defaultName.
    */
   public static String resetCreator(UserInfo info, SKVUser user, String defaultName) {
      if (user != null) {
         UserInfo cachedUser = AppCache.getCachedUserDetail(user.c, user.u);
         if (TextUtils.isEmpty(user.key)) {
            if (cachedUser != null) {
               return cachedUser.getName();
            }
         } else if (info != null && Objects.equals(info.getCid(), user.c) && Objects.equals(info.getUid(), user.u) && cachedUser != null) {
            return cachedUser.getName();
         }
      }

      return defaultName;
   }

   /**
    * Returns "2" only when the user has a key and matches info's cid and uid, and "1" otherwise;
    * info must be non-null whenever user.key is non-empty.
    */
   public static String getClickOpenStyle(UserInfo info, SKVUser user) {
      if (user != null) {
         if (TextUtils.isEmpty(user.key)) {
            return "1";
         }

         if (Objects.equals(info.getCid(), user.c) && Objects.equals(info.getUid(), user.u)) {
            return "2";
         }
      }

      return "1";
   }

   /**
    * Any missing link in the chain, including an empty data list, is caught and gives null.
    */
   public static String getEtype(Msg msg) {
      String etype;
      try {
         etype = msg.getDt().get(0).getTxt().getEtype();
      } catch (Exception e) {
         etype = null;
      }

      return etype;
   }

   /**
    * Maps device codes to labels; 10 and every unlisted code give "Unknown".
    */
   public static String getDeviceTypeTxt(int deviceType) {
      switch(deviceType) {
      case 0:
         return "Pc";
      case 1:
         return "Android";
      case 2:
         return "iPhone";
      case 3:
         return "iPad";
      case 4:
         return "Api";
      case 5:
         return "Web";
      case 6:
         return "Mobile Web";
      case 7:
         return "Mac";
      case 8:
         return "Linux";
      case 9:
         return "Windows";
      case 10:
      default:
         return "Unknown";
      case 11:
         return "Android Pad";
      }
   }

   /**
    * Maps a filter selection to its filter code: -1 gives 0, 1003 maps to itself, and every
    * unlisted value gives 7000.
    */
   public static int getFilterMsgType(int msgType) {
      switch(msgType) {
      case -1:
         return 0;
      case 1:
         return 1001;
      case 2:
         return 2001;
      case 3:
         return 3001;
      case 4:
         return 4001;
      case 5:
         return 5001;
      case 6:
         return 9000;
      case 7:
         return 6001;
      case 8:
         return 8000;
      case 17:
         return 1004;
      case 20:
         return 2100;
      case 24:
         return 9001;
      case 1003:
         return 1003;
      case 3333:
         return 6002;
      default:
         return 7000;
      }
   }

   /**
    * Same type set as isGrayTxtMessage, taking the raw type value instead of a message.
    */
   public static boolean isGrayTextMessage(int messageType) {
      boolean result;
      if (messageType != UIMessageType.TYPE_REVOKE && messageType != UIMessageType.TYPE_SHAKE && messageType != UIMessageType.TYPE_SESSION_INNER_NOTIFICATION) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }
}
