package com.zalmevel.app.basekit.base;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;

/**
 * The context the layout inflater of a BaseUIActivity is bound to: hands every call on to the
 * activity, and drops it on recycle() so inflated views kept elsewhere do not hold the activity.
 */
public class BaseContextWrapper extends ContextWrapper {
    private Context target;

    public BaseContextWrapper(Context base) {
        super(base);
        this.target = base;
    }

    @Override
    public Context getBaseContext() {
        return target != null ? target : super.getBaseContext();
    }

    public void recycle() {
        target = getApplicationContext();
        try {
            Field base = ContextWrapper.class.getDeclaredField("mBase");
            base.setAccessible(true);
            base.set(this, target);
        } catch (Exception e) {
            // the inherited base cannot be replaced here; it is kept as it is
        }
    }
}
