/*
 * Handles incoming GCM intents, each on its own AsyncTask worker. onStart creates and records one
 * worker per start. The worker reads the "default" extra as JSON, turns it into a RollloNotifMsg
 * through RollloNotifFactory, caches it in the app and marks the intent with a gotMessage flag.
 * Back on the main thread, the worker publishes a server-notification event when the flag is set,
 * stops the service for its startId and completes the wakeful intent. onDestroy cancels every
 * recorded worker.
 */
package com.garravo.dialer.net.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.services.notif.NotifService;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.utils.L;

import java.util.Hashtable;

import org.json.JSONObject;

public class GcmEventService extends Service
{
	/**
	 * Static, so one lock guards worker creation and cancellation across all instances of the
	 * service.
	 */
	private static final Object lock = new Object();

	/**
	 * Created in onCreate, which runs before any onStart, so onStart can use it without a null
	 * check.
	 */
	private volatile Hashtable<Integer, GcmWorkThread> workers;
	private boolean redeliver;

	/**
	 * Sets what onStartCommand returns: true asks the system to redeliver the intent if the
	 * process dies, and false lets the service stay stopped.
	 */
	public void setIntentRedelivery(boolean enabled)
	{
		redeliver = enabled;
	}

	public void onCreate()
	{
		super.onCreate();
		workers = new Hashtable<Integer, GcmWorkThread>();
	}

	public void onStart(Intent intent, int startId)
	{
		synchronized (lock)
		{
			// Entries are never removed here, so the size gives ids 0, 1, 2 and so on, and each id
			// is new.
			int id = workers.size();
			GcmWorkThread worker = new GcmWorkThread(id, this, startId, intent);

			workers.put(id, worker);
			worker.execute(intent);
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		onStart(intent, startId);
		return redeliver ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		synchronized (lock)
		{
			for (GcmWorkThread worker: workers.values())
			{
				// Passing true lets a running task be interrupted; a cancelled worker gets
				// onCancelled instead of onPostExecute.
				worker.cancel(true);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private class GcmWorkThread extends AsyncTask<Intent, Void, Intent>
	{
		private int id;
		private Context ctx;
		private int startId;
		private Intent intent;

		public GcmWorkThread(int id, Context ctx, int startId, Intent intent)
		{
			this.ctx = ctx;
			this.id = id;
			this.startId = startId;
			this.intent = intent;
		}

		public int getID()
		{
			return id;
		}

		protected Intent doInBackground(Intent ... intents)
		{
			Thread.currentThread().setName("GCM");

			Intent intent = intents[0];
			Bundle bundle = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
			String messageType = gcm.getMessageType(intent);
			boolean gotMessage = false;

			// An empty bundle or a non-message type never sets gotMessage, so onPostExecute reads
			// it as false and publishes nothing.
			if (bundle.isEmpty())
			{
				L.ERROR("invalid GCM message: empty");
			}
			else
			{
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				{
					try
					{
						String json = bundle.getString("default");
						L.DEBUG(">>>>>>>>>>>>>>>> got push: " + json);

						RollloNotifMsg rNotif = RollloNotifFactory.create(JsonTools.toJSONObject(json));
						
						// A null result means the JSON carried a type the factory does not know;
						// that message is dropped without an error.
						if (rNotif != null)
						{
							RollloDialerApp.getInstance().cacheGCM(rNotif);
							gotMessage = true;
						}
					}
					catch (Throwable t)
					{
						L.EXCEPTION(t, "failed to process GCM message: " + bundle + ", dropping");
					}
					finally
					{
						bundle.clear();
						bundle.putBoolean("gotMessage", gotMessage);
						intent.putExtras(bundle);
					}
				}
				else
				{
					L.ERROR("invalid GCM message type: " + messageType);
				}
			}

			return intent;
		};

		protected void onPostExecute(Intent intent)
		{
			if (intent.getExtras().getBoolean("gotMessage"))
			{
				RollloDialerApp.getInstance().publish(NotifService.EVENT_SERVER_NOTIF, null);
			}

			// Stops the service only if no later start has come in since this one.
			GcmEventService.this.stopSelf(startId);
			GcmBroadcastReceiver.completeWakefulIntent(intent); 
		}

		protected void onCancelled(Intent result)
		{
			// A worker cancelled by onDestroy still releases its wake lock.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}

		@SuppressWarnings("unused")
		private void showNotif(RollloNotifMsg msg)
		{
			NotificationManager notif = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent action = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), 0);
			Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gcm_icon);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
					.setSmallIcon(R.drawable.gcm_icon)
					.setLargeIcon(icon)
					.setContentTitle("New " + msg.getName() + " message")
					.setGroup(msg.getName());

			builder.setContentIntent(action);
			notif.cancelAll();
			notif.notify(1000, builder.build());

		}
	}
}
