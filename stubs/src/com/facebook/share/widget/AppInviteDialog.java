// Stand-in for the Facebook SDK's app invite dialog (no Facebook here): shows the invite in a plain
// dialog and sends no invite.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    private AppInviteDialog() {
    }

    public static boolean canShow() {
        // This is fixed true; the real one checks support.
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("App Invite")
                .setMessage(content.b + "\n" + content.a)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
