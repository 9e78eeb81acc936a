/*
 * Binds one search result row with a round icon, a title with the keyword highlighted, and a
 * subtitle chosen by the item's type. The subtitle is the mobile number for type 7, and otherwise
 * the ext text with its em marks turned red. Types 8 and 9 whose ext is JSON with a count show a
 * count string instead. Binding near the end of the list triggers load-more.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.listener.LoadMoreListener;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class SearchImTypeAdapter extends BaseQuickAdapter<UISearchSessionItem, BaseViewHolder> {

    private String mKeyword;
    private LoadMoreListener mListener;

    public SearchImTypeAdapter(List<UISearchSessionItem> data) {
        super(R.layout.et_list_item_search_session_item, data);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setListener(LoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UISearchSessionItem item) {
        ImageView imageView = helper.getView(R.id.et_image);
        // Glide loads the icon cropped to a circle into the image view.
        GlideApp.with(imageView)
                .load(item.icon)
                .circleCrop()
                .placeholder(new BitmapDrawable(mContext.getResources(), item.name))
                .into(imageView);
        CharSequence name = highlightKeyword(item.name, mKeyword);
        // Adding the corp name uses TextUtils.concat, which keeps the highlighted spans and their
        // colour.
        if (!TextUtils.isEmpty(item.corpName)) {
            name = TextUtils.concat(name, "(" + item.corpName + ")");
        }
        // The divider is shown on every row except the last. Clicks on the image and content
        // layout go to the OnItemChildClickListener set by the outer adapter.
        helper.setText(R.id.et_tv_title, name)
                .setGone(R.id.et_divider, helper.getAdapterPosition() < getItemCount() - 1)
                .addOnClickListener(R.id.et_image, R.id.et_content_layout);

        CharSequence content;
        // Type 7 highlights the mobile number the same way as the title. Type 6 prefixes ext with
        // the et_contains string, and other types use ext unchanged.
        if (item.type == 7) {
            content = highlightKeyword(item.mobile, mKeyword);
        } else if (TextUtils.isEmpty(item.ext)) {
            content = "";
        } else {
            String originText;
            if (item.type == 6) {
                originText = mContext.getString(R.string.et_contains) + item.ext;
            } else {
                originText = item.ext;
            }
            Document doc = Jsoup.parse(originText);
            for (Element element : doc.getAllElements()) {
                Tag tag = element.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    // Em elements become DataNodes with a red font tag, which doc.toString()
                    // writes out raw so Html.fromHtml turns them into coloured spans.
                    element.replaceWith(new DataNode("<font color='#DE5B5A'>" + element.text() + "</font>"));
                }
            }
            content = Html.fromHtml(doc.toString());
        }
        TextView contentTextView = helper.getView(R.id.et_tv_content);
        // SPANNABLE keeps the colour spans from the highlight and the HTML.
        contentTextView.setText(content, TextView.BufferType.SPANNABLE);
        // The subtitle layout is shown only when there is content, so a type-7 item with an empty
        // mobile hides it.
        helper.setGone(R.id.et_subtitle_layout, !TextUtils.isEmpty(content));
        if ((item.type == 8 || item.type == 9)
                && !TextUtils.isEmpty(item.ext) && item.ext.startsWith("{")) {
            //合并转发
            try {
                // For ext like {"count":5} the subtitle is replaced by et_chat_record_with_count
                // formatted with 5. A parse error is only printed and leaves the text set above.
                JSONObject jsonObject = new JSONObject(item.ext);
                if (jsonObject.has("count")) {
                    helper.setText(R.id.et_tv_content,
                            mContext.getString(R.string.et_chat_record_with_count, jsonObject.getInt("count")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //加载更多
        if (mListener != null && helper.getAdapterPosition() >= getItemCount() - 2) {
            mListener.onLoadMore();
        }
    }

    /**
     * Returns the text unchanged when the keyword is empty or only whitespace. Otherwise every
     * exact, case-sensitive occurrence is wrapped in a red font tag and the whole string is parsed
     * as HTML. For example, "team lead" with keyword "lead" yields "team " followed by a red
     * "lead".
     */
    private CharSequence highlightKeyword(CharSequence text, String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return text;
        }
        String htmlText = text.toString();
        htmlText = htmlText.replace(keyword, "<font color='#DE5B5A'>" + keyword + "</font>");
        return Html.fromHtml(htmlText);
    }

}
