/*
 * Connects the emoji picker to the activity's comment field. Backspace is sent to the field as a
 * soft-keyboard delete key event, and a chosen emoji replaces the current selection or is appended
 * when there is no cursor.
 */
package com.telratra.salon.ui.activity.home;

import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiIcon;

class EmojiInputListener implements EmojiFragment.OnEmojiconClickedListener {

    final CourseOfStudyActivity.MyHandler handler;
    final CourseOfStudyActivity activity;

    EmojiInputListener(CourseOfStudyActivity.MyHandler handler, CourseOfStudyActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public synchronized void onEmojiconBackspaceClicked() {
        // An empty field gets no delete event. Otherwise, dispatching KEYCODE_DEL lets the
        // EditText delete one character as the keyboard would.
        if (!activity.comment_et.getText().toString().isEmpty()) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
            activity.comment_et.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onEmojiconClicked(@NonNull EmojiIcon emojiIcon) {
        int start = activity.comment_et.getSelectionStart();
        int end = activity.comment_et.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji goes at the end.
        if (start < 0) {
            activity.comment_et.append(emojiIcon.getEmoji());
        } else {
            // min and max handle selections made backwards. A collapsed cursor, where start equals
            // end, simply inserts the emoji.
            activity.comment_et.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojiIcon.getEmoji(),
                    0, emojiIcon.getEmoji().length());
        }
    }
}
