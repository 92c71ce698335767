/*
 * Shows a non-cancelable notice with one button. The button dismisses the dialog, then calls the
 * public agreeListener if one is set.
 */
package com.zenlerix.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenlerix.money.R;

/**
 * Tells that the server can't be reached; its only button hands on to {@link #agreeListener}.
 */
public class NoConnectionDialog extends Dialog {

    public interface AgreeListener {
        void onAgree();
    }

    public AgreeListener agreeListener;

    public NoConnectionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_no_connection);
        // The back key and outside touches don't close it, so the button is the user's way out.
        setCancelable(false);
        findViewById(R.id.button_no_connection_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Read at click time, so the listener may be assigned after construction. With
                // none set, a click only closes the dialog.
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
            }
        });
    }
}
