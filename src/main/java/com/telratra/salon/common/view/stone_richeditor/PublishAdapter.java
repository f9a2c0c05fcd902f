/*
 * Binds the rich editor's blocks into a RecyclerView, where each row is either a DeletableEditText
 * for text or an image with a delete button. Blocks live in a map keyed by id string, and idList
 * gives their display order, so a position is turned into an id and then into an EditData. Each
 * bind resets the row's visibility and listeners, stores the id as a view tag, and passes focus,
 * key, text, back, delete and image-click events with that id to the EditPostsCallback. The
 * ViewHolder helpers let the caller read, merge and focus a row's text.
 */
package com.telratra.salon.common.view.stone_richeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.PublishViewHolder> {

    private Map<String, EditData> list;  //存放数据
    private List<String> idList; // 存放ID排序
    private Activity activity;
    EditPostsCallback mCallback;  //回调接口，暴露RecyclerView的内部事件

    /**
     * 每个编辑界面需要实现的接口方法
     */
    public interface EditPostsCallback {
        void onFocusChanged(View view, boolean hasFocus, String id);

        boolean onKeyListener(View view, int keyCode, KeyEvent event, String id, int type);

        void onTextChanged(CharSequence text, int start, int before, int count, String id, int type);

        void onItemDelClick(String id);

        void onKeyBackCallback();

        void onImageClick(String id);
    }

    public void setCallback(EditPostsCallback mCallback) {
        this.mCallback = mCallback;
    }


    /**
     * Replaces the order and rebinds every row; the map is not touched, so it must already hold
     * each new id.
     */
    public void setIdList(List<String> idList) {
        this.idList = idList;
        notifyDataSetChanged();
    }

    public PublishAdapter(Map<String, EditData> list, List<String> idlist, Activity activity) {
        this.list = list;
        this.idList = idlist;
        this.activity = activity;
    }


    @Override
    public PublishViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_post_item, viewGroup, false);
        PublishViewHolder holder = new PublishViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PublishViewHolder holder, int position) {
        // Ids must be decimal strings in plain form: "07" parses to 7 and looks up "7", missing
        // the entry, and a non-number throws NumberFormatException.
        final int id = Integer.parseInt(idList.get(position));
        EditData data = list.get(String.valueOf(id));

        // When an id has no entry, the row keeps whatever it showed at its last bind.
        if (data != null) {
            if (data.getType() == EditData.CONTENT_TYPE) {
                //这里表示处理文本的
                if (holder.photo_layout.getVisibility() == View.VISIBLE) {
                    holder.delIv.setVisibility(View.GONE);
                    holder.photoIv.setVisibility(View.GONE);
                    holder.photoIv.setImageBitmap(null);
                    holder.photo_layout.setVisibility(View.GONE);
                }
                if (holder.et.getVisibility() == View.GONE) {
                    holder.et.setVisibility(View.VISIBLE);
                }

                // The listeners below read the id from this tag when the event happens, so they
                // report whichever block the row holds at that moment.
                holder.et.setTag(String.valueOf(id));
                holder.et.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean isResult = false;
                        if (mCallback != null)
                            isResult = mCallback.onKeyListener(v, keyCode, event, v.getTag().toString(), EditData.CONTENT_TYPE);
                        return isResult;
                    }
                });

                // 监听返回键
                holder.et.setOnKeyBackListener(new DeletableEditText.OnKeyBackListener() {
                    @Override
                    public void onKeyBackPress() {
                        if (mCallback != null)
                            mCallback.onKeyBackCallback();
                    }
                });
                holder.et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mCallback != null) {
                            mCallback.onFocusChanged(v, hasFocus, v.getTag().toString());
                        }
                    }
                });
                // Without removing the previous watcher, a recycled row would report each change
                // once for every earlier bind.
                if (holder.watcher != null) {
                    holder.et.removeTextChangedListener(holder.watcher);
                }
                holder.watcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        if (mCallback != null) {
                            mCallback.onTextChanged(s, start, before, count, holder.et.getTag().toString(), EditData.CONTENT_TYPE);
                            // 以多个空格结尾时重新布局
                            if (s.toString().endsWith("     ")) {
                                holder.et.requestLayout();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                // The watcher is attached before setText, so filling the row also fires
                // mCallback.onTextChanged with the stored content.
                holder.et.addTextChangedListener(holder.watcher);
                holder.et.setText(data.getContent());
            } else if (data.getType() == EditData.PHOTO_TYPE) {
                if (holder.photo_layout.getVisibility() == View.GONE) {
                    //图片控件不可见时将其显示
                    holder.photo_layout.setVisibility(View.VISIBLE);
                    holder.delIv.setVisibility(View.VISIBLE);
                    holder.photoIv.setVisibility(View.VISIBLE);
                }
                //观察一下是否处于可见的状态，如果可见那么要隐藏掉
                if (holder.et.getVisibility() == View.VISIBLE) {
                    holder.et.setVisibility(View.GONE);
                }
                holder.delIv.setTag(String.valueOf(id));
                // Content is either a URL, loaded through Utils.dispCoursePhoto, or a local file
                // path that Glide decodes no larger than the view, caching only the resized result
                // and showing a placeholder meanwhile.
                if (data.getContent().startsWith("http")) {
                    Utils.dispCoursePhoto(data.getContent(), holder.photoIv, activity);
                } else {
                    Glide.with(activity)
                            .load(new File(data.getContent()))
                            .asBitmap()
                            .atMost()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.img_default01)
                            .into(holder.photoIv);
                }
                holder.delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onItemDelClick(v.getTag().toString());
                        }
                    }
                });

                // This listener uses the captured id while the delete button uses its tag; both
                // hold the id of this bind because every bind sets both listeners again.
                holder.photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onImageClick(String.valueOf(id));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts map entries, not idList; both must hold the same ids, or idList.get in
        // onBindViewHolder throws or rows go missing.
        return list != null ? list.size() : 0;
    }

    /**
     * Every row from publish_post_item holds both the text and photo views; watcher keeps the last
     * TextWatcher so the next bind can remove it.
     */
    public static class PublishViewHolder extends RecyclerView.ViewHolder {
        DeletableEditText et;
        TextWatcher watcher;
        private View delIv;
        private ImageView photoIv;
        private FrameLayout photo_layout;

        PublishViewHolder(View itemView) {
            super(itemView);
            et = (DeletableEditText) itemView.findViewById(R.id.publish_content_et);
            delIv = itemView.findViewById(R.id.publish_image_close);
            photoIv = (ImageView) itemView.findViewById(R.id.publish_edit_imageView);
            photo_layout = (FrameLayout) itemView.findViewById(R.id.publish_photo_layout);
        }

        /**
         * These helpers act on the holder they are given, not on this.
         */
        public String getContent(PublishViewHolder holder) {
            return holder.et.getText().toString();
        }

        public void mergeText(PublishViewHolder holder, String suffix, String prefix) {
            // The text becomes prefix followed by suffix, despite the parameter order, and the
            // cursor sits at the join: prefix "ab" and suffix "cd" give "abcd" with the cursor at
            // 2. The attached watcher reports this change.
            holder.et.setText(prefix + suffix);
            holder.et.requestFocus();
            holder.et.setSelection(prefix.length(), prefix.length());
        }

        public void requestFocus(PublishViewHolder holder) {
            // performClick runs any click listener on the field first, and then focus moves to it.
            holder.et.performClick();
            holder.et.requestFocus();
        }

        public DeletableEditText getEt(PublishViewHolder holder) {
            return holder.et;
        }
    }

}
