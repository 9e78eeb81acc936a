/*
 * Builds the brand's permission guide when the view is created. It fetches a PermissionData and
 * appends up to three titled sections, auto-start, notifications and battery, into one container.
 * In each section every step is a line of text followed by its screenshot. A section with no steps
 * is skipped entirely, and each title takes the colour set in RunPermission at the moment it is
 * built.
 */
package com.zalmevel.teams.permission.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.teams.permission.R;
import com.zalmevel.teams.permission.RunPermission;
import com.zalmevel.teams.permission.entity.GuideEntity;
import com.zalmevel.teams.permission.utils.PermissionData;

import java.util.List;

/**
 * The guide of this phone's brand: the steps to allow auto-start, notifications and unrestricted
 * battery use, each with its screenshot.
 */
public class GuidePermissionsFragment extends BaseFragment {

    private PermissionData data;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_permissions_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.ll_guide_container);
        // Fetched before any section is built; getData returns null if it is called before the
        // view has been created.
        data = PermissionData.get();
        addSection(container, "自启动", data.auto);
        addSection(container, "通知", data.notification);
        addSection(container, "电池优化", data.battery);
    }

    public PermissionData getData() {
        return data;
    }

    private void addSection(LinearLayout container, String title, List<GuideEntity> steps) {
        // A null or empty list adds nothing, not even the section title.
        if (steps == null || steps.isEmpty()) {
            return;
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(16);
        // The colour is read when the title is built, so a later setPrimaryColor does not recolour
        // titles already on screen.
        titleView.setTextColor(RunPermission.getPrimaryColor());
        container.addView(titleView);
        for (GuideEntity step : steps) {
            TextView text = new TextView(getContext());
            text.setText(step.text);
            container.addView(text);
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageResource(step.imageRes);
            container.addView(image);
        }
    }
}
