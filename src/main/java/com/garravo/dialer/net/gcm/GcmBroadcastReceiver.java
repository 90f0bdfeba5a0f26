package com.garravo.dialer.net.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each, with its extras, to GcmEventService, which releases the
 * wake lock when done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		startWakefulService(context, intent.setComponent(new ComponentName(context, GcmEventService.class)));
	}
}
