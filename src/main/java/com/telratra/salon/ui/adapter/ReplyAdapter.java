/*
 * Supplies reply rows inflated from reply_item, each holding one content TextView; because
 * getItemCount reports zero and binding sets nothing, RecyclerView displays no rows.
 */
package com.telratra.salon.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.salon.R;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
    @Override
    public ReplyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the inflater ignores the root's layout_ attributes, so RecyclerView
        // assigns the row default layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reply_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyAdapter.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView full_content;

        ViewHolder(View itemView) {
            super(itemView);
            full_content = (TextView) itemView.findViewById(R.id.reply_discuss_content_tv);
        }
    }
}
