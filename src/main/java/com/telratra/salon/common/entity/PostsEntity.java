/*
 * Bundles one post's content, author and statistics into a single item, and builds that item from
 * two sources. create converts a stored Post database row. catePostsEntity assembles a newly
 * written post from the signed-in account and the rich editor's data, packing the editor items
 * into a JSON array that becomes the summary. Parcelling carries only the post, author and
 * statistic parts, each written as its own Parcelable in a fixed order, and compareTo orders items
 * by their post time text.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.stone_richeditor.EditData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsEntity implements Parcelable, Comparable {


    /**
     * Post, Author and Statistic stay null on an instance made with the no-argument constructor
     * until they are set. setPostId is the one setter that creates Post on demand.
     */
    private PostEntity Post;
    private AuthorEntity Author;
    private StatisticEntity Statistic;
    /**
     * TabId, isFav and postsStatus live only in memory; writeToParcel does not carry them, so they
     * come back as 0, false and 0 after a parcel round trip.
     */
    private int TabId;//所属帖子专栏Id
    private boolean isFav; //对本条帖子是否收藏过
    private int postsStatus;
    /**
     * 通知数据改变的flag
     */
    public static final int NEED_TO_NOTIFY_DATA = 69;

    public int getPostsStatus() {
        return postsStatus;
    }

    public void setPostsStatus(int postsStatus) {
        this.postsStatus = postsStatus;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getTabId() {
        return TabId;
    }

    public void setTabId(int tabId) {
        TabId = tabId;
    }

    /** The board a just-published post went to, kept as its TabId. */
    public void setTopicId(int topicId) {
        TabId = topicId;
    }

    /** Gives the post its id, making the post part if there is none yet. */
    public void setPostId(Integer postId) {
        if (Post == null) {
            Post = new PostEntity();
        }
        Post.setId(postId);
    }

    public void setPost(PostEntity Post) {
        this.Post = Post;
    }

    public void setAuthor(AuthorEntity Author) {
        this.Author = Author;
    }

    public void setStatistic(StatisticEntity Statistic) {
        this.Statistic = Statistic;
    }


    public PostEntity getPost() {
        return Post;
    }

    public AuthorEntity getAuthor() {
        return Author;
    }

    public StatisticEntity getStatistic() {
        return Statistic;
    }


    /**
     * Maps a database Post row field by field. Author is set only when the row has one, and its
     * icon URL goes through String.valueOf, so a null icon becomes the text "null". The id,
     * extended status, support flag and the four counters are unboxed, so a null in any of them
     * throws NullPointerException.
     */
    public static PostsEntity create(Post post) {
        PostsEntity postsEntity = new PostsEntity();
        if (post.getAuthor() != null) {
            AuthorEntity authorEntity = new AuthorEntity(post.getAuthorId().intValue(),
                    post.getAuthor().getName(), String.valueOf(post.getAuthor().getIconUrl()),
                    post.getAuthor().getHospital());
            postsEntity.setAuthor(authorEntity);
        }
        List<String> imageUrl = new ArrayList<String>();
        if (!TextUtils.isEmpty(post.getIconUrl())) {
            // Splits on ';', so "a.jpg;b.jpg" gives two URLs. split drops trailing empty pieces
            // ("a;" gives one), but a leading ';' yields an empty first entry.
            String[] urls = post.getIconUrl().split(";");
            if (urls != null && urls.length > 0) {
                for (String url : urls) {
                    imageUrl.add(url);
                }
            }
        }
        // TabId comes from the group id only when one is present; otherwise it stays 0.
        if (post.getGroupId() != null) {
            postsEntity.setTabId(post.getGroupId().intValue());
        }
        postsEntity.setIsFav(post.getIsCollected());
        PostEntity postEntity = new PostEntity(post.getId().intValue(), post
                .getTitle(), post.getSummary(), post.getDate(),
                post.getExtension(), post.getExtendedStatus().intValue(), imageUrl, post.getIsSupport().booleanValue());
        postEntity.setIsAgreed(postEntity.getIsAgreed());
        postsEntity.setPost(postEntity);

        // The counters are passed as support, view, reply and favorite, which fill
        // StatisticEntity's Agree, View, Reply and Favorite in that order.
        StatisticEntity statisticEntity = new StatisticEntity(post
                .getSupportCnt().intValue(), post.getViewCnt().intValue(), post.getReplyCnt().intValue(),
                post.getFavoriteCnt().intValue());
        postsEntity.setStatistic(statisticEntity);
        return postsEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three parts in a fixed order. The Parcel constructor reads them back in the
        // same order, each with its own class's loader so the nested CREATOR can be found. A null
        // part is written as null and read back as null.
        dest.writeParcelable(this.Post, flags);
        dest.writeParcelable(this.Author, flags);
        dest.writeParcelable(this.Statistic, flags);
    }

    public PostsEntity() {
    }

    protected PostsEntity(Parcel in) {
        this.Post = in.readParcelable(PostEntity.class.getClassLoader());
        this.Author = in.readParcelable(AuthorEntity.class.getClassLoader());
        this.Statistic = in.readParcelable(StatisticEntity.class.getClassLoader());
    }

    public static final Creator<PostsEntity> CREATOR = new Creator<PostsEntity>() {
        @Override
        public PostsEntity createFromParcel(Parcel source) {
            return new PostsEntity(source);
        }

        @Override
        public PostsEntity[] newArray(int size) {
            return new PostsEntity[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        PostsEntity entity = (PostsEntity) o;
        entity.getPost().getPostTime();
        // Compares the post time strings character by character, so the result follows
        // chronological order only as far as the time text's layout does. String.valueOf turns a
        // null time into the text "null", which then sorts as those letters.
        return String.valueOf(getPost().getPostTime()).compareTo(String.valueOf(entity.getPost().getPostTime()));
    }

    /**
     * Builds an in-memory item for a post the user has just written. It reads the current Account
     * from DbManager, so an account must be stored. The author name goes through Utils.changeName
     * when Utils.isNumeric reports it numeric, and a missing hospital becomes an empty string. The
     * post is marked as client-made with the HTML extension, gets the current time through
     * Utils.getTimeFromDate, and starts with zero counters and not favourited.
     */
    public static PostsEntity catePostsEntity(@NonNull List<String> imageUrls,@NonNull Map<String,EditData> editDataHashMap,int mTopicId,@NonNull String title,int mTabId ){
        PostsEntity postsEntity = new PostsEntity();
        Account account = DbManager.getInstance().getAccount();
        AuthorEntity author = new AuthorEntity();
        author.setIconUrl(account.getIconUrl());
        author.setId(account.getId().intValue());
        if (Utils.isNumeric(account.getName())){
            author.setName(Utils.changeName(account.getName()));
        }else{
            author.setName(account.getName());
        }

        if (!TextUtils.isEmpty(account.getHospital()))
            author.setWhichHospital(account.getHospital());
        else
            author.setWhichHospital("");
        postsEntity.setAuthor(author);
        PostEntity post = new PostEntity();
        // setPostId replaces this Id value if it is called later.
        post.setId(mTopicId); //科室(标签内容)id
        // Summary holds the text of the JSON array from createJsonObject, not plain prose.
        post.setSummary(createJsonObject(editDataHashMap).toString());
        post.setIsAgreed(false);
        post.setIsFromClient(true);//表示帖子内容来源于用户
        post.setPostTime(Utils.getTimeFromDate(new Date()));
        post.setTitle(title);
        // mTabId becomes both the post's TopicId and, further down, the item's TabId.
        post.setTopicId(mTabId);
        post.setIsAgreed(false);
        post.setExtension(PostEntity.HTML_EXT_TYPE);
        postsEntity.setTabId(mTabId);
        postsEntity.setPost(post);
        StatisticEntity statisticEntity = new StatisticEntity();
        statisticEntity.setReply(0);
        statisticEntity.setAgree(0);
        statisticEntity.setFavorite(0);
        statisticEntity.setView(0);
        postsEntity.setStatistic(statisticEntity);
        postsEntity.setIsFav(false);
        return postsEntity;
    }

    //将帖子内容打包成json, 类型1为文字, 类型2为图片
    private static JSONArray createJsonObject(@NonNull Map<String, EditData> dataList) {
        JSONArray jsonArray = new JSONArray();
        for (String key : dataList.keySet()) {
            EditData data = dataList.get(key);
            if (data == null) {
                continue;
            }
            try {
                if (data.getType() == 1 && !TextUtils.isEmpty(data.getContent()) && !data.getContent().trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Order", data.getOrder());
                    String content = data.getContent();
                    int length = content.length();
                    StringBuffer buffer = new StringBuffer();
                    // A char is kept only when Utils.isContaintEmoji returns true for it; for any
                    // other char nothing is appended. The test runs per UTF-16 char, so a
                    // character outside the basic plane is tested as two separate halves.
                    for (int i = 0; i < length; i++) {
                        char temp = content.charAt(i);
                        if (!Utils.isContaintEmoji(temp)) { //如果是表情内容,则生成json对象content域的时候不增加表情字符
                            buffer.append("");
                        } else {
                            buffer.append(temp);
                        }
                    }
                    jsonObject.put("Content", buffer.toString());
                    jsonObject.put("Type", data.getType());
                    jsonArray.put(jsonObject);
                } else if (data.getType() == 2) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Order", data.getOrder());
                    String content = data.getContent();
                    int length = content.length();
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < length; i++) {
                        char temp = content.charAt(i);
                        if (!Utils.isContaintEmoji(temp)) { //如果是表情内容,则生成json对象content域的时候不增加表情字符
                            buffer.append("");
                        } else {
                            buffer.append(temp);
                        }
                    }
                    jsonObject.put("Content", buffer.toString());
                    jsonObject.put("Type", data.getType());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
