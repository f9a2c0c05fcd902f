/*
 * Span placed on part of a reply line that acts on a tap according to its type: a name span opens
 * a profile screen, and the reply text opens a shared reply dialog. The dialog does not come
 * through the constructor. It must be set with setReplyCommentDialog before a content tap does
 * anything. The four-argument constructor leaves the position at -1, and updateDrawState styles
 * the span each time it is drawn.
 */
package com.telratra.salon.common.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;

/**
 * Clickable part of a child reply line. Type 21 (a name) opens that author's profile; type 20
 * (the reply text) opens the reply dialog for that reply with the given hint and list position.
 */
public class PortContentClick extends ClickableSpan {

    private static final int TYPE_CONTENT = 20;
    private static final int TYPE_AUTHOR = 21;

    private ChildrenEntity entity;
    private Activity activity;
    private int type;
    private String replyHint;
    private int position;
    private ReplyCommentDialog mReplyCommentDialog;

    public PortContentClick(ChildrenEntity entity, Activity activity, int type, String replyHint) {
        // Delegates with position -1, which is the value the dialog later receives through
        // setPosition when no list position was given.
        this(entity, activity, type, replyHint, -1);
    }

    public PortContentClick(ChildrenEntity entity, Activity activity, int type, String replyHint, int position) {
        this.entity = entity;
        this.activity = activity;
        this.type = type;
        this.replyHint = replyHint;
        this.position = position;
    }

    public void setReplyCommentDialog(ReplyCommentDialog replyCommentDialog) {
        mReplyCommentDialog = replyCommentDialog;
    }

    @Override
    public void onClick(View widget) {
        if (type == TYPE_AUTHOR) {
            String authorId = String.valueOf(entity.getAuthor().getId());
            // Both ids are compared as strings. When the tapped author is the logged-in account,
            // the own-profile screen opens instead of the friend screen.
            if (!(String.valueOf(DbManager.getInstance().getAccount().getId())).equals(authorId)) {
                Intent intent = new Intent(activity, FriendInfoActivity.class);
                intent.putExtra("friendsId", authorId);
                // The author id is turned back from its string form into a Long to compute the
                // type extra sent along with the friend id.
                intent.putExtra("type", Utils.GetExpertListFriendId(Long.valueOf(authorId)));
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(activity, MyInfoActivity.class));
            }
        } else if (type == TYPE_CONTENT && mReplyCommentDialog != null) {
            mReplyCommentDialog.show(entity, true, replyHint);
            // The position is set after show, so it applies to the dialog already showing this
            // reply.
            mReplyCommentDialog.setPosition(position);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Names take the name colour; reply text keeps the view's own colour. Neither is underlined.
        if (type == TYPE_AUTHOR) {
            ds.setColor(activity.getResources().getColor(R.color.recommnet_name_color));
        }
        ds.setUnderlineText(false);
    }
}
