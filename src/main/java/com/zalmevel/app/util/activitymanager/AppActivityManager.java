/*
 * Keeps a stack of the app's live activities and a count of started ones, so it can report the
 * current activity and whether the app is in the foreground. Once registered as the Application's
 * lifecycle callbacks, the platform drives the on methods: creation pushes an activity,
 * destruction removes it, and start or stop moves the counter. When that counter crosses zero, the
 * AppStatusListeners are told first. Every event is then passed on to the registered
 * IActivityLifecycle listeners.
 */
package com.zalmevel.app.util.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.activitymanager.callbacks.IActivityLifecycle;
import com.zalmevel.app.util.log.AppLog;

import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppActivityManager implements Application.ActivityLifecycleCallbacks {
   /**
    * Created eagerly at class load, and the private constructor keeps it the only instance, so all
    * callers share one stack and one counter.
    */
   private static final AppActivityManager INSTANCE = new AppActivityManager();
   /**
    * Ordered by onActivityCreated calls, so lastElement is the most recently created activity not
    * yet destroyed or removed. getActivityStack hands out this same object, not a copy.
    */
   private final Stack<Activity> activityStack = new Stack<>();
   /**
    * Counts activities that have started but not stopped. Example: A starts (0 to 1,
    * enter-from-back fires), B starts (2), A stops (1, nothing fires), B stops (0, move-to-back
    * fires).
    */
   private int numStarted = 0;

   /**
    * Copy-on-write, so a listener may register or unregister during dispatch; the running loop
    * keeps walking its own snapshot and does not throw.
    */
   private final CopyOnWriteArrayList<IActivityLifecycle> lifecycleArrayList =
      new CopyOnWriteArrayList<>();
   private final CopyOnWriteArrayList<AppStatusListener> appStatusListenerList =
      new CopyOnWriteArrayList<>();
   /**
    * Set true when the counter leaves zero and false when it returns to zero; false until the
    * first start.
    */
   private boolean isFront;

   private AppActivityManager() {
   }

   public static AppActivityManager getInstance() {
      return INSTANCE;
   }

   public Stack<Activity> getActivityStack() {
      return activityStack;
   }

   private void addActivity(Activity activity) {
      if (activity != null) {
         this.activityStack.add(activity);
      }

   }

   public void removeActivity(Activity activity) {
      if (activity != null) {
         this.activityStack.remove(activity);
      }

   }

   /**
    * Removes the activity before finishing it, so the stack stops listing it at once; the later
    * removal in onActivityDestroyed finds nothing and changes nothing.
    */
   public void finishActivity(Activity activity) {
      if (activity != null) {
         this.removeActivity(activity);
         activity.finish();
      }

   }

   public void finishActivity() {
      this.finishActivity(this.getCurrentActivity());
   }

   public Activity getCurrentActivity() {
      return !this.activityStack.isEmpty() ? this.activityStack.lastElement() : null;
   }

   /**
    * A callback added twice is called twice per event, and unregistering removes one copy.
    */
   public void registerActivityLifecycle(AppActivityLifecycleCallback callback) {
      if (callback != null) {
         this.lifecycleArrayList.add(callback);
      }

   }

   public void unRegisterActivityLifecycle(AppActivityLifecycleCallback callback) {
      if (callback != null) {
         this.lifecycleArrayList.remove(callback);
      }

   }

   public void onActivityCreated(Activity activity,
                                 Bundle bundle) {
      AppLog.e("AppApplication", "onActivityCreated");
      // Pushed before the listeners run, so getCurrentActivity inside their onActivityCreated
      // already returns this activity.
      this.addActivity(activity);
      Iterator iterator = this.lifecycleArrayList.iterator();

      // Runs until the iterator is exhausted; the return inside the loop is its only exit, and
      // null entries are skipped.
      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityCreated(activity, bundle);
         }
      } while (true);
   }

   public void onActivityStarted(Activity activity) {
      // Checked before the increment, so only the first start after zero notifies
      // AppStatusListeners, ahead of the IActivityLifecycle listeners.
      if (this.numStarted == 0) {
         Iterator listenerIterator = this.appStatusListenerList.iterator();

         while (listenerIterator.hasNext()) {
            AppStatusListener listener = (AppStatusListener) listenerIterator.next();
            if (listener != null) {
               listener.onAppEnterFromBack(activity);
            }
         }
         this.isFront = true;
      }

      ++this.numStarted;
      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityStarted(activity);
         }
      } while (true);
   }

   public void onActivityResumed(Activity activity) {
      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityResumed(activity);
         }
      } while (true);
   }

   public void onActivityPaused(Activity activity) {
      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityPaused(activity);
         }
      } while (true);
   }

   public void onActivityStopped(Activity activity) {
      // The decrement comes first, so the last stop reads zero here and fires move-to-back with
      // the stopping activity.
      --this.numStarted;
      if (this.numStarted == 0) {
         Iterator listenerIterator = this.appStatusListenerList.iterator();

         while (listenerIterator.hasNext()) {
            AppStatusListener listener = (AppStatusListener) listenerIterator.next();
            if (listener != null) {
               listener.onAppMoveToBack(activity);
            }
         }
         this.isFront = false;
      }

      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityStopped(activity);
         }
      } while (true);
   }

   public void onActivitySaveInstanceState(Activity activity,
                                           Bundle bundle) {
      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivitySaveInstanceState(activity, bundle);
         }
      } while (true);
   }

   public void onActivityDestroyed(Activity activity) {
      // Removes activities finished by any path; one already removed by finishActivity is not in
      // the stack, so nothing changes.
      this.removeActivity(activity);
      Iterator iterator = this.lifecycleArrayList.iterator();

      do {
         if (!iterator.hasNext()) {
            return;
         }

         IActivityLifecycle lifecycle = (IActivityLifecycle) iterator.next();
         if (lifecycle != null) {
            lifecycle.onActivityDestroyed(activity);
         }
      } while (true);
   }

   /**
    * Finishes from the top down until the stack is empty; each finishActivity pops one entry, so
    * the loop ends. The started count is left alone: the stop callbacks of these activities still
    * arrive and bring it down.
    */
   public void popAllActivity() {
      try {
         while (this.getCurrentActivity() != null) {
            this.finishActivity();
         }
      } catch (Exception e) {
         // An exception ends the loop early and is only printed, so activities below the failing
         // one stay in the stack.
         e.printStackTrace();
      }
   }

   /**
    * Finishes every tracked activity except the top one, then rebuilds the stack to hold only that
    * one. The others stop being tracked at once, so their later onActivityDestroyed calls find
    * nothing to remove.
    */
   public void finishAllActivityKeepCurrent() {
      Activity currentActivity = this.getCurrentActivity();
      Iterator iterator = this.activityStack.iterator();

      while (iterator.hasNext()) {
         Activity activity = (Activity) iterator.next();
         if (activity != null && activity != currentActivity) {
            activity.finish();
         }
      }

      this.activityStack.removeAllElements();
      this.activityStack.add(currentActivity);
   }

   public void finishAllActivity() {
      // finish only requests destruction and onActivityDestroyed runs later, so the stack is not
      // changed while this loop walks it.
      Iterator iterator = this.activityStack.iterator();

      while (iterator.hasNext()) {
         Activity activity = (Activity) iterator.next();
         if (activity != null) {
            activity.finish();
         }
      }

      this.activityStack.removeAllElements();
   }

   public void registerAppStatusListener(AppStatusListener listener) {
      if (listener != null) {
         this.appStatusListenerList.add(listener);
      }

   }

   public void unRegisterAppStatusListener(AppStatusListener listener) {
      if (listener != null) {
         this.appStatusListenerList.remove(listener);
      }

   }

   public boolean isForeground() {
      return this.isFront;
   }

   /**
    * Fires only when the started counter crosses zero: onAppEnterFromBack when it leaves zero and
    * onAppMoveToBack when it returns to zero. Each call gets the activity whose start or stop
    * caused it.
    */
   public interface AppStatusListener {
      void onAppEnterFromBack(Activity activity);

      void onAppMoveToBack(Activity activity);
   }
}
