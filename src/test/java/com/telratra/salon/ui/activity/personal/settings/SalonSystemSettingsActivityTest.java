/*
 * Covers the settings screen. Clearing the cache removes cached files, all non-favourite posts and
 * all contacts, and keeps the favourite. upgrade forces the installed app's signature and the
 * signature of the archive at the download path, confirms the update dialog and runs the download
 * service from the captured intent. notificationText reads the text of the service's notification
 * 0. Two tests then compare a download with a matching signature and one with a different
 * signature. Further tests check that a version answer arriving after the screen is destroyed
 * opens no dialog, and that the About screen and feedback submission work.
 */
package com.telratra.salon.ui.activity.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.service.DownVersionService;
import com.telratra.salon.ui.activity.forum.SubmitFeedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Settings: clear the cache, check for updates and download, about, feedback. */
public class SalonSystemSettingsActivityTest extends AppTest {

    /**
     * Every title starts with "post ", so getPostList("post ") matches both saved posts.
     */
    private static Post post(long id, boolean favourite) {
        Post post = new Post();
        post.setId(id);
        post.setTitle("post " + id);
        post.setIsCollected(favourite);
        return post;
    }

    @Test
    public void clearTheCache() throws Exception {
        login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes divided by 1024 gives 4.00 KB, which is the text expected on the cache
            // row.
            out.write(new byte[4096]);
        }
        // One favourite post and one plain post are saved, so that clearing must tell them apart.
        DbManager.getInstance().savePosts(Arrays.asList(post(1, true), post(2, false)));
        DbManager.getInstance().saveContact(Collections.singletonList(new Contact(7L, "赵六", "", (short) 2, "")));

        SalonSystemSettingsActivity settings = start(SalonSystemSettingsActivity.class, new Intent());
        assertEquals("当前缓存4.00KB", text(settings, R.id.cache_size_tv));
        click(settings, R.id.clear_cache_rl);

        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // the favourite stays, the other post goes
        List<Post> left = DbManager.getInstance().getPostList("post ");
        assertEquals(1, left.size());
        assertEquals(1L, (long) left.get(0).getId());
        assertNull(DbManager.getInstance().getPost(2L));
        // Contacts are cleared entirely, with nothing kept.
        assertTrue(DbManager.getInstance().getContacts().isEmpty());
    }

    /** Checks the version, confirms the dialog and runs the download service it starts. */
    private static DownVersionService upgrade(Signature archiveSignature) {
        login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed app's signature is fixed so that each test can give the archive a matching
        // or a different signature.
        installed.signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{archiveSignature};
        // The archive info is registered at the path the download service writes for version
        // 2.0.0. When the service looks up that file, it gets this signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                Utils.getDownloadApkDirectory(app) + "Salon_V2.0.0.apk", archive);

        SalonSystemSettingsActivity settings = start(SalonSystemSettingsActivity.class, new Intent());
        click(settings, R.id.system_version_rl);
        // The dialog opens only after the version answer arrives, so the code waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // Robolectric does not run started services on its own, so the intent is captured and the
        // service is built from it below.
        Intent intent = shadowOf(settings).getNextStartedService();
        assertEquals("2.0.0", intent.getStringExtra("version"));
        // startCommand(0, 1) passes flags 0 and start id 1, which runs the download with the
        // captured intent.
        return Robolectric.buildService(DownVersionService.class, intent).create().startCommand(0, 1).get();
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        // This returns null when notification 0 does not exist, so a wait on it keeps polling
        // until the service posts one.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void checkForUpdatesAndDownloadTheNewVersion() {
        // This signature equals the installed one, so the archive is accepted.
        upgrade(new Signature("0a0b0c"));
        waitFor(() -> "下载完成,点击安装".equals(notificationText()));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().getPath().endsWith("Salon_V2.0.0.apk"));
        // After a successful download, the account is expected to be logged out.
        assertFalse(AccountManager.getInstance().isLogin);
    }

    @Test
    public void anUpdateNotSignedLikeTheInstalledAppIsRefused() {
        // This signature differs from the installed one, so the download must end with the failure
        // text.
        upgrade(new Signature("0d0e0f"));
        waitFor(() -> "下载失败，请检查网络设置".equals(notificationText()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No installer is started after the refusal, and the user stays logged in.
        assertTrue(AccountManager.getInstance().isLogin);
    }

    @Test
    public void aVersionAnswerAfterLeavingOpensNoDialog() throws Exception {
        login("13800000001");
        ActivityController<SalonSystemSettingsActivity> settings =
                Robolectric.buildActivity(SalonSystemSettingsActivity.class, new Intent()).setup();
        click(settings.get(), R.id.system_version_rl);
        settings.pause().stop().destroy();
        // finishRequests comes after destroy, so the version answer reaches a screen that is
        // already gone.
        finishRequests();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackIsSent() {
        login("13800000001");
        SalonSystemSettingsActivity settings = start(SalonSystemSettingsActivity.class, new Intent());
        click(settings, R.id.system_about_rl);
        AboutSystemActivity about = next(settings, AboutSystemActivity.class);
        // The About screen must show the version as "V1.0".
        assertEquals("版本号 V1.0", text(about, R.id.version_tv));

        // nothing in the program opens the feedback screen: it is started directly
        SubmitFeedback feedback = start(SubmitFeedback.class, new Intent());
        ((EditText) feedback.findViewById(R.id.submit_et)).setText("希望增加夜间模式");
        click(feedback, R.id.submit_btn);
        // The screen finishing is awaited before the success toast is checked.
        waitFor(feedback::isFinishing);
        assertEquals("反馈意见成功!", ShadowToast.getTextOfLatestToast());
    }
}
