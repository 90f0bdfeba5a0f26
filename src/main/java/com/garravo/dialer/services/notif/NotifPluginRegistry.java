/*
 * Holds plugins keyed by ID and is returned as the service's binder, which lets clients reach
 * addPlugin. A duplicate ID or a failed start returns false and leaves the map unchanged.
 */
package com.garravo.dialer.services.notif;

import android.content.Context;
import android.os.Binder;

import com.garravo.dialer.utils.L;

import java.util.concurrent.ConcurrentHashMap;

class NotifPluginRegistry extends Binder implements NotifConfig {

	private ConcurrentHashMap<Integer, NotifPlugin> plugins =
			new ConcurrentHashMap<Integer, NotifPlugin>();

	private Context context;

	public NotifPluginRegistry(Context context) {
		this.context = context;
		return;
	}

	@Override
	public boolean addPlugin(NotifPlugin plugin) {
		if (this.plugins.containsKey(plugin.getPluginID())) {
			L.ERROR("NOS: plugin " + plugin + " already installed");
		} else {
			// The context is set before the thread starts, so getContext already returns it once
			// the plugin runs.
			plugin.setContext(context);
			if (!plugin.safeStart())
				L.ERROR("NOS: plugin " + plugin + " failed to start");
			else {
				this.plugins.put(plugin.getPluginID(), plugin);
				L.INFO("NOS: registered plugin: " + plugin);
				return true;
			}
		}
		return false;

	}

	public NotifPlugin getPlugin(int id) {
		return this.plugins.get(id);
	}
}
