package com.zalmevel.maplocation.selectlocation;

/**
 * Map-based address picker; the icon setters take resource ids, and results go to the listener
 * passed to setListener.
 */
public interface ISelectAdr {

    void location();

    /**
     * 移动到某个新的坐标
     *
     * @param latitude
     * @param longitude
     */
    void moveLocation(double latitude, double longitude);

    /**
     * 获取定位的城市
     */
    String getLocationCity();

    /**
     * 设置监听
     *
     * @param iSelectAdrListener
     */
    void setListener(ISelectAdrListener iSelectAdrListener);

    /**
     * 设置返回定位按钮的背景
     *
     * @param resid
     */
    void setLocationBackIcon(int resid);

    /**
     * 设置定位圆点的中心图片
     *
     * @param resid
     */
    void setLocationCenterIcon(int resid);

    /**
     * 设置底部列表选中的图标
     *
     * @param resid
     */
    void setRvSelectIcon(int resid);

}
