/*
 * Horizontal strip of up to four icon buttons (create, more, close, full screen) inflated from a
 * layout, with each click forwarded to one RightMenuListener as the matching MenuType.
 * setRightMenuType decides which icons are shown. Outside pad landscape mode it also picks the
 * background, icon size and divider visibility from how many icons are visible. Because
 * isSpecialUrl reads the stored url, setWebViewUrl must run before setRightMenuType for URL-based
 * hiding to apply. The specialHandle methods change only the create icon after the menu has been
 * set up.
 */
package com.zalmevel.app.web.custom;

import static com.zalmevel.app.basekit.view.TopBar.MenuType.MENU_TYPE_CLOSE;
import static com.zalmevel.app.basekit.view.TopBar.MenuType.MENU_TYPE_CREATE;
import static com.zalmevel.app.basekit.view.TopBar.MenuType.MENU_TYPE_FULL_SCREEN_WITH_PAD;
import static com.zalmevel.app.basekit.view.TopBar.MenuType.MENU_TYPE_MORE;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.view.TopBar.MenuType;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Webview右侧菜单
 */
public class WebViewTopBarRightMenu extends LinearLayout {
    private Context context;
    private ImageView ivCreate;
    private ImageView ivMore;
    private ImageView ivClose;
    private ImageView ivFullScreen;
    private LinearLayout llRootMenu;
    private View lineCreateDivider;
    private View lineMoreDivider;
    private View lineCloseDivider;
    /**
     * When true, menu updates change only icon visibility and skip background, sizing and
     * dividers.
     */
    private boolean isPadAndLandScapeMode;
    /**
     * Forces the dark icon set and the light divider color regardless of the theme.
     */
    private boolean isEmployeeCard;
    private IThemeUtilsService themeUtilsService;
    private RightMenuListener rightMenuListener;
    private String url;

    /**
     * Programmatic constructor that passes no attributes.
     */
    public WebViewTopBarRightMenu(Context context, boolean isPadAndLandScapeMode, boolean isEmployeeCard) {
        this(context, null, isPadAndLandScapeMode, isEmployeeCard);
    }

    public WebViewTopBarRightMenu(Context context, AttributeSet attrs, boolean isPadAndLandScapeMode, boolean isEmployeeCard) {
        super(context, attrs);
        this.context = context;
        this.isPadAndLandScapeMode = isPadAndLandScapeMode;
        this.isEmployeeCard = isEmployeeCard;
        // Views must be bound before initListener attaches click handlers to them.
        initView();
        initListener();
    }

    private void initView(){
        if (context == null) {
            return;
        }
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_h5_topbar_right, this);
        ivCreate = view.findViewById(R.id.iv_create);
        ivMore = view.findViewById(R.id.iv_more);
        ivClose = view.findViewById(R.id.iv_close);
        ivFullScreen = view.findViewById(R.id.iv_full_screen);
        lineCreateDivider = view.findViewById(R.id.line_create_divider);
        lineMoreDivider = view.findViewById(R.id.line_more_divider);
        lineCloseDivider = view.findViewById(R.id.line_close_divider);
        llRootMenu = view.findViewById(R.id.ll_root_menu);
        // If the theme service is unavailable, icons and dividers keep whatever the layout
        // defines.
        themeUtilsService = EmobileServiceLoader.load(IThemeUtilsService.class);
        if (themeUtilsService != null) {
            if (isEmployeeCard) {
                ivCreate.setImageResource(themeUtilsService.getCreateIconDark()); //创建
                ivMore.setImageResource(themeUtilsService.getMenuOverflowIconDark());
                ivClose.setImageResource(themeUtilsService.getCloseIconDark());
            } else {
                ivCreate.setImageResource(themeUtilsService.getCreateIcon()); //创建
                ivMore.setImageResource(themeUtilsService.getMenuOverflowIcon());
                ivClose.setImageResource(themeUtilsService.getCloseIcon());
            }
            // The divider color switches to the dark tint only for a light theme outside
            // employee-card mode.
            int colorRes = R.color.color_4CFFFFFF;
            if (themeUtilsService.isLightTheme() && !isEmployeeCard) {
                colorRes = R.color.color_4C333333;
            }
            lineCreateDivider.setBackgroundResource(colorRes);
            lineMoreDivider.setBackgroundResource(colorRes);
            lineCloseDivider.setBackgroundResource(colorRes);
        }

    }

    private void initListener(){
        // The listener is read at click time, so it may be set after construction; clicks before
        // that are ignored.
        RxBindingUtils.setViewClicks(ivCreate,o -> {
            if (rightMenuListener != null) {
                rightMenuListener.onClick(MENU_TYPE_CREATE);
            }
        });
        RxBindingUtils.setViewClicks(ivMore,o -> {
            if (rightMenuListener != null) {
                rightMenuListener.onClick(MENU_TYPE_MORE);
            }
        });
        RxBindingUtils.setViewClicks(ivClose,o -> {
            if (rightMenuListener != null) {
                rightMenuListener.onClick(MENU_TYPE_CLOSE);
            }
        });
        RxBindingUtils.setViewClicks(ivFullScreen,o -> {
            if (rightMenuListener != null) {
                rightMenuListener.onClick(MENU_TYPE_FULL_SCREEN_WITH_PAD);
            }
        });
    }

    /**
     * Each divider is shown only when its icon is visible and some icon after it (in the order
     * create, more, close, full screen) is visible. Example: with create and close visible, the
     * create divider shows, the more divider hides because more is hidden, and the close divider
     * hides because full screen is hidden.
     */
    private void handleDividerVisible(){
        if(ivCreate.getVisibility() == VISIBLE){
            if(ivMore.getVisibility() == VISIBLE || ivClose.getVisibility() == VISIBLE || ivFullScreen.getVisibility() == VISIBLE){
                lineCreateDivider.setVisibility(VISIBLE);
            }else{
                lineCreateDivider.setVisibility(GONE);
            }
        }else{
            lineCreateDivider.setVisibility(GONE);
        }

        if(ivMore.getVisibility() == VISIBLE){
            if(ivClose.getVisibility() == VISIBLE || ivFullScreen.getVisibility() == VISIBLE){
                lineMoreDivider.setVisibility(VISIBLE);
            }else{
                lineMoreDivider.setVisibility(GONE);
            }
        }else{
            lineMoreDivider.setVisibility(GONE);
        }

        if(ivClose.getVisibility() == VISIBLE){
            if(ivFullScreen.getVisibility() == VISIBLE){
                lineCloseDivider.setVisibility(VISIBLE);
            }else{
                lineCloseDivider.setVisibility(GONE);
            }
        }else{
            lineCloseDivider.setVisibility(GONE);
        }
    }

    /**
     * Counts visible icons, from 0 to 4; this count drives background and size choices.
     */
    private int getMenuNumber(){
        int number = 0;
        if(ivCreate.getVisibility() == VISIBLE){
            number++;
        }
        if(ivMore.getVisibility() == VISIBLE){
            number++;
        }
        if(ivClose.getVisibility() == VISIBLE){
            number++;
        }
        if(ivFullScreen.getVisibility() == VISIBLE){
            number++;
        }
        return number;
    }

    /**
     * A null array leaves the current menu untouched; an empty one hides every icon and, outside
     * pad landscape mode, sets the large size.
     */
    public void setRightMenuType(MenuType... types){
        if(types == null){
            return;
        }
        // Copying into a list drops null entries and lets special-URL filtering remove items
        // without touching the caller's array.
        List<MenuType> menuTypes = new ArrayList<>();
        for (MenuType type:types) {
            if(type != null){
                menuTypes.add(type);
            }
        }
        //特殊h5页面 隐藏更多和关闭
        handleSpecialUrl(menuTypes);
        //重置所有菜单
        resetRightMenuVisible();
        //根据菜单类型设置UI
        for (MenuType type:menuTypes) {
            if(type == null){
                continue;
            }
            handleRightMenuUI(type);
        }
        // The visible count is only meaningful after reset and the type loop have run, so these
        // steps must stay in this order.
        if(!isPadAndLandScapeMode){
            //设置菜单view背景色
            if(getMenuNumber() > 1){
                // The background is set only when more than one icon shows; with one or none it is
                // left as it was.
                if (themeUtilsService != null) {
                    if (themeUtilsService.isLightTheme() && !isEmployeeCard) {
                        llRootMenu.setBackgroundResource(R.drawable.shape_topbar_right_menu_bg_white);
                    } else {
                        llRootMenu.setBackgroundResource(R.drawable.shape_topbar_right_menu_bg);
                    }
                }
                // Example: create plus more gives a count of 2, so every icon shrinks to 16dp; a
                // single close icon gets 24dp.
                adjustMenuSize(true);
            }else{
                adjustMenuSize(false);
            }
            //处理菜单分割线
            handleDividerVisible();
        }
    }

    /**
     * 根据菜单数量调整菜单size
     * @param isSmall
     */
    private void adjustMenuSize(boolean isSmall){
        // All four icons get the same size whether visible or not, so icons shown later match the
        // current size.
        ViewGroup.LayoutParams param = ivCreate.getLayoutParams();
        if(isSmall){
            param.width = Utils.dip2px(context, 16);
            param.height = Utils.dip2px(context, 16);
        }else{
            param.width = Utils.dip2px(context, 24);
            param.height = Utils.dip2px(context, 24);
        }
        ivCreate.setLayoutParams(param);

        param = ivMore.getLayoutParams();
        if(isSmall){
            param.width = Utils.dip2px(context, 16);
            param.height = Utils.dip2px(context, 16);
        }else{
            param.width = Utils.dip2px(context, 24);
            param.height = Utils.dip2px(context, 24);
        }
        ivMore.setLayoutParams(param);

        param = ivClose.getLayoutParams();
        if(isSmall){
            param.width = Utils.dip2px(context, 16);
            param.height = Utils.dip2px(context, 16);
        }else{
            param.width = Utils.dip2px(context, 24);
            param.height = Utils.dip2px(context, 24);
        }
        ivClose.setLayoutParams(param);

        param = ivFullScreen.getLayoutParams();
        if(isSmall){
            param.width = Utils.dip2px(context, 16);
            param.height = Utils.dip2px(context, 16);
        }else{
            param.width = Utils.dip2px(context, 24);
            param.height = Utils.dip2px(context, 24);
        }
        ivFullScreen.setLayoutParams(param);

    }

    /**
     * For pages matched by isSpecialUrl, more and close are taken out of the requested types
     * before they are applied.
     */
    private void handleSpecialUrl(List<MenuType> menuTypes) {
        if (menuTypes == null || menuTypes.isEmpty()) {
            return;
        }
        if (isSpecialUrl()){
            menuTypes.remove(MENU_TYPE_CLOSE);
            menuTypes.remove(MENU_TYPE_MORE);
        }
    }

    /**
     * Hiding everything first means only the types in the current call end up visible.
     */
    private void resetRightMenuVisible(){
        ivCreate.setVisibility(GONE);
        ivMore.setVisibility(GONE);
        ivClose.setVisibility(GONE);
        ivFullScreen.setVisibility(GONE);
    }

    /**
     * MenuType values other than these four are ignored.
     */
    private void handleRightMenuUI(MenuType type){
        if(type == null){
            return;
        }
        if(type == MENU_TYPE_CREATE){
            ivCreate.setVisibility(VISIBLE);
        }else if(type == MENU_TYPE_MORE){
            ivMore.setVisibility(VISIBLE);
        }else if(type == MENU_TYPE_CLOSE){
            ivClose.setVisibility(VISIBLE);
        }else if(type == MENU_TYPE_FULL_SCREEN_WITH_PAD){
            ivFullScreen.setVisibility(VISIBLE);
        }
    }

    /**
     * Exposes the more icon view directly to callers.
     */
    public ImageView getTopBarMore(){
        return ivMore;
    }

    public interface RightMenuListener{
        void onClick(MenuType menuType);
    }

    public void setMenuClickListener(RightMenuListener rightMenuListener){
        this.rightMenuListener = rightMenuListener;
    }

    /**
     * Tints the new image black for a light theme outside employee-card mode and white otherwise;
     * with no theme service it stays untinted.
     */
    public void setPadFullScreenDrawable(int imgId){
        if(ivFullScreen != null){
            ivFullScreen.setImageResource(imgId);
            if (themeUtilsService != null) {
                if (themeUtilsService.isLightTheme() && !isEmployeeCard) {
                    Utils.setImageViewSpecifiedColor(context, ContextCompat.getColor(context,
                            R.color.color_black), ivFullScreen);
                } else {
                    Utils.setImageViewSpecifiedColor(context, ContextCompat.getColor(context,
                            R.color.color_FFFFFF), ivFullScreen);
                }
            }
        }
    }

    /**
     * Visibility changes here refresh only the dividers; icon size and background are not
     * recalculated.
     */
    public void setFullScreenVisible(int visibility){
        if(ivFullScreen != null){
            ivFullScreen.setVisibility(visibility);
            if(!isPadAndLandScapeMode){
                handleDividerVisible();
            }
        }
    }

    public void setMoreVisible(int visibility){
        if(ivMore != null){
            ivMore.setVisibility(visibility);
            if(!isPadAndLandScapeMode){
                handleDividerVisible();
            }
        }
    }


    /**
     * Stored for isSpecialUrl, which setRightMenuType consults.
     */
    public void setWebViewUrl(String url){
        this.url = url;
    }

    /**
     * Matching is by substring. A null or empty url is never special, and the announcement-create
     * URL counts only when it is directly followed by "?gid=" or "&gid=".
     */
    public boolean isSpecialUrl(){
        return !TextUtils.isEmpty(url) && (url.contains(NewAPIConst.getDingListAPI)
                || url.contains(NewAPIConst.createDingAPI) || url.contains(NewAPIConst.getDingDetailAPI)
                || url.contains(NewAPIConst.annoucementListUrl)
                || url.contains(NewAPIConst.createrAnnoucementUrl + "?gid=")
                || url.contains(NewAPIConst.createrAnnoucementUrl + "&gid=")
                || url.contains(NewAPIConst.msgWatchUrl) || url.contains(NewAPIConst.addMsgToDo));
    }

    /**
     * Hides the create icon for URLs containing NewAPIConst.getDingDetailAPI without updating
     * dividers or sizes.
     */
    public void specialHandleDingDetail(String url){
        if(!TextUtils.isEmpty(url) && url.contains(NewAPIConst.getDingDetailAPI)){
            //如果当前是钉钉详情页面 隐藏创建按钮
            ivCreate.setVisibility(GONE);
        }
    }

    /**
     * Only ever shows the create icon; when canCreateDing is false its current visibility is kept.
     */
    public void specialHandleDingList(String url,boolean canCreateDing){
        if(!TextUtils.isEmpty(url) && url.contains(NewAPIConst.getDingListAPI)){
            if(canCreateDing){
                ivCreate.setVisibility(VISIBLE);
            }
        }
    }

}
