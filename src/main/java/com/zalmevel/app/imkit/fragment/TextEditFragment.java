/*
 * Hosts a single text input that is prefilled from the arguments and capped at a maximum length,
 * with a counter showing the current length against the cap. The caller reads the edited text back
 * through getContent. The text and the cap are applied only when arguments exist.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;

public class TextEditFragment extends ImkitBaseFragment {

    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    private static final String EXTRA_MAX_LENGTH = "EXTRA_MAX_LENGTH";

    private EditText textInput;

    private int maxLength;

    private TextView tvRange;

    public static TextEditFragment newInstance(String content, int maxLength) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        args.putInt(EXTRA_MAX_LENGTH, maxLength);

        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_text_edit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textInput = view.findViewById(R.id.et_text_input);
        tvRange = view.findViewById(R.id.et_tv_text_range);

        Bundle args = getArguments();
        if (args != null) {
            String code = args.getString(EXTRA_CONTENT);
            textInput.setText(code);

            // A missing key yields 0, and a LengthFilter of 0 then rejects all typed input. The
            // filter enforces the character cap, while setMaxEms limits the view's width in ems.
            maxLength = args.getInt(EXTRA_MAX_LENGTH);
            textInput.setMaxEms(maxLength);
            textInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

            refreshRange();
        }
    }

    /**
     * Formats the length over the cap, so 12 characters with a cap of 50 gives 12/50. It runs from
     * onViewCreated after the initial text is set.
     */
    private void refreshRange() {
        Editable editable = textInput.getText();

        int length = 0;
        if (editable != null) {
            length = editable.length();
        }

        tvRange.setText(length + "/" + maxLength);
    }

    /**
     * Returns an empty string instead of null when the field has no Editable.
     */
    public String getContent() {
        Editable editable = textInput.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString();
    }
}
