/*
 * Renders a group-notice chat message: a header tip, the notice text, and its attachments below
 * it. The header tip depends on whether the notice belongs to the current chat's group. The text
 * is shown plain, or passed through at-link rendering when it mentions users. Image attachments
 * are loaded by Glide and listed before the file rows. Each attachment view is tagged with its
 * index in `n_related`, so `onClick` can rebuild an image or file `UIMessage` for the listener.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;
import java.util.Objects;

public class NoticeMessageView extends AbstractMessageView implements View.OnClickListener, View.OnLongClickListener {

	public NoticeMessageView(Context context, boolean myMessage) {
		super(context, myMessage);
	}

	private View et_notice_content;
	private ImageView et_notice_icon;
	private TextView tv_notice_tip;
	private TextView tv_notice_name;
	private LinearLayout ll_notice_extra;

	@Override
	View getContentView() {
		return et_notice_content;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		et_notice_content = findViewById(R.id.et_notice_content);
		et_notice_icon = findViewById(R.id.et_notice_icon);
		tv_notice_tip = findViewById(R.id.tv_notice_tip);
		tv_notice_name = findViewById(R.id.tv_notice_name);
		ll_notice_extra = findViewById(R.id.ll_notice_extra);

		et_notice_content.setVisibility(View.VISIBLE);
		// The icon and the tip text share the theme's primary color.
		et_notice_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
		tv_notice_tip.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
	}

	@Override
	public void refreshUI() {
		super.refreshUI();

		// This clears the attachment views added by an earlier `refreshUI`. Without it, a repeated
		// refresh would append a second copy of every attachment.
		this.ll_notice_extra.removeAllViews();
		final List<Aus> n_aus = message.n_aus;
		// A null chat target or a matching group id gives the plain notice label. Any other group
		// gives the label for a notice from another group chat. `Objects.equals` also treats two
		// null ids as a match.
		if (this.mChatTarget == null
				|| Objects.equals(this.mChatTarget.getGroupId(), message.n_groupId)) {
			tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
		} else {
			tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
		}

		// With no mentioned users the content is shown as it is, and empty content hides the name
		// line entirely.
		if (n_aus == null || n_aus.isEmpty()) {
			String content = message.content;
			if (!TextUtils.isEmpty(content)) {
				this.tv_notice_name.setVisibility(View.VISIBLE);
				tv_notice_name.setText(content);
			} else {
				this.tv_notice_name.setVisibility(View.GONE);
			}
		} else {
			this.tv_notice_name.setVisibility(View.VISIBLE);

			// Every at-link gets `colorPrimary`. The listener argument is null when the view is
			// touchable and `mListener` otherwise.
			SpannableString targetClonedSS = RenderUtils.renderReadableAtLink(mContext, this.mChatTarget, new SpannableString(message.content), message.atLinkList, new LinkColorProvider() {
				@Override
				public int getLinkColor(AtLink atLink) {
					return colorPrimary;
				}
			}, this.touchable ? null : mListener, message);

			tv_notice_name.setText(targetClonedSS);
		}



		List<RelatedItem> n_related = message.n_related;
		if (n_related != null && !n_related.isEmpty()) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.LEFT;

			// The first pass adds only images, so all images sit above the file rows whatever
			// their order in the list. For example, [doc, png, pdf] shows the png, then doc, then
			// pdf.
			for (int i = 0; i < n_related.size(); i++) {
				RelatedItem item = n_related.get(i);
				String ext = item.getExt();
				if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
						|| "gif".equalsIgnoreCase(ext) || "webp".equalsIgnoreCase(ext)) {
					ImageView iv = new ImageView(mContext);
					final int h = item.getH();
					final int w = item.getW();
					// The tag is the index into the full `n_related` list, not into the images
					// alone, because `onClick` reads the item back with `get(index)`.
					iv.setTag(i);
					iv.setPadding(0, 10, 0, 10);
					iv.setOnClickListener(this);
					iv.setOnLongClickListener(this);

					// A zero width or height falls back to 100 px. For example, `w=0` and `h=240`
					// loads at 100x240.
					GlideApp.with(mContext)
							.load(NewAPIConst.getPhotoUrl(item.getSrc()))
							.override(w == 0 ? 100 : w, h == 0 ? 100 : h)
							.error(R.drawable.et_ic_failure_image)
							.into(iv);
					ll_notice_extra.addView(iv, param);
				}
			}

			for (int i = 0; i < n_related.size(); i++) {
				RelatedItem item = n_related.get(i);
				String ext = item.getExt();
				// The extension test must match the first loop exactly, so that each item is added
				// once, either as an image or as a file row.
				if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
						|| "gif".equalsIgnoreCase(ext) || "webp".equalsIgnoreCase(ext)) {
					continue;
				}

				TextView textView = new TextView(mContext);
				textView.setTag(i);
				textView.setTop(15);
				textView.setPadding(0, 15, 0, 12);
				textView.setText(item.getNm());
				textView.setTextSize(14);
				textView.setTextColor(Color.parseColor("#FF666666"));
				int resByName = ResourcesUtils.getFileIconByName(item.getNm());
				Drawable drawable = mContext.getDrawable(resByName);
				// `setCompoundDrawables` draws using the drawable's own bounds, so the icon needs
				// an explicit 35x45 size here.
				drawable.setBounds(0, 0, 35, 45);
				textView.setCompoundDrawables(drawable, null, null, null);
				textView.setCompoundDrawablePadding(10);

				textView.setOnClickListener(this);
				textView.setOnLongClickListener(this);
				ll_notice_extra.addView(textView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The view type tells an image attachment from a file row, and the tag gives its index in
		// `message.n_related`.
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (this.touchable) {
				int index = (int) iv.getTag();
				RelatedItem item = message.n_related.get(index);
				UIMessage msg = new UIMessage();
				// image message
				msg.messageType = UIMessageType.TYPE_IMG;
				msg.fileId = item.getSrc();
				msg.fileLength = Long.parseLong(item.getS());

				mListener.onNoticeImageClick(v, msg);
			} else {
				((MessageListAdapter.MessageAdapterListener) mListener).onWholeMessageViewClick(v, this.message);
			}
		} else if (v instanceof TextView) {
			if (this.touchable) {
				int index = (int) (v.getTag());
				RelatedItem item = message.n_related.get(index);
				UIMessage msg = new UIMessage();
				// file message
				msg.messageType = UIMessageType.TYPE_FILE;
				// Unlike the image case, the file message carries the parent message's id.
				msg.id = message.id;
				msg.fileId = item.getSrc();
				msg.entityName = item.getNm();

				mListener.onMessageClick(v, msg);
			} else {
				((MessageListAdapter.MessageAdapterListener) mListener).onWholeMessageViewClick(v, this.message);

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The long press is consumed when the menu opens, so no click handler runs after it.
		return showCustomContextMenu(et_notice_content);
	}
}
