package com.zalmevel.app.imlib.autoservice;

import com.zalmevel.app.imlib.callback.FilterRichTxtsCallback;
import com.zalmevel.app.imlib.callback.FilterUIMessageCallback;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.callback.FilterCallback;
import com.zalmevel.app.util.callback.SimpleCallback;

import java.util.List;

/**
 * 敏感词过滤
 */
public interface ISensitiveFilterService {

    /**
     * 发送消息 敏感词过滤
     */
    void filterSendMessage(String content, FilterCallback callback);

    /**
     * 发送消息（jsapi）过滤
     */
    void filterSendMessageWithJsapi(Message message, SimpleCallback callback);

    /**
     * 转换消息 敏感词过滤
     */
    void replaceMessageContent(Message message, String content);

    /**
     * 搜索的消息列表 敏感词过滤
     */
    void filterRichTxts(List<FullRichTxt> richTextList, FilterRichTxtsCallback callback);

    /**
     * 转发 eteams原消息
     */
    void filterForwardMsg(List<UIMessage> uiMessages, FilterUIMessageCallback callback);
}
