/*
 * Lets the user send a friend application, with a typed validation message, to one target user.
 * The target User arrives as a parcelable argument, set by newInstance or by the nested provider
 * from a cid and uid pair. onViewCreated reads it back and wires the send button. onClick checks
 * the message and passes it to the IM client, and on success it finishes the host activity.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.imkit.fragment.ImkitBaseFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;

public class ApplyFriendFragment extends ImkitBaseFragment implements View.OnClickListener {

    /**
     * Bundle key used both when newInstance writes the user and when onViewCreated reads it back.
     */
    public static final String EXTRA_USER = "EXTRA_USER";

    private EditText inputMessage;
    private User mUser;

    /**
     * The only shown way to supply the required argument; a fragment built without arguments
     * throws in onViewCreated.
     */
    public static ApplyFriendFragment newInstance(final User user) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_USER, user);
        final ApplyFriendFragment fragment = new ApplyFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Fails fast here instead of later sending an application with no target.
        if (bundle == null) {
            throw new IllegalArgumentException("need pass user");
        }
        mUser = bundle.getParcelable(EXTRA_USER);
        inputMessage = view.findViewById(R.id.validate_message);
        view.findViewById(R.id.btn_send_application).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_friend;
    }

    @Override
    public void onClick(final View v) {
        // Empty or null text only shows a hint, and nothing is sent.
        if (TextUtils.isEmpty(inputMessage.getText())) {
            showMessage(R.string.hint_content_null);
        } else {
            // The request handle is kept in compositeCallbackWrapper, inherited from the base
            // fragment, alongside any other pending IM calls.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().applyFriend(requireActivity(), mUser, inputMessage.getText().toString(), 0, new Callback() {
                @Override
                public void onSuccess() {
                    showMessage(R.string.apply_success);
                    // The callback can arrive after the fragment has been detached, when
                    // getActivity returns null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(final ErrorMsg errorMsg) {
                    // Failure only shows a message and leaves the typed text in place, so the user
                    // can send again.
                    showMessage(R.string.apply_failed);
                }
            }));
        }

    }

    /**
     * Builds the fragment on demand from a cid and uid, for code that takes a FragmentProvider
     * rather than a ready fragment.
     */
    public static class ApplyFriendFragmentProvider implements FragmentProvider {

        private final String cid;
        private final String uid;

        public ApplyFriendFragmentProvider(final String cid, final String uid) {
            this.cid = cid;
            this.uid = uid;
        }

        @Override
        public Fragment newFragment() {
            return ApplyFriendFragment.newInstance(new User(cid, uid));
        }
    }
}
