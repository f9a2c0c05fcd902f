/*
 * Checks the comment section of DetailPostsActivity: the list with its replies, paging, writing
 * comments and replies, likes, copying, deletion, refusing an empty comment, and the emoji panel.
 * open reaches a post through the forum's 病例讨论 board. openFreshPost first creates a post on the
 * server with a given number of the doctor's comments, so tests that change comments leave the
 * seeded CASE post alone. The comment, rows and layOut helpers measure the list and read its
 * children, and commentsOnServer reads every comment back so the screen can be compared with the
 * server. writeNew opens the input, and write then fills it and sends.
 */
package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telratra.salon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's comments under the detail. */
public class CommentHelperTest extends MainScreenTest {

    /**
     * Title of a seeded post whose comments and replies the listing test expects.
     */
    static final String CASE = "这个肺结节如何随访？";

    static DetailPostsActivity open(String phone, String title) {
        // loaded waits until the detail's entity and author line are filled, so callers get a
        // loaded screen.
        return DetailPostsActivityTest.loaded(openFromFeed(phone, "main_forum", "病例讨论", title, DetailPostsActivity.class));
    }

    /** A new board post by the doctor with one comment of his; the student then opens it. */
    static DetailPostsActivity openFreshPost(String title, int comments) throws Exception {
        logInWithTabs(DOCTOR);
        // The POST returns the new post's id, which goes in as PostId in each comment body. Topic
        // 21 must be the board that open() looks in, or the post would not be found.
        String id = call("POST", "/api/Post", post(21, title));
        for (int i = 0; i < comments; i++) {
            // The comments are named 医生的评论0, 医生的评论1 and so on, and later tests find them by this
            // text.
            call("POST", "/api/PostComment", "{\"PostId\":" + id + ",\"Comment\":\"医生的评论" + i + "\"}");
        }
        return open(STUDENT, title);
    }

    static RecyclerView comments(DetailPostsActivity detail) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.study_comment_recyclerview);
        // The adapter is set only after the post loads, so rows can't be read before then.
        until(() -> list.getAdapter() != null);
        return list;
    }

    static void layOut(RecyclerView list) {
        // The width is fixed at 480 and the height is UNSPECIFIED, so the list isn't cut to one
        // screen's height and every loaded comment can become a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }

    /** The row of the top comment with the given text, once it shows. */
    static View comment(RecyclerView list, String content) {
        // The one-slot array is there because the lambda can't assign a local variable. Each poll
        // lays the list out again until a row with exactly this text shows.
        View[] row = new View[1];
        until(() -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                if (((TextView) r.findViewById(R.id.comment_content_tv)).getText().toString().equals(content)) {
                    row[0] = r;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    static int rows(RecyclerView list) {
        layOut(list);
        return list.getChildCount();
    }

    static String commentsOnServer(int postId) throws Exception {
        // A page size and a children page size of 100 take in every comment and reply on these
        // posts, so the contains checks see all of them.
        return call("GET", "/api/Post/reply/" + postId + "?pageindex=1&pagesize=100&ChildrenPageSize=100", null);
    }

    static void write(DetailPostsActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.text_edit_et)).setText(text);
        detail.findViewById(R.id.send_message_btn).performClick();
    }

    static void writeNew(DetailPostsActivity detail, String text) {
        detail.findViewById(R.id.detail_forum_write_comment_tv).performClick();
        runFor(100);
        // Resetting the toasts means a 评论成功! left by an earlier send can't end the wait early.
        ShadowToast.reset();
        write(detail, text);
        until(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsShowWithTheirReplies() {
        DetailPostsActivity detail = open(STUDENT, CASE);
        RecyclerView list = comments(detail);
        View top = comment(list, "建议3个月后复查薄层CT。");
        comment(list, "有没有原图？");
        assertTrue(((TextView) detail.findViewById(R.id._detail_forum_comment_count_tv)).getText().toString()
                .matches("全部评论\\(\\d+\\)"));
        ViewGroup replies = (ViewGroup) top.findViewById(R.id.reply_layout);
        // Replies show in their order, each written as author回复@target: text.
        assertEquals("张医生回复@李专家: 谢谢李老师！",
                ((TextView) replies.getChildAt(0).findViewById(R.id.reply_discuss_content_tv)).getText().toString());
        assertEquals("王同学回复@张医生: 学习了",
                ((TextView) replies.getChildAt(1).findViewById(R.id.reply_discuss_content_tv)).getText().toString());
    }

    @Test
    public void scrollingToTheBottomLoadsMoreComments() throws Exception {
        DetailPostsActivity detail = openFreshPost("很多评论的帖子", 21);
        RecyclerView list = comments(detail);
        // The first page holds 20 of the 21 comments.
        until(() -> rows(list) == 20);
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.scroll);
        layout(scroll, 480, 800);
        // Scrolling the outer ScrollView by its content's height reaches the bottom, and that must
        // load the 21st comment.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        until(() -> rows(list) == 21);
        comment(list, "医生的评论0");
    }

    @Test
    public void aReaderCommentsAndReplies() throws Exception {
        DetailPostsActivity detail = openFreshPost("回复测试帖", 1);
        RecyclerView list = comments(detail);
        writeNew(detail, "我也想知道");
        comment(list, "我也想知道");
        assertTrue(commentsOnServer(detail.entityId).contains("我也想知道"));

        comment(list, "医生的评论0").findViewById(R.id.reply_item_root).performClick();
        // The reply item in the comment's menu puts 回复张医生 in the input's hint, so the next send
        // goes out as a reply to the doctor.
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_comment_tv).performClick();
        runFor(100);
        assertEquals("回复张医生", ((EditText) detail.findViewById(R.id.text_edit_et)).getHint().toString());
        ShadowToast.reset();
        write(detail, "谢谢医生");
        until(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup replies = (ViewGroup) comment(list, "医生的评论0").findViewById(R.id.reply_layout);
        // The reply is listed under the doctor's comment instead of as a new top comment.
        assertEquals(1, replies.getChildCount());
        assertTrue(commentsOnServer(detail.entityId)
                .matches("(?s).*\"Content\":\"谢谢医生\"[^{]*\"Author\":\\{[^}]*\\},\"Parent\":[1-9].*"));
    }

    @Test
    public void aReaderLikesCopiesAndDeletesComments() throws Exception {
        DetailPostsActivity detail = openFreshPost("点赞测试帖", 1);
        RecyclerView list = comments(detail);
        TextView like = (TextView) comment(list, "医生的评论0").findViewById(R.id.comment_like_count_tv);
        like.performClick();
        until(() -> like.getText().toString().equals("1"));
        // The server's AgreeCount must rise to 1 as well.
        assertTrue(commentsOnServer(detail.entityId).contains("\"AgreeCount\":1"));

        comment(list, "医生的评论0").findViewById(R.id.reply_item_root).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // On someone else's comment the menu hides delete.
        assertEquals(View.GONE, menu.findViewById(R.id.reply_del_essay_tv).getVisibility());
        menu.findViewById(R.id.reply_copy_essay_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("医生的评论0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        writeNew(detail, "稍后删除");
        comment(list, "稍后删除").findViewById(R.id.reply_item_root).performClick();
        menu = ShadowDialog.getLatestDialog();
        // On the reader's own comment the menu shows delete.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.reply_del_essay_tv).getVisibility());
        menu.findViewById(R.id.reply_del_essay_tv).performClick();
        // In this confirm dialog, negativeButton carries out the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        until(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the doctor's comment is left.
        until(() -> rows(list) == 1);
        assertFalse(commentsOnServer(detail.entityId).contains("稍后删除"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        DetailPostsActivity detail = open(STUDENT, CASE);
        comments(detail);
        // A snapshot taken before the refused send, to compare against afterwards.
        String before = commentsOnServer(detail.entityId);
        detail.findViewById(R.id.detail_forum_write_comment_tv).performClick();
        runFor(100);
        detail.findViewById(R.id.send_message_btn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Half a second allows for any request that might have gone out, and the server's comments
        // must still be unchanged.
        runFor(500);
        assertEquals(before, commentsOnServer(detail.entityId));
    }

    @Test
    public void theEmojiPanelTypesIntoTheComment() {
        DetailPostsActivity detail = open(STUDENT, CASE);
        detail.findViewById(R.id.detail_forum_write_comment_tv).performClick();
        runFor(100);
        // The emoji helper is created only after the input opens, so the emoji button is tapped
        // only once the helper exists.
        until(() -> detail.mEmojiHelper != null);
        detail.findViewById(R.id.emoji_iv).performClick();
        runFor(100);
        View panel = detail.findViewById(R.id.emoji_parent_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.emoji_recyclerview);
        // The grid needs a layout before its first cell exists.
        layout(grid, 480, 400);
        TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.emoji_tv);
        first.performClick();
        EditText input = (EditText) detail.findViewById(R.id.text_edit_et);
        // The input started empty, so after one tap it holds only that emoji's text.
        assertEquals(first.getText().toString(), input.getText().toString());
    }
}
