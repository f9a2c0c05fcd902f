/*
 * Shows text with emoji drawn as images: whenever text is set, non-empty text is copied into a
 * SpannableStringBuilder and passed to EmojiIconHandler.addEmojis, which adds emoji spans over the
 * whole string before TextView stores it. init reads the size, alignment, range and system-default
 * settings from the EmojiIcon styleable attributes, falling back to the text size, and then sets
 * the current text again so the spans use those values. setEmojiIconSize also sets the text again,
 * but setUseSystemDefault only stores its flag, so it takes effect on the next setText.
 */
package com.telratra.salon.common.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

/**
 * 可以显示Emoji的TextView
 */
public class EmojiIconTextview extends TextView
{
	private int mEmojiIconSize;      //emoji图标大小
	private int mEmojiIconAlignment; //emoji图标位置
	private int mTextStart = 0; //字符串开始要转换为emoji位置
	private int mTextLength = -1; //字符串要转换为emoji的长度
	private boolean mUseSystemDefault = false;

	private int mEmojiIconTextSize;  //字符大小

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		SpannableStringBuilder builder = null;
		// Null or empty text skips span building and goes to TextView unchanged. Otherwise the
		// range passed is always 0 to text.length(), so every character is scanned.
		if (!Utils.isEmpty(text)) {
			builder = new SpannableStringBuilder(text);
			EmojiIconHandler.addEmojis(getContext(), builder, mEmojiIconSize, mEmojiIconAlignment, mEmojiIconTextSize, 0, text.length(),mUseSystemDefault);
		}
		super.setText(builder == null ? text : builder, type);
	}


	public EmojiIconTextview(Context context)
	{
		super(context);
		init(null);
	}

	public EmojiIconTextview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public EmojiIconTextview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		// getTextSize is in pixels and the cast truncates, so 42.5 becomes 42.
		mEmojiIconTextSize = (int) getTextSize();

		if (attrs == null)
		{
			mEmojiIconSize = (int) getTextSize();
		} else
		{
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiIcon);
			// If the attribute is absent, the icons take the text size, the same value the attrs
			// == null branch uses.
			mEmojiIconSize = (int) ta.getDimension(R.styleable.EmojiIcon_emojiIconSize, getTextSize());
			mEmojiIconAlignment = ta.getInteger(R.styleable.EmojiIcon_emojiIconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
			mTextStart = ta.getInteger(R.styleable.EmojiIcon_emojiIconTextStart,0);
			mTextLength = ta.getInteger(R.styleable.EmojiIcon_emojiIconTextLength,-1);

			mUseSystemDefault = ta.getBoolean(R.styleable.EmojiIcon_useSystemDefault,false);
			// A TypedArray must be recycled once it has been read.
			ta.recycle();
		}
		// The superclass constructor can set the text before these fields hold their configured
		// values. Setting the text again rebuilds the spans with the configured size and
		// alignment.
		setText(getText());
	}

	public void setEmojiIconSize(int emojiSize) {
		mEmojiIconSize = emojiSize;
		setText(getText());
	}

	public void setUseSystemDefault(boolean flag){
		mUseSystemDefault = flag;
	}
}
