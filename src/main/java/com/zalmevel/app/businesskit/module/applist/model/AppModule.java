/*
 * Data model for one app entry, mapped from JSON by Gson and carried as Serializable. A nested
 * Icon holds image names for the background, no-background and bottom-bar states. getAppLocalIcon
 * resolves the module string through Module to a bundled drawable for list, grid-with-background
 * or transparent-grid display. Equality and hashing use id, order, visibility and groupId. Both
 * compareTo and AppComparator sort first by the owning AppListGroup's rule, then put visible
 * modules first, then sort by ascending order.
 */
package com.zalmevel.app.businesskit.module.applist.model;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.Module;

import java.io.Serializable;
import java.util.Comparator;

public class AppModule implements Serializable, Comparable<AppModule> {

  private long id;
  private long moduleId;
  @SerializedName("shortName")
  private String name;
  private String description;
  /**
   * Owning group, which both sort methods consult first, so it must be set on every module before
   * sorting. It has no SerializedName, so Gson fills it only from an appListGroup key.
   */
  private AppListGroup appListGroup;
  private long groupId;
  /**
   * Defaults to true. The implicit no-argument constructor lets Gson keep this default when status
   * is missing from the JSON.
   */
  @SerializedName("status")
  private boolean visible = true;
  @SerializedName("orderNum")
  private int order;
  /**
   * Left null until getIcon creates it on first access.
   */
  private Icon icon;
  private String module;
  private String url;
  private String innerUrl;
  private String outerUrl;

  @Override
  public String toString() {
    return "AppList{" +
        "order=" + order +
        ", name='" + name + '\'' +
        ", content='" + description + '\'' +
        ", module=" + module +
        ", groupId=" + groupId +
        ", url=" + url +
        ", innerUrl=" + innerUrl +
        ", outerUrl=" + outerUrl +
        '}';
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getModuleId() {
    return moduleId;
  }

  public void setModuleId(long moduleId) {
    this.moduleId = moduleId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public AppListGroup getAppListGroup() {
    return appListGroup;
  }

  public void setAppListGroup(AppListGroup appListGroup) {
    this.appListGroup = appListGroup;
  }

  /**
   * Type codes accepted by getAppLocalIcon; any other value is rejected.
   */
  public static final int ICON_TYPE_LIST = 1;
  public static final int ICON_TYPE_GRID = 2;
  public static final int ICON_TYPE_GRID_TRANSPARENT = 3;

  /**
   * 获取app 本地图片
   *
   * @param type 图片类型（list或grid）
   * @return drawable res id
   */
  public @DrawableRes
  int getAppLocalIcon(int type) {
    Module mModule;
    // Any exception from Module.fromName falls back to Module.unknown, so a bad module string
    // still yields a drawable instead of failing the lookup.
    try {
      mModule = Module.fromName(module);
    } catch (Exception e) {
      mModule = Module.unknown;
    }
    switch (type) {
      case ICON_TYPE_LIST:
        return mModule.getListDrawable();
      case ICON_TYPE_GRID:
        return getGridDrawableWithBg(mModule);
      case ICON_TYPE_GRID_TRANSPARENT:
        return mModule.getGridDrawable();
      default:
        // A type outside 1 to 3 throws IllegalArgumentException instead of returning a drawable.
        throw new IllegalArgumentException("wrong type");
    }
  }

  private @DrawableRes
  int getGridDrawableWithBg(Module module) {
    // Modules listed here have a dedicated background variant; any other module falls back to its
    // transparent grid drawable. For example, ICON_TYPE_GRID for Module.contact gives
    // ic_applist_contact_bg, while an unlisted module gives the same drawable as
    // ICON_TYPE_GRID_TRANSPARENT.
    switch (module) {
      case mainline:
        return R.drawable.ic_applist_worktarget_bg;
      case contact:
        return R.drawable.ic_applist_contact_bg;
      case customer:
        return R.drawable.ic_applist_customer_bg;
      case blog:
        return R.drawable.ic_applist_blog_bg;
      case attend:
        return R.drawable.ic_applist_attendace_bg;
      case clue:
        return R.drawable.ic_applist_clue_bg;
      case saleChance:
        return R.drawable.ic_applist_opportunity_bg;
      case competitor:
        return R.drawable.ic_applist_competitor_bg;
      case marketActivity:
        return R.drawable.ic_applist_market_bg;
      case production:
        return R.drawable.ic_applist_library_bg;
      case contract:
        return R.drawable.ic_applist_contract_bg;
      case statisticalReport:
        return R.drawable.ic_applist_reportform_bg;
      case workreport:
        return R.drawable.ic_applist_report_bg;
      case form:
        return R.drawable.ic_applist_biaoge_bg;
      case placard:
        return R.drawable.ic_applist_placard_bg;
      case calendar:
        return R.drawable.ic_applist_calendar_bg;
      case voiceOffice:
        return R.drawable.ic_applist_speaker_bg;
      case email:
        return R.drawable.ic_applist_mail_bg;
      case task:
        return R.drawable.ic_applist_task_bg;
      case workflow:
        return R.drawable.ic_applist_workflow_bg;
      case document:
        return R.drawable.ic_applist_document_bg;

      default:
        return module.getGridDrawable();
    }
  }

  public long getGroupId() {
    return groupId;
  }

  public void setGroupId(long groupId) {
    this.groupId = groupId;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean mobileStatus) {
    this.visible = mobileStatus;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public boolean isFormApp() {
    // Strict comparison: moduleId 101 counts as a form app, while 100 does not.
    return moduleId > 100;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getInnerUrl() {
    return innerUrl;
  }

  public void setInnerUrl(String innerUrl) {
    this.innerUrl = innerUrl;
  }

  public String getOuterUrl() {
    return outerUrl;
  }

  public void setOuterUrl(String outerUrl) {
    this.outerUrl = outerUrl;
  }

  static public class Icon implements Serializable {
    /**
     * The two background image names default to empty strings, while the bottom-bar names default
     * to null.
     */
    @SerializedName("icon_bg")
    private String withBg = "";
    @SerializedName("icon_nobg")
    private String withoutBg = "";
    @SerializedName("icon_bottom_select")
    private String bottomSelected;
    @SerializedName("icon_bottom_noselect")
    private String bottomUnselected;

    public Icon(String withBg, String withoutBg, String bottomSelected, String bottomUnselected) {
      this.withBg = withBg;
      this.withoutBg = withoutBg;
      this.bottomSelected = bottomSelected;
      this.bottomUnselected = bottomUnselected;
    }

    Icon() {
    }

    public String getWithBg() {
      return withBg;
    }

    public void setWithBg(String withBg) {
      this.withBg = withBg;
    }

    public String getWithoutBg() {
      return withoutBg;
    }

    public void setWithoutBg(String withoutBg) {
      this.withoutBg = withoutBg;
    }

    public String getBottomSelected() {
      return bottomSelected;
    }

    public void setBottomSelected(String bottomSelected) {
      this.bottomSelected = bottomSelected;
    }

    public String getBottomUnselected() {
      return bottomUnselected;
    }

    public void setBottomUnselected(String bottomUnselected) {
      this.bottomUnselected = bottomUnselected;
    }
  }

  public Icon getIcon() {
    // Creates an empty Icon on first access and returns that same instance afterwards, so callers
    // never receive null.
    if (icon == null) {
      icon = new Icon();
    }
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AppModule)) {
      return false;
    }
    AppModule appVO = (AppModule) obj;
    // Name, module and URLs are ignored when comparing. hashCode uses the same fields.
    return appVO.id == this.id && appVO.order == this.order
        && appVO.visible == this.visible && appVO.groupId == this.groupId;
  }

  @Override
  public int hashCode() {
    // Uses the same fold as AppListGroup.hashCode, with groupId's halves XORed into the last step.
    int result = (int) (id ^ (id >>> 32));
    result = 31 * result + order;
    result = 31 * result + (visible ? 1 : 0);
    result = 31 * result + (int) (groupId ^ (groupId >>> 32));
    return result;
  }

  public static class AppComparator implements Comparator<AppModule> {
    /**
     * Reuses the group rule so that modules are compared by their groups before their own fields.
     */
    private Comparator<AppListGroup> mAppGroupComparator = new AppListGroup.AppGroupComparator();

    @Override
    public int compare(AppModule vo1, AppModule vo2) {
      // 可见优先
      int value = mAppGroupComparator.compare(vo1.appListGroup, vo2.appListGroup);
      // Module visibility and order are reached only when the groups tie on visibility and order.
      // For example, a hidden module in a visible group of order 1 sorts before a visible module
      // in a visible group of order 2.
      if (value == 0) {
        if (vo1.visible && !vo2.visible) {
          return -1;
        } else if (!vo1.visible && vo2.visible) {
          return 1;
        }
        // 同可见，按照索引升序排列
        return vo1.getOrder() - vo2.getOrder();
      }
      return value;
    }
  }

  @Override
  public int compareTo(AppModule o) {
    // Delegates to AppListGroup.compareTo, which applies the same rule as AppComparator, so both
    // sort orders match.
    int compare = appListGroup.compareTo(o.appListGroup);
    // 可见优先
    if (compare == 0) {
      if (visible && !o.visible) {
        return -1;
      } else if (!visible && o.visible) {
        return 1;
      }
      // 同可见，按照索引升序排列
      return getOrder() - o.getOrder();
    }
    return compare;
  }
}
