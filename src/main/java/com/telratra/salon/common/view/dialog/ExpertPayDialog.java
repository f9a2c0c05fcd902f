/*
 * A fixed-content payment prompt dialog whose layout is inflated in the constructor. Callers
 * attach click handlers to its two buttons afterwards.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telratra.salon.R;

public class ExpertPayDialog extends Dialog{

    private Button  negativeButton, positiveButton;
    /**
     * Kept for inflating the layout in cancelPayDialog, which runs before the constructor returns.
     */
    private Context context;
    public ExpertPayDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context=context;
        cancelPayDialog();
    }
    private void cancelPayDialog() {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.dialog_expert_pay, null);
        positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        negativeButton = (Button) mView.findViewById(R.id.negativeButton);
        super.setContentView(mView);
    }


    /**
     * The null check skips wiring when the layout has no positiveButton view.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        if(positiveButton!=null){
            positiveButton.setOnClickListener(listener);
        }
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        if(positiveButton!=null){
            negativeButton.setOnClickListener(listener);
        }
    }
}
