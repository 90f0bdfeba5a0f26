/*
 * Android service that creates the plugin registry, hands it out as its binder and subscribes to
 * the server-notification event. On each such event, notify drains the app's GCM message cache and
 * looks up a plugin by message type. Unmatched messages are published as unsupported; matched ones
 * are published as OK with their plugin, then queued onto that plugin's thread.
 */
package com.garravo.dialer.services.notif;

import android.content.Intent;
import android.os.IBinder;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.events.Observer;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.utils.L;

public class NotifService extends RollloService implements Observer {
	public static final int EVENT_SERVER_NOTIF = 2049; // from gcm
	public static final int EVENT_NOTIF_OK = 2050;
	public static final int EVENT_NOTIF_UNSUP = 2051;

	private NotifPluginRegistry plugins;

	@Override
	public void onCreate() {
		super.onCreate();
		L.INFO("NOS: started");
		this.plugins = new NotifPluginRegistry(this);
		RollloDialerApp.getInstance().subscribe(EVENT_SERVER_NOTIF, this);
		return;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after it is killed.
		return START_STICKY;
	}

	public IBinder onBind(Intent intent) {
		return this.plugins;
	}

	@Override
	public void notify(int sid, Object data) {
		if (sid == EVENT_SERVER_NOTIF) {
			RollloNotifMsg msg = RollloDialerApp.getInstance().uncacheGCM();
			int count = 0;
			// Loops until uncacheGCM returns null, so several messages cached before one event are
			// all handled.
			while (msg != null) {
				NotifPlugin plugin = this.plugins.getPlugin(msg.getType());
				if (plugin == null) {
					L.WARNING("no plugin registered to handle Rolllo server event: " + msg);
					RollloDialerApp.getInstance().publish(EVENT_NOTIF_UNSUP, msg);
				} else {
					// Counts only messages handed to a plugin, not unsupported ones.
					++ count;
					L.DEBUG("NOS: processing message: " + msg);
					RollloDialerApp.getInstance().publish(EVENT_NOTIF_OK, plugin);
					plugin.process(msg);
				}
				msg = RollloDialerApp.getInstance().uncacheGCM();
			}

			L.INFO("NOS: processed " + count + " messages");
		}
		return;
	}
}
