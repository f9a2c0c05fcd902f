/*
 * Shows a centred dialog menu for one comment or sub-comment, with share, reply, copy, delete and
 * report, and passes the chosen action with the comment's stored details to an OnReplyItemClick.
 * Each show overload records the comment id, content, sub flag and, in most cases, the hint. It
 * then shows delete for the signed-in account's own comments and report for everyone else's. The
 * parameterless show reopens with whatever was stored last. Every tap dismisses the dialog before
 * calling back. The two extra interfaces give empty defaults for the menu methods, so send-style
 * callbacks can also be passed to setCalback.
 */
package com.telratra.salon.common.view.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentsEntity;

/**
 * 回复帖子弹出卡
 */
public class ReplyCommentDialog {
    private Context mContext;
    /**
     * id, content, sub flag and hint live in fields because the click handlers, created once in
     * initUI, must read the values from the latest show call.
     */
    int id;
    /**
     * Set only through setPosition; no show overload changes it. A reply or delete tap therefore
     * reports the last value given there, or 0 if none.
     */
    int position;
    String mContent;
    boolean isSub;
    String replyHintContent;

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setContent(String replyContent) {
        this.mContent = replyContent;
    }

    public void setReplyHintContent(String replyHintContent) {
        this.replyHintContent = replyHintContent;
    }

    private TextView reply_shared_tv, reply_comment_tv, reply_copy_posts_tv, reply_del_commnet_tv, reply_report_tv;

    OnReplyItemClick mCallback;
    private Dialog mDialog;

    public ReplyCommentDialog(Context mContext) {
        this.mContext = mContext;
        initDialog(mContext);
    }

    public void show(CommentsEntity myCommentsEt, boolean isSub, String replyHint) {//默认第一次展示
        if(mDialog == null){
            initDialog(mContext);
        }
        this.isSub = isSub;
        // Compares the comment author's id with the signed-in account's id as strings. Equal means
        // the comment is the user's own.
        String commentauthorid = String.valueOf(myCommentsEt.getTopReplies().getAuthor().getId());
        String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
        // Only delete and report change visibility; share, reply and copy stay as inflated.
        hideSomeView(myId.equals(commentauthorid), isSub);
        setId(myCommentsEt.getTopReplies().getId());
        setContent(myCommentsEt.getTopReplies().getContent());
        setReplyHintContent(replyHint);
        mDialog.show();
    }

    public void show(ChildrenEntity mSubCommentsEt, boolean isSub, String replyHint) {//默认第一次展示
        if(mDialog == null){
            initDialog(mContext);
        }
        this.isSub = isSub;
        String commentauthorid = String.valueOf(mSubCommentsEt.getAuthor().getId());
        String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
        hideSomeView(myId.equals(commentauthorid), isSub);
        setId(mSubCommentsEt.getId());
        setContent(mSubCommentsEt.getContent());
        setReplyHintContent(replyHint);
        mDialog.show();
    }

    /**
     * Works like the first overload, but the reply hint from an earlier call is kept.
     */
    public void show(CommentsEntity mCommentsEt, boolean isSub) {//加载更多第一次展示
        if(mDialog == null){
            initDialog(mContext);
        }
        this.isSub = isSub;
        String commentauthorid = String.valueOf(mCommentsEt.getTopReplies().getAuthor().getId());
        String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
        hideSomeView(myId.equals(commentauthorid), isSub);
        setId(mCommentsEt.getTopReplies().getId());
        setContent(mCommentsEt.getTopReplies().getContent());
        mDialog.show();
    }




    /**
     * Only isMine decides. Own comments show delete and hide report, and all others get the
     * reverse.
     */
    private void hideSomeView(boolean isMine, boolean isSub) {
        if (isMine) {//如果是我的评论需要显示删除评论
            if (reply_del_commnet_tv.getVisibility() == View.GONE) {
                reply_del_commnet_tv.setVisibility(View.VISIBLE);
            }
            reply_report_tv.setVisibility(View.GONE);
        } else {
            if (reply_report_tv.getVisibility() == View.GONE) {
                reply_report_tv.setVisibility(View.VISIBLE);
            }
            if (reply_del_commnet_tv.getVisibility() == View.VISIBLE) {
                reply_del_commnet_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full-width, wrap-content dialog, centred vertically with its own animation. Touching outside
     * cancels it.
     */
    private void initDialog(Context context){
        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.reply_comment_pop, null);
        if (contentView != null) {
            initUI(contentView);
        }
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(R.style.reply_comment_menu_animstyle);
        mDialog.setCanceledOnTouchOutside(true);
    }


    public void onDismiss() {
        if (mDialog.isShowing())
            mDialog.dismiss();
    }

    public void setCalback(OnReplyItemClick callback) {
        this.mCallback = callback;
    }

    /** Shows the menu as the last show(...) left it. */
    public void show() {
        if(mDialog == null){
            initDialog(mContext);
        }
        mDialog.show();
    }

    public void setHintContent(String hintContent) {
        setReplyHintContent(hintContent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    private void initUI(View view) {
        reply_shared_tv = (TextView) view.findViewById(R.id.reply_share_tv);
        reply_comment_tv = (TextView) view.findViewById(R.id.reply_comment_tv);
        reply_copy_posts_tv = (TextView) view.findViewById(R.id.reply_copy_essay_tv);
        reply_del_commnet_tv = (TextView) view.findViewById(R.id.reply_del_essay_tv);
        reply_report_tv = (TextView) view.findViewById(R.id.reply_report_tv);
        reply_shared_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu first, so the callback runs with the dialog already dismissed.
                onDismiss();
                if (mCallback != null) {
                    mCallback.onShared();
                }
            }
        });
        reply_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
                if (mCallback != null) {
                    // Passes the stored id, position and hint, e.g. after show(comment, false,
                    // "Reply to Li") the callback receives "Reply to Li".
                    mCallback.replyComment(id, position, replyHintContent);
                }
            }
        });
        reply_copy_posts_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
                if (mCallback != null) {
                    mCallback.onCopyComment(mContent);
                }
            }
        });
        reply_del_commnet_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
                if (mCallback != null) {
                    // isSub is the flag from the last show call, so the callback can tell whether
                    // the id belongs to a top reply or a sub-comment.
                    mCallback.onDelComment(id, position,isSub);
                }
            }
        });
        reply_report_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
                if (mCallback != null) {
                    mCallback.onReport(id);
                }
            }
        });
    }


    /**
     * The older screens' send callback (CaseAnalysisActivity), set through setCalback. This menu
     * calls only the OnReplyItemClick methods, which do nothing here.
     */
    public interface OnSendCommentCallback extends OnReplyItemClick {
        void sendMine(String comment);

        void sendToFriend(String comment);

        default void replyComment(int id, int position, String content) {
        }

        default void onShared() {
        }

        default void onReport(int id) {
        }

        default void onCopyComment(String replyContent) {
        }

        default void onDelComment(int id, int position, boolean isSub) {
        }
    }

    /** The older screens' send callback (CourseOfStudyActivity), likewise. */
    public interface CalBack extends OnSendCommentCallback {
        /**
         * Implementers supply only sendCommentCalBack, since sendMine and sendToFriend also
         * default to nothing.
         */
        void sendCommentCalBack(String comment);

        default void sendMine(String comment) {
        }

        default void sendToFriend(String comment) {
        }
    }

    /**
     * Receives menu taps; each method gets the values stored by the last show and setter calls.
     */
    public interface OnReplyItemClick {

        public void replyComment(int id, int position, String content);

        public void onShared();

        /**
         * @param id 举报的评论id
         */
        public void onReport(int id);

        public void onCopyComment(String replyContent);

        public void onDelComment(int id, int position,boolean isSub);
    }
}
