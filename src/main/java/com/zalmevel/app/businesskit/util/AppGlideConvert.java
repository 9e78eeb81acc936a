/*
 * Provides avatar display entry points for an employee with a corner value; the shorter overload
 * supplies the default user icon as the placeholder.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.widget.ImageView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.EmployeeInfo;

public class AppGlideConvert {
    public static void displayUserAvatar(Context context, ImageView imageView, EmployeeInfo employeeInfo, int corner) {
        displayUserAvatar(context, imageView, employeeInfo, corner, R.drawable.ic_user_icon);
    }

    public static void displayUserAvatar(Context context, ImageView imageView, EmployeeInfo employeeInfo, int corner, int placeHolder) {
    }
}
