/*
 * Binds a file-picker list with three row kinds: type 1 folder rows, type 2 file rows and type 3,
 * a search box row. Each edit in the search box updates searchKey, toggles the clear button and
 * passes the full text to the registered SearchEnterListener. File rows take their name, size,
 * check state and icon from the item's data, and register two child views so the host adapter
 * listener receives their clicks. focusInPostion carries whether the box has been touched across
 * rebinds, so the box keeps focus when the list is redrawn.
 */
package com.zalmevel.app.businesskit.file.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class LoadedMultiItemAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    private String searchKey;
    /**
     * Holds -1 until the search box is touched, then holds the box's plain tag, which is always 0,
     * so later binds restore focus.
     */
    private int focusInPostion=-1;

    private Activity activity;

    private SearchEnterListener searchEnterListener;

    public LoadedMultiItemAdapter(List<MultipleItem> data,Activity activity) {
        super(data);
        this.activity=activity;
        this.searchKey=null;
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.loaded_item_file);
        addItemType(3, R.layout.loaded_search_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultipleItem multipleItem) {
        if(multipleItem.getItemType()==3){

            final EditText condition_text=baseViewHolder.getView(R.id.condition_text);
            final ImageView delete_btn=baseViewHolder.getView(R.id.delete_btn);
            condition_text.setHint(LanguageUtil.getTextFromId("52352","搜索"));
            // Each bind swaps out the watcher stored on the box, so one edit notifies the
            // listener once.
            Object oldWatcher = condition_text.getTag(R.id.condition_text);
            if (oldWatcher instanceof TextWatcher) {
                condition_text.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            searchTextWatcher watcher = new searchTextWatcher(baseViewHolder);
            condition_text.addTextChangedListener(watcher);
            condition_text.setTag(R.id.condition_text, watcher);
            // This plain tag is separate from the keyed tag above, so the watcher stored there is
            // not overwritten; the touch listener reads this value.
            condition_text.setTag(0);

            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete_btn.setVisibility(View.GONE);
                    condition_text.setText("");
                }
            });
            condition_text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    focusInPostion=(Integer)v.getTag();
                    // Returning false lets the EditText still handle the touch itself, for example
                    // by taking focus and placing the cursor.
                    return false;
                }
            });
            // After a touch, each rebind puts focus back and moves the cursor to the end of the
            // text, for example to 3 for "abc"; before any touch, focus is cleared.
            if(focusInPostion!=-1){
                condition_text.requestFocus();
                condition_text.setSelection(condition_text.getText().length());
            }else{
                condition_text.clearFocus();
            }

        }else{
            baseViewHolder.setText(R.id.tv_file_name, multipleItem.getData().getFileName());
            // Any type other than 1 reaching this branch is bound as a file row, so it needs the
            // size, checkbox and icon views.
            if(multipleItem.getItemType()!=1) {
                baseViewHolder.setText(R.id.tv_file_size, FileUtil.FormetFileSize(multipleItem.getData().getFileSize()));
                // With false, BaseViewHolder sets the time view to GONE, so file rows here show
                // only name and size.
                baseViewHolder.setGone(R.id.tv_file_time, false);
                CheckBox cb_file = baseViewHolder.getView(R.id.cb_file);
                // These clicks go to the adapter's item-child click listener, where the host
                // handles selection.
                baseViewHolder.addOnClickListener(R.id.rl_cb, R.id.ll_item_content);
                // The activity passed to the constructor must be a BaseUIActivity, or this cast
                // throws.
                cb_file.setNormalColor(((BaseUIActivity) activity).themeUtils.getColorPrimary());
                if (multipleItem.getData().getIsCheck()) {
                    cb_file.setChecked(true, false);
                } else {
                    cb_file.setChecked(false, false);
                }

                ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_file);

                try {
                    Uri iconUri = ResourcesUtils.resourceIdToUri(ResourcesUtils.getFileIconByName(multipleItem.getData().getFileName()));
                    // The URI path without its first character is parsed back into a drawable id;
                    // a parse failure, a null path or a missing resource drops into the catch.
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(iconUri.getPath().substring(1))));

                }catch (Exception e) {
                    e.printStackTrace();
                    // Fallback icon chosen by FileUtil from the file name.
                    imageView.setImageResource(FileUtil.getFileTypeImageId(mContext, multipleItem.getData().getFileName()));
                }

            }else{
                RequestOptions requestOptions=new RequestOptions();
                requestOptions.fitCenter();
                Glide.with(mContext)
                        .load(R.drawable.rc_ad_list_folder_icon)
                        .apply(requestOptions)
                        .into((ImageView) baseViewHolder.getView(R.id.iv_file));
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops the notifications.
     */
    public void setSearchEnterListener(SearchEnterListener searchEnterListener){
        this.searchEnterListener=searchEnterListener;
    }

    public  interface  SearchEnterListener{
        /**
         * Receives the box's whole text after every change, including "" when the clear button
         * empties it.
         */
        public void SearchEnterInput(String input);
    }

    /**
     * Bound to one view holder so it can reach that row's clear button; it updates the clear
     * button's visibility and the adapter's searchKey, then calls the listener.
     */
    public class searchTextWatcher implements TextWatcher {
        private BaseViewHolder helper;
        private ImageView delete_btn;
        public searchTextWatcher(BaseViewHolder baseViewHolder) {
            this.helper=baseViewHolder;
            delete_btn = helper.getView(R.id.delete_btn);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty or null text hides the clear button and resets searchKey to null instead of
            // "".
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                delete_btn.setVisibility(View.VISIBLE);
                searchKey=s.toString();
            } else {
                delete_btn.setVisibility(View.GONE);
                searchKey=null;
            }
            if(searchEnterListener!=null){
                searchEnterListener.SearchEnterInput(s.toString());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
