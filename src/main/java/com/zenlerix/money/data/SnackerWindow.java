/*
 * Shows a single snackbar-style bar, made of a message and an action label, as a system window
 * near the bottom of the screen, and removes it after a delay. One instance is created lazily from
 * the first Context passed in, and callers chain setMessage, setActionListener and show on it.
 * show adds the view and starts a thread that sleeps for the display time. The thread then posts
 * message 0 to a main-looper Handler, whose callback calls dismiss on the main thread. The showing
 * and removed flags stop show from adding the view twice and dismiss from removing it twice.
 */
package com.zenlerix.money.data;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlerix.money.R;

public class SnackerWindow implements Handler.Callback {

    private WindowManager.LayoutParams mWLayoutParams;
    private WindowManager mWindowManager;
    private View mRootView;

    private TextView textView;
    private TextView actionView;

    /**
     * Milliseconds the bar stays up. Only setMessage sets it, to 7000, so calling show without
     * setMessage first sleeps for 0 and removes the bar almost at once.
     */
    private long displayDuration;

    private boolean removed = false;
    private static Handler handler;
    private static SnackerWindow instance;
    private boolean showing;
    private Thread timer;

    private SnackerWindow() {
    }

    private SnackerWindow(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_4_snacker_in_service, null, false);

        textView = (TextView) mRootView.findViewById(R.id.text_snacker);
        actionView = (TextView) mRootView.findViewById(R.id.text_snacker_operaction);

        mWLayoutParams = new WindowManager.LayoutParams();
        mWLayoutParams.gravity = Gravity.TOP;
        mWLayoutParams.x = 0;
        // With gravity TOP, y is the offset from the top edge: the screen height minus 80 dp
        // rounded to pixels. Example: a height of 1920 px at density 2.0 gives 80*2+0.5 = 160.5,
        // cast to 160, so y = 1760.
        mWLayoutParams.y = mWindowManager.getDefaultDisplay().getHeight()
                - (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
        mWLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWLayoutParams.format = PixelFormat.TRANSLUCENT;
        // A system-level window type lets the bar sit above other apps' windows, and
        // FLAG_NOT_FOCUSABLE leaves key input with the window below.
        mWLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        // The callback runs on the main looper, so a dismiss triggered by the timer thread runs on
        // the main thread.
        handler = new Handler(context.getMainLooper(), this);
    }

    /**
     * Creation is double-checked. The Context from the first call supplies the WindowManager,
     * inflater and main looper that are kept, and later contexts are ignored.
     */
    public static SnackerWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (SnackerWindow.class) {
                if (instance == null) {
                    instance = new SnackerWindow(context);
                }
            }
        }
        return instance;
    }

    public final SnackerWindow setMessage(CharSequence message, CharSequence operation) {
        if (mRootView != null) {
            textView.setText(message);
            actionView.setText(operation);
            displayDuration = 7000l;
        }
        // Returns the shared instance so the calls can be chained.
        return instance;
    }

    public final SnackerWindow setActionListener(View.OnClickListener listeners) {

        if (actionView != null) {
            actionView.setOnClickListener(listeners);
        }

        return instance;
    }

    public final SnackerWindow show() {
        if (mRootView != null && mWLayoutParams != null) {
            // A second show while the bar is up does nothing and does not restart the timer.
            if (!showing) {
                removed = false;
                showing = true;
                mWindowManager.addView(mRootView, mWLayoutParams);
                timer = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(displayDuration);
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                timer.start();
            }
        }
        return instance;
    }

    public final void dismiss() {
        // The removed flag makes dismiss idempotent. A bar closed by hand stops its timer, so the
        // timer cannot close a bar shown after it.
        if (timer != null) {
            timer.interrupt();
            handler.removeMessages(0);
        }
        if (mRootView != null && !removed) {
            mWindowManager.removeView(mRootView);
            removed = true;
            showing = false;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                dismiss();
                break;
        }

        return false;
    }
}
