/*
 * Entry screen that shows the launch layout, creates an analytics tracker and sets the analytics
 * logger to verbose. It then moves on to MainActivity if the setup wizard is finished, and to
 * RegisterActivity if it is not.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.lib.Navigation;

public class Launcher extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title feature must be removed before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launch);
		GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		if(UserInfo.isWizardFinished())
			Navigation.gotoActivity(this, MainActivity.class, true);
		else 
			Navigation.gotoActivity(this, RegisterActivity.class, true);
	}

}
