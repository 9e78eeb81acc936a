/*
 * Shows the text of one chat message full screen, with its URLs, emails, phone numbers and
 * at-mentions rendered as tappable links, and closes when the content area is tapped. The
 * UIMessage travels in the arguments as a Parcelable and is rendered once in onViewCreated.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UIMessage;

public class TextPreviewFragment extends BaseFragment implements View.OnClickListener {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public static Fragment newInstance(Context context, UIMessage uiMessage) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MESSAGE, uiMessage);
        fragment.setArguments(args);
        return fragment;
    }

    private long currentMS = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.et_activity_text_preview;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.et_content_layout).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.et_tv_content);
        // Auto-link is turned off so that only the spans built by RenderUtils become links.
        // LinkMovementMethod is what makes those clickable spans respond to taps.
        textView.setAutoLinkMask(0);
        textView.setMovementMethod(new LinkMovementMethod());

        UIMessage message = getArguments().getParcelable(EXTRA_MESSAGE);

        // Rendering runs in two passes: URLs, emails and phone numbers first, then at-links
        // applied on top of that spannable, with each at-link colored in the theme's primary
        // color.
        SpannableString content = RenderUtils.renderReadableUrlOrEmailOrPhone(getActivity(), message.content);
        textView.setText(RenderUtils.renderReadableAtLink(getActivity(), content, message.atLinkList, new LinkColorProvider() {
            @Override
            public int getLinkColor(AtLink atLink) {
                return ImThemeUtils.getPrimaryColor(getActivity());
            }

        }));
    }

    /**
     * Only the content layout registers this listener, so a tap on it finishes the fragment.
     */
    @Override
    public void onClick(View v) {
        finish();
    }


    private float DownX;
    private float DownY;
    private float moveX;
    private float moveY;

}
