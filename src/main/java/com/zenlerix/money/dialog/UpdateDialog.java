package com.zenlerix.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.lionmobi.update.UpdateInfo;
import com.zenlerix.money.R;
import com.zenlerix.money.data.FileUtil;

/**
 * Offers the new version before start-up goes on: "Update" opens the app's store page, "Later"
 * only closes. Either way the splash is then told to load its data (message 4).
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(final Activity activity, final UpdateInfo updateInfo) {
        super(activity);
        setContentView(R.layout.dialog_update);
        // Every close ends in this listener, whether by a button, a back press or an outside
        // touch, so message 4 is sent once per closing.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateInfo.handler.sendEmptyMessage(4);
            }
        });
        findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme targets the store app's page for this package. dismiss
                // follows, so start-up goes on behind the store.
                FileUtil.openUri(Uri.parse("market://details?id=" + activity.getPackageName()), activity);
                dismiss();
            }
        });
        findViewById(R.id.button_update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
