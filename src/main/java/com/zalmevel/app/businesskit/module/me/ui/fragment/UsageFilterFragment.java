/*
 * Lets the user pick which usage-record kinds and which recent time span to filter by, then
 * returns the choice. The kind check boxes and the span radio buttons start from values stored in
 * AppCacheUtils. The confirm text in the top bar calls confirm(), which reads the widgets and
 * builds the result Bundle. That Bundle is delivered either as an Activity result or through
 * AppFragmentInterfaceManager as a fragment result.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.model.UsageRecordType;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the usage records: which kinds (links, chats, groups) and which time span. The result
 * goes back as FILT_MODULE_TYPE (the kinds), START_TIME_TYPE and END_TIME_TYPE (millis, -1 = open).
 */
public class UsageFilterFragment extends PBaseFragment {

    public static final String FILT_MODULE_TYPE = "FILT_MODULE_TYPE";
    public static final String START_TIME_TYPE = "START_TIME_TYPE";
    public static final String END_TIME_TYPE = "END_TIME_TYPE";
    /**
     * DAY is 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Indexed by the radio button tag: index 0 (-1) means all time, and 1, 2 and 3 mean the last
     * day, week and 30 days.
     */
    private static final long[] SPANS = {-1, DAY, 7 * DAY, 30 * DAY};

    /**
     * Holds one box per kind except unknown, in enum order; confirm() reads their tags to know
     * which kind each box stands for.
     */
    private final List<CheckBox> typeBoxes = new ArrayList<>();
    private RadioGroup spanGroup;

    public static UsageFilterFragment newInstance() {
        return new UsageFilterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bk_setting_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.bk_setting_container);
        // An empty stored list means no filter was saved, and then every box starts checked.
        List<UsageRecordType> saved = savedTypes();
        // Cleared first so a recreated view does not keep boxes from the old one.
        typeBoxes.clear();
        for (UsageRecordType type : UsageRecordType.values()) {
            // The unknown kind is never offered.
            if (type == UsageRecordType.unknown) {
                continue;
            }
            CheckBox box = new CheckBox(getActivity());
            box.setText(type.name);
            box.setTag(type);
            box.setChecked(saved.isEmpty() || saved.contains(type));
            container.addView(box);
            typeBoxes.add(box);
        }
        spanGroup = new RadioGroup(getActivity());
        String[] spanNames = {
                LanguageUtil.getTextFromId(getActivity(), "30013", "全部"),
                LanguageUtil.getTextFromId(getActivity(), "30014", "最近一天"),
                LanguageUtil.getTextFromId(getActivity(), "30015", "最近一周"),
                LanguageUtil.getTextFromId(getActivity(), "30016", "最近一月")};
        // -1 is the default when no time filter was stored.
        long start = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_START_TIME", -1L);
        long end = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_END_TIME", -1L);
        int checked = 0;
        // The stored bounds are mapped back to a radio index only when both are positive;
        // otherwise, and when no span matches, index 0 (all) stays checked.
        if (start > 0 && end > 0) {
            for (int i = 1; i < SPANS.length; i++) {
                // Allows 60 s of slack. For example, end - start = 604,800,000 matches SPANS[2],
                // so "last week" is checked.
                if (Math.abs((end - start) - SPANS[i]) < 60_000) {
                    checked = i;
                }
            }
        }
        for (int i = 0; i < spanNames.length; i++) {
            RadioButton rb = new RadioButton(getActivity());
            // A generated id lets the RadioGroup track the checked button, and the tag keeps the
            // SPANS index for confirm().
            rb.setId(View.generateViewId());
            rb.setText(spanNames[i]);
            rb.setTag(i);
            spanGroup.addView(rb);
            if (i == checked) {
                rb.setChecked(true);
            }
        }
        container.addView(spanGroup);
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "71306", "筛选条件"))
                    .setRightText1(LanguageUtil.getTextFromId(getActivity(), "30017", "确定"))
                    .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                        @Override
                        public void onClick(View v, TopBar.Type type) {
                            // The right text confirms and the left button closes without a result;
                            // other top-bar buttons do nothing.
                            if (type == TopBar.Type.RIGHT_TEXT_1) {
                                confirm();
                            } else if (type == TopBar.Type.LEFT_TYPE) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Reads the saved kinds as JSON from KEY_USAGE_LOG_FILTER_TYPE and returns an empty list when
     * nothing is stored.
     */
    private List<UsageRecordType> savedTypes() {
        String json = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_TYPE", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<UsageRecordType> list = GsonUtil.getObject(json, new TypeToken<ArrayList<UsageRecordType>>() {
        }.getType());
        // An empty list is returned when GsonUtil gives null, so callers never get null.
        return list != null ? list : new ArrayList<>();
    }

    private void confirm() {
        ArrayList<UsageRecordType> types = new ArrayList<>();
        // The list can be empty if the user unchecks every box.
        for (CheckBox box : typeBoxes) {
            if (box.isChecked()) {
                types.add((UsageRecordType) box.getTag());
            }
        }
        int span = 0;
        // With nothing checked, the id is View.NO_ID, no view is found, and span stays 0 (all).
        View checked = spanGroup.findViewById(spanGroup.getCheckedRadioButtonId());
        if (checked != null) {
            span = (Integer) checked.getTag();
        }
        // A real span ends now; "all" sends -1 for both bounds.
        long end = SPANS[span] > 0 ? System.currentTimeMillis() : -1;
        // For the last day, start = now - 86,400,000.
        long start = SPANS[span] > 0 ? end - SPANS[span] : -1;
        Bundle data = new Bundle();
        // An ArrayList is Serializable, so the kinds go into the Bundle as a whole.
        data.putSerializable(FILT_MODULE_TYPE, types);
        data.putLong(START_TIME_TYPE, start);
        data.putLong(END_TIME_TYPE, end);
        // a page of its own (activity launch mode) answers as an Activity result, an embedded one as a fragment result
        if (getActivity() instanceof BaseUIActivity && ((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(data));
            getActivity().finish();
        } else {
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, data);
        }
    }
}
