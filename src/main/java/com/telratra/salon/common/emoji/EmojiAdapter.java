/*
 * Binds a list of emoji entries to grid cells, each holding an emoji text view and a delete image.
 * An entry matching the string built from code point 127 becomes a backspace cell, and every other
 * entry shows its text. Taps on either are forwarded to an optional listener.
 */
package com.telratra.salon.common.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratra.salon.R;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private List<EmojiIcon> list;
    private boolean museSystemDefault = false;
    EmojiFragment.OnEmojiconClickedListener mCallback;

    /**
     * Keeps the caller's list reference rather than a copy, so changes to that list show only
     * after a notify or rebind.
     */
    public EmojiAdapter(List<EmojiIcon> list, boolean museSystemDefault) {
        this.list = list;
        this.museSystemDefault = museSystemDefault;
    }

    public void setmCallback(EmojiFragment.OnEmojiconClickedListener mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_item, null);

        EmojiViewHolder holder = new EmojiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // Holders are recycled, so each branch below resets the other branch's visibility, text
        // and listener. Skipping a reset would leave a reused cell showing a stale delete icon or
        // firing the wrong callback.
        final EmojiIcon icon = list.get(position);
        // code point 127 marks the delete key
        if (icon.getEmoji().equals(EmojiIcon.newString(127))) {
            if(holder.del_emoji_iv.getVisibility()== View.GONE)
                holder.del_emoji_iv.setVisibility(View.VISIBLE);
            holder.emoji_tv.setText("");
            holder.emoji_tv.setOnClickListener(null);
            holder.del_emoji_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCallback!=null) mCallback.onEmojiconBackspaceClicked();
                }
            });
        }
        else{
            holder.del_emoji_iv.setVisibility(View.GONE);
            holder.del_emoji_iv.setOnClickListener(null);
            holder.emoji_tv.setText(icon.getEmoji());
            holder.emoji_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCallback is read at click time, so a listener given to setmCallback after
                    // binding still gets taps. With none set, the tap is dropped.
                    if(mCallback!=null) mCallback.onEmojiconClicked(icon);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells instead of a NullPointerException.
        return list != null ? list.size() : 0;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {

        private EmojiIconTextview emoji_tv;
        private ImageView del_emoji_iv;

        public EmojiViewHolder(View view) {
            super(view);
            emoji_tv = (EmojiIconTextview) view.findViewById(R.id.emoji_tv);
            del_emoji_iv = (ImageView) view.findViewById(R.id.emoji_del_iv);
        }
    }
}
