/*
 * Process-wide static holder for chat UI state: a single context wrapper created by init, the
 * active record listener, a stack of open chat targets, the message being shown and the SysInfo
 * being browsed. It also turns a user's settings into a new SysInfo on a conversation item and
 * reports whether top, do-not-disturb or auto-clear changed. None of the static state is
 * synchronized.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class WeaverContext extends ContextWrapper {

  private static final String TAG = "WeaverContext";

  private static WeaverContext sContext;

  /**
   * Only the first call creates the instance; later calls are ignored even with another context,
   * and getInstance returns null until this has run.
   */
  public static void init(Context baseContext) {
    if (sContext == null) {
      sContext = new WeaverContext(baseContext);

    }
  }

  public WeaverContext(Context base) {
    super(base);
  }

  private static RecordListener currentRecordListener;

  public static RecordListener getCurrentRecordListener() {
    return currentRecordListener;
  }

  public static void setCurrentRecordListener(RecordListener currentRecordListener) {
    WeaverContext.currentRecordListener = currentRecordListener;
  }

  public static WeaverContext getInstance() {
    return sContext;
  }

  /**
   * Used as a stack: each set pushes, the current target is the most recent, and duplicates are
   * kept, so a target added twice needs two removals.
   */
  private static List<ChatTarget> sChatTargets = new ArrayList<ChatTarget>();

  public static void setCurrentChatTarget(ChatTarget target) {
    sChatTargets.add(target);
  }

  public static ChatTarget getCurrentChatTarget() {
    if (sChatTargets.size() > 0) {
      return sChatTargets.get(sChatTargets.size() - 1);
    } else {
      return null;
    }
  }

  public static boolean removeChatTarget(ChatTarget target) {
    if (target != null) {
      // Removes only the first element equal to target.
      return sChatTargets.remove(target);
    }
    return false;
  }

  private static UIMessage currentShowMessage;

  public static UIMessage getCurrentShowMessage() {
    return currentShowMessage;
  }

  public static void setCurrentShowMessage(UIMessage currentShowMessage) {
    WeaverContext.currentShowMessage = currentShowMessage;
  }

  /**
   * 用户当前正在浏览的好友信息
   */
  private static SysInfo currentSysInfo;

  public static SysInfo getCurrentSysInfo() {
    // Lazily supplies an empty SysInfo, so this never returns null, even after
    // setCurrentSysInfo(null).
    if (currentSysInfo == null) {
      currentSysInfo = new SysInfo();
    }
    return currentSysInfo;
  }

  public static void setCurrentSysInfo(SysInfo currentSysInfo) {
    WeaverContext.currentSysInfo = currentSysInfo;
  }

  /**
   * 更新conversation的置顶、免打扰或者清理状态，返回状态是否有变化
   */
  public static boolean syncConversationItemSysInfo(ConversationItem conversationItem,
      UserInfo newValue) {
    // A null newValue returns false and leaves the item untouched.
    boolean needNotify = false;
    if (newValue != null) {
      SysInfo newSys = new SysInfo();
      newSys.typeIds = newValue.getTypeIds();
      newSys.gtype = newValue.getGtype();
      newSys.setSetTop(newValue.getSys_top());
      newSys.setAutoClear(newValue.getSys_clear());
      newSys.setEnable(newValue.getSys_enable());
      newSys.setNotDisturb(newValue.getSys_remind());
      newSys.defmark = newValue.getDefmark();
      SysInfo sysInfo = conversationItem.sysInfo;
      if (sysInfo == null) {
        // A first sync on an item with no SysInfo always counts as a change.
        needNotify = true;
      } else {
        if (sysInfo != null && (sysInfo.getTopStatus() != newSys.getTopStatus()
            || sysInfo.getDisturbStatus() != newSys.getDisturbStatus()
            || sysInfo.isAutoClear() != newSys.isAutoClear())) {
          needNotify = true;
        }
      }
      // Replaced even when nothing changed; the other copied fields do not affect the returned
      // flag.
      conversationItem.sysInfo = newSys;
      // Only a top status of 2 touches needTop and top; other values leave them as they were.
      if (newSys.getTopStatus() == 2) {
        conversationItem.needTop = false;
        conversationItem.top = 2;
      }
      // disturb is only ever set to true here and is never cleared.
      if (newSys.getDisturbStatus() == 1) {
        conversationItem.disturb = true;
      }
    }
    return needNotify;
  }
}
