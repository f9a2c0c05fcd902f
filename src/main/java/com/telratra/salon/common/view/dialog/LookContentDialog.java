/*
 * A read-only popup that shows a title and a block of text. The text is placed in a non-focusable
 * EditText, and a touch outside the dialog closes it.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.salon.R;

public class LookContentDialog extends Dialog {

    private EditText contentEt;
    private TextView titleTv;
    private Context mContext;

    public LookContentDialog(Context context, String title, String content) {
        super(context, R.style.progress_dialog);
        this.mContext = context;
        setCustomDialog(title, content);
    }

    @SuppressWarnings("deprecation")
    private void setCustomDialog(String title, String content) {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_look_content, null);
        titleTv = (TextView) mView.findViewById(R.id.title_tv);
        contentEt = (EditText) mView.findViewById(R.id.content_et);

        // Appending "" turns a null argument into the text "null" rather than passing null to
        // setText.
        titleTv.setText(title + "");
        contentEt.setText(content + "");
        // Not focusable, so the keyboard never opens and the content cannot be edited.
        contentEt.setFocusable(false);
        contentEt.setHighlightColor(mContext.getResources().getColor(R.color.recommnet_name_color));
        // Touching outside the dialog cancels it, so the caller does not need a close button.
        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

}
