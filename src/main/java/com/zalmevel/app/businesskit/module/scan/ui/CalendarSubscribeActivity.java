/*
 * Downloads an iCalendar resource from the URL passed in the launching intent, shows it in a
 * SubscribeDetailFragment for editing, and then writes its events into the device calendar.
 * onCreate calls initialize, which reads the URL and calls obtainCalendar. That method rewrites
 * webcal: to http: and runs loadCalendarInfo inside an AppRxTask; on success it adds the fragment,
 * which then holds the ResourceInfo. The subscribe menu item asks for calendar read and write
 * permission, pulls the edited ResourceInfo back from the fragment and passes it to subscribe.
 * mFragment stays null until the download succeeds, so tapping subscribe before that does nothing.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.scan.CalendarReminderUtils;
import com.zalmevel.app.businesskit.module.scan.ical4android.Event;
import com.zalmevel.app.businesskit.module.scan.ical4android.InvalidCalendarException;
import com.zalmevel.app.businesskit.module.scan.ics.MTMLoader;
import com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo;
import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * @Description 处理URL订阅日历
 */
public class CalendarSubscribeActivity extends PBaseActivity {

    /**
     * Intent extra key written by launchToCalendarSubscribe and read back in initialize.
     */
    public final static String CALENDAR_URL = "CALENDAR_URL";

    public static final String HTTP = "http:";
    public static final String WEBCAL = "webcal:";
    /**
     * Caps the connection attempts in loadCalendarInfo, counting the first request, so redirects 0
     * to 4 give at most five requests; if the fifth still answers 3xx, connection is null and
     * nothing is parsed.
     */
    public static final int MAX_REDIRECTS = 5;
    private String mCalendarUrl;
    /**
     * Built once when the class loads, from the OS release string, and sent on every HTTP or HTTPS
     * request.
     */
    public static final String USER_AGENT = "eteams/ (Android/" + Build.VERSION.RELEASE + ")";
    private FragmentManager mFragmentManager;
    /**
     * Set only after a successful download; subscribeCalendar reads it.
     */
    private SubscribeDetailFragment mFragment;

    public static void launchToCalendarSubscribe(Activity activity, final String url) {
        Intent intent = new Intent(activity, CalendarSubscribeActivity.class);
        intent.putExtra(CALENDAR_URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subscribe_save, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_subscribe);
        item.setIcon(ThemeUtils.getConfirmIcon());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_subscribe) {
            // subscribeCalendar runs only when both READ_CALENDAR and WRITE_CALENDAR are granted;
            // any denial just shows a toast.
            EMobilePermission permission = new EMobilePermission();
            permission.setRemindMsg(this.mContext.getResources().getString(R.string.subscribe_permission_text))
                    .setContext(this).setPermission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            subscribeCalendar();
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            AppToast.toastShort(R.string.permission_calendar);
                        }
                    }).request();
        }
        // Both branches still fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void subscribeCalendar() {
        // getResourceInfo also copies the name typed in the fragment into the ResourceInfo before
        // it is returned.
        if (mFragment != null && mFragment.getResourceInfo() != null) {
            subscribe(mFragment.getResourceInfo());
        }
    }

    private void initialize() {
        // May be null, in which case obtainCalendar does nothing and no fragment appears.
        mCalendarUrl = getIntent().getStringExtra(CALENDAR_URL);
        mFragmentManager = getSupportFragmentManager();
        getTopBar().setTitle(R.string.edit_subscribe);
        obtainCalendar(mCalendarUrl);
    }

    public void obtainCalendar(String url) {
        if (!TextUtils.isEmpty(url)) {
            // java.net.URL has no handler for the webcal scheme, so it must become http before
            // loadCalendarInfo builds the URL; https URLs pass through unchanged.
            final String urlString = url.replace(WEBCAL, HTTP);
            AppRxTask.doWork(new AppCommonCallback<ResourceInfo>() {
                @Override
                public ResourceInfo doWork() throws Exception {
                    // Runs inside the task; observableToMain delivers the result to the observer
                    // before the fragment manager is touched.
                    return loadCalendarInfo(urlString);
                }
            }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<ResourceInfo>() {
                @Override
                public void onSuccess(ResourceInfo resourceInfo) {
                    if (resourceInfo != null) {
                        try {
                            // Each download gets a fresh numeric id, which subscribe later passes
                            // on as the calendar identifier.
                            resourceInfo.setCalendarIdentify(String.valueOf(new LongIdGenerator().generate()));
                            mFragment = SubscribeDetailFragment.newInstance(resourceInfo, false);
                            // The fragment goes on the back stack, so the first back press removes
                            // it and a second one leaves the activity.
                            mFragmentManager.beginTransaction().add(getRootId(), mFragment, mFragment.getClass().getSimpleName()).addToBackStack(mFragment.getClass().getSimpleName()).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    // Reached, for example, by the IllegalArgumentException from a malformed URL;
                    // network and parse errors are stored in the ResourceInfo instead, so they
                    // reach onSuccess.
                    AppToast.toastShort(R.string.internal_error_please_repeat);
                }
            });
        }
    }

    /**
     * Returns a ResourceInfo that records status and any I/O or parse exception instead of
     * throwing; only a malformed URL escapes as an exception.
     */
    private ResourceInfo loadCalendarInfo(String urlString) {
        ResourceInfo resourceInfo = new ResourceInfo();
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        // The stored URL is replaced later only by a 301 redirect.
        resourceInfo.setUrl(url);
        URLConnection connection = null;
        InputStream input = null;
        boolean redirect = true;

        for (int redirects = 0; redirect && (redirects < MAX_REDIRECTS); ++redirects) {
            // Cleared on every pass, so only a 3xx with a Location header starts another
            // iteration.
            redirect = false;
                /* configure resource connection */
            try {
                connection = url.openConnection();
                // Connect timeout is 7 s and read timeout 20 s.
                connection.setConnectTimeout(7000);
                connection.setReadTimeout(20000);
                if (connection instanceof HttpsURLConnection)
                    MTMLoader.prepareHttpsURLConnection(this, (HttpsURLConnection) connection);
                if (connection instanceof HttpURLConnection) {
                    final HttpURLConnection hrc = (HttpURLConnection) connection;
                    connection.setRequestProperty("User-Agent", USER_AGENT);
                    // Redirects are followed by hand so relative Location values resolve, 301
                    // targets are recorded and the MAX_REDIRECTS cap applies.
                    hrc.setInstanceFollowRedirects(false);

                    // HTTP Basic authentication with the stored credentials
                    if (resourceInfo.isAuthRequired())
                        connection.setRequestProperty("Authorization", "Basic " +
                                Base64.encodeToString((resourceInfo.getUsername() + ":" + resourceInfo.getPassword()).getBytes(), Base64.DEFAULT));
                    // getResponseCode sends the request, so every header must be set above this
                    // line.
                    resourceInfo.setStatusCode(hrc.getResponseCode());
                    resourceInfo.setStatusMessage(hrc.getResponseMessage());

                    String location = hrc.getHeaderField("Location");
                    if (((resourceInfo.getStatusCode() / 100) == 3) && (location != null)) {
                        // in case of a redirect, we want to actually change the
                        // URL, considering the URL we're redirected to might be relative
                        url = new URL(url, location);
                        redirect = true;
                        // Only 301 updates the stored URL; 302 or 307 keep the earlier one.
                        if (resourceInfo.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                            // save to current url in case of permanent redirect
                            resourceInfo.setUrl(url);
                        }
                    }
                    // only a successful response is parsed
                    if (resourceInfo.getStatusCode() != HttpURLConnection.HTTP_OK) {
                        // Any status other than 200, redirects included, nulls connection so the
                        // parse step is skipped unless a later pass succeeds.
                        hrc.disconnect();
                        connection = null;
                    }
                } else {
                    // Non-HTTP schemes have no status code and are treated as success, so they are
                    // read directly.
                    resourceInfo.setStatusCode(HttpURLConnection.HTTP_OK);
                }
            } catch (IOException e) {
                // redirect is already false here, so an I/O failure ends the loop with the
                // exception recorded.
                resourceInfo.setException(e);
            }
        }
            /* parsing of calendar resource */
        if (connection != null) try {
            input = connection.getInputStream();
            Map<String, String> impProps = new HashMap<String, String>();
            Event[] list;
            // fromStream fills impProps with calendar-level properties, from which X-WR-CALNAME
            // supplies the name, or null when it is absent.
            list = Event.fromStream(input, null, impProps);
            resourceInfo.setEvents(list);
            resourceInfo.setCalendarName(impProps.get("X-WR-CALNAME"));
            resourceInfo.setEventsFound(list.length);
        } catch (IOException e) {
            resourceInfo.setException(e);
        } catch (InvalidCalendarException e) {
            resourceInfo.setException(e);
        } finally {
                /* cleanup resources */
            try {
                // Closed in finally so the stream is released even when parsing fails.
                if (input != null) input.close();
            } catch (IOException e) {
                resourceInfo.setException(e);
            }
        }
        return resourceInfo;
    }

    /**
     * Adds the events to the system calendar first; only if that succeeds is the subscription
     * saved locally and the screen closed.
     */
    public void subscribe(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            if (CalendarReminderUtils.subscribeCalendar(this, resourceInfo.getEvents(), resourceInfo.getCalendarIdentify(), resourceInfo.getCalendarName(), resourceInfo.getColor())) {
                ArrayList<ResourceInfo> resourceInfos = new ArrayList<>();
                resourceInfos.add(resourceInfo);
                // writeCalendarToLocal takes a list, so the single subscription is wrapped in one.
                CalendarReminderUtils.writeCalendarToLocal(this, resourceInfos);
                AppToast.toastLong(this, R.string.subscribe_success);
                onBackPressed();
            } else {
                AppToast.toastShort(R.string.subscribe_failure);
            }
        }
    }
}
