package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.telratra.salon.R;

/**
 * Builds the progress dialog and the bottom sheet dialogs.
 */
public class LoadDialog {

    /** A spinner in a dialog; not shown yet. Touching outside does not close it. */
    public Dialog LoadProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The layout in a full-width dialog at the bottom of the screen; not shown yet. */
    public Dialog createBottomDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
