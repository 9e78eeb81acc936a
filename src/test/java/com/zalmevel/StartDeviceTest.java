package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.host.SpeechEngineStandIn;
import com.zalmevel.app.imkit.widget.chat.VoiceMessageView;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.web.PageBridge;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.host.ShadowDeviceLocation;
import com.zalmevel.maplocation.map.MapView;
import com.zalmevel.maplocation.standin.MapRenderer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** From the start (a class of its own: each start is a new process): the device's position, player, decoder, camera and recorder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDeviceTest {
    /**
     * A page asks where the device is, hears where it moves and shows a place on the map;
     * bob's voice message shows its length, plays to its end and turns into text; a video shot with the
     * chat's camera goes to bob.
     */
    @Test
    public void pageLocatesAndVoiceAndVideoGoThroughTheDevice() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            // the contacts tab's page asks where the device is; the user allows the location permission
            ImkitTestSupport.tap(ConversationJobsTest.find(main.getWindow().getDecorView(), "Contacts"));
            CustomWebView page = AppRun.find(main.getWindow().getDecorView(), CustomWebView.class);
            String asked = PageBridge.call(page, "getLocation", new JSONObject().put("type", "wgs84"));
            run.follow(main);
            String[] where = new String[1];
            MsgTestSupport.awaitTrue(() -> (where[0] = PageBridge.answer(page, asked)) != null);
            assertEquals(AppRun.LATITUDE, new JSONObject(where[0]).getDouble("latitude"), 1e-4);
            assertEquals(AppRun.LONGITUDE, new JSONObject(where[0]).getDouble("longitude"), 1e-4);
            // the page listens on: the device moves, and after the interval its new place reaches the page
            Location moved = new Location(LocationManager.GPS_PROVIDER);
            moved.setLatitude(AppRun.LATITUDE + 0.01);
            moved.setLongitude(AppRun.LONGITUDE);
            ShadowDeviceLocation.at(moved);
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the locator's interval, a minute
            run.until(() -> PageBridge.event(page, "onLocationChanged") != null);
            assertEquals(moved.getLatitude(), new JSONObject(PageBridge.event(page, "onLocationChanged")).getDouble("latitude"), 1e-4);

            // the page shows a place: the map screen opens on its point, with its name and address
            PageBridge.call(page, "openLocation", new JSONObject().put("latitude", 31.2397).put("longitude", 121.4998)
                    .put("name", "Oriental Pearl Tower").put("address", "1 Century Avenue, Pudong"));
            Activity map = run.next(main);
            MapRenderer shown = ((MapView) map.findViewById(com.zalmevel.app.businesskit.R.id.mp_view)).getRenderer();
            assertEquals(31.2397, shown.getCenterLatitude(), 1e-6);
            assertEquals(121.4998, shown.getCenterLongitude(), 1e-6);
            assertTrue(ConversationJobsTest.find(map.getWindow().getDecorView(), "Oriental Pearl Tower").isShown());
            assertTrue(ConversationJobsTest.find(map.getWindow().getDecorView(), "1 Century Avenue, Pudong").isShown());
            // its navigation icon looks for a map app (none is installed), and the top back arrow closes the screen
            ImkitTestSupport.tap(map.findViewById(com.zalmevel.app.businesskit.R.id.location_nav));
            assertEquals("请安装地图软件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            ImkitTestSupport.tap(map.findViewById(com.zalmevel.app.businesskit.R.id.show_location_top_back));
            run.follow(map);

            // bob's voice message: an AMR file of 100 frames (2 s) on the file server
            byte[] voice = new byte[6 + 100];
            Arrays.fill(voice, (byte) 0x7C);
            System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, voice, 0, 6);
            run.backend.files.put("bob-voice", voice);
            ImServerStandIn.get().receiveFrom("100", "1002", new Gson().toJson(MessageCreator.getInstance()
                    .createMsgObject(MsgObject.getVoiceObjectById("bob-voice", "bob-voice.amr", voice.length, 2000))));
            ConversationContainerFragment chat = StartChatTest.openFromList(run, main, "Bob Li");
            View decor = chat.requireActivity().getWindow().getDecorView();
            MsgTestSupport.awaitTrue(() -> AppRun.find(decor, VoiceMessageView.class) != null && AppRun.find(decor, VoiceMessageView.class).isShown());
            View row = AppRun.find(decor, VoiceMessageView.class);
            assertEquals("2\"", ((TextView) row.findViewById(R.id.et_voice_tv_duration)).getText().toString());

            // a tap plays it: the animation runs until the sound ends
            AnimationDrawable animation = (AnimationDrawable) row.findViewById(R.id.et_voice_iv_anim).getBackground();
            ImkitTestSupport.tap(row.findViewById(R.id.et_voice_content));
            MsgTestSupport.awaitTrue(() -> AudioPlayManager.getInstance().isPlaying() && animation.isRunning());
            ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            assertTrue(!AudioPlayManager.getInstance().isPlaying() && !animation.isRunning());

            // 转文字 from its long-press menu: the decoded sound goes to the speech engine, its answer shows under the row
            SpeechEngineStandIn.say("周五交报告");
            assertTrue(AppRun.find(decor, VoiceMessageView.class).findViewById(R.id.et_voice_content).performLongClick());
            // the menu shows small, with its arrow's picture, and 转文字's label whole under its loaded icon (the popup
            // library sizes its window once the menu is measured)
            TextView[] label = new TextView[1];
            run.until(() -> {
                PopupWindow latest = Shadows.shadowOf(run.app).getLatestPopupWindow();
                View arrow = latest == null ? null : latest.getContentView().findViewById(R.id.arrow);
                label[0] = arrow == null || !latest.isShowing() ? null : ConversationJobsTest.find(latest.getContentView(), "转文字");
                return label[0] != null && StartChatTest.pictured(arrow) && StartChatTest.whole(label[0])
                        && StartChatTest.pictured(((View) label[0].getParent()).findViewById(R.id.et_iv_icon));
            });
            assertTrue(StartChatTest.readable(Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.et_menu_layout), label[0])); // its labels read over the chat
            ImkitTestSupport.tap(label[0]);
            // the menu runs its entry once it has gone (600 ms later), then the engine answers: time goes on while waiting
            run.until(() -> {
                TextView text = AppRun.find(decor, VoiceMessageView.class).findViewById(R.id.tv_translation_view);
                return "周五交报告".contentEquals(text.getText()) && text.isShown();
            });

            // the "+" panel's camera: the shutter held records a video; let go, it goes to bob
            ImkitTestSupport.tap(decor.findViewById(R.id.et_func_more));
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(decor, "拍照") != null);
            ImkitTestSupport.tap(ConversationJobsTest.find(decor, "拍照"));
            Activity camera = run.next(chat.requireActivity());
            View shutter = ConversationJobsTest.find(camera.getWindow().getDecorView(), "\u25CF");
            hold(shutter);
            run.follow(camera); // the first video asks for the microphone: the user allows it
            int before = ImServerStandIn.get().messages().size();
            hold(shutter);
            assertTrue(camera.isFinishing());
            run.follow(camera);
            MsgTestSupport.awaitTrue(() -> ImServerStandIn.get().messages().size() > before);
            ImServerStandIn.MsgRec video = ImServerStandIn.get().messages().get(before);
            assertEquals("100_1002", video.toKey);
            assertEquals(6001, video.kind);
            String file = new JSONObject(video.msg).getJSONArray("dt").getJSONObject(0).getJSONObject("media").getString("src");
            assertTrue(run.backend.files.containsKey(file));
            // sent, its row shows the play mark over the picture
            run.until(() -> AppRun.find(decor, com.zalmevel.app.imkit.widget.chat.VideoMessageView.class) != null
                    && StartChatTest.pictured(AppRun.find(decor, com.zalmevel.app.imkit.widget.chat.VideoMessageView.class).findViewById(R.id.et_video_play)));
        } finally {
            run.stop();
        }
    }

    /** The user holds the view for two seconds. */
    private static void hold(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
