/*
 * Robolectric tests that drive the network diagnostics screen from two entry points and read the
 * text log of each DiagnosticsView section. One test adds two custom check addresses to the
 * backend's base config: the backend itself and a local port nothing listens on. It expects the
 * first check to pass and the second to fail, then uploads and shares the log through choice
 * dialogs. The other test enters an unreachable address on ServerActivity, follows its diagnostics
 * link, and checks both the launch extra and the failed check. The helpers wait for a section to
 * reach its state line and click one choice in the latest dialog's list.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.activity.NetworkDiagnosticsActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.view.DiagnosticsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** Network diagnostics, opened from the settings home and the server screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosticsTest extends BkJobsSupport {

    /** A local address nothing listens on. */
    private static String stoppedServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /**
     * Returns whatever text the section with that id has logged so far, without waiting.
     */
    private static String log(Activity a, int id) {
        return ((DiagnosticsView) a.findViewById(id)).getResult();
    }

    /** Waits until the section's log ends with its service state. */
    private static String awaitState(DiagnosticsView view) throws InterruptedException {
        // Waits at most 20 idle rounds; if the state text never appears, the partial log is
        // returned and the caller's assertion prints it.
        for (int i = 0; i < 20 && !view.getResult().contains("服务状态"); i++) idle();
        return view.getResult();
    }

    private static void pick(int position) throws InterruptedException {
        // Acts on the most recently shown dialog, so it must be called right after the click that
        // opens the choice menu.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(menu);
        RecyclerView choices = find(menu, RecyclerView.class);
        // layout runs first because findViewHolderForAdapterPosition only finds laid-out items.
        // The loop that follows walks down first children until it reaches a view with a click
        // listener or one that is not a group.
        View item = choices.findViewHolderForAdapterPosition(position).itemView;
        while (!item.hasOnClickListeners() && item instanceof ViewGroup) item = ((ViewGroup) item).getChildAt(0);
        item.performClick();
        idle();
    }

    /**
     * The server's custom check addresses (base config) add sections: the server itself answers,
     * a stopped local one fails; the app service section reaches the server; the log is uploaded
     * to the server and shared to other apps.
     */
    @Test
    public void diagnosticsCheckServerAndCustomAddressesThenLogIsUploadedAndShared() throws Exception {
        String stopped = stoppedServer();
        // The addresses are given as one comma-separated value, set before sign-in; their order
        // (backend URL first, stopped address second) fixes the order of the child sections
        // checked below.
        backend.data().getAsJsonObject("app").getAsJsonObject("baseConfig")
                .addProperty("and_custom_check_url", backend.getBaseUrl() + "," + stopped);
        signIn();
        SettingContainActivity home = Robolectric.buildActivity(SettingContainActivity.class,
                new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_SETTING)).setup().get();
        idle();
        home.findViewById(R.id.et_net_diagnostics).performClick();
        Intent started = nextStarted();
        assertEquals(NetworkDiagnosticsActivity.class.getName(), started.getComponent().getClassName());
        NetworkDiagnosticsActivity screen = Robolectric.buildActivity(NetworkDiagnosticsActivity.class, started).setup().get();

        ViewGroup custom = screen.findViewById(R.id.diagnostics_items_layout);
        // Each custom address gets its own section.
        assertEquals(2, custom.getChildCount());
        // The stopped address in child 1 must log a failed request and an abnormal state, while
        // child 0 must show the local server's IP, a received response and a normal state.
        String second = awaitState((DiagnosticsView) custom.getChildAt(1));
        assertTrue(second, second.contains(stopped) && second.contains("curl失败") && second.contains("服务状态：异常"));
        String first = awaitState((DiagnosticsView) custom.getChildAt(0));
        assertTrue(first, first.contains("服务IP：127.0.0.1") && first.contains("收到响应数据") && first.contains("服务状态：正常"));
        String service = log(screen, R.id.app_service_diagnostics_layout);
        assertTrue(service, service.contains("DNS结果：127.0.0.1") && service.contains("服务状态：正常"));
        assertTrue(log(screen, R.id.base_info_diagnostics_layout).contains("当前版本"));

        screen.findViewById(R.id.upload_log_btn).performClick();
        idle();
        // Option 0 of the upload dialog starts the upload; the loop then polls up to 10 idle
        // rounds until the backend has recorded exactly one report.
        pick(0);
        for (int i = 0; i < 10 && backend.logReports.isEmpty(); i++) idle();
        assertEquals(1, backend.logReports.size());

        screen.findViewById(R.id.share_log_btn).performClick();
        idle();
        // Option 1 of the share dialog leads to a chooser whose wrapped send intent must carry a
        // stream ending in .zip.
        pick(1);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith(".zip"));
    }

    /** A server address that does not answer: the server screen's error page opens the diagnostics of that address, which find it unreachable. */
    @Test
    public void unreachableServerFromTheServerScreenFailsItsCheck() throws Exception {
        String stopped = stoppedServer();
        ServerActivity server = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ((EditText) server.findViewById(R.id.server_edit)).setText(stopped);
        // Logging in against the stopped address fails and shows the network_diagnostics link; the
        // loop waits up to 10 idle rounds for it to become visible.
        server.findViewById(R.id.btn_login).performClick();
        View diagnostics = server.findViewById(R.id.network_diagnostics);
        for (int i = 0; i < 10 && !diagnostics.isShown(); i++) idle();
        diagnostics.performClick();
        Intent started = nextStarted();
        // The diagnostics screen must be launched with EXTRA_FROM_TYPE 1; -1 is only the fallback
        // if the extra is absent.
        assertEquals(1, started.getIntExtra(NetworkDiagnosticsActivity.EXTRA_FROM_TYPE, -1));
        NetworkDiagnosticsActivity screen = Robolectric.buildActivity(NetworkDiagnosticsActivity.class, started).setup().get();
        String service = awaitState(screen.findViewById(R.id.app_service_diagnostics_layout));
        assertTrue(service, service.contains(stopped.substring("http".length())) && service.contains("curl失败") && service.contains("服务状态：异常"));
    }
}
