/*
 * Serializable bundle of start-up configuration: location, link, preview, general, report, system
 * and team settings, plus a share list. Accessors read and replace fields by reference with no
 * checks.
 */
package com.zalmevel.app.businesslib.result;

import com.zalmevel.app.businesslib.result.initInfo.AccuseConfig;
import com.zalmevel.app.businesslib.result.initInfo.AppShareListItemVo;
import com.zalmevel.app.businesslib.result.initInfo.ConfigInfoInit;
import com.zalmevel.app.businesslib.result.initInfo.LinkInfo;
import com.zalmevel.app.businesslib.result.initInfo.LocationInfoInit;
import com.zalmevel.app.businesslib.result.initInfo.PreviewInfo;
import com.zalmevel.app.businesslib.result.initInfo.SysConfigInfo;
import com.zalmevel.app.businesslib.result.initInfo.TeamConfigInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class InitBaseInfo implements Serializable {
    /**
     * Fixed serial version id. Every non-transient field type must also be serializable for an
     * instance to be written, which the imported classes have to provide.
     */
    private static final long serialVersionUID = 4483737621825275045L;
    /**
     * 定位信息
     */
    private LocationInfoInit locationInfo;
    /**
     * 链接信息
     */
    private LinkInfo linkInfo;
    /**
     * 预览信息
     */
    private PreviewInfo previewInfo;
    /**
     * 配置信息
     */
    private ConfigInfoInit configInfo;

    /**
     * appShare
     */
    private ArrayList<AppShareListItemVo> appShareList;
    private AccuseConfig accuseConfig;
    private SysConfigInfo sysConfigInfo;
    private TeamConfigInfo teamConfigInfo;

    /**
     * Creates the seven settings sections as default objects. The share list is the only field
     * left null.
     */
    public InitBaseInfo() {
        this.locationInfo = new LocationInfoInit();
        this.linkInfo = new LinkInfo();
        this.previewInfo = new PreviewInfo();
        this.configInfo = new ConfigInfoInit();
        this.accuseConfig = new AccuseConfig();
        this.sysConfigInfo = new SysConfigInfo();
        this.teamConfigInfo = new TeamConfigInfo();
    }

    public SysConfigInfo getSysConfigInfo() {
        return sysConfigInfo;
    }

    public void setSysConfigInfo(SysConfigInfo sysConfigInfo) {
        this.sysConfigInfo = sysConfigInfo;
    }

    public TeamConfigInfo getTeamConfigInfo() {
        return teamConfigInfo;
    }

    public void setTeamConfigInfo(TeamConfigInfo teamConfigInfo) {
        this.teamConfigInfo = teamConfigInfo;
    }

    /**
     * Passing null replaces the default section, and getLocationInfo then returns null.
     */
    public void setLocationInfo(LocationInfoInit locationInfo) {
        this.locationInfo = locationInfo;
    }

    public LocationInfoInit getLocationInfo() {
        return this.locationInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public void setPreviewInfo(PreviewInfo previewInfo) {
        this.previewInfo = previewInfo;
    }

    public PreviewInfo getPreviewInfo() {
        return this.previewInfo;
    }

    public ConfigInfoInit getConfigInfo() {
        return this.configInfo;
    }

    public void setConfigInfo(ConfigInfoInit configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * Returns null on a new instance, because the constructor does not create this list, so
     * callers should check before iterating.
     */
    public ArrayList<AppShareListItemVo> getAppShareList() {
        return this.appShareList;
    }

    /**
     * The parameter is declared as ArrayList rather than List, so callers must pass that concrete
     * type.
     */
    public void setAppShareList(ArrayList<AppShareListItemVo> appShareList) {
        this.appShareList = appShareList;
    }

    public AccuseConfig getAccuseConfig() {
        return accuseConfig;
    }

    public void setAccuseConfig(AccuseConfig accuseConfig) {
        this.accuseConfig = accuseConfig;
    }
}
