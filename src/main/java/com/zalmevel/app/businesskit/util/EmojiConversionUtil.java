/*
 * Loads the emoji list from a raw JSON resource and converts between emoji text codes, drawable
 * images and rich-text img tags. init queues one background load into the shared singleton:
 * getFileText reads the file, then ParseData fills a name-to-resource map, a file-to-name map and
 * the paged emoji list, and sets hasInit. The load holds the singleton's lock, and getInstance
 * takes the same lock, so a call made during loading waits until the maps are filled.
 * dealExpression turns ":name:" codes into ImageSpans, and the two rich-editor methods swap img
 * tags and names using the maps.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.model.ChatEmoji;
import com.zalmevel.app.util.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiConversionUtil {
    private boolean hasInit;          //表情是否初始化
    /**
     * Static and shared by every caller; it starts at 32, and init replaces it with 16dp converted
     * to pixels.
     */
    private static int faceDimen = 32;//表情的大小
    /**
     * Pages built by getData, each holding pageSize slots, padded with blanks, followed by a
     * delete entry.
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();//分页
    /**
     * Maps each emoji name to its drawable resource name without the extension; filled by
     * ParseData.
     */
    public HashMap<String, String> emojiMap = new HashMap<>();//表情和资源名
    /**
     * The %s slot takes a regex alternation of picture file names, so group 1 is the matched file
     * name.
     */
    private static String emojiPattern = "<img src=\"file:///android_res/drawable/(%s)\" width=\"16px\" height=\"16px\">";

    /**
     * 内存加锁
     */
    private final Object lock = new Object();

    /**
     * 表情编辑单例
     */
    private static class SingletonHolder {
        private static EmojiConversionUtil sInstance = new EmojiConversionUtil();
    }

    /**
     * 初始化表情数据
     */
    public static void init(final Context context) {
        // hasInit is only set once parsing has finished, so calls made while loading is still
        // under way queue another task, which skips loading once the first load has finished.
        if (SingletonHolder.sInstance.hasInit) {
            return;
        }
        // Runs on the calling thread for every call made before loading has finished.
        faceDimen = Utils.dp2px(context, 16f);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SingletonHolder.sInstance.lock) {
                    if (!SingletonHolder.sInstance.hasInit) {
                        SingletonHolder.sInstance.getFileText(context);
                    }
                }
            }
        });
    }

    /**
     * @return 表情编辑单例
     */
    public static EmojiConversionUtil getInstance() {
        // Blocks while a background load holds the lock, so callers do not see half-filled maps.
        synchronized (SingletonHolder.sInstance.lock) {
            return SingletonHolder.sInstance;
        }
    }

    private EmojiConversionUtil() {
    }

    /**
     * @description 得到一个SpanableString对象，通过传入的字符串,并进行正则判断
     */
    public SpannableString getExpressionString(Context context, String content) {
        SpannableString spannableString = new SpannableString(content);
        //支持内置表情和删除表情的，若不需要可用正则表达式进行删除
        String zhengze = ":[a-z](.*?):";
        // Matches a colon, a letter, then the shortest run up to the next colon, with letters in
        // either case.
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            // A failure while decoding or spanning is logged, and the text is returned with
            // whatever spans were already set.
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            AppLog.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * @description 将表情转化为SpannableString
     */
    public SpannableString addFace(Context context, int id, String object) {
        // Empty text gives null; otherwise the image is scaled to a faceDimen square and spans the
        // whole text.
        if (TextUtils.isEmpty(object)) {
            return null;
        }
        Bitmap bitmap =
                BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, faceDimen, faceDimen, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap2);
        SpannableString spannableString = new SpannableString(object);
        spannableString.setSpan(imageSpan, 0, object.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @description 正则判断表情的的具体实现内容
     */
    public void dealExpression(Context context,
                               SpannableString spannableString, Pattern patten, int start)
            throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Matches before start were handled by an earlier call and are skipped.
            if (matcher.start() < start) {
                continue;
            }
            // Codes not in emojiMap, or without a matching drawable, stay as plain text and the
            // search goes on.
            String resName = emojiMap.get(key);
            if (TextUtils.isEmpty(resName)) {
                continue;
            }
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap =
                    BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, faceDimen, faceDimen, true);
            ImageSpan imageSpan = new ImageSpan(context, bitmap2);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Once a span is set, a fresh search resumes from its end and this loop stops. For
            // ":a1: x :b2:" with both codes known, the first call spans 0 to 4; the recursive call
            // skips the match at 0 and spans 7 to 11.
            if (end < spannableString.length()) {
                // 如果整个字符串还未验证完，则继续。。。
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public void getFileText(Context context) {
        // When getEmojiFile gives null, ParseData returns before hasInit is set, so a later init
        // call tries again.
        List<ChatEmoji> emojiFilter = getEmojiFile(context);
        ParseData(emojiFilter, context);
    }

    private List<ChatEmoji> emojis = new ArrayList<>();

    private List<ChatEmoji> getEmojiFile(Context context) {
        List<ChatEmoji> list = new LinkedList<>();
        InputStream in = context.getResources().openRawResource(R.raw.emoji);
        try {
            // Reads the whole resource as UTF-8 into one string, then Gson maps its "array" member
            // to ChatEmoji objects. Any failure is printed and gives null.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));//防止乱码
            String str = "";
            String mimeTypeLine = "";
            while ((mimeTypeLine = br.readLine()) != null) {
                str = str + mimeTypeLine;
            }
            br.close();
            JSONObject jsonObject = new JSONObject(str);    //json格式调用方式
            JSONArray array = jsonObject.getJSONArray("array");
            Type listType = new TypeToken<ArrayList<ChatEmoji>>() {
            }.getType();
            list = new Gson().fromJson(array.toString(), listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each picture file name, with its extension, to the emoji name; used by
     * parseRichEditorEmojis.
     */
    private HashMap<String, String> emojiMap2 = new HashMap<>();

    /**
     * 解析数据，将解析得到的数据组装成Map和List
     */
    private void ParseData(List<ChatEmoji> filters, Context context) {
        if (filters == null) {
            return;
        }
        try {
            for (ChatEmoji filter : filters) {
                // Drops the extension, so "x.png" gives "x". Both maps take every entry, but only
                // entries whose drawable exists go into emojis and the pages.
                String realName = filter.getPic().substring(0, filter.getPic().lastIndexOf("."));
                emojiMap.put(filter.getName(), realName);
                emojiMap2.put(filter.getPic(), filter.getName());
                int resId = context.getResources().getIdentifier(realName, "drawable", context.getPackageName());
                if (resId != 0) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(resId);
                    emoji.setPic(filter.getPic());
                    emoji.setName(filter.getName());
                    emojis.add(emoji);
                }
            }
            // The page count is rounded up: 45 emojis give 3 pages, and an exact multiple such as
            // 40 gives 2.
            for (int i = 0; i < (emojis.size() + pageSize - 1) / pageSize; i++) {
                emojiLists.add(getData(i));
            }
        } catch (Exception e) {
            // An exception stops the loop and the page building, yet hasInit is still set below,
            // so the load is not retried.
            e.printStackTrace();
        }
        hasInit = true;
    }

    private int pageSize = 20;//每页的数量

    private List<ChatEmoji> getData(int page) {
        // A page holds 20 slots, padded with empty ChatEmoji, plus the delete icon, making 21
        // entries. With 45 emojis, page 2 holds 5 real entries, 15 blanks and the delete entry.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        List<ChatEmoji> list = new ArrayList<>(emojis.subList(startIndex, endIndex));
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                list.add(new ChatEmoji());
            }
        }
        // After padding the size always equals pageSize, so every page gets the delete entry.
        if (list.size() == pageSize) {
            ChatEmoji chatEmoji = new ChatEmoji();
            chatEmoji.setId(R.drawable.icon_emoji_delete);
            list.add(chatEmoji);
        }
        return list;
    }

    /**
     * 解析富文本中的表情符号转换为数据库中使用的serials
     *
     * @param richHtmlString 富文本内容，含有特殊表情htm标签
     * @return 数据中使用的格式
     */
    public String parseRichEditorEmojis(String richHtmlString) {
        // The pattern is rebuilt on each call from the file names in emojiMap2. Each matched img
        // tag is replaced by the emoji name for its file, and appendTail copies the text after the
        // last tag.
        String emojiNames = TextUtils.join("|", emojiMap2.keySet());
        Pattern pattern = Pattern.compile(String.format(emojiPattern, emojiNames));
        Matcher matcher = pattern.matcher(richHtmlString);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, emojiMap2.get(matcher.group(1)));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * @param originString 数据中使用的格式,内含":html:"
     * @return 富文本中的表情使用的img标签
     */
    @Deprecated
    public String reverseRichEditorEmojis(String originString) {
        // Before loading, or with no emojis, the text comes back unchanged. Otherwise each emoji
        // name becomes an img tag for its resource name plus ".png".
        if (emojiMap.isEmpty()) {
            return originString;
        }
        Pattern pattern = Pattern.compile("(" + TextUtils.join("|", emojiMap.keySet()) + ")");
        Matcher matcher = pattern.matcher(originString);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.format(emojiPattern, emojiMap.get(matcher.group(1)) + ".png"));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

}
