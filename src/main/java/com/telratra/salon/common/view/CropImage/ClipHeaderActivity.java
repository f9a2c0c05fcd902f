/*
 * Decodes the intent's image at a reduced size, shows it in a TouchImageView under a fixed frame
 * view, and on confirm turns the frame's rectangle back into bitmap pixels. It draws that region,
 * scaled, onto a white square and writes it as a JPEG in the cache directory. mBitmap is set once
 * in onCreate and read by onClick and clip(). When the decode fails, mBitmap stays null and
 * confirming only cancels.
 */
package com.telratra.salon.common.view.CropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.view.TouchImageView;
import com.telratra.salon.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Square crop of the image in the intent data (a file path, file: or content: Uri). The user
 * moves and pinches the image under a square frame; confirming returns RESULT_OK with the data
 * Uri of a JPEG file of side_length x side_length pixels (extra, default 200) holding what the
 * frame covered.
 */
public class ClipHeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Images are decoded at most about this many pixels on their longer side.
     */
    private static final int MAX_DECODE_SIZE = 1280;

    private TouchImageView clip_image_iv;
    private View clip_frame_view;
    private Bitmap mBitmap;
    /**
     * Side of the output square in pixels, read once from the intent in onCreate.
     */
    private int mSideLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_header);
        mSideLength = getIntent().getIntExtra("side_length", 200);
        clip_image_iv = (TouchImageView) findViewById(R.id.clip_image_iv);
        clip_frame_view = findViewById(R.id.clip_frame_view);
        findViewById(R.id.clip_cancel_btn).setOnClickListener(this);
        findViewById(R.id.clip_ok_btn).setOnClickListener(this);
        // A failed decode gives null here, and the view then shows no image.
        mBitmap = decodeBitmap(getIntent().getData());
        clip_image_iv.setImageBitmap(mBitmap);
    }

    /**
     * Decodes in two passes with one Options object: a bounds-only pass fills outWidth and
     * outHeight, then a real pass decodes with the power-of-two sample size chosen in between.
     */
    private Bitmap decodeBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // Doubles the sample until the longer side fits. Example: 4000x3000 gives 4000 > 1280,
            // then 2000 > 1280, then 1000 ≤ 1280, so inSampleSize is 4 and the bitmap comes out
            // about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            // The second pass must clear the bounds-only flag to get pixels back, and it keeps the
            // sample size set above.
            options.inJustDecodeBounds = false;
            return decode(uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A Uri with no scheme is a bare file path, which is read straight from disk. File: and
        // content: Uris go through the content resolver.
        if (uri.getScheme() == null) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // Each pass opens its own stream, because the bounds pass has already consumed the first
        // one.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.clip_ok_btn:
                if (mBitmap == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                }
                try {
                    // The timestamp in the name gives each confirm its own file in the cache
                    // directory.
                    File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any write failure reports a cancel instead of a partial file's Uri.
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    /**
     * The part of the bitmap under the frame, mapped back through the image matrix and scaled to
     * the side length.
     */
    private Bitmap clip() {
        // The frame's bounds in its parent's coordinates, used as coordinates in the image view.
        RectF rect = new RectF(clip_frame_view.getLeft(), clip_frame_view.getTop(),
                clip_frame_view.getRight(), clip_frame_view.getBottom());
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view coordinates, so its inverse maps the frame
        // back onto the bitmap. Example: with scale 2 and a translation of (100, 0), a frame at
        // (300,200)-(700,600) becomes (100,100)-(300,300).
        clip_image_iv.getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        Rect src = new Rect();
        rect.round(src);
        Bitmap result = Bitmap.createBitmap(mSideLength, mSideLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fills white first, so any pixel the bitmap does not cover is white in the JPEG, which
        // has no alpha.
        canvas.drawColor(0xFFFFFFFF);
        // The src region is stretched onto the whole side-by-side square. The filter flag smooths
        // the scaling.
        canvas.drawBitmap(mBitmap, src, new Rect(0, 0, mSideLength, mSideLength), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
