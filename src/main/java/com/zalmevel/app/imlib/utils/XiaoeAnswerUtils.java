/*
 * Supports the Xiaoe FAQ answer card in chat. It decides whether a message qualifies for a card,
 * stores and loads answers in the IM database by question text, and converts between FaqData and
 * the database entity. It also keeps per-question memory caches of the card's layout height and
 * its loaded flag. Those caches use a unique key derived from the question and hold soft
 * references, so an entry can vanish under memory pressure, and readers then get null or false.
 * The static maps are plain HashMaps with no locking.
 */
package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.db.IMDatabase;
import com.zalmevel.app.imlib.db.XiaoeAnswerEntity;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class XiaoeAnswerUtils {
    /**
     * The garbage collector may clear a soft reference, leaving the map entry in place with a null
     * referent.
     */
    private static HashMap<String, SoftReference<Integer>> itemLayoutHeightMap = new HashMap<>();
    private static HashMap<String, SoftReference<Boolean>> xiaoeLoadMap = new HashMap<>();

    public static String XIAOE_LINK;

    public static long UPDATE_TIME;

    /**
     * True only for a non-null text message with a successful status that is neither a ding
     * message nor anonymous, in a group, private or secret private conversation.
     */
    public static boolean isEnable(UIMessage item, ChatTarget target) {
        return item != null
                && target != null
                && item.messageType == UIMessageType.TYPE_TXT
                && !IMUtils.isDingMessage(item)
                && item.status.isSuccess()
                && !item.anonymous //   匿名消息不出现小E卡片
                && (target.getConversationType() == ConversationType.GROUP
                || target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.SECRET_PRIVATE);
    }

    /**
     * faqData must be non-null, because the converter returns null for null and the searchKey
     * assignment needs an entity. getFaqDataFromDb later looks the answer up by this question.
     */
    public static void saveXiaoeAnswerToDb(FaqData faqData, String question) {
        XiaoeAnswerEntity answerEntity = faqDataToXiaoeAnswerEntity(faqData);
        answerEntity.searchKey = question;
        IMDatabase.getInstance().xiaoeAnswerDao().insertXiaoeAnswer(answerEntity);
    }

    /**
     * Returns the first row the DAO matches, converted to FaqData. It returns null for an empty
     * question, for no match, or when the query throws.
     */
    public static FaqData getFaqDataFromDb(String question) {
        if (TextUtils.isEmpty(question)) {
            return null;
        }
        try {
            List<XiaoeAnswerEntity> list = IMDatabase.getInstance().xiaoeAnswerDao().loadXiaoeAnswerByContent(question);
            if (list != null && list.size() > 0) {
                return xiaoeAnswerEntityToFaqData(list.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an empty question, and the save methods skip that case, so an empty
     * question is never cached.
     */
    public static String getKey(String question) {
        if (TextUtils.isEmpty(question)) {
            return null;
        }
        return CacheUniqueKey.getUniqueKey(CacheType.SERVER_USER_KEY, question);
    }

    /**
     * Copies field by field but leaves searchKey unset; saveXiaoeAnswerToDb fills it in.
     */
    public static XiaoeAnswerEntity faqDataToXiaoeAnswerEntity(FaqData data) {
        if (data == null) {
            return null;
        }
        XiaoeAnswerEntity entity = new XiaoeAnswerEntity();
        entity.view = data.view;
        entity.personalFaqAutomaticStatus = data.personalFaqAutomaticStatus;
        entity.total = data.total;
        entity.icon_url = data.icon_url;
        entity.icon_title = data.icon_title;
        entity.icon_color = data.icon_color;
        entity.alert_title = data.alert_title;
        entity.reqType = data.reqType;
        entity.automaticImage = data.automaticImage;
        entity.automaticTitle = data.automaticTitle;
        entity.automaticContentColor = data.automaticContentColor;
        entity.automaticSwitch = data.automaticSwitch;
        entity.question = data.question;
        return entity;
    }

    /**
     * 类型转换
     */
    public static FaqData xiaoeAnswerEntityToFaqData(XiaoeAnswerEntity data) {
        if (data == null) {
            return null;
        }
        FaqData faqData = new FaqData();
        faqData.view = data.view;
        // Boxed fields that may be null in the entity fall back to 0 here; a row with no total
        // yields total 0.
        faqData.personalFaqAutomaticStatus = data.personalFaqAutomaticStatus == null ? 0 : data.personalFaqAutomaticStatus;
        faqData.total = data.total == null ? 0 : data.total;
        faqData.icon_url = data.icon_url;
        faqData.icon_title = data.icon_title;
        faqData.icon_color = data.icon_color;
        faqData.alert_title = data.alert_title;
        faqData.reqType = data.reqType;
        faqData.automaticImage = data.automaticImage;
        faqData.automaticTitle = data.automaticTitle;
        faqData.automaticContentColor = data.automaticContentColor;
        faqData.automaticSwitch = data.automaticSwitch != null ? data.automaticSwitch : 0;
        faqData.question = data.question;
        return faqData;
    }

    public static void saveItemLayoutHeight(String question, int itemLayoutHeight) {
        String key = getKey(question);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        itemLayoutHeightMap.put(key, new SoftReference<Integer>(itemLayoutHeight));
    }

    /**
     * Returns null when nothing was saved for the question or the soft reference was cleared.
     */
    public static Integer getItemLayoutHeight(String question) {
        Integer itemLayoutHeight = null;
        String key = getKey(question);
        // A null key from an empty question finds nothing, since no save method stores a null key.
        if (itemLayoutHeightMap.containsKey(key)) {
            SoftReference<Integer> value = itemLayoutHeightMap.get(key);
            if (value != null) itemLayoutHeight = value.get();
        }
        return itemLayoutHeight;
    }

    public static void saveXiaoeLoad(String question, boolean load) {
        String key = getKey(question);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        xiaoeLoadMap.put(key, new SoftReference<Boolean>(load));
    }

    public static boolean getXiaoeLoad(String question) {
        Boolean xiaoeLoad = null;
        String key = getKey(question);
        if (xiaoeLoadMap.containsKey(key)) {
            SoftReference<Boolean> value = xiaoeLoadMap.get(key);
            if (value != null) xiaoeLoad = value.get();
        }
        // A missing or cleared entry reads as false.
        return xiaoeLoad == null ? false : xiaoeLoad;
    }

}
