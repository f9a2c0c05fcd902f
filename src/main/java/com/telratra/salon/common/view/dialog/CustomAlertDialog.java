/*
 * A two-button confirm dialog with a title. The constructor inflates the layout and sets the
 * texts. Callers then attach their own click handlers to each button. Those handlers replace any
 * earlier ones, and the dialog does not dismiss itself here.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * 自定义的对话框
 *
 */
public class CustomAlertDialog extends Dialog {

    private TextView titleTV;

    private Button negativeButton, positiveButton;

    public CustomAlertDialog(Context context, String title, String positiveText, String negativeText) {
        super(context, R.style.progress_dialog);
        setCustomDialog(title, positiveText, negativeText);
    }

    @SuppressWarnings("deprecation")
    private void setCustomDialog(String title, String positiveText, String negativeText) {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_action, null);
        positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        negativeButton = (Button) mView.findViewById(R.id.negativeButton);

        // An empty string keeps the button text from the layout; any other value, null included,
        // is passed to setText.
        if(!"".equals(positiveText)){
            positiveButton.setText(positiveText);
        }

        if(!"".equals(negativeText)){
            negativeButton.setText(negativeText);
        }

        titleTV = (TextView) mView.findViewById(R.id.title_tv);
        titleTV.setText(title);
        super.setContentView(mView);
    }


    /**
     * Callable any time after construction, because the buttons are found in the constructor; the
     * listener decides whether to dismiss the dialog.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
