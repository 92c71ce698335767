package com.zenlerix.money.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.money.R;

/**
 * Base of the money screens. Each screen is the click listener of its views; the shared header
 * (layout/header) is wired after setContentView: its back view finishes the screen, its reload bar
 * reaches onClick and its title view is handed to setHeaderLeft.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.header_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        View reloadBar = findViewById(R.id.floating_action_bar_header);
        if (reloadBar != null) {
            reloadBar.setOnClickListener(this);
        }
        TextView title = (TextView) findViewById(R.id.header_left);
        if (title != null) {
            setHeaderLeft(title);
        }
    }

    /** Fills the header's title view. */
    protected abstract void setHeaderLeft(TextView textView);

    @Override
    public void onClick(View v) {
        // Screens that handle the back view themselves call this first and then finish too.
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }
}
