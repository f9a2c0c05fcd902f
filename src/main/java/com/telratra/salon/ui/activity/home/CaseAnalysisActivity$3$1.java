package com.telratra.salon.ui.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

/**
 * Run after a 32 ms delay, so focus and hint are applied once the edit layout has been made
 * visible.
 */
class CaseAnalysisActivity$3$1 implements Runnable {
    final CaseAnalysisActivity$3 outer;
    final String replyHintContent;

    CaseAnalysisActivity$3$1(CaseAnalysisActivity$3 outerCallback, String str) {
        this.outer = outerCallback;
        this.replyHintContent = str;
    }

    @Override
    public void run() {
        outer.activity.comment_et.requestFocus();

        // An empty hint string leaves the current hint unchanged.
        if(!TextUtils.isEmpty(replyHintContent))
            outer.activity.comment_et.setHint(replyHintContent);
        // toggleSoftInput flips the keyboard state, so a keyboard that is already showing gets
        // hidden.
        InputMethodManager imm = (InputMethodManager) outer.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 切换软键盘的显示与隐藏
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        outer.activity.comment_et.performClick();
    }
}
