package com.zalmevel.app.imlib.net.connect;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * use by {@link NetworkManager} & {@link NetworkChangedListener}
 *
 * 网络类型
 * */
@IntDef({
    // Values 0 to 11 are each used once. Only the IntDef checks them at source level; they are not
    // retained at runtime.
    NetworkType.TYPE_AVAIABLE,
    NetworkType.TYPE_LOST, 
    NetworkType.TYPE_CELLULAR,
    NetworkType.TYPE_WIFI, 
    NetworkType.TYPE_ETHERNET,
    NetworkType.TYPE_BLUETOOTH,
    NetworkType.TYPE_USB,
    NetworkType.TYPE_5G,
    NetworkType.TYPE_4G, 
    NetworkType.TYPE_3G,
    NetworkType.TYPE_2G, 
    NetworkType.TYPE_UNKNOWN
})
@Retention(RetentionPolicy.SOURCE)
public @interface NetworkType {
    /**
     * {@link ConnectivityManager#getActiveNetworkInfo()} == 未知且未断连
     * */
    int TYPE_AVAIABLE = 11;

    /**
     * {@link ConnectivityManager#getActiveNetworkInfo()} == null 或者 无网络连接
     * */
    int TYPE_LOST = 1;

    /**
     * 移动数据
     * */
    int TYPE_CELLULAR = 2;

    /**
     * wifi
     * */
    int TYPE_WIFI = 3;

    /**
     * 宽带连接
     * */
    int TYPE_ETHERNET = 10;

    /**
     * 蓝牙
     * */
    int TYPE_BLUETOOTH = 8;

    /**
     * usb连接到电脑
     * */
    int TYPE_USB = 9;

    /**
     * 移动数据
     * */
    int TYPE_5G = 4;

    /**
     * 移动数据
     * */
    int TYPE_4G = 5;

    /**
     * 移动数据
     * */
    int TYPE_3G = 6;

    /**
     * 移动数据
     * */
    int TYPE_2G = 7;

    /**
     * 非 {@link NetworkType#TYPE_AVAIABLE}、 {@link NetworkType#TYPE_LOST}、 {@link NetworkType#TYPE_2G}、 {@link NetworkType#TYPE_3G}
     * {@link NetworkType#TYPE_4G}、 {@link NetworkType#TYPE_CELLULAR}、 {@link NetworkType#TYPE_WIFI}、 {@link NetworkType#TYPE_ETHERNET}、
     * {@link NetworkType#TYPE_BLUETOOTH}、 {@link NetworkType#TYPE_USB} 的未知网络类型
     * */
    int TYPE_UNKNOWN = 0;

}
