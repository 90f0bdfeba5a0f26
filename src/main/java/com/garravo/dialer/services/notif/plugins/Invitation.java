/*
 * Plugin registered under the invite ID (5) that only logs each invitation notification at debug
 * level.
 */
package com.garravo.dialer.services.notif.plugins;

import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.NotifPlugin;
import com.garravo.dialer.utils.L;

public class Invitation extends NotifPlugin {
	
	public Invitation() {
		super(NotifConfig.NOTIF_PLUGIN_INVITE, "notif-invite");
	}

	@Override
	protected void onNewNotif(RollloNotifMsg notif) {
		L.DEBUG(">>>>>>>>>>>>>>> received new invitation: " + notif);		
	}
}
