/*
 * Connects the emoji panel to text input. Emoji taps are written into comment_et, while the
 * panel's backspace deletes from whichever EditText has focus.
 */
package com.telratra.salon.ui.activity.home;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiIcon;

class CaseAnalysisActivity$MyHandler$1 implements EmojiFragment.OnEmojiconClickedListener {
    final CaseAnalysisActivity.MyHandler handler;
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$MyHandler$1(CaseAnalysisActivity.MyHandler handler, CaseAnalysisActivity caseAnalysisActivity) {
        this.handler = handler;
        this.activity = caseAnalysisActivity;
    }

    @Override
    public synchronized void onEmojiconBackspaceClicked() {
        // Nothing is dispatched when focus is not on an EditText or its text is empty.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText && !((EditText) activity.getCurrentFocus()).getText().toString().isEmpty()) {
            // 向当前输入框发送删除键事件
            KeyEvent event = new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 2);
            activity.getCurrentFocus().dispatchKeyEvent(event);
        }
    }

    @Override
    public void onEmojiconClicked(@NonNull EmojiIcon emojiIcon) {
        String content = activity.comment_et.getText().toString();
        int startIndex = activity.comment_et.getSelectionStart();
        int endIndex = activity.comment_et.getSelectionEnd();
        // A negative selection start means the box has no cursor, so the emoji is appended at the
        // end.
        if (startIndex < 0) {
            activity.comment_et.append(emojiIcon.getEmoji());
            return;
        }
        // min and max allow a backwards selection. With text abcd, start 3 and end 1, the emoji
        // replaces bc; with no selection, it is inserted at the cursor.
        activity.comment_et.getText().replace(Math.min(startIndex, endIndex), Math.max(startIndex, endIndex), emojiIcon.getEmoji(), 0, emojiIcon.getEmoji().length());
    }
}
