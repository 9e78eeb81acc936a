/*
 * Drives real Robolectric activity lifecycles through the shared AppActivityManager singleton,
 * which is registered as the application's lifecycle callbacks, and checks its stack, its current
 * activity and its foreground flag. Each test starts from an emptied stack and a fresh
 * registration. tearDown removes the registration so events stop reaching the singleton after the
 * test.
 */
package com.zalmevel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Open screens, the current screen, foreground state and forwarded lifecycle events. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // the manager alone, without the app's own registration
public class AppActivityManagerTest {

    /**
     * The singleton is shared by every test, so state left in it carries over from one test to the
     * next.
     */
    private final AppActivityManager manager = AppActivityManager.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stack is cleared before registering so activities from an earlier test stay out of
        // it; otherwise getCurrentActivity and the size checks would see them.
        manager.getActivityStack().clear();
        app.registerActivityLifecycleCallbacks(manager);
    }

    @After
    public void tearDown() {
        app.unregisterActivityLifecycleCallbacks(manager);
    }

    @Test
    public void tracksCurrentActivityAndForeground() {
        final List<String> resumed = new ArrayList<>();
        // Records the simple class name of each resumed activity, so the count shows whether the
        // manager forwards onActivityResumed to registered callbacks.
        AppActivityLifecycleCallback callback = new AppActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed.add(activity.getClass().getSimpleName());
            }
        };
        manager.registerActivityLifecycle(callback);
        try {
            // setup() runs create, start and resume, so after two builds both activities have
            // resumed and the second one is on top.
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            assertSame(second.get(), manager.getCurrentActivity());
            assertTrue(manager.isForeground());
            // Two resumes, one for each activity, both forwarded to the callback.
            assertEquals(2, resumed.size());

            // Destroying the top activity takes it off the stack, so the current activity falls
            // back to the first one.
            second.pause().stop().destroy();
            assertSame(first.get(), manager.getCurrentActivity());

            // Stopping the last started activity leaves none started, so the app counts as in the
            // background; destroy is not needed for that.
            first.pause().stop();
            assertFalse(manager.isForeground());
        } finally {
            // Unregistering in finally keeps the callback out of the shared singleton even when an
            // assertion above fails.
            manager.unRegisterActivityLifecycle(callback);
        }
    }

    @Test
    public void finishAllButCurrent() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        Activity a = first.get();
        Activity b = second.get();
        // Finishes every stacked activity except the current one and takes them off the stack,
        // which leaves only b.
        manager.finishAllActivityKeepCurrent();
        assertTrue(a.isFinishing());
        assertFalse(b.isFinishing());
        assertEquals(1, manager.getActivityStack().size());

        // Finishes the remaining activity and empties the stack, so there is no current activity
        // left.
        manager.popAllActivity();
        assertTrue(b.isFinishing());
        assertEquals(null, manager.getCurrentActivity());
        // the finished screens then stop, as they do on a device
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    /** A screen opened while the closed ones still stop keeps the app in the foreground. */
    @Test
    public void foregroundAfterPopAllAndANewScreen() {
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        // popAllActivity only finishes the activity; old stays started until it stops below.
        manager.popAllActivity();
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        // Old stops after next has started, so the count of started activities stays above zero
        // and the app remains in the foreground.
        old.pause().stop().destroy();
        assertTrue(manager.isForeground());
        // Once next stops too, no started activity remains.
        next.pause().stop().destroy();
        assertFalse(manager.isForeground());
    }
}
