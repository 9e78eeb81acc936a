/*
 * Binds chat-history search hits, each showing the sender's avatar and name, the time and the
 * content with the search keyword highlighted. The highlight turns em elements in the content into
 * a coloured font tag, which Html.fromHtml then renders as spans. Binding one of the last two rows
 * calls the LoadMoreListener, so scrolling drives paging.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.listener.LoadMoreListener;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class SearchChatHistoryAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private String mKeyWords;
    private LoadMoreListener mListener;

    public SearchChatHistoryAdapter(List<UIMessage> data) {
        super(R.layout.et_list_item_search_chat_history, data);
    }

    public void setKeyWords(String keyWords) {
        mKeyWords = keyWords;
    }

    public void setListener(LoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UIMessage item) {
        ImageView imageView = helper.getView(R.id.et_avatar);
        // Anonymous messages clear the avatar tag and show a fixed image instead of rendering the
        // sender.
        if (item.anonymous) {
            imageView.setTag(R.id.et_id_tag_avatar, null);
            imageView.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask userInfoRenderTask = getAvatarTask(mContext);
            userInfoRenderTask.render(new User(item.sender.getCid(), item.sender.getUid()), imageView);
        }
        CharSequence content = "";
        if (!TextUtils.isEmpty(item.content)) {
            if (!TextUtils.isEmpty(mKeyWords)) {
                // When the content already has em marks, all of them are removed and every exact
                // occurrence of the keyword is rewrapped. For example, "a<em>b</em>c" with keyword
                // "bc" becomes "a<em>bc</em>". item.content is changed in place, so later binds
                // see the rewrapped text.
                if (item.content.contains("<em>")) {
                    item.content = item.content.replaceAll("<em>", "");
                    item.content = item.content.replaceAll("</em>", "");
                    item.content = item.content.replace(mKeyWords, "<em>" + mKeyWords + "</em>");
                }
            }
            Document doc = Jsoup.parse(item.content);
            for (Element element : doc.getAllElements()) {
                Tag tag = element.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    // A DataNode is written out unescaped, so its font tag survives doc.toString()
                    // and becomes a coloured span in Html.fromHtml.
                    element.replaceWith(new DataNode("<font color='#22A7F0'>" + element.text() + "</font>"));
                }
            }
            content = Html.fromHtml(doc.toString());
        }
        // item.sender must not be null, since its name is read here and, for non-anonymous items,
        // its ids above.
        helper.setText(R.id.et_tv_title, item.sender.getName())
                .setText(R.id.et_tv_content, content)
                .setText(R.id.et_tv_time, DateTimeUtils.getDateTimeDisplay(item.time));
        //加载更多
        if (mListener != null && helper.getAdapterPosition() >= getItemCount() - 2) {
            mListener.onLoadMore();
        }
    }

}
