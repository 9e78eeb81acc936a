package com.zalmevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.web.mainprocess.MainProcessCommandService;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeHandler;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.host.BackendStandIn;
import com.zalmevel.host.ShadowDeviceLocation;
import com.zalmevel.host.ShadowRunningServices;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part of a run of the app under Robolectric: the backend stand-in, the launcher
 * intent, the system's delivery of started Activities and bound services, and the user's taps
 * (privacy consent, server address, the login page's call of the JS "login" command).
 * Each screen reached is printed (Activity, visible texts) and drawn to target/start/NN-Name.png.
 */
public class AppRun {
    public final BackendStandIn backend = new BackendStandIn();
    public final Application app = RuntimeEnvironment.getApplication();
    /** Where the device is (by the Lujiazui office tower in Shanghai). */
    public static final double LATITUDE = 31.2347, LONGITUDE = 121.5055;
    public final List<Activity> screens = new ArrayList<>();
    public String user = "alice";
    public String password = "alice-pass";
    public boolean print = true;
    private String host;
    private Dialog consented;
    private int shots;
    private ProxySelector network;

    /** Runs from the launcher until MainActivity is reached or nothing more happens; returns the last screen. */
    public Activity run() throws Exception {
        host = backend.start();
        say("backend stand-in at " + host + ", application " + app.getClass().getName());
        // the device's network: the map vendor's web service (a location message's static map picture) is the stand-in's
        network = ProxySelector.getDefault();
        URI backendAt = URI.create(host);
        Proxy mapService = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(backendAt.getHost(), backendAt.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "restapi.amap.com".equals(uri.getHost()) ? Collections.singletonList(mapService) : network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress at, IOException e) {
            }
        });
        // the system's part: binding the web command service or the IM engine's service hands over its binder
        bindable(app, MainProcessCommandService.class);
        bindable(app, WeaverService.class);
        // a device's WebView provider sets up the cookie sync the app's login uses; Robolectric's needs it made
        android.webkit.CookieSyncManager.createInstance(app);
        // a device's shared storage is mounted (Robolectric reports it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device's location providers are on, and it has a position
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        here.setTime(System.currentTimeMillis());
        ShadowDeviceLocation.at(here);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no launcher Activity in the manifest");
        Activity current = open(launch);
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - idleSince < 20000) {
            step();
            Activity next = follow(current);
            if (next != null) {
                current = next;
                idleSince = System.currentTimeMillis();
                if (current instanceof MainActivity) {
                    // its last start-up steps: the system's screens that it asks results of are left as they show
                    for (int i = 0; i < 30; i++) {
                        step();
                        backFromSystemScreens(current);
                    }
                    show(current);
                    break;
                }
            } else if (act(current)) {
                idleSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    /**
     * The system's part after a step of the app: the services it started get their start command (and, when
     * it binds them, hand over their binder), those it stopped are destroyed; the Activity it started last,
     * from the given one or the application, is opened and returned (null: none was started); then the
     * permissions the given screen asked for are allowed.
     */
    public Activity follow(Activity from) throws Exception {
        closeFinished();
        // a service that the app stops is destroyed
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = stopped.getComponent() == null ? null
                    : services.remove(Class.forName(stopped.getComponent().getClassName()));
            if (service == null) continue;
            ShadowRunningServices.stopped(service.get());
            service.destroy();
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(cls);
            // a bare intent is the app binding the service (Robolectric lists binds with starts): its binder was handed over when it was created
            if (service != null && started.getAction() == null && started.getExtras() == null) continue;
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) service.destroy();
                service = Robolectric.buildService(cls, started).create();
                services.put(cls, service);
                ShadowRunningServices.created(service.get());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                        new ComponentName(app, cls), service.get().onBind(started));
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
        backFromSystemScreens(from);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = from == null ? null : shadowOf(from).peekNextStartedActivityForResult();
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        Activity opened = next == null ? null : open(next);
        if (opened != null && forResult != null && forResult.intent == next) callers.put(opened, new Object[] {from, forResult.requestCode});
        // the permissions it asked for after those screens' results went back
        if (from != null) allow(from);
        // a screen that finished on the answer (the permission's own screen) goes at once
        closeFinished();
        return opened;
    }

    /** The screens that finished are destroyed, their results go back, and the one on top again resumes. */
    private void closeFinished() {
        // a screen that finished is destroyed
        for (ActivityController<? extends Activity> c : new ArrayList<>(opened)) {
            if (c.get().isFinishing()) {
                opened.remove(c);
                (paused.remove(c) ? c : c.pause()).stop().destroy();
                // its result goes back to the screen that asked for it
                Object[] asked = callers.remove(c.get());
                if (asked != null) shadowOf((Activity) asked[0]).callOnActivityResult((int) asked[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                // the screen beneath it, stopped while the app was away, comes back
                ActivityController<? extends Activity> beneath = opened.isEmpty() ? null : opened.get(opened.size() - 1);
                if (beneath != null && stopped.remove(beneath)) {
                    paused.remove(beneath);
                    beneath.restart().resume();
                }
            }
        }
        // the screen that comes to the top again resumes
        ActivityController<? extends Activity> top = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (top != null && paused.remove(top)) top.resume();
    }

    /**
     * The system's screens that the app asked results of, started last: the permission dialog is put away (allow answers
     * it), a screen that no app Activity takes (the battery prompt, the overlay setting) the user leaves with Back, the earliest first.
     */
    private void backFromSystemScreens(Activity from) {
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> left = new ArrayList<>();
        for (org.robolectric.shadows.ShadowActivity.IntentForResult asked; from != null
                && (asked = shadowOf(from).peekNextStartedActivityForResult()) != null && asked.intent == shadowOf(from).peekNextStartedActivity()
                && asked.intent.getComponent() == null && app.getPackageManager().resolveActivity(asked.intent, 0) == null; ) {
            shadowOf(from).getNextStartedActivity();
            shadowOf(from).getNextStartedActivityForResult();
            // on the screen for drawing over other apps the user switches it on for the app before Back
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction())) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) left.add(0, asked);
        }
        for (org.robolectric.shadows.ShadowActivity.IntentForResult asked : left) {
            shadowOf(from).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /** Lets the app run (its IM and HTTP answers arrive) until it starts an Activity that stays open (not one that asks and goes). */
    public Activity next(Activity from) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step()) {
            Activity next = follow(from);
            if (next != null && !next.isFinishing()) return next;
        }
        throw new AssertionError("no Activity started from " + from);
    }

    /** The user goes to the home screen: the app's screens stop (the app is in the background). */
    public void home() throws InterruptedException {
        say("user: goes to the home screen");
        for (ActivityController<? extends Activity> c : opened) {
            if (stopped.add(c)) (paused.contains(c) ? c : c.pause()).stop();
        }
        for (int i = 0; i < 5; i++) step();
    }

    /** The launcher: the user long-presses the app's icon and taps its shortcut of this label, started in the app's task. */
    public Activity shortcut(String label) throws Exception {
        for (android.content.pm.ShortcutInfo s : app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
            if (label.contentEquals(s.getShortLabel())) {
                say("user: taps the app's shortcut " + label);
                return open(new Intent(s.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        throw new AssertionError("no shortcut " + label + " in " + app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts());
    }

    /** The notification shade: the user taps the app's notification of this title (the system sends its intent). */
    public void tapNotification(String title) throws Exception {
        android.app.Notification n = notification(title);
        if (n == null) throw new AssertionError("no notification " + title);
        say("user: taps the notification " + title);
        n.contentIntent.send();
    }

    /** The app's notification of this title in the shade (null: none). */
    public android.app.Notification notification(String title) {
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.contentEquals(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    /** Lets the app run (its IM and HTTP answers arrive, its timers run) until the condition holds. */
    public void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); step()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** Screens covered by another one: paused until they come to the top again. */
    private final Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** The system's part for a service that the app binds: created at the first bind, it hands over its binder. */
    public static void bindable(Application app, Class<? extends Service> cls) {
        Intent bind = new Intent(app, cls);
        Service service = Robolectric.setupService(cls);
        ShadowRunningServices.created(service);
        IBinder binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), binder);
    }

    public void stop() {
        say("backend requests: " + backend.requests);
        backend.stop();
        if (network != null) ProxySelector.setDefault(network);
    }

    /** Opens the Activity that the intent names, or that the manifest gives for it (null: none). */
    public Activity open(Intent intent) throws Exception {
        ResolveInfo ri = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && ri == null) return null;
        String name = ri != null ? ri.activityInfo.name : intent.getComponent().getClassName();
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // the screen it covers is paused
        ActivityController<? extends Activity> below = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (below != null && !below.get().isFinishing() && !stopped.contains(below) && paused.add(below)) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        Activity activity = controller.get();
        screens.add(activity);
        for (int i = 0; i < 5; i++) step();
        show(activity);
        allow(activity);
        return activity;
    }

    /** The system's permission dialog: the user allows what the screen asks for. */
    private void allow(Activity activity) throws InterruptedException {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && allowed.add(asked)) {
            say("user: allows " + String.join(", ", asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            for (int i = 0; i < 5; i++) step();
        }
    }

    private final Set<Object> allowed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A test's own taps on a screen, played before the usual ones (true: it acted). */
    public java.util.function.Predicate<Activity> plays = screen -> false;

    /** The user's part on a screen that waits for one; true when something was done. */
    private boolean act(Activity activity) throws Exception {
        if (plays.test(activity)) return true;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (activity instanceof StartActivity && dialog != null && dialog != consented && dialog.isShowing()
                && dialog.getWindow().findViewById(R.id.tv_agree) != null) {
            consented = dialog;
            say("-- privacy dialog");
            show(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-privacy");
            say("user: taps Agree");
            dialog.getWindow().findViewById(R.id.tv_agree).performClick();
            return true;
        }
        if (activity instanceof ServerActivity && !host.equals(((EditText) activity.findViewById(R.id.server_edit)).getText().toString())) {
            say("user: enters the server address " + host + " and taps OK");
            ((EditText) activity.findViewById(R.id.server_edit)).setText(host);
            activity.findViewById(R.id.btn_login).performClick();
            return true;
        }
        if (activity instanceof H5LoginActivity && !loggedIn) {
            BridgeWebView web = find(activity.getWindow().getDecorView(), BridgeWebView.class);
            if (web == null || web.getHandler("login") == null) return false;
            loggedIn = true;
            say("login page: signs in as " + user + " and calls the JS command login");
            loginResult = pageLogin(user, password);
            BridgeHandler login = web.getHandler("login");
            login.handler(loginResult, data -> say("login page: login answered " + data));
            return true;
        }
        return false;
    }

    private boolean loggedIn;
    public String loginResult;

    /** What the login page's script does: posts the form to the passport and hands its data to the app. */
    private String pageLogin(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host + "/papi/passport/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = reply.optJSONObject("data");
            if (data != null) data.put("password", password);
            return data != null ? data.toString() : reply.toString();
        }
    }

    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(30);
    }

    private void show(Activity activity) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void show(View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        say("== " + name + " " + texts);
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("   saved " + png.getPath());
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void say(String s) {
        if (print) System.out.println(s);
    }
}
