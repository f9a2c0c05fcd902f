/*
 * Each test drives PublishPostActivity through its views and Robolectric shadows. Activity results
 * are fed back with receiveResult, dialogs and popups are reached through the latest one shown,
 * and the network is switched by replacing the active NetworkInfo. The publish test checks its
 * outcome twice: once in the intents the finishing editor started, and once in the post detail
 * fetched from the server. The refusal test enters the editor from the feed's floating button, so
 * it also covers the feed's own network check.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.view.CustomTextView;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Publishing a post (board picker from the stored groups, title, text and two gallery photos,
 * an @mention picked in ChooseContactActivity), the upload and publish calls, then the post detail,
 * the new-post broadcast and the tag dialog; the give-up dialog; emoji input in the body; the refusals
 * (no title, emoji or more than 64 characters in the title, no network).
 */
public class PublishPostActivityTest extends AppTest {

    @Test
    public void publishesAPostWithTextTwoPhotosAndAMention() throws Exception {
        login(DOCTOR);
        // The three groups are stored before the editor starts, so the board picker has rows to
        // load.
        DbManager.getInstance().updateGroup(Arrays.asList(new Group(1L, "论坛", 0L, 0L),
                new Group(21L, "病例讨论", 1L, 4L), new Group(22L, "技术交流", 1L, 5L)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostActivity.class);
        // The flag marks this start as publishing a post; the give-up and emoji tests start the
        // editor without it.
        intent.putExtra(PublishPostActivity.PASS_IS_PUBLISH_POST_FLAG, true);
        PublishPostActivity act = start(PublishPostActivity.class, intent);
        runFor(200);

        // where to publish: DB groups in the picker
        CustomTextView where = (CustomTextView) act.findViewById(R.id.publish_where_tv);
        // The picker's list fills after start, so the click waits until at least one board is in
        // it.
        until(() -> where.getList().size() >= 1);
        where.performClick();
        ListView lv = (ListView) where.dialog.findViewById(R.id.dialog_lv);
        // A ListView makes no child rows until it is measured and laid out; populateItems then
        // binds them so a row can be clicked.
        lv.measure(0, 0); lv.layout(0, 0, 500, 1000);
        shadowOf(lv).populateItems();
        // Takes the last row, whatever board it names, and the assertion below checks that the
        // picker then shows that name.
        TextView row = (TextView) lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.item_tv);
        String boardName = row.getText().toString();
        row.performClick();
        assertEquals(boardName, where.getText().toString());

        EditText title = (EditText) act.findViewById(R.id.publish_title_et);
        title.setText("一个测试标题");
        // The remaining count is 64 minus the title length, so the six-character title leaves 58.
        assertEquals("58", ((TextView) act.findViewById(R.id.remain_title_count_tv)).getText().toString());

        RecyclerView list = (RecyclerView) act.findViewById(R.id.rich_editor_recyclerview);
        runFor(100);
        EditText body = (EditText) list.getChildAt(0).findViewById(R.id.publish_content_et);
        body.requestFocus();
        body.setText("正文第一段");

        // two photos from the gallery
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"IMG_01.JPG", "IMG_02.JPG"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each photo is a real 40 by 30 JPEG in the cache directory, so the returned paths
            // point at readable files.
            try (FileOutputStream out = new FileOutputStream(photo)) { bm.compress(Bitmap.CompressFormat.JPEG, 90, out); }
            photos.add(photo.getAbsolutePath());
        }
        click(act, R.id.publish_img_iv);
        // The photo button must start GalleryActivity for a result; that same intent is answered
        // with the two paths under the "datas" extra.
        ShadowActivity.IntentForResult gal = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gal.intent.getComponent().getClassName());
        Intent data = new Intent();
        data.putStringArrayListExtra("datas", photos);
        shadowOf(act).receiveResult(gal.intent, Activity.RESULT_OK, data);
        until(() -> act.idList.size() == 3); // text, photo, photo: no text block follows two photos
        runFor(200);
        assertEquals(3, list.getAdapter().getItemCount());

        // @mention: pick a contact in ChooseContactActivity
        DbManager.getInstance().saveContact(Arrays.asList(new com.telratra.salon.common.db.dao.Contact(1002L, "李老师", "", (short) 2, "医院")));
        click(act, R.id.publish_at_who_tv);
        ShadowActivity.IntentForResult who = shadowOf(act).getNextStartedActivityForResult();
        com.telratra.salon.ui.activity.contacts.ChooseContactActivity choose =
                start(com.telratra.salon.ui.activity.contacts.ChooseContactActivity.class, who.intent);
        RecyclerView contacts = (RecyclerView) choose.findViewById(R.id.contact_list);
        until(() -> contacts.getAdapter() != null && contacts.getChildCount() > 0);
        contacts.getChildAt(0).findViewById(R.id.choose_contact_item_ll).performClick();
        assertEquals("确定(1)", ((TextView) choose.findViewById(R.id.header_editor_tv)).getText().toString());
        click(choose, R.id.header_editor_tv);
        // The picker's result intent is handed to the editor as the answer to its own request;
        // after that, the mention field shows the contact name.
        shadowOf(act).receiveResult(who.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("李老师", ((TextView) act.findViewById(R.id.publish_at_who_tv)).getText().toString());

        final Intent[] broadcast = new Intent[1];
        // The receiver is registered before publishing, so the "addititional_forum_posts"
        // broadcast cannot go out before anyone listens.
        android.support.v4.content.LocalBroadcastManager.getInstance(act).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) { broadcast[0] = i; }
        }, new android.content.IntentFilter("addititional_forum_posts"));
        click(act, R.id.header_editor_tv);
        until(() -> act.isFinishing());
        // started last: the tag dialog; before it: the post detail
        Intent tag = shadowOf(act).getNextStartedActivity();
        assertEquals(SubscriptionDialogActivity.class.getName(), tag.getComponent().getClassName());
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        PostsEntity entity = detail.getParcelableExtra("entity");
        int postId = entity.getPost().getId();
        // The tag dialog must get the same post id as the detail screen; the default of -1 makes a
        // missing extra fail.
        assertEquals(postId, tag.getIntExtra("postId", -1));

        // The server's copy proves that the title, the body and both uploads arrived: Paths must
        // hold two entries, and tabId must equal the board chosen in the picker.
        String json = call("GET", "/api/Post/Detail?Id=" + postId, null);
        assertTrue(json, json.contains("一个测试标题"));
        assertTrue(json, json.contains("正文第一段"));
        assertEquals(json, 2, new com.google.gson.JsonParser().parse(json).getAsJsonObject().getAsJsonArray("Paths").size());
        assertTrue(json, json.contains("\"tabId\":" + act.mChoosedGroup.getId()));
        assertNotNull(broadcast[0]);
        assertEquals(postId, ((PostsEntity) broadcast[0].getParcelableExtra("additional")).getPost().getId());

        // tagging the new post
        SubscriptionDialogActivity dlg = start(SubscriptionDialogActivity.class, tag);
        RecyclerView tags = (RecyclerView) dlg.findViewById(R.id.list_gv);
        // The tags load after the dialog starts, so the test waits for at least one before tapping
        // the first.
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0);
        runFor(100);
        tags.getChildAt(0).findViewById(R.id.tag_rl).performClick();
        click(dlg, R.id.finish_btn);
        assertTrue(dlg.isFinishing());
    }

    @Test
    public void backWithADraftAsksToGiveUp() {
        login(DOCTOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostActivity.class);
        PublishPostActivity act = start(PublishPostActivity.class, intent);
        ((EditText) act.findViewById(R.id.publish_title_et)).setText("草稿");
        act.finishOrShowGiveUpDialog();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The positive button dismisses the dialog, as the assertion below checks;
        // PublishConsultationTest shows the negative button saving a draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emojiGoesIntoTheBodyAndBackspaceRemovesIt() throws Exception {
        login(DOCTOR);
        PublishPostActivity act = start(PublishPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishPostActivity.class));
        until(() -> act.mEmojiHelper != null);
        RecyclerView list = (RecyclerView) act.findViewById(R.id.rich_editor_recyclerview);
        runFor(100);
        EditText body = (EditText) list.getChildAt(0).findViewById(R.id.publish_content_et);
        body.requestFocus();
        body.setText("ab");
        // The cursor sits at index 2, the end of "ab", where the emoji is expected to be inserted.
        body.setSelection(2);
        // mLastEditET follows the focused body field, and the emoji insert below lands in that
        // field.
        assertTrue(act.mLastEditET == body);
        click(act, R.id.publish_emoji_iv);
        runFor(100);
        assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.emoji_parent_ll).getVisibility());
        com.telratra.salon.common.emoji.EmojiIcon icon = com.telratra.salon.common.emoji.Emoji.DATA[0];
        // The emoji grid is not tapped; the private emojiCallback is read by reflection and called
        // directly with the first entry of Emoji.DATA.
        java.lang.reflect.Field f = PublishPostActivity.class.getDeclaredField("emojiCallback");
        f.setAccessible(true);
        com.telratra.salon.common.emoji.EmojiFragment.OnEmojiconClickedListener cb =
                (com.telratra.salon.common.emoji.EmojiFragment.OnEmojiconClickedListener) f.get(act);
        cb.onEmojiconClicked(icon);
        // The block's stored content holds the emoji as well as the view does: mapList is keyed by
        // the ids in idList, and the first id is the body block.
        assertEquals("ab" + icon.getEmoji(), act.mapList.get(act.idList.get(0)).getContent());
        shadowOf(act).setCurrentFocus(body); // Robolectric keeps its own current focus
        // One backspace removes the whole emoji and nothing of the text before it.
        cb.onEmojiconBackspaceClicked();
        assertEquals("ab", body.getText().toString());
    }

    @Test
    public void noTitleAnEmojiOrOverlongTitleAndNoNetworkAreRefused() {
        MainActivity main = loginOnScreen(DOCTOR);
        click(main, R.id.main_tab_forum_tv);
        runFor(100);
        // The feed is a fragment found by its tag once the forum tab is shown, and its floating
        // button is the way into publishing.
        View forum = main.getSupportFragmentManager().findFragmentByTag("main_forum").getView();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // The original online NetworkInfo is kept so the test can switch back after faking an
        // offline one.
        NetworkInfo online = cm.getActiveNetworkInfo();
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);

        // offline, the feed's publish menu opens nothing
        network.setActiveNetworkInfo(offline);
        forum.findViewById(R.id.home_create_poster_fab).performClick();
        // The button opens a popup, and its send item is taken from the latest popup window the
        // application recorded.
        View send = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send);
        send.performClick();
        assertEquals(main.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        network.setActiveNetworkInfo(online);
        // The same send view is clicked again once online, and this time it must open the editor.
        send.performClick();
        PublishPostActivity act = next(main, PublishPostActivity.class);
        RecyclerView blocks = (RecyclerView) act.findViewById(R.id.rich_editor_recyclerview);
        // The block list gets a 1080 by 2000 layout so its first row, the body field, exists.
        layout(blocks, 1080, 2000);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.publish_content_et)).setText("正文");
        click(act, R.id.header_editor_tv);
        // Body text without a title is refused with the empty-title toast.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        // the title takes no emoji and at most 64 characters
        EditText title = (EditText) act.findViewById(R.id.publish_title_et);
        title.setText("标题");
        // An emoji appended as a surrogate pair is stripped from the title, leaving the text typed
        // before it, and a toast explains the refusal.
        title.append("\uD83D\uDE00");
        runFor(100);
        assertEquals("标题", title.getText().toString());
        assertEquals("标题不支持表情", ShadowToast.getTextOfLatestToast());
        // Builds 70 copies of one character from 70 NUL chars; the field keeps only 64, so the
        // counter reads 64 minus 64, which is "0".
        title.setText(new String(new char[70]).replace('\0', '题'));
        assertEquals(64, title.length());
        assertEquals("0", text(act, R.id.remain_title_count_tv));

        // offline, publishing stops before the server
        network.setActiveNetworkInfo(offline);
        // Offline with a valid title and body, publishing must show the connection toast, leave
        // the publish button enabled and keep the editor open.
        click(act, R.id.header_editor_tv);
        runFor(500);
        assertEquals("连接网络失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(act.findViewById(R.id.header_editor_tv).isEnabled());
        assertFalse(act.isFinishing());
    }
}
