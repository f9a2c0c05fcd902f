/*
 * Tests the video course screen, reached the way a user gets there. openFromFeed logs in, selects
 * the video tab of the home feed, clicks the course row and starts the screen that click opens.
 * openCourse waits for the course detail and a sign key, so every test begins on a loaded screen.
 * uri reads the VideoView's URI through its shadow, and texts joins a group's child texts. The
 * tests cover the chapters and their signed URLs, the info tab's web page, and recommending and
 * collecting checked against the server.
 */
package com.telratra.salon.ui.activity.home.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.home.MainScreenTest;
import com.telratra.salon.ui.base.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Watching a video course. */
public class CoursesVideoPlayActivityTest extends MainScreenTest {

    static CoursesVideoPlayActivity openCourse(String phone) {
        CoursesVideoPlayActivity video = openFromFeed(phone, "main_home", "视频课程", "MRI入门",
                CoursesVideoPlayActivity.class).get();
        // Playback URLs end with videoKey, so checks on the URI need a non-empty key first.
        until(() -> video.detailEntity != null && !video.videoKey.isEmpty());
        return video;
    }

    static String uri(CoursesVideoPlayActivity video) {
        return shadowOf((android.widget.VideoView) video.findViewById(R.id.buffer)).getVideoURIString();
    }

    static String texts(ViewGroup group, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // An id of 0 means the children are themselves TextViews, as in the tab strip.
            // Otherwise the TextView with that id is read inside each child, as in the chapter
            // rows.
            TextView t = id == 0 ? (TextView) group.getChildAt(i) : (TextView) group.getChildAt(i).findViewById(id);
            // Two children "a" and "b" give "a,b".
            b.append(i == 0 ? "" : ",").append(t.getText());
        }
        return b.toString();
    }

    @Test
    public void aCourseListsItsChaptersAndPlaysThemWithASignKey() {
        CoursesVideoPlayActivity video = openCourse(STUDENT);
        assertEquals("MRI入门：序列与加权", ((TextView) video.findViewById(R.id.details_title_tv)).getText().toString());
        assertEquals("李专家", ((TextView) video.findViewById(R.id.detail_forum_author_tv)).getText().toString());
        ViewGroup strip = (ViewGroup) ((ViewGroup) video.findViewById(R.id.detail_tabStrip)).getChildAt(0);
        assertEquals("目录,课程信息", texts(strip, 0));
        ViewGroup chapters = (ViewGroup) video.findViewById(R.id.courses_video_list_ll);
        // The chapter rows can come in after the detail, so the test waits for both.
        until(() -> chapters.getChildCount() == 2);
        assertEquals("第一节 T1与T2,第二节 DWI", texts(chapters, R.id.video_item_title_tv));

        video.findViewById(R.id.paly_ib).performClick();
        assertTrue(video.videoKey.startsWith("?sign="));
        // The key begins with "?sign=", so it is appended straight after the file path.
        assertEquals(AppConfig.ADDRESS + "/video/mri1.f20.mp4" + video.videoKey, uri(video));
        // The shadow never prepares the video on its own, so the listener is called by hand with a
        // null player.
        shadowOf((android.widget.VideoView) video.findViewById(R.id.buffer)).getOnPreparedListener().onPrepared(null);
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());

        // The first key is kept so that the wait can tell when a fresh key has been issued for the
        // second chapter.
        String firstKey = video.videoKey;
        chapters.getChildAt(1).performClick();
        // Both conditions are needed: the new path alone could show before the new key arrives.
        until(() -> uri(video).startsWith(AppConfig.ADDRESS + "/video/mri2.mp4?sign=") && !video.videoKey.equals(firstKey));
        assertEquals(AppConfig.ADDRESS + "/video/mri2.mp4" + video.videoKey, uri(video));
        // The clicked chapter's title is marked selected.
        assertTrue(chapters.getChildAt(1).findViewById(R.id.video_item_title_tv).isSelected());
    }

    @Test
    public void theCourseInfoTabShowsThePostPage() {
        CoursesVideoPlayActivity video = openCourse(STUDENT);
        ViewGroup strip = (ViewGroup) ((ViewGroup) video.findViewById(R.id.detail_tabStrip)).getChildAt(0);
        // Child 1 of the strip is the info tab; runFor lets the pager switch to it.
        strip.getChildAt(1).performClick();
        runFor(100);
        WebView info = (WebView) video.adapter.getItem(1).getView().findViewById(R.id.courses_info_webview);
        // The page URL is built from OTHER_ADDRESS, the post id and the signed-in user's id.
        assertEquals(AppConfig.OTHER_ADDRESS + "/post/index?postid=" + video.postId + "&userid="
                + com.telratra.salon.common.manager.AccountManager.getUserId(), shadowOf(info).getLastLoadedUrl());
    }

    @Test
    public void aReaderRecommendsAndCollectsACourse() throws Exception {
        CoursesVideoPlayActivity video = openCourse(STUDENT);
        TextView like = (TextView) video.findViewById(R.id.detail_forum_like_count_tv);
        // The same view toggles: the first click recommends and the second takes the
        // recommendation back.
        like.performClick();
        until(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The server's post detail is checked as well as the toast.
        assertTrue(call("GET", "/api/Post/Detail?Id=" + video.postId, null).contains("\"IsAgree\":true"));
        like.performClick();
        until(() -> "取消推荐成功!".equals(ShadowToast.getTextOfLatestToast()));

        // menu opens the header popup and clicks its collection item; a second call undoes the
        // collect.
        menu(video, R.id.menu_collection_tv);
        until(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("GET", "/api/Post/Favorites?PageIndex=1&PageSize=20", null).contains("MRI入门"));
        menu(video, R.id.menu_collection_tv);
        until(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
