/*
 * Shows a post made of ordered EditData blocks in a RecyclerView, one row per block, where each
 * row shows either its text or its image. Every row holds both a TextView and an ImageView, and
 * binding makes exactly one of them visible based on the block's type. An image row loads from a
 * local raw path when one is set, and otherwise from the content value. Tapping an image opens
 * PhotoGalleryActivity with every image of the post, chosen by the same raw-path-first rule, plus
 * the tapped image's position among them.
 */
package com.telratra.salon.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerPostsAdapter extends RecyclerView.Adapter<CustomerPostsAdapter.CustomerPostViewHolder> {
    /**
     * The adapter keeps the caller's list reference rather than a copy, so the caller's changes
     * appear only when RecyclerView rebinds; getItemCount treats a null list as empty.
     */
    List<EditData> list;
    /**
     * Passed to the Utils image loaders along with the target ImageView.
     */
    private BaseActivity activity;
    private int itemHeight;

    public CustomerPostsAdapter(List<EditData> list, BaseActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public CustomerPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_post_item, parent, false);
        return new CustomerPostViewHolder(view);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void onBindViewHolder(final CustomerPostViewHolder holder, final int position) {
        final EditData editData = list.get(position);
        // Rows are recycled, so each branch hides the view the other type uses and makes its own
        // visible again.
        if (editData.getType() == EditData.CONTENT_TYPE) {
            holder.post_iv.setVisibility(View.GONE);
            holder.content_tv.setText("");
            if (holder.content_tv.getVisibility() == View.GONE)
                holder.content_tv.setVisibility(View.VISIBLE);
            holder.content_tv.setText(editData.getContent());
        } else if (editData.getType() == EditData.PHOTO_TYPE) {
            holder.content_tv.setVisibility(View.GONE);
            if (holder.post_iv.getVisibility() == View.GONE)
                holder.post_iv.setVisibility(View.VISIBLE);
            // A non-empty raw path is loaded as a local file; otherwise the content string goes to
            // the case-photo loader.
            if (!TextUtils.isEmpty(editData.getRawPath())) {
                Utils.dispListPhotoFromLocal(editData.getRawPath(), holder.post_iv, activity);
            } else {
                Utils.dispCasePhoto(editData.getContent(), holder.post_iv, activity);
            }
            // The listener walks the list when tapped rather than when bound, so the gallery
            // reflects the list's contents at click time, while position stays the one captured at
            // bind.
            holder.post_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collect every image of the post so the gallery can page through them,
                    // starting at the one that was tapped
                    ArrayList<String> img_url = new ArrayList<String>();
                    // The index counts only PHOTO_TYPE entries. For example, with [text, image,
                    // text, image], tapping position 3 gives index 1.
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == EditData.PHOTO_TYPE) {
                            // Uses the same source choice as the thumbnail, so the gallery opens
                            // on what the row displayed.
                            if (!TextUtils.isEmpty(list.get(i).getRawPath())) {
                                img_url.add(list.get(i).getRawPath());
                                if (i == position) {
                                    index = img_url.size() - 1;
                                }
                            } else {
                                img_url.add(list.get(i).getContent());
                                if (i == position) {
                                    index = img_url.size() - 1;
                                }
                            }
                        }

                    }
                    Intent intent = new Intent(holder.post_iv.getContext(), PhotoGalleryActivity.class);
                    intent.putExtra("datas", img_url);
                    // Stays -1 when the bound position no longer holds an image in the list at
                    // click time.
                    intent.putExtra("index", index);
                    holder.post_iv.getContext().startActivity(intent);
                }
            });
            // Asks the row to redraw after its visible view and image were swapped.
            holder.itemView.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class CustomerPostViewHolder extends RecyclerView.ViewHolder {

        ImageView post_iv;
        TextView content_tv;

        /**
         * Looks up both child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        CustomerPostViewHolder(View view) {
            super(view);
            post_iv = (ImageView) view.findViewById(R.id.customer_post_photo_iv);
            content_tv = (TextView) view.findViewById(R.id.customer_post_content_tv);

        }

    }
}
