/*
 * Sends one of five fixed JSON-formatted payloads as a chat message to a given target through the
 * shared WeaverIMClient. A caller gets the single instance from getInstance and calls send with a
 * target and an integer type. send maps the type to a constant string, wraps it in a Message with
 * a client message id and a fixed kind, and passes it to sendMessage along with a callback
 * wrapper. Every payload shares one JSON shape: header fields plus a dt array whose entry holds a
 * tl object and, in MSG1, MSG2 and MSG3, an sl list. The class keeps no instance state; all
 * payloads are static constants.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;

public class TxtImgMsgSendHelper {
    /**
     * The constructor is private so that the one instance built by SingletonHolder is the only
     * one; other code must go through getInstance.
     */
    private TxtImgMsgSendHelper() {
    }

    /**
     * The instance lives in a nested holder class. The JVM initializes that class on the first
     * getInstance call and runs the initializer only once, so creation is deferred until first use
     * and is never repeated.
     */
    private static class SingletonHolder {
        private static final TxtImgMsgSendHelper sInstance = new TxtImgMsgSendHelper();
    }

    /**
     * Every call returns the same object; nothing is created after the first call.
     */
    public static TxtImgMsgSendHelper getInstance() {
        return TxtImgMsgSendHelper.SingletonHolder.sInstance;
    }

    /**
     * Chooses a payload by type, builds the message and hands it to WeaverIMClient. The caller
     * gets nothing back, and send does not throw the exceptions it catches.
     */
    public void send(ChatTarget target, int type) {
        String msgStr;
        // Types 1 to 4 select MSG1 to MSG4 by matching number. Every other value, including 0,
        // negative numbers and anything above 4, falls through to MSG5.
        switch (type) {
            case 1:
                msgStr = MSG1;
                break;
            case 2:
                msgStr = MSG2;
                break;
            case 3:
                msgStr = MSG3;
                break;
            case 4:
                msgStr = MSG4;
                break;
            // For example, send(target, 7) and send(target, 0) both send MSG5, so an unknown type
            // still sends a message rather than failing.
            default:
                msgStr = MSG5;
        }
        // This try block covers both building the Message and handing it to sendMessage, so a
        // failure in either step is caught below.
        try {
            Message msg = new Message();
            // The message id comes from WeaverIMClient at send time, one call per message. Two
            // sends therefore never reuse an id captured by this class.
            msg.setCli_msgid(WeaverIMClient.getInstance().getClientMsgId());
            // The whole JSON text goes into the msg field as a single string; this class never
            // parses it.
            msg.setMsg(msgStr);
            // The kind is the same for every payload whatever the type, so type only changes the
            // msg text, never how the message is classified.
            msg.setKind(2001);
            //发送消息
            WeaverIMClient.getInstance().sendMessage(target, msg, "", new CallbackWrapper<SendMessageCallback>(new SendMessageCallback() {
                @Override
                public void onError(ErrorMsg errorMsg) {
                }

                @Override
                public void onMessageAction(UIMessage uiMessage) {
                }
            }));
        } catch (Exception e) {
            // The exception is printed and then swallowed. send returns normally, and the caller
            // cannot tell that nothing was sent.
            e.printStackTrace();
        }
    }

    //发送消息内容
    private static final String MSG1 = "{\"type\":\"6\",\"ver\":\"1\",\"dev\":\"5\",\"display\":\"\",\"suid\":\"10000\"," +
            "\"scid\":\"10000\",\"sname\":\"eteams小助手\",\"dt\":[{\"tl\":{\"m\":\"1\",\"f\":\"0\",\"s\":\"摘要内容：五常\"," +
            "\"t\":\"联合国五常\",\"src\":\"5138927725916700266\",\"txt\":\"正文内容：联合国五个常任理事国\",\"l\":" +
            "\"https://portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"},\"sl\":[{\"t\":\"中华人民共和国\"," +
            "\"src\":\"5138927725916700266\",\"l\":\"https://portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}," +
            "{\"t\":\"美利坚合众国\",\"src\":\"5138927725916700266\",\"l\":\"https://www.baidu.com\"},{\"t\":\"俄罗斯联邦\",\"src\":" +
            "\"5138927725916700266\",\"l\":\"https://portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}," +
            "{\"t\":\"大不列颠及北爱尔兰联合王国\",\"src\":\"5138927725916700266\",\"l\":" +
            "\"https://portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}," +
            "{\"t\":\"法兰西共和国\",\"src\":" + "\"5138927725916700266\",\"l\":" +
            "\"https://portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}]}]}";

    //只有左侧大图时
    private static final String MSG2 = "{\"type\":\"6\",\"ver\":\"1\",\"dev\":\"5\",\"display\":\"\",\"suid\":\"10000\"," +
            "\"scid\":\"10000\",\"sname\":\"eteams小助手\",\"dt\":[{\"tl\":{\"m\":\"1\",\"f\":\"0\"," +
            "\"s\":\"星河示例集团规章…\"," +
            "\"t\":\"星河示例\",\"src\":\"http://p3.qhimgs0.com/sdm/280_200_60/t013558eb2fcdbce65e.jpg\"" +
            ",\"txt\":\"正文内容：星河示例集团," +
            " 志达宇泛, 见著于微!\",\"l\":\"https://portal.example/wui/index.html#" +
            "/main/portal/portal-195-1?_key=pjzhms\"},\"sl\":[{\"t\":\"疫情期间，这份上海通讯录赶紧收好！超全实用。\"," +
            "\"src\":\"https://icweiliimg1.pstatp.com/weili/bl/451351662199308413.jpg\",\"l\":" +
            "\"https://icweiliimg1.pstatp.com/weili/bl/451351662199308413.jpg\"}," +
            "{\"t\":\"美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"http://3e3e.i.ximgs.net/5/518455/20190709/20190709113450023_750.jpg\",\"l\":" +
            "\"http://3e3e.i.ximgs.net/5/518455/20190709/20190709113450023_750.jpg\"}," +
            "{\"t\":\"上海开学时间迟迟未定，高考却不等人！这8大主题的升学课程快学习！还有平…\",\"src\":" +
            "\"5138927725916700266\",\"l\":\"5138927725916700266\"}," +
            "{\"t\":\"1.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t017e13f2217855e556.jpg\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t017e13f2217855e556.jpg\"}," +
            "{\"t\":\"2.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\"}," +
            "{\"t\":\"3.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握...\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\"}]}]}";

    //没有左侧大图时
    private static final String MSG3 = "{\"type\":\"6\",\"ver\":\"1\",\"dev\":\"5\",\"display\":\"\",\"suid\":\"10000\"," +
            "\"scid\":\"10000\",\"sname\":\"eteams小助手\",\"dt\":[{\"tl\":{\"m\":\"1\",\"f\":\"0\"," +
            "\"s\":\"星河示例集团规章…\"," +
            "\"t\":\"星河示例\",\"src\":\"\",\"txt\":\"正文内容：星河示例集团," +
            " 志达宇泛, 见著于微!\",\"l\":\"https://" +
            "portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"},\"sl\":" +
            "[{\"t\":\"疫情期间，这份上海通讯录赶紧收好！超全实用。\"," +
            "\"src\":\"https://icweiliimg1.pstatp.com/weili/bl/451351662199308413.jpg\",\"l\":" +
            "\"https://icweiliimg1.pstatp.com/weili/bl/451351662199308413.jpg\"}," +
            "{\"t\":\"美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"http://3e3e.i.ximgs.net/5/518455/20190709/20190709113450023_750.jpg\",\"l\":" +
            "\"http://3e3e.i.ximgs.net/5/518455/20190709/20190709113450023_750.jpg\"}," +
            "{\"t\":\"上海开学时间迟迟未定，高考却不等人！这8大主题的升学课程快学习！还有平…\",\"src\":" +
            "\"5138927725916700266\",\"l\":\"5138927725916700266\"}," +
            "{\"t\":\"1.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t017e13f2217855e556.jpg\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t017e13f2217855e556.jpg\"}," +
            "{\"t\":\"2.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握。\",\"src\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\"}," +
            "{\"t\":\"3.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握...\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\"}," +
            "{\"t\":\"4.美哭了405张古风宣纸背景，各种款式任意选！新手也可以快速掌握...\",\"src\":" +
            "\"http://p3.qhimgs0.com/sdm/280_200_60/t013558eb2fcdbce65e.jpg\",\"l\":" +
            "\"https://p0.ssl.qhimgs1.com/sdr/400__/t01f5b3cd2be952f894.jpg\"}]}]}";

    //只有右侧大图时
    private static final String MSG4 = "{\"type\":\"6\",\"ver\":\"1\",\"dev\":\"5\",\"display\":\"\",\"suid\":\"10000\"," +
            "\"scid\":\"10000\",\"sname\":\"eteams小助手\",\"dt\":[{\"tl\":{\"m\":\"1\",\"f\":\"1\"," +
            "\"s\":\"星河示例集团规章…\"," +
            "\"t\":\"星河示例\",\"src\":\"http://p3.qhimgs0.com/sdm/280_200_60/t013558eb2fcdbce65e.jpg\"" +
            ",\"txt\":\"正文内容：星河示例集团," +
            " 志达宇泛, 见著于微！\",\"l\":\"https://" +
            "portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}}]}";

    /**
     * Fallback payload for any type outside 1 to 4. It matches MSG4 field for field except that
     * tl.f is "0" here and "1" in MSG4; like MSG4, it carries no sl list.
     */
    private static final String MSG5 = "{\"type\":\"6\",\"ver\":\"1\",\"dev\":\"5\",\"display\":\"\",\"suid\":\"10000\"," +
            "\"scid\":\"10000\",\"sname\":\"eteams小助手\",\"dt\":[{\"tl\":{\"m\":\"1\",\"f\":\"0\"," +
            "\"s\":\"星河示例集团规章…\"," +
            "\"t\":\"星河示例\",\"src\":\"http://p3.qhimgs0.com/sdm/280_200_60/t013558eb2fcdbce65e.jpg\"," +
            "\"txt\":\"正文内容：星河示例集团," +
            " 志达宇泛, 见著于微！\",\"l\":\"https://" +
            "portal.example/wui/index.html#/main/portal/portal-195-1?_key=pjzhms\"}}]}";
}
