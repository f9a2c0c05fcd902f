/*
 * Lays out a search result list in one RecyclerView that mixes a contacts section and an articles
 * section, each introduced by a header row. The layout is derived only from the two list sizes:
 * getItemCount, getItemViewType and onBindViewHolder each recompute section boundaries from them,
 * so they must agree. With both lists non-empty the rows are a header, the contacts, a spacer
 * footer, a second header, then the articles. With one list empty only a header and that list
 * appear, and with both empty nothing shows. Clicking a contact opens a friend or own profile
 * screen, and clicking an article opens a post or video screen.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.SearchArticleEntity;
import com.telratra.salon.common.entity.SearchContactEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    public static final int CONTACT     = 1;
    public static final int ARTICLE     = 2;
    public static final int HEAD        = 3;
    public static final int FOOTER      = 4;

    /**
     * Both lists must be non-null, because every size calculation calls size() on them without
     * checks.
     */
    private List<SearchArticleEntity> articleList;
    private List<SearchContactEntity> contactList;
    Activity mContext;
    public SearchAdapter(List<SearchArticleEntity> articleList, List<SearchContactEntity> contactList,Activity context) {
        this.articleList = articleList;
        this.contactList = contactList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mviewHolder = null;
        // getItemViewType only returns these four ids, so each created holder matches a case.
        switch (viewType) {
            case ARTICLE:
                mviewHolder = new SearchArticleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_search_article, parent, false));
                break;
            case CONTACT:
                mviewHolder = new SearchContactViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_search_contact, parent, false));
                break;
            case HEAD:
                mviewHolder = new HeadViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_item_head, parent, false));
                break;
            case FOOTER:
                // The spacer is a plain LinearLayout with full width and a height of 20 pixels,
                // not dp, so it is not built from XML.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20);
                LinearLayout ll = new LinearLayout(parent.getContext());
                int color = parent.getResources().getColor(R.color.search_blank_color);
                ll.setBackgroundColor(color);
                ll.setLayoutParams(lp);
                mviewHolder = new FooterViewHolder(ll);
                break;
        }
        return  mviewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(holder.getItemViewType()){
            case CONTACT:
                // Contacts start right after the header at position 0, so position 1 maps to index
                // 0.
                final SearchContactEntity entity = contactList.get(position - 1);
                SearchContactViewHolder mholder = (SearchContactViewHolder) holder;
                mholder.userName_tv.setText(entity.getmUserName());
                Utils.dispSubcriptionIcon(entity.getmIconUrl(), mholder.userIcon_iv, mContext);
                mholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The signed-in account's id decides whether the contact is the user
                        // themself.
                        String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                        // An empty id or the user's own id opens MyInfoActivity instead of a
                        // friend profile.
                        if (!TextUtils.isEmpty(entity.getmUserId().toString()) && !selfId.equals(entity.getmUserId().toString())) {
                            // The id string must parse as a long, or Long.valueOf throws when the
                            // row is clicked.
                            int friendsType = Utils.GetExpertListFriendId(Long.valueOf(entity.getmUserId().toString()));
                            Intent intent = new Intent(mContext, FriendInfoActivity.class);
                            intent.putExtra("friendsId", entity.getmUserId().toString());
                            intent.putExtra("type", friendsType);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MyInfoActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case ARTICLE:
                int cs = contactList.size();
                final SearchArticleEntity amEntity ;
                if(cs==0){
                    // With no contacts the only header is at position 0, so articles start at
                    // position 1.
                    amEntity = articleList.get(position - 1);
                }else {
                    // With contacts the offset skips the first header, the contacts, the footer
                    // and the second header; for 2 contacts position 5 maps to 5 - 2 - 3 = 0.
                    amEntity = articleList.get(position - cs - 3);
                }
                final Long pid = amEntity.getmPostId();
                final String extension = amEntity.getExtension();
                SearchArticleViewHolder mh = (SearchArticleViewHolder) holder;
                mh.postTitle_tv.setText(amEntity.getmTitle());
                mh.bottom_tv.setText(amEntity.getmAuthor()+"    "+Utils.changeTime(amEntity.getmCreatTime()));
                Utils.dispSubcriptionIcon(amEntity.getmPostImages(), mh.postImages_iv, mContext);
                mh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connection is checked when the row is clicked, not when it is bound;
                        // offline clicks only show a short toast.
                        if(!NetworkManager.isConnnected(mContext)){
                            ToastManger.showShort(mContext, "您的网路貌似出了问题");
                        }else{
                            Intent intent=null;
                            // A missing extension, text/html or image/jpeg opens the post detail
                            // screen, and any other extension opens the video player.
                            if (Utils.isEmpty(extension)) {
                                intent = new Intent(mContext, DetailPostsActivity.class);
                            } else if (extension.startsWith("text/html")||extension.startsWith("image/jpeg")) {
                                intent = new Intent(mContext, DetailPostsActivity.class);
                            } else {
                                intent = new Intent(mContext, CoursesVideoPlayActivity.class);
                                // The video screen receives a PostsEntity with blank text fields,
                                // not-favourite status, status 0, tab id -1 and an empty
                                // statistic; only the post id is real.
                                PostsEntity postsEntity = new PostsEntity();
                                PostEntity postEntity = new PostEntity();
                                postEntity.setExtension("");
                                postEntity.setPostTime("");
                                postEntity.setTitle("");
                                postEntity.setSummary("");
                                postEntity.setPostTime("");
                                postEntity.setId(pid.intValue());
                                postsEntity.setPost(postEntity);
                                AuthorEntity authorEntity = new AuthorEntity();
                                authorEntity.setIconUrl("");
                                authorEntity.setName("");
                                authorEntity.setWhichHospital("");
                                postsEntity.setAuthor(authorEntity);
                                postsEntity.setIsFav(false);
                                postsEntity.setPostsStatus(0);
                                postsEntity.setTabId(-1);
                                postsEntity.setStatistic(new StatisticEntity());
                                intent.putExtra("entity", postsEntity);
                                intent.putExtra("tabid", -1);
                            }
                            // Both screens get the id as an int; it must fit in int range, since
                            // Integer.valueOf on its string form throws otherwise.
                            intent.putExtra("post_id", Integer.valueOf(pid.toString()));
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case HEAD:
                HeadViewHolder hvholder = (HeadViewHolder) holder;
                // Defaults to the contacts title, which is right for position 0 whenever contacts
                // exist.
                hvholder.title_tv.setText("联系人");
                // The articles title is used for the second header at contacts + 2 when both lists
                // are non-empty, or for the only header at 0 when contacts are empty but articles
                // are not.
                if((position!=0&&articleList.size()!=0&&position==contactList.size()+2)||(position==0&&articleList.size()!=0&&contactList.size()==0))
                    hvholder.title_tv.setText("相关文章");
                break;

        }
    }

    @Override
    public int getItemCount() {
        int contactSize = contactList.size();
        int articleSize = articleList.size();
        // Three extra rows cover two headers and one footer; 2 contacts and 3 articles give 8
        // rows, while a single non-empty list gets one header row.
        if(contactSize!=0&&articleSize!=0)
            return contactSize+articleSize+3;
        else if(contactSize==0&&articleSize!=0)
            return articleSize+1;
        else if(contactSize!=0&&articleSize==0)
            return contactSize+1;
        else
            return 0;

    }


    /**
     * With 2 contacts and 3 articles: 0 is HEAD, 1-2 are CONTACT, 3 is FOOTER, 4 is HEAD and 5-7
     * are ARTICLE.
     */
    @Override
    public int getItemViewType(int position) {
        int contactSize = contactList.size();
        int articleSize = articleList.size();
        if(position==0)
            return HEAD;
        if(contactSize!=0){
            // The footer and second header only exist when there are articles after the contacts.
            if(articleSize!=0&&position==contactSize+1)
                return FOOTER;
            if(articleSize!=0&&position==contactSize+2)
                return HEAD;
            if(position<(contactSize+1))
                return CONTACT;
        }else{
            // With no contacts every row after the header is an article.
            return ARTICLE;
        }
        return ARTICLE;
    }

    class SearchArticleViewHolder extends RecyclerView.ViewHolder{
        private ImageView postImages_iv;
        private TextView postTitle_tv;
        private TextView bottom_tv;

        public SearchArticleViewHolder(View itemView) {
            super(itemView);
            postImages_iv = (ImageView) itemView.findViewById(R.id.post_images);
            postTitle_tv  = (TextView) itemView.findViewById(R.id.postTitle);
            bottom_tv     = (TextView) itemView.findViewById(R.id.post_bottom);
        }
    }

    class SearchContactViewHolder extends RecyclerView.ViewHolder{
        private ImageView userIcon_iv;
        private TextView userName_tv;

        public SearchContactViewHolder(View itemView) {
            super(itemView);
            userIcon_iv = (ImageView) itemView.findViewById(R.id.userIcon);
            userName_tv = (TextView) itemView.findViewById(R.id.userName);
        }
    }


    class HeadViewHolder extends RecyclerView.ViewHolder{
        private TextView title_tv;
        public HeadViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.item_head);
        }
    }


    class BlankViewHolder extends RecyclerView.ViewHolder{

        public BlankViewHolder(View itemView) {
            super(itemView);

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{

        /**
         * Wraps the 20-pixel spacer built in onCreateViewHolder; it has no child views to bind.
         */
        public FooterViewHolder(LinearLayout footerView) {
            super(footerView);

        }
    }
}
