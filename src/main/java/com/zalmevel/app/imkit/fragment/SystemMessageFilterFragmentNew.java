/*
 * Presents a filter form for system messages with a content keyword, a start and end date, an
 * entity type, and read and handling statuses, and hands the edited SystemMessageFilterParam back
 * to the caller. The param arrives in the fragment arguments. The date pickers and selection
 * dialogs change it in place as choices are made. On confirm the visible labels are copied into
 * it, and it is returned either as an activity result or as a fragment result. The entity types
 * are fetched asynchronously from WeaverIMClient for the param's group id, and their row stays
 * hidden unless more than one type comes back. Reset restores the placeholder labels and the
 * param's default statuses.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IShowDateSelectService;
import com.zalmevel.app.util.callback.SelectDateCallBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SystemMessageFilterFragmentNew extends BaseFragment {
    private TextView mTitleText;
    private EditText mTitleInput;
    private TextView mDateText;
    private TextView mStartDateValue;
    private TextView mEndDateValue;
    private TextView mEntityText;
    private TextView mEntityValue;
    private TextView mReadText;
    private TextView mReadValue;
    private TextView mDealText;
    private TextView mDealValue;
    private RelativeLayout mEntityLayout;
    private RelativeLayout mReadLayout;
    private RelativeLayout mDealLayout;
    private TextView mClearText;
    private TextView mConfirmText;
    /**
     * Preselected dates handed to the date picker. They are created in initListener, moved to the
     * param's saved second values in initDefaultData, and replaced by each picker result.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Display names for the entity dialog. They are index-aligned with mSysMsgTypeList, so a
     * tapped position selects the type id at the same index.
     */
    private ArrayList<String> mConditionList;

    private String mStartValueTextStr;
    private String mEndValueTextStr;
    private String mSelectTextStr;
    private String mHandlerTextStr;
    private String mReadTextStr;

    private IShowDateSelectService mShowDateService;
    private SystemMessageFilterParam mParam;
    /**
     * Layout mode taken from the param: 1 shows only the read-status row, and 2 also shows the
     * handling-status row. It stays 1 when no param is passed.
     */
    private int gType = 1;
    private List<UISysMsgType> mSysMsgTypeList;

    /**
     * Read from the hosting BaseUIActivity. It decides whether confirm returns data through
     * setResult or through AppFragmentInterfaceManager.
     */
    private boolean isActivityMode;

    /**
     * The same key is used for the incoming arguments and for both outgoing result paths, so
     * callers read the edited param back under this name.
     */
    private static final String SYSTEM_MESSAGE_FILTER_PARAMS = "SYSTEM_MESSAGE_FILTER_PARAMS";

    public static SystemMessageFilterFragmentNew newInstance(SystemMessageFilterParam params) {
        SystemMessageFilterFragmentNew m = new SystemMessageFilterFragmentNew();
        Bundle args = new Bundle();
        // A null param leaves the bundle empty, so getData keeps mParam null and gType at 1, and
        // getInitConditions requests no entity types.
        if (params != null) {
            args.putSerializable(SYSTEM_MESSAGE_FILTER_PARAMS, params);
        }
        m.setArguments(args);
        return m;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_message_filter_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
        initLoadService();
        initView(view);
        initMultiLanguage();
        initListener();
        getInitConditions();
        initDefaultData();
    }

    private void initDefaultData() {
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }
        // Restores a previous filter by replacing each placeholder label with the text that
        // setData saved into the param, where one is present.
        if (mParam != null) {
            if (!TextUtils.isEmpty(mParam.getTitle())) {
                mTitleInput.setText(mParam.getTitle());
            }
            if (!TextUtils.isEmpty(mParam.getStartTime())) {
                mStartDateValue.setText(mParam.getStartTime());
                // Time values are kept in seconds, so 1700000000 becomes 1700000000000 ms for the
                // calendar. Zero or a negative value means no saved date and leaves the calendar
                // at the current time.
                if (mParam.getStartTimeValue() > 0) {
                    mStartCalendar.setTimeInMillis(mParam.getStartTimeValue() * 1000);
                }
            }
            if (!TextUtils.isEmpty(mParam.getEndTime())) {
                mEndDateValue.setText(mParam.getEndTime());
                if (mParam.getEndTimeValue() > 0) {
                    mEndCalendar.setTimeInMillis(mParam.getEndTimeValue() * 1000);
                }
            }

            // An empty saved entity, read or handling label falls back to the localized text for
            // all, not to the select prompt.
            if (!TextUtils.isEmpty(mParam.getEntityValue())) {
                mEntityValue.setText(mParam.getEntityValue());
            } else {
                mEntityValue.setText(LanguageUtil.getTextFromId("68173", "全部事项"));
            }
            if (!TextUtils.isEmpty(mParam.getReadStatusValue())) {
                mReadValue.setText(mParam.getReadStatusValue());
            } else {
                mReadValue.setText(LanguageUtil.getTextFromId("52310", "全部"));
            }
            if (!TextUtils.isEmpty(mParam.getDealStatusValue())) {
                mDealValue.setText(mParam.getDealStatusValue());
            } else {
                mDealValue.setText(LanguageUtil.getTextFromId("52310", "全部"));
            }
        }
    }

    private void getData() {
        // mParam is set only when the key holds a value, and gType is then taken from that param.
        if (getArguments() != null && getArguments().getSerializable(SYSTEM_MESSAGE_FILTER_PARAMS) != null) {
            mParam = (SystemMessageFilterParam) getArguments().getSerializable(SYSTEM_MESSAGE_FILTER_PARAMS);
            gType = mParam.getgType();
        }
    }

    private void initLoadService() {
        // Resolves the date-picker service that both date rows call when tapped.
        mShowDateService = EmobileServiceLoader.load(IShowDateSelectService.class);
    }

    private void initView(View view) {
        mTitleText = view.findViewById(R.id.filter_title_text);
        mTitleInput = view.findViewById(R.id.filter_title_input);
        // Tapping the input shows its cursor, and both date callbacks hide it again after a pick.
        mTitleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleInput.setCursorVisible(true);
            }
        });
        mDateText = view.findViewById(R.id.filter_date_text);
        mStartDateValue = view.findViewById(R.id.filter_start_value);
        mEndDateValue = view.findViewById(R.id.filter_end_value);
        mEntityText = view.findViewById(R.id.filter_entity_text);
        mEntityValue = view.findViewById(R.id.entity_value);
        mEntityLayout = view.findViewById(R.id.filter_entity_layout);
        mReadText = view.findViewById(R.id.filter_read_text);
        mReadValue = view.findViewById(R.id.read_value);
        mReadLayout = view.findViewById(R.id.filter_read_layout);
        mDealText = view.findViewById(R.id.filter_deal_text);
        mDealValue = view.findViewById(R.id.deal_value);
        mDealLayout = view.findViewById(R.id.filter_deal_layout);
        mClearText = view.findViewById(R.id.filter_clear_tv);
        mConfirmText = view.findViewById(R.id.filter_confirm_tv);

        // The confirm label takes the theme's primary color from ImThemeUtils.
        mConfirmText.setTextColor(ImThemeUtils.getPrimaryColor(getActivity()));
    }


    /**
     * Writes the localized labels and resets every value label to its prompt. The reset button
     * also calls this method, which is why it clears the title input as well.
     */
    private void initMultiLanguage() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("175509", "筛选"));

        mTitleInput.setText("");
        String mTitleTextStr = LanguageUtil.getTextFromId("121542", "内容");
        String mDateTextStr = LanguageUtil.getTextFromId("71221", "时间");
        String mEntityTextStr = LanguageUtil.getTextFromId("52996", "事项");
        String mClearTextStr = LanguageUtil.getTextFromId("71173", "重置");
        String mConfirmTextStr = LanguageUtil.getTextFromId("40060", "确定");

        mStartValueTextStr = LanguageUtil.getTextFromId("57331", "开始日期");
        mEndValueTextStr = LanguageUtil.getTextFromId("57332", "结束日期");
        mSelectTextStr = LanguageUtil.getTextFromId("53501", "请选择");

        mReadTextStr = LanguageUtil.getTextFromId("55002", "阅读状态");
        mHandlerTextStr = LanguageUtil.getTextFromId("55003", "处理状态");

        mTitleText.setText(mTitleTextStr);
        mDateText.setText(mDateTextStr);
        mEntityText.setText(mEntityTextStr);
        mReadText.setText(mReadTextStr);
        mDealText.setText(mHandlerTextStr);
        // Any other gType leaves both rows as the layout inflated them.
        if (gType == 2) {
            mReadLayout.setVisibility(View.VISIBLE);
            mDealLayout.setVisibility(View.VISIBLE);
        } else if (gType == 1) {
            mReadLayout.setVisibility(View.VISIBLE);
            mDealLayout.setVisibility(View.GONE);
        }

        // These prompts remain if the user picks nothing, and setData then copies them into the
        // param as they are.
        mStartDateValue.setText(mStartValueTextStr);
        mEndDateValue.setText(mEndValueTextStr);
        mEntityValue.setText(mSelectTextStr);

        mReadValue.setText(mSelectTextStr);
        mDealValue.setText(mSelectTextStr);

        mClearText.setText(mClearTextStr);
        mConfirmText.setText(mConfirmTextStr);
    }

    private void initListener() {
        // Both calendars start at the current time, and initDefaultData may move them to saved
        // values afterwards.
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        mClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first restores all labels to their prompts. It then clears the param's
                // title, entity and dates, provided a param exists.
                initMultiLanguage();
                if (mParam == null) {
                    return;
                }
                //初始化数据
                mParam.setTitle("");
                // The value -1 matches the id of the entry for all that initEntityFilter inserts
                // at the top of the entity list.
                mParam.setEntityType(-1);
                mParam.setStartTimeValue(0);
                mParam.setEndTimeValue(0);
                // When the param carries a default status label, the label and its type are
                // restored from it. Otherwise the type becomes 0 and the label stays at the prompt
                // that initMultiLanguage set.
                if (!TextUtils.isEmpty(mParam.getDefaultReadStatusValue())) {
                    mReadValue.setText(mParam.getDefaultReadStatusValue());
                    mParam.setReadType(mParam.getDefaultReadType());
                } else {
                    mParam.setReadType(0);
                }
                if (!TextUtils.isEmpty(mParam.getDefaultDealStatusValue())) {
                    mDealValue.setText(mParam.getDefaultDealStatusValue());
                    mParam.setHandleType(mParam.getDefaultHandlerType());
                } else {
                    mParam.setHandleType(0);
                }
                mEntityValue.setText(LanguageUtil.getTextFromId("68173",
                        "全部事项"));
            }
        });

        mConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData runs first, so both return paths carry the edited title, date texts and
                // status labels along with the type values the pickers already stored.
                setData();
                if (isActivityMode) {
                    Intent intent = new Intent();
                    intent.putExtra(SYSTEM_MESSAGE_FILTER_PARAMS, mParam);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // Ends the host activity with the left-in, right-out transition.
                    finishAnimation();
                } else {
                    Bundle result = new Bundle();
                    result.putSerializable(SYSTEM_MESSAGE_FILTER_PARAMS, mParam);
                    AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(SystemMessageFilterFragmentNew.this, result);
                }

            }
        });

        mStartDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden so that it does not cover the date picker.
                KeyboardUtils.hideSoftInput(mTitleInput);

                mShowDateService.showStartDateSelect(new SelectDateCallBack() {
                    @Override
                    public void onCallBack(Calendar calendar) {
                        mTitleInput.setCursorVisible(false);
                        mStartCalendar = calendar;
                        if (mStartCalendar != null) {
                        mStartDateValue.setText(Utils.getDateDisplay(mStartCalendar.getTimeInMillis()));
                        }
                        if (mParam != null) {
                            // The start time is stored in seconds, for example 1700000000123 ms
                            // becomes 1700000000.
                            mParam.setStartTimeValue(calendar.getTimeInMillis() / 1000);
                        }
                    }
                }, mStartCalendar);
            }
        });

        mEndDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mTitleInput);

                mShowDateService.showEndDateSelect(new SelectDateCallBack() {
                    @Override
                    public void onCallBack(Calendar calendar) {
                        mTitleInput.setCursorVisible(false);
                        // The end is rebuilt as 23:59:59 on the picked day so the range covers
                        // that whole day; a pick at 9:00 is stored as that day's 23:59:59. The
                        // milliseconds keep the value from getInstance and are dropped by the
                        // division by 1000.
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        endTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        endTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                        endTime.set(Calendar.SECOND, 59);
                        mEndCalendar = endTime;
                        if (mEndCalendar != null) {
                        mEndDateValue.setText(Utils.getDateDisplay(mEndCalendar.getTimeInMillis()));
                        }
                        if (mParam != null) {
                            mParam.setEndTimeValue(endTime.getTimeInMillis() / 1000);
                        }
                    }
                }, mEndCalendar);
            }
        });

        // The entity row opens a list built from the fetched types, and the two status rows open
        // fixed lists chosen by type 1 or 2.
        mEntityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeDialog();
            }
        });

        mReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStatusDialog(1);
            }
        });

        mDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStatusDialog(2);
            }
        });
    }

    /**
     * Copies the trimmed, displayed texts into mParam. If no date was picked, the stored start or
     * end text is the prompt label, and initDefaultData shows that label again on the next open.
     */
    private void setData() {
        if (mParam != null) {
            mParam.setTitle(mTitleInput.getText().toString().trim());
            mParam.setStartTime(mStartDateValue.getText().toString().trim());
            mParam.setEndTime(mEndDateValue.getText().toString().trim());
            mParam.setEntityValue(mEntityValue.getText().toString().trim());
            mParam.setReadStatusValue(mReadValue.getText().toString().trim());
            mParam.setDealStatusValue(mDealValue.getText().toString().trim());
        }
    }

    private void showSelectTypeDialog() {
        EMobileDialog dialog = new EMobileDialog(this.mActivity, 8);
        // When Config.and_screenshot is "1", the dialog window gets FLAG_SECURE, which blocks
        // screenshots and screen recording of it. The status dialog applies the same rule.
        if( "1".equals( Config.and_screenshot) ) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(mConditionList)
                .setListItemSize(16.0F)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String item) {
                        mEntityValue.setText(item);
                        // The position indexes mSysMsgTypeList directly because both lists were
                        // filled in the same order, with the entry for all at index 0 carrying id
                        // -1.
                        mParam.setEntityType((int) mSysMsgTypeList.get(position).id);
                    }
                })
                .show();
    }

    /**
     * Builds three options with all first. Any type other than 1 or 2 yields an empty list.
     */
    private ArrayList<String> getSelectStatusList(int type) {
        ArrayList<String> statusList = new ArrayList<>();

        if (type == 1) {
            statusList.add(LanguageUtil.getTextFromId("52310", "全部"));
            statusList.add(LanguageUtil.getTextFromId("53970", "已读"));
            statusList.add(LanguageUtil.getTextFromId("53969", "未读"));
        } else if (type == 2) {
            statusList.add(LanguageUtil.getTextFromId("52310", "全部"));
            statusList.add(LanguageUtil.getTextFromId("55005", "已处理"));
            statusList.add(LanguageUtil.getTextFromId("55004", "未处理"));
        }
        return statusList;
    }

    private void showSelectStatusDialog(final int type) {
        EMobileDialog dialog = new EMobileDialog(this.mActivity, 8);
        if( "1".equals( Config.and_screenshot) ) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(getSelectStatusList(type))
                .setListItemSize(16.0F)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String item) {
                        if (mParam == null) {
                            return;
                        }
                        // The read type equals the position: 0 for all, 1 for read and 2 for
                        // unread.
                        if (type == 1) {
                            mReadValue.setText(item);
                            mParam.setReadType(position);
                        } else if (type == 2) {
                            mDealValue.setText(item);
                            // The handling type counts down from 3: all gives 3, handled gives 2
                            // and unhandled gives 1.
                            mParam.setHandleType(3 - position);
                        }
                    }
                })
                .show();
    }

    /**
     * Requests the entity types for the param's group. Both outcomes go through initEntityFilter;
     * on failure it receives null, which hides the row, and the error text is shown as a toast.
     */
    private void getInitConditions() {
        if (mParam != null) {
            CompositeCallbackWrapper callback = new CompositeCallbackWrapper();
            callback.add(WeaverIMClient.getInstance().getSystemGroupTypeList(mParam.getGroupId(), new ResultCallback<List<UISysMsgType>>() {
                @Override
                public void onSuccess(List<UISysMsgType> data) {
                    initEntityFilter(data);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    initEntityFilter(null);
                    AppToast.toastShort(errorMsg.getErrorMsg());
                }
            }));
        }
    }

    private void initEntityFilter(List<UISysMsgType> sysMsgTypeList) {

        // The list is reused when it already exists, so a repeated call replaces the names instead
        // of appending to them.
        if (mConditionList == null) {
            mConditionList = new ArrayList<>();
        } else {
            mConditionList.clear();
        }

        // With zero or one type there is nothing to choose, so the row is hidden. With two or
        // more, an entry for all with id -1 is inserted at index 0 of the received list itself, so
        // three types become four options.
        if (sysMsgTypeList != null && sysMsgTypeList.size() > 1) {
            UISysMsgType unlimitedType = new UISysMsgType();
            unlimitedType.id = -1;
            unlimitedType.name = LanguageUtil.getTextFromId(
                    mContext, "68173", "全部事项");
            sysMsgTypeList.add(0, unlimitedType);

            mEntityLayout.setVisibility(View.VISIBLE);

            mSysMsgTypeList = sysMsgTypeList;
            for (int i = 0; i < sysMsgTypeList.size(); i++) {
                UISysMsgType tx = sysMsgTypeList.get(i);
                mConditionList.add(tx.name);
            }
        } else {
            mEntityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the host activity and then sets its exit animation; nothing happens if the fragment
     * is already detached.
     */
    private void finishAnimation() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation_left_in,
                    R.anim.animation_right_out);
        }
    }
}
