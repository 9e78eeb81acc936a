/*
 * Static helpers that build a bottom picker from the Android-PickerView library over the activity
 * that AppActivityManager reports as current, and forward its events to a TimeViewListener or
 * OptionsViewListener. The short overloads fill in defaults and delegate to the two full versions:
 * -1 means the package's default layout, a null date means no preset date, "0.0" means no preset
 * option, and the time overloads use date-only mode unless a mode is given. Each full version
 * builds the picker, attaches a dismiss listener, applies any preset, shows the picker and returns
 * it so the caller can dismiss it later. Both return null without showing anything when the
 * current activity is not alive, so callers must check the result.
 */
package com.zalmevel.app.businesskit.util.PickerView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.NavBarUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerViewUtil {

    public static TimePickerView showTimePickerView(TimeViewListener callback) {
        return showTimePickerView(PickMode.Date, -1, null, callback);
    }


    public static TimePickerView showTimePickerView(PickMode pickMode, TimeViewListener callback) {
        return showTimePickerView(pickMode, -1, null, callback);
    }

    public static TimePickerView showTimePickerView(Calendar date, TimeViewListener callback) {
        return showTimePickerView(PickMode.Date, -1, date, callback);
    }

    public static TimePickerView showTimePickerView(int layoutRes, TimeViewListener callback) {
        return showTimePickerView(PickMode.Date, layoutRes, null, callback);
    }

    /**
     * The callback may be null; every forwarding step checks it first.
     */
    public static TimePickerView showTimePickerView(PickMode pickMode, int layoutRes, Calendar date, TimeViewListener callback) {

        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // Guards against building a picker on a finishing or destroyed activity, which would fail
        // when the window is added.
        if (!ActivityUtils.isActivityAlive(activity)) return null;

        // -1 is the sentinel for "use the default time layout"; any other value is taken as a
        // layout resource id.
        if (layoutRes == -1) {
            layoutRes = R.layout.pickerview_custom_time;
        }

        String year = LanguageUtil.getTextFromId("66366", "年");
        String month = LanguageUtil.getTextFromId("66365", "月");
        String day = LanguageUtil.getTextFromId("71174", "日");
        // When the stored language id is "8", the year, month and day labels are blanked, so the
        // wheels show bare numbers.
        if ("8".equals(SharedPreferencesUtil.getString(activity, "languageID"))) {
                year = "";
                month = "";
                day = "";

        }

        // On confirm, the date is passed through formatTime, so date-only callers receive a date
        // with no time of day.
        TimePickerView view = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (callback != null) {
                    callback.onTimeSelect(formatTime(pickMode, date), v);
                }
            }
        })
                .setType(pickMode.getType())
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        if (callback != null) {
                            // Scroll changes forward the raw library date without the formatTime
                            // normalization applied on confirm.
                            callback.onTimeSelectChanged(date);
                        }

                    }
                })
                .setLayoutRes(layoutRes, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Raises the picker above the navigation bar by setting its bottom margin
                        // to the bar height. If the layout params are not margin params, or the
                        // lookup throws, the exception is printed and the picker keeps its default
                        // position.
                        try {
                            int navBarHeight = NavBarUtil.getNavigationBarHeight(Utils.getApp());
                            ViewGroup.MarginLayoutParams parentP = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                            parentP.bottomMargin = navBarHeight;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each button is optional in a custom layout, so a missing id is skipped
                        // rather than failing; the text comes from LanguageUtil, with the given
                        // literal as fallback.
                        TextView tvCa = (TextView) v.findViewById(R.id.tv_cancel);
                        if (tvCa != null) {
                            tvCa.setText(LanguageUtil.getTextFromId("40290", "取消"));
                        }
                        TextView tvDe = (TextView) v.findViewById(R.id.tv_clear);
                        if (tvDe != null) {
                            tvDe.setText(LanguageUtil.getTextFromId("40723", "清空"));
                        }
                        TextView tvFi = (TextView) v.findViewById(R.id.tv_finish);
                        if (tvFi != null) {
                            tvFi.setText(LanguageUtil.getTextFromId("52849", "完成"));
                        }

                        // The caller's hook runs after the default relabelling, so it can override
                        // those texts or add its own listeners.
                        if (callback != null) {
                            callback.customLayout(v);
                        }
                    }
                })
                .setLabel(year, month, day, "", "", "")
                .build();

        // The library hands back a plain Object, which is cast to BasePickerView for the listener.
        view.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (callback != null) {
                    callback.onDismiss((BasePickerView) o);
                }
            }
        });

        // With no preset, the picker keeps the library's own initial date.
        if (date != null) {
            view.setDate(date);
        }

        view.show();

        return view;
    }

    /**
     * In Date mode the value is formatted to "yyyy-MM-dd" and parsed back, dropping the time, so a
     * pick at 14:35 on some day returns midnight of that day. Every other mode returns the same
     * instance unchanged.
     */
    public static Date formatTime(PickMode pickMode, Date date) {
        if (pickMode == PickMode.Date) {
            String formatStr = TimeUtils.date2String(date, "yyyy-MM-dd");
            return TimeUtils.string2Date(formatStr, "yyyy-MM-dd");
        } else {
            return date;
        }
    }

    /**
     * "0.0" preselects only if the list actually contains that string; otherwise the wheel starts
     * at index 0.
     */
    public static OptionsPickerView<String> showOptionsView(List<String> list, OptionsViewListener callback) {
        return showOptionsView(list, "0.0", -1, callback);
    }

    public static OptionsPickerView<String> showOptionsView(List<String> list, String select, OptionsViewListener callback) {
        return showOptionsView(list, select, -1, callback);
    }

    public static OptionsPickerView<String> showOptionsView(List<String> list, int layout, OptionsViewListener callback) {
        return showOptionsView(list, "0.0", layout, callback);
    }

    /**
     * The list must not be null: it is dereferenced before any check, and it is read again from
     * inside the callbacks after this method returns.
     */
    public static OptionsPickerView<String> showOptionsView(List<String> list, String select, int layout, OptionsViewListener callback) {

        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // An empty list also returns null, because the picker would have no item to map a
        // selection back to.
        if (!ActivityUtils.isActivityAlive(activity) || list.isEmpty()) return null;


        if (layout == -1) {
            layout = R.layout.layout_lock_interval;
        }

        // Only the first wheel is used; its index is mapped back to the list entry.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (callback == null || list == null || list.isEmpty()) {
                    return;
                }
                callback.onOptionsSelect(list.get(options1));
            }
        })
                .setLayoutRes(layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        try {
                            int navBarHeight = NavBarUtil.getNavigationBarHeight(Utils.getApp());
                            ViewGroup.MarginLayoutParams parentP = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                            parentP.bottomMargin = navBarHeight;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.customLayout(v);
                        }
                    }
                })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Logs each scroll index at error level before forwarding the focused
                        // entry.
                        AppLog.e("onOptionsSelectChanged", options1 + "");
                        if (callback == null || list.isEmpty()) return;
                        callback.onOptionsSelectChanged(list.get(options1));
                    }
                })
                .setContentTextSize(20)
                .setItemVisibleCount(7)
                .isDialog(false)
                .setCyclic(false, false, false)
                .setOutSideCancelable(true)
                .build();


        // Same dismiss forwarding as the time picker.
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (callback != null) {
                    callback.onDismiss((BasePickerView) o);
                }
            }
        });

        // The data must be set before the preset index, since setSelectOptions refers to a
        // position in it. With duplicate entries, indexOf picks the first match.
        pickerView.setPicker(list);
        if (list.contains(select)) {
            pickerView.setSelectOptions(list.indexOf(select));
        }
        pickerView.show();

        return pickerView;
    }
}
