/*
 * Static hooks: init passes the application to initScheduleKit, and both that method and login
 * have empty bodies.
 */
package com.zalmevel.app.businesskit.module.app;

import android.app.Application;
import android.content.Context;

public class FlavorApp {
  public static void init(Application application) {
    initScheduleKit(application);
  }
  private static void initScheduleKit(Application application) {

  }
  public static void login(Context context) {

  }
}
