/*
 * Shows the saved accounts in a list, plus a final add row. Tapping a row opens the login page,
 * filled in with that account and its server when it has an account. In delete mode, deleting a
 * row removes it from HistoryAccountUtils, and the list is then reloaded. The right top-bar button
 * switches delete mode on or off, and the left one closes the page. The list is loaded only after
 * the adapter is created, because loadAccounts notifies that adapter.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.businesskit.module.me.adapter.AccountManageAdapter;
import com.zalmevel.app.businesskit.module.me.model.AccountVo;
import com.zalmevel.app.businesskit.util.HistoryAccountUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts (account history): switch to one (its login page, filled with its account and
 * server), add one, or delete them in delete mode.
 */
public class AccountManageFragment extends PBaseFragment {

    private AccountManageAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, and loadAccounts refills it in place before
     * telling the adapter to redraw.
     */
    private final List<AccountVo> mAccounts = new ArrayList<>();
    /**
     * Flips on every press of the right top-bar button and is passed to the adapter each time.
     */
    private boolean mDeleteMode;

    public static AccountManageFragment newInstance() {
        return new AccountManageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bk_list_with_empty;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.bk_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AccountManageAdapter(mAccounts, getActivity());
        mAdapter.setOnItemClick(new AccountManageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AccountVo accountVo) {
                openLogin(accountVo);
            }

            @Override
            public void onDeleteItem(AccountVo accountVo) {
                // Reloads from storage rather than removing the row locally, so the list always
                // matches the saved history and ends with the add row again.
                HistoryAccountUtils.deleteAccount(accountVo);
                loadAccounts();
            }
        });
        recyclerView.setAdapter(mAdapter);
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "144179", "账号管理"))
                    .setRightText1(LanguageUtil.getTextFromId(getActivity(), "56819", "删除"))
                    .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                        @Override
                        public void onClick(View v, TopBar.Type type) {
                            if (type == TopBar.Type.RIGHT_TYPE_1) {
                                mDeleteMode = !mDeleteMode;
                                mAdapter.setDeleteMode(mDeleteMode);
                                // Switching modes redraws every row, since each row's look depends
                                // on the mode.
                                mAdapter.notifyDataSetChanged();
                            } else if (type == TopBar.Type.LEFT_TYPE_1) {
                                finish();
                            }
                        }
                    });
        }
        // Must come after mAdapter is assigned, since loadAccounts calls notifyDataSetChanged on
        // it.
        loadAccounts();
    }

    private void loadAccounts() {
        mAccounts.clear();
        mAccounts.addAll(HistoryAccountUtils.getAllHistoryAccount());
        // the last row is the "add or register" entry (an account without uid)
        mAccounts.add(new AccountVo());
        mAdapter.notifyDataSetChanged();
        // Because of the add row the list is never empty, so the layout's empty view is always
        // hidden.
        TextView empty = getView() == null ? null : getView().findViewById(R.id.bk_empty);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    private void openLogin(AccountVo accountVo) {
        H5LoginActivityParams params = new H5LoginActivityParams();
        params.setFromAccountManage(true);
        // The add row, like any entry with an empty account, opens the login page with only the
        // account-manage flag set.
        if (accountVo != null && !TextUtils.isEmpty(accountVo.getAccount())) {
            // The shown server is preferred. For example, realHost "" and host "h" give
            // "account=a&server=h", and both empty give just "account=a".
            String server = TextUtils.isEmpty(accountVo.getRealHost()) ? accountVo.getHost() : accountVo.getRealHost();
            params.setSchemeData("account=" + accountVo.getAccount() + (TextUtils.isEmpty(server) ? "" : "&server=" + server));
        }
        // requireActivity throws if the fragment is no longer attached when the row is tapped.
        H5LoginActivity.openLoginApp(requireActivity(), params);
    }
}
