package com.garravo.dialer.data.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;

import com.garravo.dialer.services.ldb.LocalDataService;

/**
 * Tells LocalDataService when a call has ended (the phone went back to idle), so that it reads
 * the new call log entries.
 */
public class CallMonitor extends WakefulBroadcastReceiver {

	public static final String ACTION_CALL_LOG_UPDATE = "com.garravo.dialer.data.event.CALL";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			Intent serviceIntent = new Intent(context, LocalDataService.class);
			serviceIntent.setAction(ACTION_CALL_LOG_UPDATE);
			startWakefulService(context, serviceIntent);
		}
	}
}
