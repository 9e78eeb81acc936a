/*
 * Shows a full-width dialog at the bottom of the screen with a WheelNumber wheel and cancel/OK
 * buttons; OK dismisses the dialog and reports the wheel's value through
 * NumberPickerDismissCallback. onCreate runs once per instance, on first show, and reads the
 * starting number at that point, so setNumber must be called before the first show.
 */
package com.zalmevel.app.businesskit.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;

public class NumberPickerDialog extends Dialog {
    private View contentView;
    private int number;
    private Activity activity;
    /**
     * May be null, in which case the selection is dropped.
     */
    private NumberPickerDismissCallback timePickerDismissCallback;

    public NumberPickerDialog(Activity activity, NumberPickerDismissCallback timePickerDismissCallback) {
        super(activity);
        this.activity = activity;
        this.timePickerDismissCallback = timePickerDismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.time_picker, null);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_dg_city_close);
        btn_cancel.setText(R.string.cancel);
        btn_cancel.setVisibility(View.VISIBLE);

        TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_dg_city_ok);
        btn_ok.setText(R.string.ok);
        btn_ok.setVisibility(View.VISIBLE);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        final WheelNumber wheelNumber = new WheelNumber(contentView);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // Dismissal happens before the callback, so the callback can open another dialog.
                callback(wheelNumber.getValue());
            }
        });
        // The wheel gets 1.25 times the screen height; the compound assignment truncates back to
        // int, e.g. 1920 becomes 2400.
        int bodyHeight = getScreenSize(activity, 2);
        bodyHeight *= 1.25f;
        wheelNumber.screenheight = bodyHeight;
        // Starts at the value from setNumber, or 0 if it was never called.
        wheelNumber.initNumPicker(number);
        setContentView(contentView);

        // Widens the window to full width and pins it to the bottom.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Has no effect on the wheel once the dialog has been shown.
     */
    public void setNumber(int number) {
        this.number = number;
    }


    private void callback(int number) {
        if (timePickerDismissCallback != null) {
            timePickerDismissCallback.finish(number);
        }
    }

    public interface NumberPickerDismissCallback {
        public void finish(int number);
    }


    /**
     * A tag of 1 returns the width in pixels; any other tag returns the height.
     */
    public int getScreenSize(Activity activity, int tag) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (tag == 1) {
            return dm.widthPixels;
        } else {
            return dm.heightPixels;
        }
    }
}
