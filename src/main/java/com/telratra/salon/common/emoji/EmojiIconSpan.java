package com.telratra.salon.common.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * Draws a drawable resource in place of an emoji, sized from rawSize and centred against textSize.
 */
public class EmojiIconSpan extends DynamicDrawableSpan {
	private final Context context;

	private final int mResourseId;
	private final int mSize;
	private final int mTextSize;

	private Drawable mDrawable;
	private int mWidth;
	private int mHeight;
	private int mTop;
	private WeakReference<Drawable> mDrawableRef;

	/**
	 * Width and height equal rawSize until getDrawable first loads the resource.
	 */
	public EmojiIconSpan(Context context, int resourseId, int rawSize, int verticalAlignment, int textSize) {
		super(verticalAlignment);
		mResourseId = resourseId;
		this.context = context;
		this.mTextSize = textSize;
		this.mSize = rawSize;
		this.mHeight = rawSize;
		this.mWidth = rawSize;
	}

	@Override
	public Drawable getDrawable() {
		if (mDrawable == null) {
			mDrawable = context.getResources().getDrawable(mResourseId);
			mHeight = mSize;
			// Keeps the aspect ratio. For example, size 40 with an intrinsic 64x48 gives 40*64/48
			// = 53 (integer division). An intrinsic height of 0 throws.
			mWidth = (mHeight * mDrawable.getIntrinsicWidth()) / mDrawable.getIntrinsicHeight();
			// Centres on the text size. For example, text 48 and size 40 gives mTop 4. mTop is
			// negative when size exceeds textSize.
			mTop = (mTextSize - mHeight)/2;
			mDrawable.setBounds(0, mTop, mWidth, mHeight + mTop);
		}
		return mDrawable;
	}

    /**
     *
     * @param canvas Canvas to draw into
     * @param text all text
     * @param start emoji start position
     * @param end emoji end position
     * @param x the edge of the replacement closest to the leading margin
     * @param y the baseline
     * @param bottom under the baseline
     */
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		Drawable b = getCacheDrawble();
		canvas.save();

		int transY = 0;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			// Bounds already start at mTop, so subtracting it places the drawable's midpoint at
			// the middle of top..bottom.
			transY = (bottom-top)/2 + top - (b.getBounds().bottom- b.getBounds().top) / 2 - mTop;
		} else {
			// Aligns the bounds' bottom with the line bottom.
			transY = bottom - b.getBounds().bottom;
		}

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	private Drawable getCacheDrawble() {
		// Returns the same instance that getDrawable caches in mDrawable.
		if (mDrawableRef == null || mDrawableRef.get() == null) {
			mDrawableRef = new WeakReference<>(getDrawable());
		}
		return mDrawableRef.get();
	}
}
