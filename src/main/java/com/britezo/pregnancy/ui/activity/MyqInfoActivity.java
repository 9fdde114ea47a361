package com.britezo.pregnancy.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.R;

/**
 * Written for the build from its callers (the info item of the older MyQ screens' menu): tells
 * what MyQ is, under its title; Up goes back to the MyQ screen that opened it.
 */
public class MyqInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myq_info);
        setTitle(R.string.my_q_about_title);
        ((TextView) findViewById(R.id.description)).setText(R.string.my_q_about_desc);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new BaseActivityDelegateImpl(this);
    }

    @Override
    public String getScreenName() {
        return "MyqInfo";
    }
}
