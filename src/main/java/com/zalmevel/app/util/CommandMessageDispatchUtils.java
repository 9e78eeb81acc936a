/*
 * Dispatches command strings to callbacks through two separate channels. The list channel collects
 * many callbacks and notifyAll(String) sends a command to each of them in registration order. The
 * single channel holds one callback that notify(String) reaches. getDefault returns one shared
 * instance, but the public constructor also allows independent instances that keep their own list
 * and slot.
 */
package com.zalmevel.app.util;

import com.zalmevel.app.util.callback.StringMesssageCallBack;

import java.util.ArrayList;

/**
 * 分发 command 消息
 */
public class CommandMessageDispatchUtils {
    private static volatile CommandMessageDispatchUtils defaultInstance;
    /**
     * Broadcast listeners for notifyAll; duplicates are skipped, and a screen removes its own with
     * unRegisterStringCallBackFromList.
     */
    private ArrayList<StringMesssageCallBack> list = new ArrayList<>();
    /**
     * One slot: each registerStringCallBackSingle replaces the previous callback, and notify skips
     * delivery while it is null.
     */
    private StringMesssageCallBack stringMesssageCallBack;

    public CommandMessageDispatchUtils() {
    }

    public static CommandMessageDispatchUtils getDefault() {
        CommandMessageDispatchUtils instance = defaultInstance;
        if (instance == null) {
            // Double-checked locking. The volatile field makes a fully built instance visible to
            // other threads, and the second null check inside the lock stops two threads from each
            // creating one.
            synchronized (CommandMessageDispatchUtils.class) {
                instance = defaultInstance;
                if (instance == null) {
                    defaultInstance = instance = new CommandMessageDispatchUtils();
                }
            }
        }
        return instance;
    }

    //加入list
    public void registerStringCallBackToList(StringMesssageCallBack stringMesssageCallBack) {
        // contains uses equals, so registering the same callback twice leaves a single entry and
        // it is notified once.
        if(!list.contains(stringMesssageCallBack)) {
            list.add(stringMesssageCallBack);
        }
    }

    //从list移除
    public void unRegisterStringCallBackFromList(StringMesssageCallBack stringMesssageCallBack) {
        list.remove(stringMesssageCallBack);
    }

    //加入单独管理
    public void registerStringCallBackSingle(StringMesssageCallBack stringMesssageCallBack) {
        this.stringMesssageCallBack = stringMesssageCallBack;
    }

    //反注册
    public void unRegisterStringCallBackSingle() {
        this.stringMesssageCallBack = null;
    }

    //通知所有
    public void notifyAll(String command) {
        // This for-each walks the live list. A callback that registers or unregisters from inside
        // getCommonMessage changes the list during iteration, and ArrayList's iterator then throws
        // ConcurrentModificationException.
        for(StringMesssageCallBack stm:list) {
            stm.getCommonMessage(command);
        }
    }

    //单独通知
    public void notify(String command) {
        if(null != this.stringMesssageCallBack) {
            this.stringMesssageCallBack.getCommonMessage(command);
        }
    }
}
