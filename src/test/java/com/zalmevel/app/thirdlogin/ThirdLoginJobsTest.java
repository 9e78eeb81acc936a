/*
 * Exercises the WeChat, QQ and Weibo services that EmobileServiceLoader loads, working over
 * SocialSdk. Each sign-in ends in its cancel callback, and WeChat pay reports PAY_ERROR with
 * UNPAID. A Weibo share is recorded in SocialSdk.sharedRequests. Outcome records which callback
 * fired last.
 */
package com.zalmevel.app.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmevel.app.thirdlogin.standin.SocialSdk;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, share and pay over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginJobsTest {

    /**
     * result stays null until a callback fires, so a missing callback fails the equality checks
     * below.
     */
    private static class Outcome implements ThirdLoginCallBack {
        String result;

        @Override
        public void onThirdLoginSuccess(ThirdInfoVo thirdInfoVo) {
            result = "success";
        }

        @Override
        public void onThirdLoginCancel() {
            result = "cancel";
        }

        @Override
        public void onThirdLoginError() {
            result = "error";
        }
    }

    @Test
    public void demoScreenSignInsEndWithoutSuccess() {
        // Clicks all three sign-in buttons of the demo screen; none of them may leave a toast
        // behind.
        TestLoginActivity activity = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        activity.findViewById(R.id.wechat_login).performClick();
        activity.findViewById(R.id.qq_login).performClick();
        activity.findViewById(R.id.webo_login).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void signInIsCancelledForEachPlatform() {
        Outcome wechat = new Outcome();
        EmobileServiceLoader.load(IThirdLoginWeChatService.class).weChatLogin(wechat);
        Outcome qq = new Outcome();
        EmobileServiceLoader.load(IThirdLoginQQService.class).qqLogin(qq);
        Outcome weibo = new Outcome();
        EmobileServiceLoader.load(IThirdLoginWeiBoService.class).weiBoLogin(weibo);
        // The callbacks have already run when the load calls return, because the results are
        // checked at once without waiting.
        assertEquals("cancel", wechat.result);
        assertEquals("cancel", qq.result);
        assertEquals("cancel", weibo.result);
    }

    @Test
    public void paymentStaysUnpaidAndSharesAreNotSent() {
        final int[] code = {0};
        final String[] message = {null};
        IThirdLoginWeChatService wechat = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
        // Code and message are captured in one-element arrays because the lambda can only write to
        // effectively final holders.
        wechat.weChatPay("app", "partner", "prepay", "nonce", "1", "Sign=WXPay", "sign", (c, obj) -> {
            code[0] = c;
            message[0] = obj;
        });
        assertEquals(SocialSdk.PAY_ERROR, code[0]);
        assertEquals(SocialSdk.UNPAID, message[0]);
        // The WeChat share is sent with a null first argument and its outcome is not checked; the
        // last recorded request must be the Weibo share, tagged weibo:hi.
        wechat.shareToWeixinText(null, true, "hello");
        EmobileServiceLoader.load(IThirdLoginWeiBoService.class).shareWeiBoText("hi");
        assertEquals("weibo:hi", SocialSdk.sharedRequests().get(SocialSdk.sharedRequests().size() - 1));
    }
}
