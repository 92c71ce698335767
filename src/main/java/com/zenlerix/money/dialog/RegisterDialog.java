/*
 * Registration dialog: a tap on the register button sends the typed country code and phone number
 * from a worker thread. When the server accepts them, the user is reloaded and handed to the
 * listener on the UI thread. On any failure the dialog stays open and shows the server-error
 * toast.
 */
package com.zenlerix.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.UtilHttp;

/**
 * Offered to a new user: registers the country code and phone number through
 * {@link TaskHelper#postRegister} and hands the reloaded user to the listener.
 */
public class RegisterDialog extends Dialog {

    public interface RegisterListener {
        void onRegistered(BeanUser newUser);
    }

    public RegisterDialog(final Activity activity, BeanUser user, final RegisterListener listener) {
        super(activity);
        setContentView(R.layout.dialog_register);
        final EditText countryCode = (EditText) findViewById(R.id.edit_register_country_code);
        final EditText phoneNumber = (EditText) findViewById(R.id.edit_register_phone);
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read on the UI thread before the worker starts, because views
                // must not be touched from another thread.
                final String code = countryCode.getText().toString();
                final String phone = phoneNumber.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BeanUser newUser = null;
                        if (TaskHelper.postRegister(code, phone) == UtilHttp.CODE_RESPONSE_SUCCESS) {
                            // Marks the cached user as stale, so the next getCachedData call
                            // fetches it from the server again, now registered, instead of
                            // returning the copy held in memory.
                            PrefFlags.flags.put("PREF_DATA_USER", true);
                            newUser = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                        }
                        // A final copy is needed because the inner Runnable can only capture
                        // effectively final locals.
                        final BeanUser registered = newUser;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Null covers two cases: the server rejected the registration, or
                                // it succeeded but getCachedData returned no user.
                                if (registered == null) {
                                    ToastUtil.showToastForced(activity.getString(R.string.notice_server_error));
                                    return;
                                }
                                // The dialog closes only on success, and before the listener
                                // receives the new user.
                                dismiss();
                                listener.onRegistered(registered);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
