/*
 * Hosts the conversation list and shows the top bar. Once its view exists, it puts a new
 * ConversationListFragment into the fl_root container through the child fragment manager. It then
 * links that list to a MessageCenterListener that is built from the host activity.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.main.MessageCenterListener;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;

public class ConversationListContainerFragment extends PBaseFragment {

    private ConversationListFragment conversationListFragment;
    private MessageCenterListener messageCenterListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child manager ties the list to this fragment's lifecycle. Each onViewCreated call
        // creates and commits a new list that replaces whatever fl_root held before.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        conversationListFragment = new ConversationListFragment();
        fragmentTransaction.replace(R.id.fl_root, conversationListFragment);
        fragmentTransaction.commit();
        // The cast requires the host activity to be an AppCompatActivity and throws
        // ClassCastException otherwise.
        messageCenterListener = new MessageCenterListener((AppCompatActivity) getActivity(), conversationListFragment);
        conversationListFragment.setFragmentListener(messageCenterListener);
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
