/*
 * Opens posts in DetailPostsActivity from the home and forum feeds and checks what a reader and an
 * author can do. The tests cover the article page and its picture bridge, courseware slides and
 * their full-screen gallery, a post deleted after the list loaded, recommending, collecting and
 * sharing. loaded waits until both the post detail and the author line are filled, and the comment
 * tests reuse it. The tests compare the screen with the server through call. Some create their own
 * posts first so they can change them without touching the seeded ones.
 */
package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.base.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a post and acting on it. */
public class DetailPostsActivityTest extends MainScreenTest {

    static DetailPostsActivity loaded(ActivityController<DetailPostsActivity> detail) {
        // A set detailEntity alone isn't enough; the filled author line shows that the views have
        // been bound.
        waitFor(() -> detail.get().detailEntity != null
                && !((TextView) detail.get().findViewById(R.id.detail_forum_author_tv)).getText().toString().isEmpty());
        return detail.get();
    }

    @Test
    public void anArticleShowsItsHeaderAndTheServersPage() throws Exception {
        DetailPostsActivity detail = loaded(openFromFeed(STUDENT, "main_home", "病例分析", "病例分析", DetailPostsActivity.class));
        assertEquals("病例分析：孤立性肺结节", text(detail, R.id.detail_forum_title_tv));
        assertEquals("张医生", text(detail, R.id.detail_forum_author_tv));
        // An article has no slide strip; only courseware shows one.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_photo_layout).getVisibility());
        // This lets the page request go out before the WebView's last loaded URL is read.
        runFor(100);
        String page = shadowOf((WebView) detail.findViewById(R.id.detail_forum_subtitle_webview)).getLastLoadedUrl();
        // The page comes from OTHER_ADDRESS and carries the post id and the signed-in user's id.
        assertEquals(AppConfig.OTHER_ADDRESS + "/post/index?postid=" + detail.entityId + "&userid=" + com.telratra.salon.common.manager.AccountManager.getUserId(), page);

        // A tap on a picture of the page calls the bridge the screen gave it as FS.
        String html = call("GET", page.substring(server.url().length()), null);
        // This finds the first FS.show(index,'url') call in the page's HTML.
        java.util.regex.Matcher tap = java.util.regex.Pattern.compile("FS\\.show\\((\\d+),'([^']+)'\\)").matcher(html);
        assertTrue(tap.find());
        WebView web = (WebView) detail.findViewById(R.id.detail_forum_subtitle_webview);
        ((com.telratra.salon.ui.activity.home.data.WebViewJS) shadowOf(web).getJavascriptInterface("FS"))
                .show(Integer.parseInt(tap.group(1)), tap.group(2));
        PhotoGalleryActivity gallery = next(detail, PhotoGalleryActivity.class);
        // The gallery receives a list of picture URLs under ADDRESS, starting with the case
        // picture.
        assertEquals(AppConfig.ADDRESS + "/static/case1.png", gallery.getIntent().getStringArrayListExtra("datas").get(0));
    }

    @Test
    public void coursewareSlidesTurnAndOpenFullScreen() throws Exception {
        DetailPostsActivity detail = loaded(openFromFeed(STUDENT, "main_home", "影像课件", "CT基础", DetailPostsActivity.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_photo_layout).getVisibility());
        // Courseware opens on the first of two slides.
        assertEquals("1/2", text(detail, R.id.detail_seekbar_progress_tv));
        // A real half-second pause comes before the next-slide tap.
        Thread.sleep(510);
        detail.findViewById(R.id.detail_next_photo_iv).performClick();
        assertEquals("2/2", text(detail, R.id.detail_seekbar_progress_tv));

        ViewPager slides = (ViewPager) detail.findViewById(R.id.vp_viewpger);
        slides.getChildAt(0).performClick();
        // Peeking leaves the for-result intent in the queue, so nextController can still start the
        // gallery from it, while the intent is kept to deliver the result below.
        Intent show = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ActivityController<PhotoGalleryActivity> gallery = nextController(detail, PhotoGalleryActivity.class);
        ViewPager photos = (ViewPager) gallery.get().findViewById(R.id.photo_vp);
        // The gallery opens at the slide that was showing, index 1 of 2.
        assertEquals(1, photos.getCurrentItem());
        assertEquals("2/2", text(gallery.get(), R.id.header_specify_tv));
        // This waits until Glide has placed the picture: a TransitionDrawable whose second layer
        // is Glide's bitmap.
        until(() -> {
            android.graphics.drawable.Drawable shown = ((android.widget.ImageView) photos.getChildAt(1)
                    .findViewById(R.id.icon_pv)).getDrawable();
            return shown instanceof android.graphics.drawable.TransitionDrawable
                    && ((android.graphics.drawable.TransitionDrawable) shown).getDrawable(1)
                    instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
        });
        photos.setCurrentItem(0);
        // Going back to the first photo updates the counter.
        assertEquals("1/2", text(gallery.get(), R.id.header_specify_tv));
        gallery.get().finish();
        // The gallery's result goes back to the detail, which must then turn its slides to the
        // gallery's last photo, index 0.
        shadowOf(detail).receiveResult(show, Activity.RESULT_OK, shadowOf(gallery.get()).getResultIntent());
        assertEquals(0, slides.getCurrentItem());
    }

    @Test
    public void aPostDeletedSinceTheListLoadedShowsTheDeletedPage() throws Exception {
        logInWithTabs(DOCTOR);
        String id = call("POST", "/api/Post", post(23, "很快会被删除"));
        MainActivity main = start(MainActivity.class, new Intent());
        View row = row(list(feed(main, "main_forum", "考试专区")), "很快会被删除");
        // The delete happens after the row has loaded, so the list still shows a post the server
        // no longer has.
        call("DELETE", "/api/Post/" + id, null);

        row.performClick();
        ActivityController<DetailPostsActivity> detail = nextController(main, DetailPostsActivity.class);
        // detailEntity is set even for a deleted post, and the extra run time lets the screen
        // switch to its deleted page.
        waitFor(() -> detail.get().detailEntity != null);
        runFor(100);
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.post_deleted_layout).getVisibility());
        // The deleted page hides both the bottom bar and the header menu.
        assertEquals(View.GONE, detail.get().findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, detail.get().findViewById(R.id.header_operator_iv).getVisibility());
    }

    @Test
    public void aReaderRecommendsAndTakesBackACourseware() throws Exception {
        DetailPostsActivity detail = loaded(openFromFeed(STUDENT, "main_home", "影像课件", "CT基础", DetailPostsActivity.class));
        // The count is read from the screen, so its seeded value doesn't matter.
        int before = Integer.parseInt(text(detail, R.id.detail_forum_like_count_tv));

        detail.findViewById(R.id.detail_forum_like_count_tv).performClick();
        waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), text(detail, R.id.detail_forum_like_count_tv));
        // The server's detail must agree with the screen.
        assertTrue(call("GET", "/api/Post/Detail?Id=" + detail.entityId, null).contains("\"IsAgree\":true"));

        detail.findViewById(R.id.detail_forum_like_count_tv).performClick();
        waitFor(() -> "取消推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), text(detail, R.id.detail_forum_like_count_tv));
        assertTrue(call("GET", "/api/Post/Detail?Id=" + detail.entityId, null).contains("\"IsAgree\":false"));
    }

    @Test
    public void theAuthorCannotRecommendOrCollectHisOwnPost() throws Exception {
        DetailPostsActivity detail = loaded(openFromFeed(DOCTOR, "main_home", "病例分析", "病例分析", DetailPostsActivity.class));
        String count = text(detail, R.id.detail_forum_like_count_tv);
        detail.findViewById(R.id.detail_forum_like_count_tv).performClick();
        // After half a second the count must be unchanged and the server must still report IsAgree
        // as false.
        runFor(500);
        assertEquals("不能推荐自己发表的帖子!", ShadowToast.getTextOfLatestToast());
        assertEquals(count, text(detail, R.id.detail_forum_like_count_tv));
        assertTrue(call("GET", "/api/Post/Detail?Id=" + detail.entityId, null).contains("\"IsAgree\":false"));

        detail.findViewById(R.id.header_operator_iv).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // For the author, the menu hides collect and shows delete.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_collection_tv).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_del_essay_tv).getVisibility());
    }

    @Test
    public void aReaderCollectsAndUncollectsAPost() throws Exception {
        DetailPostsActivity detail = loaded(openFromFeed(STUDENT, "main_home", "病例分析", "病例分析", DetailPostsActivity.class));
        menu(detail, R.id.menu_collection_tv);
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The favorite state kept in shared preferences is 1 after collecting and -1 after
        // uncollecting.
        assertEquals(1, SharedPreferenceManager.getFavoriteState(detail));
        assertTrue(call("GET", "/api/Post/Favorites?PageIndex=1&PageSize=20", null).contains("孤立性肺结节"));

        menu(detail, R.id.menu_collection_tv);
        waitFor(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, SharedPreferenceManager.getFavoriteState(detail));
        assertTrue(!call("GET", "/api/Post/Favorites?PageIndex=1&PageSize=20", null).contains("孤立性肺结节"));
    }

    @Test
    public void sharingAPostEarnsSharePoints() throws Exception {
        logInWithTabs(STUDENT);
        call("POST", "/api/Post", post(23, "值得分享的帖子"));
        // Points are read before any share, and each share must add 2.
        int points = points();
        MainActivity main = start(MainActivity.class, new Intent());
        row(list(feed(main, "main_forum", "考试专区")), "值得分享的帖子").performClick();
        DetailPostsActivity detail = loaded(nextController(main, DetailPostsActivity.class));

        menu(detail, R.id.menu_share_tv);
        // The share dialog's Sina Weibo entry is used, and the 分享成功 toast confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_sina_weibo).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> points() == points + 2);

        // Opened from a banner ad there is no list entity: the summary is fetched first.
        ((ViewPager) feed(main, "main_home").findViewById(R.id.ad_viewpager)).getChildAt(0).performClick();
        DetailPostsActivity fromAd = loaded(nextController(main, DetailPostsActivity.class));
        // Resetting the toasts means the first share's toast can't satisfy the next wait.
        ShadowToast.reset();
        menu(fromAd, R.id.menu_share_tv);
        // The dialog is awaited because it is not yet showing right after the menu tap.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_sina_weibo).performClick();
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two shares at 2 points each put the total at the baseline plus 4.
        waitFor(() -> points() == points + 4);
    }
}
