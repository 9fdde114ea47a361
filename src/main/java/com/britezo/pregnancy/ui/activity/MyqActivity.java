/*
 * Hosts the base Myq screen with this app's config, a starter that passes whether a dot was
 * visible, an info menu item, and up navigation to the more section of the main activity.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.britezo.ovia.application.MyqConfig;
import com.britezo.ovia.ui.activity.BaseMyqActivity;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.dordevan.pregnancy.ui.activity.MainActivity;

public class MyqActivity extends BaseMyqActivity {

    @Override
    public MyqConfig getMyqConfig() {
        return PregnancyApplication.Companion.getApplication().getMyqConfig();
    }

    public static void startMyqActivity(Context context, boolean wasDotVisible) {
        Intent intent = new Intent(context, MyqActivity.class);
        intent.putExtra("was_dot_visible", wasDotVisible);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myq_total_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The info item opens MyqInfoActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // instance in the task is brought forward and the activities above it are closed; other
        // items go to the base class.
        if (id == R.id.info) {
            Intent intent = new Intent(this, MyqInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return MainActivity.Companion.createIntent(this, "MoreFragment", null);
    }
}
