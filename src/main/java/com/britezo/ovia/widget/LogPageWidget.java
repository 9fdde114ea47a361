/*
 * Home-screen widget provider that opens the log page when tapped and refreshes widget views when
 * the system asks. onUpdate hands each widget id to a LogPageWidgetUpdater from createUpdater,
 * which subclasses can override. onReceive handles the custom "actionWidgetClick" broadcast: a
 * signed-in user goes to the log page and anyone else goes to the login screen. onDeleted drops
 * each removed widget's saved settings from preferences.
 */
package com.britezo.ovia.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;

import com.britezo.fonts.Font;
import app.main.BaseApplication;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.logpage.LogPageFragment;
import com.britezo.ovia.ui.view.TextView;

import analytics.Analytics;

import java.util.Calendar;

public class LogPageWidget extends AppWidgetProvider {

		
	/**
	 * Renders an icon glyph into a bitmap by laying out an off-screen TextView at 42dp square,
	 * drawing the code in the icon font at 32sp, centered, and returning its drawing cache. The
	 * layout call gives the view the size that the cache is drawn at.
	 */
	protected static Bitmap createIconBitmap(Context context,String iconCode, int color)
	{
		TextView textView = new TextView(context);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42
				, context.getResources().getDisplayMetrics());
		
		textView.layout(0, 0, size, size);
		textView.setText(iconCode);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		textView.setFont(Font.ICONS);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		textView.setDrawingCacheEnabled(true);
		
		return textView.getDrawingCache();

	}
	
	protected LogPageWidgetUpdater createUpdater()
	{
		return new LogPageWidgetUpdater();
	}
	
	protected void launchLogPage(Context context, Intent intent)
	{
		// Analytics is logged only when the intent carries extras, and the section constant sent
		// with it may still be null.
		if(intent.getExtras() != null) {
			Analytics.logEventWithAttribute("DeviceHomeDLPShortcutTapped", "section"
					, intent.getStringExtra("sectionIdConstant"));
		}
		// The default of -1 is used when the click carried no section id, and it is passed into
		// the fragment arguments unchanged.
		int sectionId = intent.getIntExtra("sectionId", -1);
		
		Bundle bundle = LogPageFragment.Companion.createArgs(Calendar.getInstance(), sectionId);
		
		Intent launchIntent = BaseFragmentHolderActivity.createIntent(context, BaseApplication.getInstance().getLogPageFragmentName(), bundle);

        // NEW_TASK is required because the context here is not an activity. CLEAR_TASK replaces
        // whatever stack the task already had.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK );

		context.startActivity(launchIntent);
		
	}
	
	@Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	for(int appWidgetId: appWidgetIds)
    	{
    		BaseApplication.getInstance().getPreferences().removeWidgetSettings(appWidgetId);
    	}
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// super.onReceive already routes the standard widget broadcasts to onUpdate and onDeleted,
		// so only the custom click action is handled here.
		if(intent.getAction() != null && intent.getAction().equals("actionWidgetClick"))
		{
			if(BaseApplication.getInstance().getPreferences().isSignedIn())	{
				launchLogPage(context, intent);										
			}
			else {
				Intent launchUrl = BaseApplication.getInstance().createLoginIntent(context);
				launchUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(launchUrl);
			}

		}

	}
		
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		LogPageWidgetUpdater updater = createUpdater();
		
		final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            updater.updateWidget(context, appWidgetManager, appWidgetId);

        }
	}



}
