/*
 * Builds three ordered lists of guide steps for a given device brand and carries them between
 * Android components as a Parcelable. Each step is a numbered caption paired with a drawable. The
 * lists cover auto start, notification and battery settings. get() reads the brand from BrandInfo
 * and passes it to get(String), which fills a fresh instance by comparing the brand
 * case-insensitively against a fixed chain of names. The Parcel constructor and writeToParcel must
 * handle the lists in the same order, auto, notification, battery, so an instance survives a round
 * trip through CREATOR.
 */
package com.zalmevel.teams.permission.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.teams.permission.R;
import com.zalmevel.teams.permission.constant.BrandInfo;
import com.zalmevel.teams.permission.entity.GuideEntity;

import java.util.ArrayList;

public class PermissionData implements Parcelable {

    /**
     * Auto start steps. The list stays empty when no branch matches the brand and also in the last
     * branch, which adds only notification and battery steps. It is public and mutable, so callers
     * can change it after get() returns.
     */
    public ArrayList<GuideEntity> auto = new ArrayList<>();
    /**
     * Notification steps; every branch in get(String) adds to this list.
     */
    public ArrayList<GuideEntity> notification = new ArrayList<>();
    /**
     * Battery steps, built the same way as the other two lists.
     */
    public ArrayList<GuideEntity> battery = new ArrayList<>();

    /**
     * Leaves all three lists empty; get(String) fills them after construction.
     */
    public PermissionData() {
    }
    /**
     * Each call builds a new instance, so captions are looked up again on every call rather than
     * cached.
     */
    public static PermissionData get() {
        return PermissionData.get(BrandInfo.brand);
    }
    /**
     * The brand must be non-null, since equalsIgnoreCase is called on it directly. Matching
     * ignores case, so "Vivo" and "VIVO" pick the same branch.
     */
    public static PermissionData get(String brand) {
        PermissionData data = new PermissionData();
        // Two names share one branch because both lead to the same steps and drawables. Within a
        // branch, the insertion order is the display order.
        if (brand.equalsIgnoreCase("honor") || brand.equalsIgnoreCase("huawei")) {
            // The step number is a literal prefix, so inserting a step means renumbering the rest.
            // Wherever LanguageUtil.getTextFromId is used, a given id always comes with the same
            // text: "209741" appears in every branch with one phrase. A new step that repeats a
            // phrase should therefore reuse its id.
            data.auto.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209739", "找到\"手机管家\"并打开"), R.drawable.huawei_auto_1));
            data.auto.add(new GuideEntity("2、" + LanguageUtil.getTextFromId("209740", "点击\"应用启动管理\""), R.drawable.huawei_auto_2));
            data.auto.add(new GuideEntity("3、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.huawei_auto_3));
            data.auto.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209742", "进入手动管理，将\"允许自启动\"和\"允许后台活动\"开启"), R.drawable.huawei_auto_4));
            data.notification.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209743", "找到\"设置\"并打开"), R.drawable.huawei_notification_1));
            data.notification.add(new GuideEntity("2、" + LanguageUtil.getTextFromId("209744", "点击\"通知中心\""), R.drawable.huawei_notification_2));
            data.notification.add(new GuideEntity("3、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.huawei_notification_3));
            data.notification.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209745", "点击打开桌面图标角标"), R.drawable.huawei_notification_4));
            data.notification.add(new GuideEntity("5、" + LanguageUtil.getTextFromId("209746", "找到\"横幅\"并将开关开启"), R.drawable.huawei_notification_5));
            data.battery.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209739", "找到\"手机管家\"并打开"), R.drawable.huawei_battery_1));
            data.battery.add(new GuideEntity("2、" + LanguageUtil.getTextFromId("209747", "点击\"电池图标\""), R.drawable.huawei_battery_2));
            data.battery.add(new GuideEntity("3、" + LanguageUtil.getTextFromId("209748", "找到\"耗电排行\"并点击"), R.drawable.huawei_battery_3));
            data.battery.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.huawei_battery_4));
            // This branch ends with 4 auto, 5 notification and 5 battery steps.
            data.battery.add(new GuideEntity("5、" + LanguageUtil.getTextFromId("209749", "将\"高耗电提醒\"设置为关闭状态"), R.drawable.huawei_battery_5));
        } else if (brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi")) {
            data.auto.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209739", "找到\"手机管家\"并打开"), R.drawable.xiaomi_auto_1));
            // From here on, several captions are plain literals that do not go through
            // LanguageUtil. They show the same text no matter what the lookup would return.
            data.auto.add(new GuideEntity("2、点击\"应用管理\"", R.drawable.xiaomi_auto_2));
            data.auto.add(new GuideEntity("3、点击\"权限\"", R.drawable.xiaomi_auto_3));
            data.auto.add(new GuideEntity("4、点击\"自启动管理\"", R.drawable.xiaomi_auto_4));
            data.auto.add(new GuideEntity("5、找到\"eteams\"将开关打开", R.drawable.xiaomi_auto_5));
            data.notification.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.xiaomi_notification_1));
            data.notification.add(new GuideEntity("2、点击\"通知与状态栏\"", R.drawable.xiaomi_notification_2));
            data.notification.add(new GuideEntity("3、选择\"通知管理\"", R.drawable.xiaomi_notification_3));
            data.notification.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.xiaomi_notification_4));
            data.notification.add(new GuideEntity("5、找到\"允许通知\"并将开关开启", R.drawable.xiaomi_notification_5));
            data.notification.add(new GuideEntity("6、找到\"悬浮通知\"并将开关开启", R.drawable.xiaomi_notification_6));
            data.battery.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209739", "找到\"手机管家\"并打开"), R.drawable.xiaomi_battery_1));
            data.battery.add(new GuideEntity("2、点击\"电池与性能\"", R.drawable.xiaomi_battery_2));
            data.battery.add(new GuideEntity("3、点击右上角按钮，前往设置", R.drawable.xiaomi_battery_3));
            data.battery.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.xiaomi_battery_4));
            data.battery.add(new GuideEntity("5、选择\"省电策略\"选项", R.drawable.xiaomi_battery_5));
            // This branch ends with 5 auto, 6 notification and 6 battery steps.
            data.battery.add(new GuideEntity("6、选择\"无限制\"选项", R.drawable.xiaomi_battery_6));
        } else if (brand.equalsIgnoreCase("oppo")) {
            data.auto.add(new GuideEntity("1、" + LanguageUtil.getTextFromId("209739", "找到\"手机管家\"并打开"), R.drawable.oppo_auto_1));
            data.auto.add(new GuideEntity("2、" + LanguageUtil.getTextFromId("209750", "点击\"权限隐私\""), R.drawable.oppo_auto_2));
            data.auto.add(new GuideEntity("3、" + LanguageUtil.getTextFromId("209751", "找到\"自启动管理\"并点击"), R.drawable.oppo_auto_3));
            data.auto.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209752", "找到\"eteams\"并将开关开启"), R.drawable.oppo_auto_4));
            data.notification.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.oppo_notification_1));
            data.notification.add(new GuideEntity("2、点击\"通知于状态栏\"", R.drawable.oppo_notification_2));
            data.notification.add(new GuideEntity("3、选择\"通知管理\"", R.drawable.oppo_notification_3));
            data.notification.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.oppo_notification_4));
            data.notification.add(new GuideEntity("5、找到\"允许通知\"并将开关开启", R.drawable.oppo_notification_5));
            data.notification.add(new GuideEntity("6、找到\"在屏幕顶部显示\"并将开关开启", R.drawable.oppo_notification_6));
            data.battery.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.oppo_battery_1));
            data.battery.add(new GuideEntity("2、点击\"电池图标\"", R.drawable.oppo_battery_2));
            data.battery.add(new GuideEntity("3、找到\"应用速冻\"并点击", R.drawable.oppo_battery_3));
            // This branch ends with 4 auto, 6 notification and 4 battery steps.
            data.battery.add(new GuideEntity("4、找到\"eteams\"并关闭应用速冻开关", R.drawable.oppo_battery_4));
        } else if (brand.equalsIgnoreCase("vivo")) {
            data.auto.add(new GuideEntity("1、找到\"i管家\"并打开", R.drawable.vivo_auto_1));
            data.auto.add(new GuideEntity("2、点击\"应用管理\"", R.drawable.vivo_auto_2));
            data.auto.add(new GuideEntity("3、在顶部图表中找到\"权限管理\"", R.drawable.vivo_auto_3));
            data.auto.add(new GuideEntity("4、找到设备管理中的\"自启动\"并点击", R.drawable.vivo_auto_4));
            data.auto.add(new GuideEntity("5、找到\"eteams\"将开关打开", R.drawable.vivo_auto_5));
            data.notification.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.vivo_notification_1));
            data.notification.add(new GuideEntity("2、点击\"状态栏与通知\"", R.drawable.vivo_notification_2));
            data.notification.add(new GuideEntity("3、选择\"通知管理\"", R.drawable.vivo_notification_3));
            data.notification.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.vivo_notification_4));
            data.notification.add(new GuideEntity("5、找到\"允许通知\"并将开关开启", R.drawable.vivo_notification_5));
            data.notification.add(new GuideEntity("6、找到\"顶部预览\"并将开关开启", R.drawable.vivo_notification_6));
            data.battery.add(new GuideEntity("1、找到\"i管家\"并打开", R.drawable.vivo_battery_1));
            data.battery.add(new GuideEntity("2、页面上滑拖动到底部，点击\"电池管理\"", R.drawable.vivo_battery_2));
            data.battery.add(new GuideEntity("3、找到\"后台高耗电\"并点击", R.drawable.vivo_battery_3));
            // This branch ends with 5 auto, 6 notification and 4 battery steps.
            data.battery.add(new GuideEntity("4、找到\"eteams\"并将开关设置为开启状态", R.drawable.vivo_battery_4));
        } else if (brand.equalsIgnoreCase("oneplus")) {
            // The first notification step and the first battery step in this branch share one
            // drawable.
            data.notification.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.one_plus_setting_app));
            data.notification.add(new GuideEntity("2、点击\"应用和通知\"", R.drawable.one_plus_notification_2));
            data.notification.add(new GuideEntity("3、点击\"eteams\"或者查看全部应用，找到eteams", R.drawable.one_plus_notification_3));
            data.notification.add(new GuideEntity("4、找到\"eteams\"并点击通知", R.drawable.one_plus_notification_4));
            data.notification.add(new GuideEntity("5、打开\"显示通知\"、允许使用通知圆点", R.drawable.one_plus_notification_5));
            data.battery.add(new GuideEntity("1、找到\"设置\"并打开", R.drawable.one_plus_setting_app));
            data.battery.add(new GuideEntity("2、点击\"电池\"", R.drawable.one_plus_battery_2));
            data.battery.add(new GuideEntity("3、点击\"电池优化\"", R.drawable.one_plus_battery_3));
            data.battery.add(new GuideEntity("4、" + LanguageUtil.getTextFromId("209741", "找到\"eteams\"并点击"), R.drawable.one_plus_battery_4));
            // This branch adds 5 notification and 5 battery steps and no auto start steps.
            data.battery.add(new GuideEntity("5、选择\"不优化\"选项", R.drawable.one_plus_battery_5));
        }
        // An unmatched brand gives an instance whose three lists are all empty, never null, so
        // callers can check the list sizes instead of the brand.
        return data;
    }
    /**
     * Used only by CREATOR. It replaces the field-initialised lists and reads them in exactly the
     * order writeToParcel wrote them. Swapping any two reads would put steps into the wrong list,
     * or fail if the counts differ.
     */
    protected PermissionData(Parcel in) {
        auto = new ArrayList<>();
        // GuideEntity's class loader lets readList recreate the elements as GuideEntity objects
        // rather than fail to find their class.
        in.readList(auto, GuideEntity.class.getClassLoader());
        notification = new ArrayList<>();
        in.readList(notification, GuideEntity.class.getClassLoader());
        battery = new ArrayList<>();
        in.readList(battery, GuideEntity.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor. The elements must be of a
        // type that Parcel.writeList can write.
        dest.writeList(auto);
        dest.writeList(notification);
        dest.writeList(battery);
    }
    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }
    /**
     * Android requires this static field for unparcelling. createFromParcel delegates to the
     * protected constructor, so the read order lives in one place.
     */
    public static final Parcelable.Creator<PermissionData> CREATOR = new Parcelable.Creator<PermissionData>() {
        @Override
        public PermissionData createFromParcel(Parcel in) {
            return new PermissionData(in);
        }
        @Override
        public PermissionData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new PermissionData[size];
        }
    };
}
