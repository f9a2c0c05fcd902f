/*
 * Maps a flat list of CommentEntity items to three row kinds, chosen by each item's mType: 1 for a
 * top-level comment, 2 for a reply and 3 for a blank separator. getItemViewType returns that
 * value, and onCreateViewHolder builds the matching holder. onBindViewHolder switches on the same
 * value again and casts the holder, so the type an item reports must stay the same between
 * creating and binding its row.
 */
package com.telratra.salon.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.CommentEntity;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is read by index in both getItemViewType and onBindViewHolder.
     */
    private List<CommentEntity> mDatas;

    public VideoCommentAdapter(List<CommentEntity> mDatas) {
        this.mDatas = mDatas;
    }

    //1-主楼层，2-子楼层，3-分割线
    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getmType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder=null;
        switch (viewType) {
            case 1:
                View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_parent_comment, parent, false);
                mViewHolder = new ParentCommentHolder(parentView);
                break;
            case 2:
                View childView=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_child_comment,parent,false);
                mViewHolder=new ChildCommentHolder(childView);
                break;
            case 3:
                // The separator is built in code as a full-width LinearLayout 8 pixels high, since
                // LayoutParams sizes are given in pixels.
                LinearLayout blankView=new LinearLayout(parent.getContext());
                blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,8));
                mViewHolder=new BlankCommentHolder(blankView);
                break;
            default:
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentEntity mCommentEntity=mDatas.get(position);
        switch (mCommentEntity.getmType()){
            case 1:
                ParentCommentHolder mParentCommentHolder=(ParentCommentHolder)viewHolder;
                mParentCommentHolder.content_tv.setText(mCommentEntity.getContent());
                // Both icons are cleared rather than loaded, so a recycled holder shows no image
                // from an earlier row.
                mParentCommentHolder.supportIcon_iv.setImageBitmap(null);
                mParentCommentHolder.userIcon_iv.setImageBitmap(null);
                // Type 1 items must have a non-null author, because its name is read directly.
                mParentCommentHolder.userName_tv.setText(mCommentEntity.getAuthor().getName());
                mParentCommentHolder.postTime_tv.setText(mCommentEntity.getCreateTime());
                mParentCommentHolder.supportNum_tv.setText(mCommentEntity.getAgreeCount());
                break;
            case 2:
                ChildCommentHolder mchildCommentHolder=(ChildCommentHolder)viewHolder;
                // Replies show only their text, and separator rows (type 3) have nothing to bind.
                mchildCommentHolder.content_tv.setText(mCommentEntity.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class ParentCommentHolder extends RecyclerView.ViewHolder{

        private ImageButton userIcon_iv;    //用户Icon
        private TextView userName_tv;   //用户名
        private TextView postTime_tv;   //发表时间
        private ImageButton supportIcon_iv; //点赞Icon
        private TextView supportNum_tv; //点赞个数
        private TextView content_tv;    //评论内容

        public ParentCommentHolder(View itemView){
            super(itemView);
            this.userIcon_iv=(ImageButton)itemView.findViewById(R.id.comment_user_icon);
            this.userName_tv=(TextView)itemView.findViewById(R.id.comment_user_name);
            this.postTime_tv=(TextView)itemView.findViewById(R.id.comment_postime);
            this.supportIcon_iv=(ImageButton)itemView.findViewById(R.id.comment_support_bg);
            this.supportNum_tv=(TextView)itemView.findViewById(R.id.comment_support_num);
            this.content_tv=(TextView)itemView.findViewById(R.id.comment_content);
        }

    }

    class ChildCommentHolder extends RecyclerView.ViewHolder{

        private TextView content_tv;

        public ChildCommentHolder(View itemView) {
            super(itemView);
            this.content_tv=(TextView)itemView.findViewById(R.id.child_comment_content);
        }
    }

    class BlankCommentHolder extends RecyclerView.ViewHolder{
        LinearLayout linearLayout;

        public BlankCommentHolder(View itemView) {
            super(itemView);
            // The holder keeps the root view itself, since the separator has no child views.
            this.linearLayout=(LinearLayout)itemView;
        }
    }

}
