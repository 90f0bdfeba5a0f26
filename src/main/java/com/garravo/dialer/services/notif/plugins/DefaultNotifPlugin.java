/*
 * Plugin registered under the default ID (-1) that only logs each notification it receives on its
 * own thread.
 */
package com.garravo.dialer.services.notif.plugins;

import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.NotifPlugin;
import com.garravo.dialer.utils.L;

public class DefaultNotifPlugin extends NotifPlugin {

	public DefaultNotifPlugin() {
		super(NotifConfig.NOTIF_PLUGIN_DEFAULT, "np-default");
	}

	@Override
	protected void onNewNotif(RollloNotifMsg notif) {
		L.INFO("handling notification: " + notif);
		return;
	}
}
