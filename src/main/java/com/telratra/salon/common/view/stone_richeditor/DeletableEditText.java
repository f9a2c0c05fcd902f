/*
 * An EditText that turns text into emoji icon spans and reports back presses and one-character
 * deletes that a soft keyboard would otherwise keep from key listeners. Each text change passes
 * only its changed range to EmojiIconHandler.addEmojis, using the sizes and alignment read from
 * the EmojiIcon styleable. dispatchKeyEventPreIme hands back keys to an OnKeyBackListener while
 * the input method is active. The wrapped InputConnection turns a single backward delete into DEL
 * key events, so OnKeyListeners set on the view, such as the one PublishAdapter sets, see
 * backspace.
 */
package com.telratra.salon.common.view.stone_richeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telratra.salon.R;
import com.telratra.salon.common.emoji.EmojiIconHandler;

public class DeletableEditText extends EditText {
    private boolean mUseSystemDefault = false;
    private int mEmojiIconSize;
    private int mEmojiIconAlignment;
    private int mEmojiIconTextSize;
    private OnKeyBackListener mOnKeyBackListener;

    /**
     * Skips init, so alignment stays at the int default 0 instead of ALIGN_BASELINE and
     * system-default emoji stay off; both sizes follow the current text size.
     */
    public DeletableEditText(Context context) {
        super(context);
        mEmojiIconSize = (int) getTextSize();
        mEmojiIconTextSize = (int) getTextSize();
    }


    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray emojicons = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiIcon);
        mEmojiIconSize = (int) emojicons.getDimension(R.styleable.EmojiIcon_emojiIconSize, getTextSize());
        mEmojiIconAlignment = emojicons.getInt(R.styleable.EmojiIcon_emojiIconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
        mUseSystemDefault = emojicons.getBoolean(R.styleable.EmojiIcon_useSystemDefault, false);

        emojicons.recycle();

        mEmojiIconTextSize = (int) getTextSize();
        // Setting the inflated text again runs onTextChanged over all of it, so emoji in
        // XML-supplied text get spans; it must come after the size and alignment reads above.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the range start to start+lengthAfter is scanned: pasting 3 characters at index 10
        // scans 10 to 13.
        updateText(start, lengthAfter);
    }

    private void updateText(int start, int lengthAfter) {
        EmojiIconHandler.addEmojis(getContext(), getText(), mEmojiIconSize, mEmojiIconAlignment, mEmojiIconTextSize, start, lengthAfter, mUseSystemDefault);
    }

    public void setOnKeyBackListener(OnKeyBackListener listener) {
        mOnKeyBackListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // There is no action check, so the listener runs for both ACTION_DOWN and ACTION_UP of
            // one back press; the event still goes on to super afterwards.
            if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mOnKeyBackListener != null) {
                    mOnKeyBackListener.onKeyBackPress();
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the connection is what lets deleteSurroundingText below be intercepted.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public interface OnKeyBackListener {
        void onKeyBackPress();
    }

    /** The older screens' back listener (CourseOfStudyActivity): a back press reaches onKeyDown. */
    public interface OnKeyboardCallback extends OnKeyBackListener {
        boolean onKeyDown(int code, KeyEvent event);

        /**
         * Builds a back ACTION_DOWN event so an implementer only has to handle onKeyDown.
         */
        default void onKeyBackPress() {
            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    private class DeleteInputConnection extends InputConnectionWrapper {
        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backward delete, as many soft keyboards send for backspace, becomes
            // a DEL down/up pair; because of &&, the up event is not sent if the down event fails.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                // Larger or forward deletes pass through unchanged and produce no key events.
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }
    }
}
