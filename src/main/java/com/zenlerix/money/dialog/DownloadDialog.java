package com.zenlerix.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.lionmobi.update.UpdateInfo;
import com.zenlerix.money.R;

/**
 * Shows the progress of the update download; the splash moves {@link #progressBar} as the update
 * library reports progress.
 */
public class DownloadDialog extends Dialog {

    /**
     * Public so the splash can move the bar while the download runs.
     */
    public ProgressBar progressBar;

    public DownloadDialog(Activity activity, UpdateInfo updateInfo) {
        super(activity);
        setContentView(R.layout.dialog_download);
        // dialog_download must contain progress_download, or the next line throws
        // NullPointerException.
        progressBar = (ProgressBar) findViewById(R.id.progress_download);
        // Starts at the progress already reported, not at zero.
        progressBar.setProgress(updateInfo.progress);
    }
}
