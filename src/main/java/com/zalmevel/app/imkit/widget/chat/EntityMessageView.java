/*
 * Renders a chat bubble for an entity message as an icon, a type label and a name. init binds the
 * views once, and refreshUI fills them from the current message each time it runs. When the
 * message carries no icon or type text, refreshUI falls back to data derived from entityImType.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

/**
 * 实体
 */

public class EntityMessageView extends AbstractMessageView {

    protected ImageView entityIcon;
    protected TextView tvEntityName;
    protected TextView tvEntityType;
    protected View entityContent;

    private ImageView et_iv_more;

    public EntityMessageView(Context context, boolean isSent) {
        super(context, isSent);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        entityIcon = (ImageView) findViewById(R.id.et_entity_icon);
        tvEntityName = (TextView) findViewById(R.id.et_tv_entity_name);
        // Clearing the movement method leaves the name text without its own link or scroll touch
        // handling.
        tvEntityName.setMovementMethod(null);
        tvEntityType = (TextView) findViewById(R.id.et_tv_entity_type);

        entityContent = findViewById(R.id.et_entity_content);

        et_iv_more = (ImageView) findViewById(R.id.et_iv_more);
        // This content block is what getContentView returns to the parent class.
        entityContent.setVisibility(VISIBLE);
    }

    @Override
    protected View getContentView() {
        return entityContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        entityIcon.setImageResource(R.drawable.et_ic_default_entity);
        // With no icon on the message, the icon URL comes from the system type cache keyed by
        // entityImType; if that type is not cached, the default drawable stays.
        if (message.entityIcon == null) {
            entityIcon.setImageResource(R.drawable.et_ic_default_entity);

            UISysMsgType type = ResourceCache.getSysType(message.entityImType);
            if (type != null) {
                GlideApp.with(this).
                        load(NewAPIConst.getPhotoUrl(type.image)).
                        placeholder(R.drawable.et_ic_default_entity).
                        error(R.drawable.et_ic_default_entity).
                        into(entityIcon);
                // Storing the resolved URL on the message makes later refreshes take the else
                // branch and skip the cache lookup.
                message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(type.image));
            }
        } else {
            GlideApp.with(this).
                    load(message.entityIcon).
                    placeholder(R.drawable.et_ic_default_entity).
                    error(R.drawable.et_ic_default_entity).
                    into(entityIcon);
        }

        // An explicit type string on the message wins over the name derived from entityImType.
        tvEntityType.setText(
                message.entityType == null
                        ? IMUtils.getEntityTypeName(message.entityImType) : message.entityType
        );
        tvEntityName.setText(message.entityName);
    }
}
