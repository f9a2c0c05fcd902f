/*
 * Shows a popup of post actions (share, collect, edit, delete, reply, report) and forwards each
 * tap unchanged to a PopCallback. It also offers two static helpers that read a post's JSON
 * summary. The constructor inflates the menu and picks the collect icon from the collected flag;
 * setAuthorSee and showOtherOption then adjust which entries are visible, and a later call
 * overrides an earlier one for the entries both touch. Unlike the contact popup, taps here never
 * dismiss the window, so the callback has to close it. Both helpers parse the summary only when
 * the local database returns a record for the post, scanning every block for text and image
 * content.
 */
package com.telratra.salon.common.view.pop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengShareManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFunctionPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;


    private TextView menu_shared_tv, menu_collection_tv, menu_edit_posts_tv, menu_del_posts_tv, menu_posts_tv, menu_report_tv;

    private PopCallback mCallback;
    private int mScreenWidth, mScreenHeight;

    /**
     * Short form: not-collected icon, wrap-content height. Width is still half the screen, as the
     * main constructor always sets it.
     */
    public MoreFunctionPopWindow(Context context) {
        //宽高传入WRAP_CONTENT
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public void setCalback(PopCallback callback) {
        this.mCallback = callback;
    }

    /**
     * For the author, delete appears and edit and collect are hidden. For anyone else, edit and
     * delete are hidden and collect keeps its current visibility.
     */
    public void setAuthorSee(boolean isAuthor) {
        if (isAuthor) {
            menu_edit_posts_tv.setVisibility(View.GONE);
            menu_del_posts_tv.setVisibility(View.VISIBLE);
            menu_collection_tv.setVisibility(View.GONE);
        } else {
            menu_edit_posts_tv.setVisibility(View.GONE);
            menu_del_posts_tv.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCollectionIcon(int resoureId){
        // On API 17 and above the icon goes on the start side, so it follows right-to-left
        // layouts; older versions always place it on the left.
        if (Build.VERSION.SDK_INT >= 17) {
            menu_collection_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(resoureId), null, null, null);
        } else {
            menu_collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(resoureId), null, null, null);
        }
    }

    /**
     * @param mContext  上下文
     * @param width     宽
     * @param height    高
     * @param isInteree 是否已收藏
     */
    public MoreFunctionPopWindow(Context mContext, int width, int height, boolean isInteree) {
        this.mContext = mContext;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);
        int iScreenWidth = 0;//屏幕宽度
        int iScreenHeight = 0;//屏幕高度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        iScreenWidth = wm.getDefaultDisplay().getWidth();
        iScreenHeight = wm.getDefaultDisplay().getHeight();
        // Same sizing as the contact popup: half the default display width and the caller's
        // height, e.g. 360 px on a 720 px wide screen.
        this.setWidth(iScreenWidth / 2);
        this.setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.more_function, null);
        initUI(view);
        // Picks the selected or normal collect icon. setCollectionIcon can swap it later when the
        // collected state changes.
        setCollectionIcon(isInteree ? R.drawable.ic_collection_sel : R.drawable.ic_collection_nor);
        this.setContentView(view);
    }

    private void initUI(View view) {
        menu_shared_tv = (TextView) view.findViewById(R.id.menu_share_tv);
        menu_collection_tv = (TextView) view.findViewById(R.id.menu_collection_tv);
        menu_edit_posts_tv = (TextView) view.findViewById(R.id.menu_edit_essay_tv);
        menu_del_posts_tv = (TextView) view.findViewById(R.id.menu_del_essay_tv);
        menu_posts_tv = (TextView) view.findViewById(R.id.menu_posts_tv);
        menu_report_tv = (TextView) view.findViewById(R.id.menu_report_tv);

        menu_shared_tv.setOnClickListener(this);
        menu_collection_tv.setOnClickListener(this);
        menu_edit_posts_tv.setOnClickListener(this);
        menu_del_posts_tv.setOnClickListener(this);
        menu_posts_tv.setOnClickListener(this);
        menu_report_tv.setOnClickListener(this);

    }
    /**
     * Shows edit and delete and hides share and collect. A later setAuthorSee call hides edit
     * again and may change delete.
     */
    public void showOtherOption() {
        menu_edit_posts_tv.setVisibility(View.VISIBLE);
        menu_del_posts_tv.setVisibility(View.VISIBLE);
        //隐藏分享和收藏
        menu_shared_tv.setVisibility(View.GONE);
        menu_collection_tv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // No case dismisses the popup, and with a null callback a tap does nothing at all.
        switch (v.getId()) {
            case R.id.menu_share_tv://分享到易班
                if (mCallback != null) {
                    mCallback.onShared();
                }
                break;
            case R.id.menu_collection_tv://收藏
                if (mCallback != null) {
                    mCallback.onCollection();
                }
                break;
            case R.id.menu_edit_essay_tv://判断修改
                if (mCallback != null) {
                    mCallback.onEdit();
                }
                break;
            case R.id.menu_del_essay_tv://判断删除
                if (mCallback != null) {
                    mCallback.onDel();
                }
                break;
            case R.id.menu_posts_tv://回贴
                if (mCallback != null) {
                    mCallback.onPost();
                }
                break;
            case R.id.menu_report_tv://举报
                if (mCallback != null) {
                    mCallback.onReport();
                }
                break;
        }
    }


    /**
     * 三方分享
     *
     * @param mPosts
     */
    public static void mPopShared(Activity activity, PostsEntity mPosts, UmengShareManager ows) {
        // Defaults used when the post is null: sharing still runs with id 0, an empty title, text
        // and image, and a link ending in "0".
        String mPostsContent = "";
        String mPostsUrlImage = "";
        String mPostsTitle = "";
        int postsId = 0;
        if (null != mPosts) {
            //用于分享的内容
            mPostsTitle = mPosts.getPost().getTitle();
            postsId = mPosts.getPost().getId();
            //json数据
            String selectJson = mPosts.getPost().getSummary();
            //发文内容
            if (null != DbManager.getInstance().getPost(postsId)) {
                // Parsing happens only when the local database returns a record for this id.
                // Otherwise the title and id are shared with empty text and image.
                try {
                    JSONArray jsonArray = new JSONArray(selectJson);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject oJsonObjectT = (JSONObject) jsonArray.opt(i);
                            String Content = oJsonObjectT.optString("Content");//内容
                            String Type = oJsonObjectT.optString("Type");//获取type
                            String Orders = oJsonObjectT.optString("Order");//order
                            // The summary is a JSON array of blocks with Content, Type and Order
                            // fields. Type "1" supplies the text, and Type "2" with Order "1" or
                            // "2" supplies the image; a later matching block overwrites an earlier
                            // one. Example:
                            // [{Type:"1",Content:"hi"},{Type:"2",Order:"2",Content:"a.jpg"}] gives
                            // text "hi" and image "a.jpg", with no address prefix.
                            if (!Type.equals("1")) {
                                if ((Type.equals("2") && Orders.equals("1"))
                                        || (Type.equals("2") && Orders.equals("2"))) {
                                    mPostsUrlImage = Content;
                                }
                            } else {
                                mPostsContent = Content;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A summary that fails to parse is only logged, and sharing goes on with
                    // whatever values are set so far.
                    e.printStackTrace();
                }
            }
        }
        // The link is AppConfig.ShareADDRESS followed by the post id, e.g. id 42 gives
        // ShareADDRESS + "42".
        ows.setContent(activity, postsId, mPostsTitle, mPostsContent, AppConfig.ShareADDRESS + postsId, mPostsUrlImage);
        ows.handleShare();
    }

    /**
     * Runs the same scan as mPopShared, but for the image only. It returns an empty string when
     * the post is null, has no local record, has no matching block or fails to parse.
     */
    public static String JsonVideoFristIcon(PostsEntity mPosts) {
        String mPostsUrlImage = "";
        int postsId = 0;
        if (null != mPosts) {
            postsId = mPosts.getPost().getId();
            //json数据
            String selectJson = mPosts.getPost().getSummary();
            //发文内容
            if (null != DbManager.getInstance().getPost(postsId)) {
                try {
                    JSONArray jsonArray = new JSONArray(selectJson);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject oJsonObjectT = (JSONObject) jsonArray.opt(i);
                            String Content = oJsonObjectT.optString("Content");//内容
                            String Type = oJsonObjectT.optString("Type");//获取type
                            String Orders = oJsonObjectT.optString("Order");//order
                            if (!Type.equals("1")) {
                                if ((Type.equals("2") && Orders.equals("1"))
                                        || (Type.equals("2") && Orders.equals("2"))) {
                                    // Unlike sharing, the server address is prefixed here, e.g.
                                    // Content "a.jpg" becomes ADDRESS + "a.jpg". The last matching
                                    // block wins.
                                    mPostsUrlImage = AppConfig.ADDRESS + Content;

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mPostsUrlImage;
    }
}
