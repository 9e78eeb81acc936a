/*
 * Sets FLAG_SECURE on windows and popups so their content is kept out of screenshots and
 * recordings. For a PopupWindow it swaps the private WindowManager field for a dynamic proxy. The
 * proxy adds the flag to the layout params of each addView and updateViewLayout call, then
 * forwards every call to the real manager.
 */
package com.zalmevel.app.util.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps popup windows out of screenshots and screen recordings (FLAG_SECURE). A PopupWindow has
 * no public way to set window flags, so its WindowManager is wrapped in a proxy that adds the flag
 * to every layout it adds or updates.
 */
public class PopNoRecordProxy {

    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    public void noScreenRecord(Window window) {
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        if (popupWindow == null) return;
        try {
            // Reading the private field by reflection may fail; any error is caught below and the
            // popup keeps its own manager.
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            final WindowManager original = (WindowManager) field.get(popupWindow);
            // A manager that is already a proxy is left alone, so calling this twice on one popup
            // doesn't wrap it twice.
            if (original == null || Proxy.isProxyClass(original.getClass())) return;
            WindowManager proxy = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                            // The flag is set in place on the params object before forwarding.
                            // Since addView runs when the popup is shown, calling this after
                            // showing takes effect only at the next layout update.
                            if (args != null && ("addView".equals(method.getName()) || "updateViewLayout".equals(method.getName()))) {
                                for (Object arg : args) {
                                    if (arg instanceof WindowManager.LayoutParams) {
                                        ((WindowManager.LayoutParams) arg).flags |= WindowManager.LayoutParams.FLAG_SECURE;
                                    }
                                }
                            }
                            try {
                                return method.invoke(original, args);
                            } catch (InvocationTargetException e) {
                                // Unwrapping gives the caller the manager's own exception instead
                                // of the reflection wrapper.
                                throw e.getCause();
                            }
                        }
                    });
            field.set(popupWindow, proxy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
