/*
 * Hosts a message search screen: the top bar gets a search field, a cancel label, a clear icon and
 * an advanced-filter icon, while a child SearchMessageMainFragment fills fl_root and runs the
 * actual queries. The child is built in onCreate with the Uri from the arguments and attached in
 * onViewCreated, after initView has wired the bar. Both the keyboard search action and the result
 * of the advanced-filter page feed one shared MsgAdvanceParam into the child's
 * searchAdvanceMessage, so the typed key and the chosen filters always travel together. The public
 * flags msg_sender_3 and msg_send_time_3 decide whether the filter icon is highlighted after an
 * advanced search.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.fragment.SearchMessageMainFragment;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 搜索会话列表的顶部栏界面
 */
public class SearchMessageMainContainerFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Bundle key under which newInstance stores the Uri and onCreate reads it back.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    /**
     * The Uri goes into the arguments Bundle rather than a field, so it is restored when Android
     * recreates the fragment.
     */
    public static SearchMessageMainContainerFragment newInstance(Uri uri) {
        SearchMessageMainContainerFragment fragment = new SearchMessageMainContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    private SearchMessageMainFragment searchMessageMainFragment;

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_message_top_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is built here, before any view exists, so the Uri can be set on it before
        // onViewCreated adds it to fl_root.
        searchMessageMainFragment = SearchMessageMainFragment.newInstance(true);
        // Without arguments the child simply gets no Uri.
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            searchMessageMainFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // replace rather than add, so fl_root holds only this child even when the view is created
        // again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, searchMessageMainFragment)
                .commit();
    }

    private EditText mEditText;
    private TextView mCancelTextView;
    private ImageView mClearImageView;
    private ImageView iv_attri;

    private void initView(View view) {
        if (null == view) {
            return;
        }
        // The search head is inflated into the top bar's center slot, so every view below is
        // looked up on topBar, not on the fragment layout.
        TopBar topBar = getTopBar().setCenterView(R.layout.et_search_head_layout);
        LinearLayout head = topBar.findViewById(R.id.head);
        mEditText = topBar.findViewById(R.id.condition_text);
        mEditText.setOnEditorActionListener(this::onEditorAction);
        mEditText.setHint(LanguageUtil.getTextFromId(requireActivity(), "52352", "搜索"));

        // Focus is taken here so that the delayed showSoftInput in initListener opens the keyboard
        // for this field.
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        TextView textView = topBar.findViewById(R.id.tv_cancel);
        textView.setText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"));

        // Light theme gets a white head with primary-coloured cancel text; any other theme swaps
        // the two colours.
        if (ThemeUtils.isLightTheme()) {
            head.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(ThemeUtils.getColorPrimary(mContext));
        } else {
            head.setBackgroundColor(ThemeUtils.getColorPrimary(mContext));
            textView.setTextColor(getResources().getColor(R.color.white));
        }

        mClearImageView = topBar.findViewById(R.id.delete_btn);
        // Same tv_cancel view as textView above; only this field gets the click listener.
        mCancelTextView = topBar.findViewById(R.id.tv_cancel);
        iv_attri = topBar.findViewById(R.id.iv_attri);
        iv_attri.setVisibility(View.VISIBLE);
        iv_attri.setOnClickListener(this);
        // Starts grey; this call needs iv_attri, which is assigned just above.
        setAdvanceIconColorHigh(false);
        initListener();

    }

    /**
     * 高级属性按钮是否高亮显示
     *
     * @param iconHigh
     */
    public void setAdvanceIconColorHigh(boolean iconHigh) {
        // Callable only after initView has run, because iv_attri is null until then.
        if (iconHigh) {
            iv_attri.setColorFilter(themeUtils.getColorPrimary());
        } else {
            iv_attri.setColorFilter(ContextCompat.getColor(mContext, R.color.color_999999));
        }
    }

    private void initListener() {
        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                KeyboardUtils.hideSoftInput(mEditText);
                finish();
            }
        });

        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mEditText);
            }
        }, 500);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides visibility, so a field holding only spaces keeps the clear
                // icon hidden.
                try {
                    if (s != null && !StringUtil.isEmpty(s.toString().trim())) {
                        mClearImageView.setVisibility(View.VISIBLE);
                    } else {
                        mClearImageView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mClearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this icon again; no new
                // search is started.
                mEditText.setText("");
            }
        });
    }

    /**
     * Returns true, consuming the action, only for the search key with non-empty text; the text is
     * not trimmed, so "  " still searches. Only cond.key is overwritten, so filters chosen earlier
     * stay in force.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        CharSequence nowText = v.getText();
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                && !TextUtils.isEmpty(nowText)) {
            if (searchMessageMainFragment != null) {
                if (msgAdvanceParam == null) {
                    msgAdvanceParam = new MsgAdvanceParam();
                }
                msgAdvanceParam.cond.key = nowText.toString();
                searchMessageMainFragment.searchAdvanceMessage(msgAdvanceParam);
            }
            return true;
        }
        return false;
    }

    //高级查询筛选条件
    public boolean msg_sender_3 = false;
    /**
     * makeAdvanceOptionsReturn highlights the filter icon when msg_sender_3 or msg_send_time_3 is
     * true.
     */
    public boolean msg_send_time_3 = false;
    public boolean msg_key_3 = false;
    public Map<SearchAttributeFragment.SelectAddType, String> req_users = new HashMap<>();

    /**
     * Created lazily by onEditorAction or advanceSearch, replaced by the filter page's result, and
     * partly cleared by resetMsgAdvanceOptions.
     */
    private MsgAdvanceParam msgAdvanceParam;

    @Override
    public void onClick(View v) {
        // Only the filter icon is routed here; cancel and clear have their own listeners.
        if (v == iv_attri) {
            advanceSearch();
        }
    }

    private void advanceSearch() {
        Intent intent = new Intent(mContext, SearchAttributeActivity.class);
        intent.putExtra("search_advance_type", 2);
        // Registers this fragment statically so the filter page can call back into it.
        SearchAttributeActivity.setSearchDetailFragment(this);
        if (msgAdvanceParam == null) {
            msgAdvanceParam = new MsgAdvanceParam();
        }
        // The current field text is copied into the key first, so the filter page starts from what
        // is typed.
        msgAdvanceParam.cond.key = mEditText.getText().toString();
        intent.putExtra("search_advance_options", msgAdvanceParam);
        // Both callbacks end in makeAdvanceOptionsReturn, covering a result delivered as an
        // activity result or as a fragment result.
        startPageForResult(intent, SearchMsgAdvanceFragment.newInstance(msgAdvanceParam, this), new BaseFragment.onStartPageCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent info) {
                // A cancelled activity result leaves the previous parameters untouched.
                if (resultCode == Activity.RESULT_OK) {
                    msgAdvanceParam = info.getParcelableExtra(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                    makeAdvanceOptionsReturn();
                }
            }

            @Override
            public void onFragmentResult(@NonNull Bundle result) {
                msgAdvanceParam = result.getParcelable(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                makeAdvanceOptionsReturn();
            }
        });
    }


    /**
     * Clears the time range to 0, the senders, type and mask but keeps the key, and does not rerun
     * the search; safe to call before any parameters exist.
     */
    public void resetMsgAdvanceOptions() {
        setAdvanceIconColorHigh(false);
        if(msgAdvanceParam != null) {
            msgAdvanceParam.cond.send_tm.setBegin(0L);
            msgAdvanceParam.cond.send_tm.setEnd(0L);
            msgAdvanceParam.cond.senders.clear();
            msgAdvanceParam.cond.type = 0;
            msgAdvanceParam.cond.mask = 0;
        }
    }

    //搜索信息高级查询
    private void makeAdvanceOptionsReturn() {
        // A missing extra yields null here, and no search is run.
        if (msgAdvanceParam == null) {
            return;
        }
        try {
            // A null or empty key becomes "", so a search can run on filters alone.
            if (TextUtils.isEmpty(msgAdvanceParam.cond.key)) {
                msgAdvanceParam.cond.key = "";
            }
            searchMessageMainFragment.searchAdvanceMessage(msgAdvanceParam);
            // The highlight follows the two flags only, not the contents of msgAdvanceParam.
            if (msgAdvanceParam != null && (msg_sender_3 || msg_send_time_3)) {
                setAdvanceIconColorHigh(true);
            } else {
                setAdvanceIconColorHigh(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
