/*
 * A single form: on Connect the trimmed Twitter name is saved to the profile, and the activity
 * answers RESULT_OK and closes. An empty or all-space name does nothing, so the screen stays open
 * and no result is set.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;

/**
 * The Twitter connection: the user gives the Twitter name, which is kept as the profile's Twitter
 * connection.
 */
public class TwitterActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);
		final EditText name = (EditText) findViewById(R.id.etName_TA);
		findViewById(R.id.btnConnect_TA).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String twitter = name.getText().toString().trim();
				if (twitter.length() > 0)
				{
					UserInfo.setProfileField(UserInfo.USER_CON_TWITTER, twitter);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

}
