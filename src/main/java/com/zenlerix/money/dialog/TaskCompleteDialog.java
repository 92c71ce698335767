package com.zenlerix.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenlerix.money.R;

/**
 * Shows what a finished task earned; the caller fills the earned_cash view before show().
 */
public class TaskCompleteDialog extends Dialog {

    /**
     * Nothing here writes earned_cash. The OK button only closes the dialog and tells the caller
     * nothing.
     */
    public TaskCompleteDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_task_complete);
        findViewById(R.id.button_task_complete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
