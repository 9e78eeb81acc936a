/*
 * Shows a downloaded calendar's URL, an editable name and a colour choice, and keeps the
 * ResourceInfo from its arguments in step with the chosen colour. Colour changes arrive through
 * ColorSelectView callbacks: onColorSelect for a swatch and onColorPick, which opens
 * AmbilWarnaDialog for any colour. The host activity reads the result through getResourceInfo,
 * which copies the typed name in at that moment.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo;
import com.zalmevel.app.widget.view.ColorSelectView;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SubscribeDetailFragment extends BaseFragment implements ColorSelectView.ColorSelectListener {

    /**
     * Argument key holding the serialized ResourceInfo.
     */
    public static final String CALENDAR_RESOURCEINFO = "CALENDAR_RESOURCEINFO";

    private TextView mTvCalendarUrl;
    private EditText mEtCalendarName;
    /**
     * Starts as color_68A5FF and is replaced by the ResourceInfo colour when that is non-zero.
     */
    private int mCalendarColor;
    private String mCalendarUrl;
    private String mCalendarName;
    private ColorSelectView mCsColor;
    /**
     * The four preset swatches; cleared and refilled in initView so a recreated view does not keep
     * old entries.
     */
    private final ArrayList<ColorSelectView> mColorViewList = new ArrayList<>();
    private ResourceInfo mResourceInfo;

    public static SubscribeDetailFragment newInstance(ResourceInfo resourceInfo, boolean isEditable) {
        SubscribeDetailFragment fragment = new SubscribeDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(CALENDAR_RESOURCEINFO, resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mCalendarColor = ContextCompat.getColor(getActivity(), R.color.color_68A5FF);
        }
        if (getArguments() != null) {
            mResourceInfo = (ResourceInfo) getArguments().getSerializable(CALENDAR_RESOURCEINFO);
            // Assumes the ResourceInfo argument is present whenever arguments exist.
            if (mResourceInfo.getUrl() != null) {
                mCalendarUrl = mResourceInfo.getUrl().toString();
            }
            mCalendarName = mResourceInfo.getCalendarName();
            // A colour of 0 counts as unset; the default is written back so subscribe always
            // receives a colour.
            if (mResourceInfo.getColor() == 0) {
                mResourceInfo.setColor(mCalendarColor);
            } else {
                mCalendarColor = mResourceInfo.getColor();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_detail_layout;
    }

    private void initView(View view) {
        mTvCalendarUrl = view.findViewById(R.id.tv_calendar_url);
        mEtCalendarName = view.findViewById(R.id.et_calendar_name);
        ColorSelectView csBlue = view.findViewById(R.id.cs_blue);
        ColorSelectView csRed = view.findViewById(R.id.cs_red);
        ColorSelectView csYellow = view.findViewById(R.id.cs_yellow);
        ColorSelectView csGrey = view.findViewById(R.id.cs_grey);
        mColorViewList.clear();
        mColorViewList.add(csBlue);
        mColorViewList.add(csRed);
        mColorViewList.add(csYellow);
        mColorViewList.add(csGrey);

        // Highlights the swatch matching the current colour; a custom colour leaves none
        // highlighted.
        if (mCalendarColor == csBlue.getColor()) {
            csBlue.setSelected(true);
        } else if (mCalendarColor == csRed.getColor()) {
            csRed.setSelected(true);
        } else if (mCalendarColor == csYellow.getColor()) {
            csYellow.setSelected(true);
        } else if (mCalendarColor == csGrey.getColor()) {
            csGrey.setSelected(true);
        }
        ColorSelectView csSelect = view.findViewById(R.id.cs_select);
        mCsColor = view.findViewById(R.id.cs_color);
        csBlue.setOnColorSelectListener(this);
        csRed.setOnColorSelectListener(this);
        csYellow.setOnColorSelectListener(this);
        csGrey.setOnColorSelectListener(this);
        csSelect.setOnColorSelectListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mCalendarUrl)) {
            mTvCalendarUrl.setText(String.format(getString(R.string.schedule_link) + ": %s", mCalendarUrl));
        }
        if (!TextUtils.isEmpty(mCalendarName)) {
            mEtCalendarName.setText(mCalendarName);
        }
        // The preview view always shows the current colour, preset or custom.
        mCsColor.setColor(mCalendarColor);
    }


    private void resetColorViewState() {
        for (ColorSelectView colorSelectView : mColorViewList) {
            colorSelectView.setSelected(false);
        }
    }

    @Override
    public void onColorSelect(ColorSelectView view, int color) {
        resetColorViewState();
        if (view != null) {
            view.setSelected(true);
        }
        mCalendarColor = color;
        mCsColor.setColor(color);
        mResourceInfo.setColor(color);
    }

    @Override
    public void onColorPick() {
        // The dialog opens at the current colour.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), mCalendarColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color was selected by the user
                resetColorViewState();
                mCalendarColor = color;
                mCsColor.setColor(color);
                mResourceInfo.setColor(color);
            }
        });
        dialog.show();
    }

    /**
     * Called from the activity on subscribe; if the view has not been created yet, the name is
     * left as it was downloaded.
     */
    public ResourceInfo getResourceInfo() {
        if (mResourceInfo != null && mEtCalendarName != null) {
            mResourceInfo.setCalendarName(mEtCalendarName.getText().toString());
        }
        return mResourceInfo;
    }
}
