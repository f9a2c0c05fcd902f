package com.telratra.salon.ui.activity.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.view.CropImage.ClipHeaderActivity;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/** Logs in through the app's own requests, opens the main screen's Me tab and its rows. */
abstract class MeTest extends AppTest {

    /** The main screen with the Me tab shown. */
    static MainActivity meTab() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_tab_me_tv);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The device's gallery holds one picture, a PNG file. */
    static void galleryHolds() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String path = file.getAbsolutePath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{path});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** In the gallery the screen opened, taps the first picture, then confirms the square crop. */
    static void pickAndCrop(Activity from) {
        GalleryActivity gallery = next(from, GalleryActivity.class);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gallery_recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        runFor(100);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_item_image).performClick();
        back(from, gallery);
        ClipHeaderActivity clip = next(from, ClipHeaderActivity.class);
        click(clip, R.id.clip_ok_btn);
        back(from, clip);
    }

    /** Opens a row of the Me tab. */
    static <T extends Activity> T fromMe(int row, Class<T> type) {
        MainActivity main = meTab();
        click(main, row);
        return next(main, type);
    }

    /** Waits for a row showing the text, lays the rows out and taps that row. */
    static void tapRowShowing(RecyclerView list, String text) {
        rowShowing(list, text).performClick();
    }

    /** Waits until the list, laid out, has a row showing the text, and returns that row. */
    static View rowShowing(RecyclerView list, String text) {
        View[] row = new View[1];
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The screen the given one started last, without starting it. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started");
        return intent;
    }
}
