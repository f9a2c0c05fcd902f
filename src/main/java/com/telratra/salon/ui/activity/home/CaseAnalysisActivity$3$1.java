/*
 * Runs a short delay after a reply is chosen in the reply dialog, giving the comment box focus,
 * the reply hint and the soft keyboard.
 */
package com.telratra.salon.ui.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

class CaseAnalysisActivity$3$1 implements Runnable {
    final CaseAnalysisActivity$3 outer;
    final String replyHintContent;

    CaseAnalysisActivity$3$1(CaseAnalysisActivity$3 outerCallback, String replyHintContent) {
        this.outer = outerCallback;
        this.replyHintContent = replyHintContent;
    }

    @Override
    public void run() {
        outer.activity.comment_et.requestFocus();

        // An empty or null hint leaves the previous hint in place.
        if(!TextUtils.isEmpty(replyHintContent))
            outer.activity.comment_et.setHint(replyHintContent);
        // showSoftInput only shows the keyboard, so a keyboard that is already showing stays
        // open.
        InputMethodManager imm = (InputMethodManager) outer.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 显示软键盘
        imm.showSoftInput(outer.activity.comment_et, 0);
        // The click is simulated after focus is given, so a click listener set on the box also
        // runs.
        outer.activity.comment_et.performClick();
    }
}
