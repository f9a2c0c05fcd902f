/*
 * Emoji-panel listener that edits mLastEditET, and acts only while that field is set and holds
 * focus. Clicking an emoji inserts its text at the caret or replaces the selected range. The
 * backspace button sends a delete key event to the currently focused view.
 */
package com.telratra.salon.ui.activity.post;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.KeyEvent;

import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiIcon;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$1 implements EmojiFragment.OnEmojiconClickedListener {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$1(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public synchronized void onEmojiconBackspaceClicked
	(
    )
	{
		// Empty text is skipped, so no key event is sent when there is nothing to delete.
		if (act.mLastEditET != null && act.mLastEditET.hasFocus()
				&& !act.mLastEditET.getText().toString().isEmpty()) {
			// 模拟软键盘的删除键
			KeyEvent keyevent = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 2);
			act.getCurrentFocus().dispatchKeyEvent(keyevent);
		}
	}

	@Override
	public void onEmojiconClicked(@NonNull EmojiIcon emojiicon)
	{
		if (act.mLastEditET != null && act.mLastEditET.hasFocus()) {
			int selectionStart = act.mLastEditET.getSelectionStart();
			int selectionEnd = act.mLastEditET.getSelectionEnd();
			// A negative selection start means the field has no selection, so the emoji is
			// appended at the end.
			if (selectionStart < 0)
			{
				act.mLastEditET.append(emojiicon.getEmoji());
			} else
			{
				Editable editable = act.mLastEditET.getText();
				// min and max put the bounds in order so a backward selection also works. For
				// example, start 7 and end 3 replaces chars 3 to 7 with the whole emoji string.
				editable.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
						emojiicon.getEmoji(), 0, emojiicon.getEmoji().length());
			}
		}
	}
}
