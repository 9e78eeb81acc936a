/*
 * Presents a task as a modal dialog. transformTask maps a Task's window and button codes into a
 * TaskDialogParam, which is parceled into the fragment's arguments; onCreateView reads it back,
 * fills the title, text, image and web page, lets the show type pick which content view is
 * visible, and lets the button count pick a close icon, one button, or a two-button row whose
 * right side may be a "more" entry opening a bottom list. Every button tap goes through
 * handleButtonClick, which closes, reports through TaskInfoManager, or opens a link. show reports
 * the stored task id before adding the dialog.
 */
package com.zalmevel.app.businesskit.task.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.task.domain.TaskButton;
import com.zalmevel.app.businesskit.task.domain.TaskDialogParam;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.EmTaskType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskDialogFragment extends DialogFragment {

    /**
     * Loaded per instance and may be null, in which case the buttons keep their layout colors.
     */
    private final IThemeUtilsService themeService = EmobileServiceLoader.load(IThemeUtilsService.class);

    /**
     * Argument keys; the param and the task id live in the arguments so they are still there when
     * the fragment is recreated.
     */
    private static final String TASK_DIALOG_PARAM = "TASK_DIALOG_PARAM";

    private static final String TASK_ID = "TASK_ID";

    /**
     * Builds a dialog straight from a param; no TASK_ID is stored, so show reports a null id.
     */
    public static TaskDialogFragment newInstance(TaskDialogParam taskDialogParam) {
        TaskDialogFragment fragment = new TaskDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TASK_DIALOG_PARAM, taskDialogParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TaskDialogFragment newInstance(Task task) {
        // transformTask sets the static taskId, so it must run before the next line reads it;
        // getArguments is non-null because the param factory always sets a bundle.
        TaskDialogFragment fragment = newInstance(transformTask(task));
        fragment.getArguments().putString(TASK_ID, taskId);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The flag is set on the dialog's own window, which is separate from the activity's
        // window.
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        if ("1".equals(Config.and_screenshot)) {//开启禁止截图
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is built, which holds here because onCreate
        // runs before onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_task_layout, container, false);
        // initArguments must come before initView, which fills and lays out views from
        // taskDialogParam; initListener comes last because its handlers use the views and the
        // button list built in initView.
        initStyle();
        initArguments();
        initView(view);
        initListener();
        return view;
    }

    private void initStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With both disabled, back presses and outside touches do not close the dialog; only
            // the close icon or a button action dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                //设置背景透明
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Static, so it is shared by every instance and holds the id of the last Task transformed.
     * newInstance(Task) copies it into the arguments, and show() reports the id from there.
     */
    private static String taskId;

    /**
     * Converts server codes into display constants. For a null task, a task type other than 14, or
     * a missing operation, it returns an empty param and clears taskId. A null
     * windowType or operationType makes the string switch throw a NullPointerException. Unknown
     * codes leave the type null.
     */
    private static TaskDialogParam transformTask(@Nullable Task task) {
        TaskDialogParam taskDialogParam = new TaskDialogParam();
        taskId = null;
        if (task == null || task.getEmTaskType() != EmTaskType.SHOW_DIALOG || task.getTaskOperation() == null) {
            return taskDialogParam;
        }
        taskId = task.getTaskId();
        Task.TaskOperation taskOperation = task.getTaskOperation();
        switch (taskOperation.getWindowType()) {
            case "1" -> taskDialogParam.setShowType(TaskDialogParam.SHOW_TYPE_TEXT);
            case "2" -> taskDialogParam.setShowType(TaskDialogParam.SHOW_TYPE_PIC);
            case "3" -> taskDialogParam.setShowType(TaskDialogParam.SHOW_TYPE_LINK);
        }
        taskDialogParam.setContent(taskOperation.getContent());
        taskDialogParam.setImgUrl(taskOperation.getImgUrl());
        taskDialogParam.setOpenUrl(taskOperation.getOpenUrl());
        List<Task.TaskOperation.Button> buttonList = taskOperation.getButtons();
        // A task without buttons keeps a null button list, which the fragment shows as the close
        // icon alone.
        if (buttonList == null || buttonList.isEmpty()) {
            return taskDialogParam;
        }

        List<TaskButton> taskButtonList = new ArrayList<>();
        for (Task.TaskOperation.Button buttonItem : buttonList) {
            // Null entries are dropped, so the result can be shorter than the source list.
            if (buttonItem == null) {
                continue;
            }
            TaskButton taskButton = new TaskButton();
            taskButton.setName(buttonItem.getContent());
            taskButton.setReportUrl(buttonItem.getUrl());
            taskButton.setReportKey(buttonItem.getKey());
            taskButton.setReportValue(buttonItem.getValue());
            taskButton.setReportMethod(buttonItem.getMethod());
            taskButton.setOpenUrl(buttonItem.getOpenUrl());
            // A button whose code matches none of these keeps a null executeType, so
            // handleButtonClick ignores taps on it.
            switch (buttonItem.getOperationType()) {
                case "1" -> taskButton.setExecuteType(TaskButton.EXECUTE_TYPE_CLOSE);
                case "2" -> taskButton.setExecuteType(TaskButton.EXECUTE_TYPE_OPEN_LINK);
                case "3" -> taskButton.setExecuteType(TaskButton.EXECUTE_TYPE_REPORT);
            }
            taskButtonList.add(taskButton);
        }

        taskDialogParam.setButtonList(taskButtonList);
        return taskDialogParam;
    }

    /**
     * taskDialogParam is what initArguments read; taskButtonList is a copy of its buttons that may
     * include the inserted more entry, and it is the list every click handler indexes into.
     */
    private TaskDialogParam taskDialogParam;
    private List<TaskButton> taskButtonList;

    private void initArguments() {
        if (getArguments() != null) {
            // Without arguments the param stays null, and initData, initShowTypeVisible and
            // initButtonListVisible all return early, leaving the layout as inflated.
            taskDialogParam = getArguments().getParcelable(TASK_DIALOG_PARAM);
        }
    }

    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvContent;
    private RoundedImageView rivPic;
    private CustomWebView webView;
    private RoundTextView btnOne;
    private LinearLayout llBtnTwo;
    private RoundTextView btnTwoLeft;
    private RoundTextView btnTwoRight;

    private void initView(View view) {
        if (view == null) {
            return;
        }
        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        rivPic = view.findViewById(R.id.riv_pic);
        webView = view.findViewById(R.id.webView);
        btnOne = view.findViewById(R.id.btn_one);
        llBtnTwo = view.findViewById(R.id.ll_btn_two);
        btnTwoLeft = view.findViewById(R.id.btn_two_left);
        btnTwoRight = view.findViewById(R.id.btn_two_right);

        // Lets text longer than the view be scrolled by touch.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Only the single button and the right-hand button take the theme's primary colors; the
        // left button keeps its layout styling.
        if (themeService != null) {
            btnOne.getDelegate().setBackgroundColor(themeService.getColorPrimary());
            btnOne.getDelegate().setBackgroundPressColor(themeService.getColorPrimaryDark());
            btnTwoRight.getDelegate().setBackgroundColor(themeService.getColorPrimary());
            btnTwoRight.getDelegate().setBackgroundPressColor(themeService.getColorPrimaryDark());
        }

        // Content is filled first, then content visibility is chosen, then the button area is set
        // up.
        initData();
        initShowTypeVisible();
        initButtonListVisible();
    }

    private void initData() {
        if (taskDialogParam == null) {
            return;
        }
        // An empty or null title falls back to a localized default text.
        if (!TextUtils.isEmpty(taskDialogParam.getTitle())) {
            tvTitle.setText(taskDialogParam.getTitle());
        } else {
            tvTitle.setText(LanguageUtil.getTextFromId("40291", "提示"));
        }
        if (!TextUtils.isEmpty(taskDialogParam.getContent())) {
            tvContent.setText(taskDialogParam.getContent());
        }
        // The image and the page are both loaded whenever their urls are present, whatever the
        // show type; initShowTypeVisible only decides which one is seen.
        if (!TextUtils.isEmpty(taskDialogParam.getImgUrl())) {
            AppGlide.loadImage(getContext(), false, NewAPIConst.getLinkUrl(taskDialogParam.getImgUrl()), rivPic, com.zalmevel.app.network.R.color.transparent, null, null);
        }
        if (!TextUtils.isEmpty(taskDialogParam.getOpenUrl())) {
            // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
            // handing it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(Utils.handleUrlPrefix(taskDialogParam.getOpenUrl()));
        }
    }

    private void initShowTypeVisible() {
        // A null or unknown show type leaves the three content views at their layout visibility.
        if (taskDialogParam == null || taskDialogParam.getShowType() == null) {
            return;
        }
        switch (taskDialogParam.getShowType()) {
            case TaskDialogParam.SHOW_TYPE_TEXT -> {
                tvContent.setVisibility(View.VISIBLE);
                rivPic.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
            case TaskDialogParam.SHOW_TYPE_PIC -> {
                rivPic.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
            case TaskDialogParam.SHOW_TYPE_LINK -> {
                webView.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                rivPic.setVisibility(View.GONE);
            }
        }
    }

    private void initButtonListVisible() {
        if (taskDialogParam == null) {
            return;
        }
        List<TaskButton> buttonList = taskDialogParam.getButtonList();
        taskButtonList = buttonList == null ? null : new ArrayList<>(buttonList);
        // Example with buttons A, B, C, D: four entries use the two-button row, A goes left, and a
        // more entry is inserted at index 1, giving A, More, B, C, D with More on the right. With
        // exactly two, A and B fill the two sides unchanged.
        if (taskButtonList == null || taskButtonList.isEmpty()) {
            ivClose.setVisibility(View.VISIBLE);
            btnOne.setVisibility(View.GONE);
            llBtnTwo.setVisibility(View.GONE);
        } else if (taskButtonList.size() == 1) {
            ivClose.setVisibility(View.GONE);
            btnOne.setVisibility(View.VISIBLE);
            llBtnTwo.setVisibility(View.GONE);
            TaskButton taskButton = taskButtonList.get(0);
            if (taskButton != null) {
                btnOne.setText(taskButton.getName());
            }
        } else {
            ivClose.setVisibility(View.GONE);
            btnOne.setVisibility(View.GONE);
            llBtnTwo.setVisibility(View.VISIBLE);
            TaskButton taskButtonLeft = taskButtonList.get(0);
            if (taskButtonLeft != null) {
                btnTwoLeft.setText(taskButtonLeft.getName());
            }
            if (taskButtonList.size() == 2) {
                TaskButton taskButtonRight = taskButtonList.get(1);
                if (taskButtonRight != null) {
                    btnTwoRight.setText(taskButtonRight.getName());
                }
            } else {//如果大于2个答案, 第二个答案显示为 更多
                TaskButton taskButtonRight = new TaskButton();
                taskButtonRight.setName(LanguageUtil.getTextFromId("40320", "更多"));
                taskButtonRight.setExecuteType(TaskButton.EXECUTE_TYPE_MORE);
                // This changes only the local copy, so taskDialogParam keeps the original buttons.
                taskButtonList.add(1, taskButtonRight);
                btnTwoRight.setText(taskButtonRight.getName());
            }
        }
    }

    private void initListener() {
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        RxBindingUtils.setViewClicks(ivClose, unit -> dismissAllowingStateLoss());
        RxBindingUtils.setViewClicks(btnOne, unit -> {
            if (taskButtonList == null || taskButtonList.isEmpty()) {
                return;
            }
            // The single button always acts on entry 0.
            handleButtonClick(taskButtonList.get(0));
        });
        RxBindingUtils.setViewClicks(btnTwoLeft, unit -> {
            // The two-button row is only shown for more than one entry; index 1 is either the real
            // second button or the inserted more entry.
            if (taskButtonList == null || taskButtonList.size() <= 1) {
                return;
            }
            TaskButton taskButton = taskButtonList.get(0);
            handleButtonClick(taskButton);
        });
        RxBindingUtils.setViewClicks(btnTwoRight, unit -> {
            if (taskButtonList == null || taskButtonList.size() <= 1) {
                return;
            }
            TaskButton taskButton = taskButtonList.get(1);
            handleButtonClick(taskButton);
        });
    }

    private void handleButtonClick(TaskButton taskButton) {
        // A button left with a null executeType does nothing when tapped.
        if (taskButton == null || taskButton.getExecuteType() == null) {
            return;
        }
        switch (taskButton.getExecuteType()) {
            case TaskButton.EXECUTE_TYPE_CLOSE -> dismissAllowingStateLoss();
            case TaskButton.EXECUTE_TYPE_REPORT -> {
                TaskInfoManager.getInstance().reportResultByDialog(taskButton);
                dismissAllowingStateLoss();
            }
            // The dialog closes even when the link is empty and nothing opens.
            case TaskButton.EXECUTE_TYPE_OPEN_LINK -> {
                if (!TextUtils.isEmpty(taskButton.getOpenUrl())) {
                    WebViewActivity.launch(getContext(), taskButton.getOpenUrl());
                }
                dismissAllowingStateLoss();
            }
            // Opening the list does not dismiss this dialog; a choice made in the list comes back
            // through handleButtonClick.
            case TaskButton.EXECUTE_TYPE_MORE -> showBottomDialog();
        }
    }

    private void showBottomDialog() {
        if (taskButtonList == null || taskButtonList.isEmpty()) {
            return;
        }
        // Below three entries there is no more entry at index 1 and nothing past it to list.
        if (taskButtonList.size() < 3) {
            return;
        }
        // Index 0 is the left button and index 1 the more entry, so the list starts at index 2:
        // for A, More, B, C, D it offers B, C, D. subList is a view of taskButtonList, not a copy.
        List<TaskButton> taskButtons = taskButtonList.subList(2, taskButtonList.size());
        ArrayList<String> data = new ArrayList<>();
        for (TaskButton button : taskButtons) {
            if (button == null) {
                continue;
            }
            data.add(button.getName());
        }
        EMobileDialog dialog = new EMobileDialog(requireActivity(), 8);
        dialog.setListData(data)
                .setListItemSize(16f)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .showBottomCancel(false)
                .showBottomCancelTopLine(false)
                .setOnClickItemListener((index, pic) -> {
                    TaskButton taskButton = taskButtons.get(index);
                    // An entry typed as MORE is ignored instead of opening another list.
                    if (taskButton == null || TaskButton.EXECUTE_TYPE_MORE.equals(taskButton.getExecuteType())) {
                        return;
                    }
                    handleButtonClick(taskButton);
                }).show();
    }

    public void showDialog() {
        // The dialog goes over whichever activity AppActivityManager reports as current; if that
        // is not a FragmentActivity, nothing is shown.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), "TaskDialogFragment");
            try {
                // Any open soft keyboard is hidden once the dialog has been shown; exceptions from
                // this are printed and ignored.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Adding a fragment after state is saved would throw, so the dialog is skipped, and the
        // report below is skipped with it.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return;
        }
        Bundle arguments = getArguments();
        // Reports the stored id before the fragment is added; dialogs built from a param alone
        // pass null.
        TaskInfoManager.getInstance().combineReportAndMarkTaskState(arguments != null ? arguments.getString(TASK_ID) : null);
        super.show(manager, tag);
    }
}
