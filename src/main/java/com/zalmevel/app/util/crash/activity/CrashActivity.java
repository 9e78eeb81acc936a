/*
 * Shows a CrashModel that launchCrash passes as a serialized intent extra. The layout is built in
 * code: a summary, a restart button, and the full trace in a scrolling view that fills the rest of
 * the height. Restart starts the app's launcher activity in a new task and then kills the current
 * process.
 */
package com.zalmevel.app.util.crash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.app.util.crash.domain.CrashModel;
import com.zalmevel.app.util.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a crash: where it happened and the full trace, with a button to restart the app.
 */
public class CrashActivity extends Activity {

    private static final String EXTRA_CRASH = "EXTRA_CRASH_MODEL";

    public static void launchCrash(Context context, CrashModel model) {
        Intent intent = new Intent(context, CrashActivity.class);
        intent.putExtra(EXTRA_CRASH, model);
        // NEW_TASK lets a non-activity context, such as the application, start this screen.
        // CLEAR_TASK drops the existing activities, so only the crash screen remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is null when the activity is started without the extra. Both texts then stay
        // empty, but the restart button still works.
        CrashModel model = (CrashModel) getIntent().getSerializableExtra(EXTRA_CRASH);
        // Converts 16 dp to pixels, e.g. 32 px on a screen of density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView summary = new TextView(this);
        TextView trace = new TextView(this);
        trace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        if (model != null) {
            // The summary holds the root cause's type and message, its top frame as
            // class.method(line), the crash time in the device locale, and the device string.
            summary.setText(model.exceptionType + ": " + model.exceptionMsg + "\n" + model.className + "." + model.methodName
                    + "(" + model.lineNumber + ")\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(model.time))
                    + "  " + model.device);
            trace.setText(model.fullException);
        }
        Button restart = new Button(this);
        restart.setText(LanguageUtil.getTextFromId("207710", "重新启动"));
        restart.setOnClickListener(v -> {
            // getLaunchIntentForPackage returns null when the package has no launcher activity. In
            // that case the screen just finishes and the process is ended.
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
            }
            finish();
            // Killing the process after the launch intent is sent means the restarted app runs in
            // a new process with fresh static state.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(trace);
        root.addView(summary);
        root.addView(restart);
        // A height of 0 with weight 1 gives the scroll view only the space left under the summary
        // and button. The button therefore stays visible above a long trace.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
