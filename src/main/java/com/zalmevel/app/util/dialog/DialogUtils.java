/*
 * Builds and shows the app's confirm-style dialogs and its bottom action sheets of buttons.
 * Confirm dialogs come in two kinds: AppDialogFragment dialogs, which appear only when an
 * IGetBusinessKitService implementation loads, and EMobileDialog instances shown directly on the
 * given context. Each confirm dialog wraps the caller's listeners so that the dialog is dismissed
 * first and a null listener is simply skipped. The two action sheets inflate one shared layout
 * that holds two RecyclerViews of WebButton items, and they report taps through BtnClick.
 * showBtnDialog keeps its sheet in the static bottomDialog field, which its cancel and item
 * handlers read at tap time, while the last two methods only configure progress-style fragments
 * and return them unshown.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.btnFloatDialog.WebViewButtonAdapter;
import com.zalmevel.app.util.btnFloatDialog.WebViewButtonViewHolder;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogUtils {
    /**
     * Holds the sheet most recently created by showBtnDialog, which replaces it on every call. The
     * cancel and item handlers of that sheet dismiss whatever dialog this field holds when the tap
     * happens. showImageActionMoreDialog uses its own local dialog and never writes this field.
     */
    public static Dialog bottomDialog;

    /**
     * Shows a two-button fragment dialog with plain-text content and confirm and cancel labels
     * taken from string resources. Title and content are left-aligned and the buttons
     * right-aligned. If the business kit service cannot be loaded, the method returns without
     * showing anything and neither listener is ever called. Either listener may be null.
     */
    public static void showNomalDialog(final FragmentActivity activity, String title, String content, EMobileDialog.OnDialogClickListener confirm, final EMobileDialog.OnDialogClickListener cancel) {
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            // 用四件套的弹窗
            final AppDialogFragment dialogFragment = AppDialogFragment.init();
            // 如果允许截屏，且dialog有window，为dialog window设置防截屏
            if ("1".equals(Config.and_screenshot) && dialogFragment.getDialog() != null && dialogFragment.getDialog().getWindow() != null) {
                // FLAG_SECURE is added only when Config.and_screenshot is exactly "1" and the
                // freshly created fragment already returns a dialog with a window. Otherwise this
                // step is skipped, and the dialog is still shown.
                dialogFragment.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // The DialogParam settings are packed into a Bundle and handed to the fragment. The
            // chained calls then attach both listeners and end with showDialog(activity), so the
            // listeners are registered before the show call.
            dialogFragment.setDialogParam(new DialogParam().setTitleText(title)
                    .setContentText(content)
                    .setConfirmText(activity.getString(R.string.label_dialog_confirm))
                    .setCancelText(activity.getString(R.string.label_dialog_cancel))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setTitleContentGravity(Gravity.LEFT)
                    .setButtonGravity(Gravity.RIGHT)
                    .getBundle())
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog, boolean isCheck) {
                            // The fragment is dismissed before the caller's listener is forwarded.
                            // The isCheck flag from the cancel callback is dropped, so the
                            // caller's listener receives only the EMobileDialog.
                            dialogFragment.dismiss();
                            if (cancel != null) {
                                cancel.onClick(sweetAlertDialog);
                            }

                        }
                    })
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            // Follows the same order as the cancel path: dismiss the fragment,
                            // then call the optional confirm listener.
                            dialogFragment.dismiss();
                            if (confirm != null) {
                                confirm.onClick(sweetAlertDialog);
                            }
                        }
                    })
                    .showDialog(activity);
        }


    }

    /**
     * Variant of showNomalDialog that takes styled SpannableString content through
     * setContentTextSS. It sets no confirm or cancel text, which leaves those labels to
     * DialogParam. Nothing is shown when the business kit service is absent.
     */
    public static void showNormalDialog(final FragmentActivity activity, String title, SpannableString content, EMobileDialog.OnDialogClickListener confirm, final EMobileDialog.OnDialogClickListener cancel) {
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            // 用四件套的弹窗
            final AppDialogFragment dialogFragment = AppDialogFragment.init();
            // 如果允许截屏，且dialog有window，为dialog window设置防截屏
            if ("1".equals(Config.and_screenshot) && dialogFragment.getDialog() != null && dialogFragment.getDialog().getWindow() != null) {
                dialogFragment.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            dialogFragment.setDialogParam(new DialogParam().setTitleText(title)
                    .setContentTextSS(content)
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setTitleContentGravity(Gravity.LEFT)
                    .setButtonGravity(Gravity.RIGHT)
                    .getBundle())
                    .setCancelClickListener((sweetAlertDialog, isCheck) -> {
                        // Lambda form of the same wrapper: dismiss, drop isCheck, then call cancel
                        // only if it is non-null.
                        dialogFragment.dismiss();
                        if (cancel != null) {
                            cancel.onClick(sweetAlertDialog);
                        }

                    })
                    .setConfirmClickListener((sweetAlertDialog) -> {
                        dialogFragment.dismiss();
                        if (confirm != null) {
                            confirm.onClick(sweetAlertDialog);
                        }
                    })
                    .showDialog(activity);

        }

    }

    /**
     * Single-button variant. showCancelButton(false) hides the cancel button, so only a confirm
     * listener is registered here. As with the other fragment variants, nothing appears without
     * the business kit service.
     */
    public static void showNormalDialogWithOnlyConfirm(final FragmentActivity activity, String title, SpannableString content, EMobileDialog.OnDialogClickListener confirm) {
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            // 用四件套的弹窗
            final AppDialogFragment dialogFragment = AppDialogFragment.init();
            // 如果允许截屏，且dialog有window，为dialog window设置防截屏
            if ("1".equals(Config.and_screenshot) && dialogFragment.getDialog() != null && dialogFragment.getDialog().getWindow() != null) {
                dialogFragment.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialogFragment.setDialogParam(new DialogParam().setTitleText(title)
                    .setContentTextSS(content)
                    .showCancelButton(false)
                    .showConfirmButton(true)
                    .setTitleContentGravity(Gravity.LEFT)
                    .setButtonGravity(Gravity.RIGHT)
                    .getBundle())
                    .setConfirmClickListener((sweetAlertDialog) -> {
                        dialogFragment.dismiss();
                        if (confirm != null) {
                            confirm.onClick(sweetAlertDialog);
                        }
                    })
                    .showDialog(activity);

        }

    }

    /**
     * Builds an EMobileDialog directly on the context and does not check for the business kit
     * service. cancelTouchOutSize goes to setEMCancelable, and canceledOnTouchOutside goes to
     * setEMCanceledOnTouchOutside. isShowCancelBtn decides whether the cancel button appears,
     * while the confirm button keeps EMobileDialog's own default visibility.
     */
    public static void showQuitDialog(Context context, boolean cancelTouchOutSize, boolean canceledOnTouchOutside, String title, String content, boolean isShowCancelBtn, final EMobileDialog.OnDialogClickListener confirm, final EMobileDialog.OnDialogClickListener cancel) {
        EMobileDialog dialog = new EMobileDialog(context);
        dialog.setTitleText(title)
                .setContentText(content)
                .setEMCancelable(cancelTouchOutSize)
                .showCancelButton(isShowCancelBtn)
                .setEMCanceledOnTouchOutside(canceledOnTouchOutside)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        // EMobileDialog instances close through dismissWithAnimation, whereas the
                        // fragment variants call dismiss on the fragment. The optional caller
                        // listener runs after this call.
                        sweetAlertDialog.dismissWithAnimation();
                        if (confirm != null) {
                            confirm.onClick(sweetAlertDialog);
                        }
                    }
                })
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean isCheck) {
                        sweetAlertDialog.dismissWithAnimation();
                        if (cancel != null) {
                            cancel.onClick(sweetAlertDialog);
                        }
                    }
                }).show();
    }

    /**
     * Returns true when there is no WebData or when its URL does not contain
     * NewAPIConst.msgWatchUrl. It returns false only when the URL contains that value. For
     * example, a null webData yields true, so the add-to-desktop entry can still be offered. A
     * non-null WebData must carry a URL, because getUrl() is used directly.
     */
    private static boolean addToDesktop(WebData webData) {
        if (webData == null) {
            return true;
        }
        if (!webData.getUrl().contains(NewAPIConst.msgWatchUrl)) {
            return true;
        }
        return false;
    }


    /**
     * Direct EMobileDialog counterpart of showNomalDialog. It has no service check, sets no window
     * flags and sets no explicit button labels. Both buttons are shown, and each one dismisses
     * with animation before calling its optional listener.
     */
    public static void showNomalDialogNew(final FragmentActivity activity, String title, String content, final EMobileDialog.OnDialogClickListener confirm, final EMobileDialog.OnDialogClickListener cancel) {
        EMobileDialog dialog = new EMobileDialog(activity);
        dialog.setTitleText(title)
                .setContentText(content)
                .showCancelButton(true)
                .showConfirmButton(true)
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean isCheck) {
                        sweetAlertDialog.dismissWithAnimation();
                        if (cancel != null) {
                            cancel.onClick(sweetAlertDialog);
                        }

                    }
                })
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        if (confirm != null) {
                            confirm.onClick(sweetAlertDialog);
                        }
                    }
                }).show();
    }

    public static void showStorageNew(final FragmentActivity activity, String title, String content, String cancel, final EMobileDialog.OnDialogClickListener confirm) {
        // Only the cancel button is visible, labelled with the cancel argument. Tapping it
        // dismisses with animation and then calls the confirm listener if that listener is
        // non-null.
        new EMobileDialog(activity).setTitleText(title).setCancelText(cancel).setContentText(content).showConfirmButton(false).showCancelButton(true).setCancelClickListener((dialog, isCheck) -> {
            dialog.dismissWithAnimation();
            if (confirm != null) {
                confirm.onClick(dialog);
            }
        }).show();
    }


    /**
     * Callback for action-sheet taps. In showBtnDialog, btnOrder is the tapped position within
     * tmpBtnList and webData is the value passed in. In showImageActionMoreDialog, btnOrder is the
     * tapped button's type and webData is null.
     */
    public interface BtnClick {
        void click(int btnOrder, List<WebButton> tmpBtnList, WebData webData);
    }

    /**
     * 显示两行功能按钮的底部dialog，按钮列表为空时填充默认按钮
     */
    public static void showBtnDialog(final Activity activeActivity, boolean isLandscape, boolean isFileShare, int dialogWidth, final List<WebButton> web_buttons_line1_temp, final List<WebButton> web_buttons_line2_temp, final WebData webData, final BtnClick click1, final BtnClick click2) {

        // The shared static field is replaced before anything else, so the cancel and item
        // handlers built below dismiss this new dialog. Utils.setDialogGrayFromDialog is applied
        // right after the dialog is created.
        bottomDialog = new Dialog(activeActivity, R.style.ActionSheetDialogStyle);
        // 如果允许截屏，为dialog window设置防截屏
        if ("1".equals(Config.and_screenshot)) {
            // A plain Dialog already has a window after construction, so the flag is added
            // directly whenever Config.and_screenshot is "1".
            bottomDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Utils.setDialogGrayFromDialog(bottomDialog);

        // A null list becomes a new empty list. An empty list that the caller supplies is filled
        // in place below, so the caller's own list ends up holding the default buttons. A list
        // with at least one entry is used as given, and no defaults are added to it.
        final List<WebButton> web_buttons_line2 = (web_buttons_line2_temp != null ? web_buttons_line2_temp : new ArrayList<>());
        final List<WebButton> web_buttons_line1 = (web_buttons_line1_temp != null ? web_buttons_line1_temp : new ArrayList<>());

        // 第一行按钮
        if (web_buttons_line1.size() <= 0) {
            // 发送给同事
            if (!isFileShare && AppCacheUtils.get("KEY_NAV_HASE_MESSAGE_KEY", false)) {
                // Added only when not sharing a file and only when the cached
                // KEY_NAV_HASE_MESSAGE_KEY flag is true. A missing cache entry counts as false.
                WebButton send_dialog = new WebButton();
                send_dialog.setButtonName(LanguageUtil.getTextFromId(activeActivity, "63610", "发送给同事"));
                send_dialog.setButtonType(4);
                send_dialog.setButtonImage(R.drawable.share_art);
                web_buttons_line1.add(send_dialog);
            }

            // The complain entry needs both a test account and Config.and_file_share not equal to
            // "0". It sets the public statue field to 8 and does not set a button type.
            if (Utils.isTestAccount() && !"0".equals(Config.and_file_share)) {
                // 投诉
                WebButton web_complain_dialog = new WebButton();
                web_complain_dialog.setButtonName(LanguageUtil.getTextFromId(activeActivity, "40716", "投诉"));
                web_complain_dialog.statue = 8;
                web_complain_dialog.setButtonImage(R.drawable.web_complain_icon);
                web_buttons_line1.add(web_complain_dialog);
            }

            // 浏览器打开
            WebButton open_with_safari = new WebButton();
            // The browser entry is added without any condition, so an empty first row always gets
            // at least this button. Example: with isFileShare true and and_file_share "0", both
            // the send and complain checks fail and the share entry is skipped, leaving this as
            // the only first-row button.
            open_with_safari.setButtonName(LanguageUtil.getTextFromId(activeActivity, "63612", "浏览器打开"));
            open_with_safari.setButtonType(9);
            open_with_safari.setButtonImage(R.drawable.open_with_browser);
            web_buttons_line1.add(open_with_safari);

            // 更多分享
            if (!"0".equals(Config.and_file_share)) {
                // The more-share entry gets only a name and an image. No button type or statue is
                // set on it.
                WebButton web_share_dialog = new WebButton();
                web_share_dialog.setButtonName(LanguageUtil.getTextFromId(activeActivity, "65922", "更多分享"));
                web_share_dialog.setButtonImage(R.drawable.ic_bottom_share);
                web_buttons_line1.add(web_share_dialog);
            }
        }

        // 第二行按钮
        if (web_buttons_line2.size() <= 0) {
            // 浮窗
            WebButton tip_pic_dialog = new WebButton();
            // Second-row defaults are added in this order: float window, copy link, refresh,
            // search, the optional add-to-desktop entry, and close. Positions reported to click2
            // follow this order, so close is position 5 when the desktop entry is present and
            // position 4 without it.
            tip_pic_dialog.setButtonName(LanguageUtil.getTextFromId(activeActivity, "65921", "浮窗"));
            tip_pic_dialog.statue = 0;
            tip_pic_dialog.setButtonImage(R.drawable.picture_checked);
            web_buttons_line2.add(tip_pic_dialog);

            // 复制链接
            WebButton copy_link = new WebButton();
            copy_link.setButtonType(3);
            copy_link.setButtonImage(R.drawable.copy_text);
            copy_link.setButtonName(LanguageUtil.getTextFromId(activeActivity, "52809", "复制链接"));
            web_buttons_line2.add(copy_link);

            // 刷新
            WebButton refresh = new WebButton();
            refresh.setButtonType(1);
            refresh.setButtonImage(R.drawable.refresh);
            refresh.setButtonName(LanguageUtil.getTextFromId(activeActivity, "52808", "刷新"));
            web_buttons_line2.add(refresh);
            // 搜索
            WebButton searchWebButton = new WebButton();
            searchWebButton.setButtonType(10);
            searchWebButton.setButtonImage(R.drawable.ic_web_search);
            searchWebButton.setButtonName(LanguageUtil.getTextFromId(activeActivity, "52352", "搜索"));
            web_buttons_line2.add(searchWebButton);

            // The add-to-desktop entry needs both Utils.isMeetAddShortCut() and
            // addToDesktop(webData). A URL containing msgWatchUrl makes addToDesktop false and
            // drops the entry.
            if (Utils.isMeetAddShortCut() && addToDesktop(webData)) {
                // 添加到手机桌面
                WebButton web_bottom_home_dialog = new WebButton();
                web_bottom_home_dialog.setButtonName(LanguageUtil.getTextFromId(activeActivity, "40712", "添加到桌面"));
                web_bottom_home_dialog.setButtonType(6);
                web_bottom_home_dialog.setButtonImage(R.drawable.add_to_desktop);
                web_buttons_line2.add(web_bottom_home_dialog);
            }

            // 关闭H5网页
            WebButton close = new WebButton();
            close.setButtonType(5);
            close.setButtonImage(R.drawable.close_h5);
            close.setButtonName(LanguageUtil.getTextFromId(activeActivity, "52810", "关闭"));
            web_buttons_line2.add(close);
        }
        //--------------------------- 弹出View ---------------------------------
        View btnView = LayoutInflater.from(activeActivity).inflate(R.layout.dialog_show_button, null);
        // Both sheets use the same dialog_show_button layout. The cancel text is localized with a
        // fallback, and tapping it dismisses whichever dialog bottomDialog holds at that moment.
        TextView cancelTv = btnView.findViewById(R.id.btn_cancel);
        cancelTv.setText(LanguageUtil.getTextFromId(activeActivity, "40290", "取消"));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });

        RecyclerView button_list1 = btnView.findViewById(R.id.button_list1);
        // Padding is cleared, and each row is a horizontal LinearLayoutManager. A row with more
        // buttons than fit across the width therefore scrolls sideways instead of wrapping.
        button_list1.setPadding(0, 0, 0, 0);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activeActivity, LinearLayoutManager.HORIZONTAL, false);
        button_list1.setLayoutManager(linearLayoutManager1);
        // dialogWidth goes to the adapter here and is also used for the window width further down.
        WebViewButtonAdapter buttonAdapter1 = new WebViewButtonAdapter(activeActivity, web_buttons_line1, dialogWidth);
        buttonAdapter1.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dismisses through the static field, then reports the tapped index together with
                // the first-row list and webData. click1 is invoked without a null check, so
                // callers must supply it.
                DialogUtils.bottomDialog.dismiss();
                click1.click(position, web_buttons_line1, webData);
            }
        });
        RecyclerView button_list2 = btnView.findViewById(R.id.button_list2);
        button_list2.setPadding(0, 0, 0, 0);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activeActivity, LinearLayoutManager.HORIZONTAL, false);
        button_list2.setLayoutManager(linearLayoutManager2);
        WebViewButtonAdapter buttonAdapter2 = new WebViewButtonAdapter(activeActivity, web_buttons_line2, dialogWidth);
        buttonAdapter2.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Mirrors the first row for button_list2: dismiss, then report the index within
                // the second-row list to click2, which must also be non-null.
                DialogUtils.bottomDialog.dismiss();
                click2.click(position, web_buttons_line2, webData);
            }
        });

        // The adapters are attached only after their item listeners are set.
        button_list1.setAdapter(buttonAdapter1);
        button_list2.setAdapter(buttonAdapter2);

        bottomDialog.setContentView(btnView);
        Window window = bottomDialog.getWindow();

        // The window is anchored at the bottom right, its decor padding is removed and its width
        // is set to dialogWidth. These attributes are applied before show().
        window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        window.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Builds an image action sheet whose entries depend on conditionMap, a map from a condition
     * key to a flag. A key counts as on only when it is present and true, so a missing key or a
     * null value hides that entry. conditionMap itself must not be null.
     */
    public static void showImageActionMoreDialog(final Activity activeActivity, BtnClick click, Map<Integer, Boolean> conditionMap) {
        Dialog bottomDialog = new Dialog(activeActivity, R.style.ActionSheetDialogStyle);
        // 如果允许截屏，为dialog window设置防截屏
        if ("1".equals(Config.and_screenshot)) {
            bottomDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Entries are appended in a fixed order that differs from key order: send (key 0), edit,
        // save (1), follow (5), share (4), locate in chat (2), QR recognition (3) and text
        // recognition (6).
        List<WebButton> buttons = new ArrayList<>();

        // 发送给同事
        if (conditionMap.get(0) != null && conditionMap.get(0)) {
            WebButton button = new WebButton();
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "63610", "发送给同事"));
            button.setButtonType(0);
            button.setButtonImage(R.drawable.preview_image_send);
            buttons.add(button);
        }

        // 编辑
        WebButton button1 = new WebButton();
        // The edit entry has no condition, so the list is never empty. It carries type 55.
        button1.setButtonImage(R.drawable.preview_image_edit);
        button1.setButtonName(LanguageUtil.getTextFromId(activeActivity, "53498", "编辑"));
        button1.setButtonType(55);
        buttons.add(button1);

        // 保存
        if (conditionMap.get(1) != null && conditionMap.get(1)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_save);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "63661", "保存"));
            button.setButtonType(1);
            buttons.add(button);
        }

        // 关注
        if (conditionMap.get(5) != null && conditionMap.get(5)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_attend);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "87155", "关注"));
            button.setButtonType(66);
            buttons.add(button);
        }

        // 分享
        if (conditionMap.get(4) != null && conditionMap.get(4)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_share);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "57051", "分享"));
            button.setButtonType(4);
            buttons.add(button);
        }

        // 定位到聊天位置
        if (conditionMap.get(2) != null && conditionMap.get(2)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_position);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "62410", "定位到聊天位置"));
            button.setButtonType(2);
            buttons.add(button);
        }
        //  识别图中二维码
        if (conditionMap.get(3) != null && conditionMap.get(3)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_identify);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "74332", "识别图中二维码"));
            button.setButtonType(3);
            buttons.add(button);
        }
        // 识别图中文字
        if (conditionMap.get(6) != null && conditionMap.get(6)) {
            WebButton button = new WebButton();
            button.setButtonImage(R.drawable.preview_image_image_scan);
            button.setButtonName(LanguageUtil.getTextFromId(activeActivity, "180169", "识别图中文字"));
            button.setButtonType(6);
            buttons.add(button);
        }

        View btnView = LayoutInflater.from(activeActivity).inflate(R.layout.dialog_show_button, null);
        btnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancelTv = btnView.findViewById(R.id.btn_cancel);
        cancelTv.setText(LanguageUtil.getTextFromId(activeActivity, "40290", "取消"));

        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            // When the business kit service loads, the cancel text takes that service's primary
            // color. Otherwise the layout's own text color stays.
            cancelTv.setTextColor(businessKitService.getColorPrimary(activeActivity));
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });

        // This sheet hides the first row and shows temp_view, so every entry goes into
        // button_list2.
        btnView.findViewById(R.id.temp_view).setVisibility(View.VISIBLE);
        btnView.findViewById(R.id.button_list1).setVisibility(View.GONE);
        RecyclerView button_list2 = btnView.findViewById(R.id.button_list2);

        // The grid has five columns, so the eight possible entries wrap onto two rows at most.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activeActivity, 5);
        button_list2.setLayoutManager(layoutManager);
        // Unlike showBtnDialog's adapters, this adapter is built with a boolean argument instead
        // of a width.
        WebViewButtonAdapter  mAdapter2 = new WebViewButtonAdapter(activeActivity, buttons, true);
        mAdapter2.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomDialog.dismiss();
                if (click != null) {
                    // Reports the tapped button's type rather than its position, with webData set
                    // to null. Example: conditionMap {1: true, 4: true} gives [edit 55, save 1,
                    // share 4], and tapping position 2 calls click with 4. When click is null, the
                    // tap only dismisses the sheet.
                    click.click(buttons.get(position).getButtonType(), buttons, null);
                }
            }
        });
        button_list2.setAdapter(mAdapter2);

        bottomDialog.setContentView(btnView);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet takes the full screen width from ScreenUtils instead of a caller-supplied
        // width, and it keeps the same bottom-right gravity and zero decor padding.
        lp.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        bottomDialog.show();

    }

    /**
     * Returns a fragment that is configured with dialog type 5 and no confirm button but not yet
     * shown, so showing and dismissing it are left to the caller.
     */
    public static AppDialogFragment getProgressDialogFragment() {
        AppDialogFragment dialogFragment = AppDialogFragment.init();
        dialogFragment.setDialogParam(new DialogParam()
                        .setDialogType(5)
                        .showConfirmButton(false)
                        .getBundle());
        return dialogFragment;
    }

    /**
     * Same configuration as getProgressDialogFragment, plus setOnTouchOutSide(false). The returned
     * fragment is also unshown.
     */
    public static AppDialogFragment getProgressAppDialogFragment(String string) {
        AppDialogFragment dialogFragment = AppDialogFragment.init();

        dialogFragment.setDialogParam(new DialogParam()
                        .setDialogType(5)
                        .showConfirmButton(false)
                        .setOnTouchOutSide(false)
                        .getBundle());

        return dialogFragment;
    }


}
