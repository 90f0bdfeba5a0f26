/*
 * Registers the device with Google Cloud Messaging for a project number and reports the outcome to
 * a GcmRegistrationListener. connect checks Play Services on the calling thread first, then runs
 * the registration call on an AsyncTask and delivers the result from onPostExecute.
 */
package com.garravo.dialer.net.gcm;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garravo.dialer.utils.L;

import java.io.IOException;

public class GcmClient
{
	private Activity activity;
	private GcmRegistrationListener listener;

	public GcmClient(Activity activity, GcmRegistrationListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void connect(final String projectNo)
	{
		// Without Play Services the listener is called at once, on this thread, with ENOGPS and no
		// key.
		if (!hasPlayServices())
		{
			listener.onRegistered(GcmRegistrationListener.ENOGPS, null);
		}
		else
		{
			new AsyncTask<Void, Void, String>()
			{
				protected String doInBackground(Void ... params)
				{
					String key = null;

					// Any throwable is logged and leaves key null, so a failure reaches the
					// listener as ENOKEY instead of ending the task with an exception.
					try
					{
						key = register(projectNo);
					}
					catch (Throwable t)
					{
						L.EXCEPTION(t, "failed to register GCM :) ");
					}
					
					return key;
				};
				
				@Override
				protected void onPostExecute(String key)
				{
					if (key == null) listener.onRegistered(GcmRegistrationListener.ENOKEY, null);
					else listener.onRegistered(GcmRegistrationListener.ESUCCESS, key);
				};
				
			}.execute(null, null, null);
		}
	}

	private boolean hasPlayServices()
	{
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		// Any status other than SUCCESS returns false; a recoverable one also shows the Play
		// Services error dialog over the activity.
		if (status != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(status))
			{
				GooglePlayServicesUtil.getErrorDialog(status, activity, 9000).show();
			}
			else
			{
				L.ERROR("device not supported");
			}

			return false;
		}

		return true;
	}
	
	private String register(String projectNo)
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);

		try
		{
			return gcm.register(projectNo);
			
		}
		catch (IOException e)
		{
			L.EXCEPTION(e, "failed to register for GCM services");
			return null;

		}
	}
}
