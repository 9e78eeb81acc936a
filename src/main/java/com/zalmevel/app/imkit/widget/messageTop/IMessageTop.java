package com.zalmevel.app.imkit.widget.messageTop;

import android.widget.TextView;

import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * Callbacks the pinned-message header and list views use for data, permissions and actions. The
 * views hold no pinned state of their own.
 */
public interface IMessageTop {

    /**
     * 获取群聊信息
     *
     * @return '@Nullable GroupInfo'
     */
    GroupInfo getGroupInfo();

    /**
     * 当前登录用户是否是群主或管理员
     *
     * @return Boolean.
     */
    boolean isOwnerOrManager();

    /**
     * 是否操作当前置顶消息的用户
     *
     * @param topMsgId 置顶消息Id
     * @param user     用户信息
     * @return Boolean.
     */
    boolean isMsgTopOperator(String topMsgId, SimpleUser user);

    /**
     * 和当前置顶消息的用户是否一致
     *
     * @param topMsgId 置顶消息Id
     * @return Boolean
     */
    boolean isMsgTopOperatorWithCurrent(String topMsgId);

    /**
     * 定位
     *
     * @param topMsgId 置顶消息Id
     */
    void onLocate(String topMsgId);

    /**
     * 取消当前置顶消息
     *
     * @param topMsgId 置顶消息Id
     */
    void onDelete(String topMsgId);

    /**
     * 当前置顶消息列表
     *
     * @return '@Nullable List<Message>'
     */
    List<Message> obtainTopMsgList();

    /**
     * 显示置顶消息列表
     */
    void open();

    /**
     * 关闭置顶消息列表
     */
    void close();

    /**
     * 渲染头像和名称
     *
     * @param ivAvatar avatar
     * @param tvName   name
     * @param tvSymbol symbol
     * @param message  msg
     */
    void renderAvatarAndName(RoundedImageView ivAvatar, TextView tvName, TextView tvSymbol, Message message);

    /**
     * 渲染消息内容
     *
     * @param tvContent   content
     * @param msg         msg
     */
    void renderContent(TextView tvContent, Message msg);
}
