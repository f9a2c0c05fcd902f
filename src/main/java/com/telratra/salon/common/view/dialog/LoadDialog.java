package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * Builds the progress dialog and the bottom sheet dialogs.
 */
public class LoadDialog {

    /**
     * A spinner in a dialog, with an empty text (id upload_tv) that callers may fill; not shown
     * yet. Touching outside does not close it.
     */
    public Dialog LoadProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setId(R.id.upload_tv);
        layout.addView(text);
        dialog.setContentView(layout);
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
